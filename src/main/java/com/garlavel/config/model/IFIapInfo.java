/*
 * Immutable record of one product, with id, name, description and price all set once in the
 * constructor.
 */
package com.garlavel.config.model;

/**
 * A product the game sells; the price is in yuan.
 */
public class IFIapInfo {
    private final String productID;
    private final String productName;
    private final String productDescription;
    /**
     * In yuan, so 6.0 is six yuan and 0.99 is 99 fen.
     */
    private final double productPrice;

    public IFIapInfo(String productID, String productName, String productDescription, double productPrice) {
        this.productID = productID;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productPrice = productPrice;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public double getProductPrice() {
        return productPrice;
    }
}

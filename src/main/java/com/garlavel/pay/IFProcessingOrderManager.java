package com.garlavel.pay;

import java.util.HashMap;

/**
 * Remembers which product each order in progress is for (in memory).
 */
public class IFProcessingOrderManager {
    protected static IFProcessingOrderManager instance = null;

    private final HashMap<String, String> orderProducts = new HashMap<>();

    public static synchronized IFProcessingOrderManager getInstance() {
        if (instance == null) {
            instance = new IFProcessingOrderManager();
        }
        return instance;
    }

    public synchronized void addProcessingOrder(String orderId, String productId) {
        orderProducts.put(orderId, productId);
    }

    /**
     * The product of the order, "" when the order is unknown.
     */
    public synchronized String getProductIdByOrderId(String orderId) {
        String productId = orderProducts.get(orderId);
        return productId == null ? "" : productId;
    }
}

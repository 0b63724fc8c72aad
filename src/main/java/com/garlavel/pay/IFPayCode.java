/*
 * Integer purchase result codes 10 to 14: success, failure, already owned, cancelled and unknown.
 */
package com.garlavel.pay;

public class IFPayCode {
    public static final int CODE_PAY_SUCCESS = 10;  //支付成功
    public static final int CODE_PAY_FAIL = 11;  //支付失败
    public static final int CODE_PAY_OWEND = 12; //已拥有，无需支付
    public static final int CODE_PAY_CANCEL = 13;  //取消支付
    public static final int CODE_PAY_UNKNOWN = 14;  //未知
}

/*
 * The game's order request: an order id of its own, an amount in yuan as a string, a product id
 * and name, and free extra text. WyGameCore.pay hands the whole object to the order request
 * builder, and reads only the amount itself.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * An order the game asks for; amount is in yuan.
 */
public class PaymentInfo {
    private final String cp_order_id;
    private final String amount;
    private final String product_id;
    private final String product_name;
    private final String extra;

    public PaymentInfo(String cpOrderId, String amount, String productId, String productName, String extra) {
        this.cp_order_id = cpOrderId;
        this.amount = amount;
        this.product_id = productId;
        this.product_name = productName;
        this.extra = extra;
    }

    public String getAmount() {
        // The amount WyGameCore.pay stores in FusionUtil.orderAmount once the server has created
        // the order.
        return amount;
    }
}

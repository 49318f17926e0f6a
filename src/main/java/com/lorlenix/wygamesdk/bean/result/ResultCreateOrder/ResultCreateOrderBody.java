/*
 * The answer to an order request. On an ok answer, WyGameCore.pay passes this order's id to the
 * game.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultCreateOrderBody extends ResultBody {
    /**
     * When this is null, pay reports a failure even if the status is "ok".
     */
    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private String id;

        public String getId() {
            return id;
        }
    }
}

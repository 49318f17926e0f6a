/*
 * The answer to an order-state check: the shared status and error fields, plus the order's id and
 * pay status.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultCheckOrderBody extends ResultBody {
    private Order order;

    public Order getOrder() {
        return order;
    }

    /**
     * A null order means the answer held no order object.
     */
    public static class Order {
        private String id;
        /** "1" paid, "0" not yet */
        private String pay_status;

        public String getId() {
            return id;
        }

        /**
         * Kept as a string, so callers compare it with "1" rather than with a number.
         */
        public String getPay_status() {
            return pay_status;
        }
    }
}

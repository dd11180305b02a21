package com.alriro.googlebillng.bean;

import org.json.JSONObject;

/**
 * The fields of a Play purchase's JSON that the billing manager reads.
 */
public class OrderDetails {
    private String productId;
    private String orderId;
    private long purchaseTime;

    /**
     * Parses a purchase JSON; a field that is missing, or JSON that cannot be read, leaves the
     * field empty (productId "" and purchaseTime 0).
     */
    public static OrderDetails jsonToParseOrderDetails(String json) {
        OrderDetails orderDetails = new OrderDetails();
        orderDetails.productId = "";
        orderDetails.orderId = "";
        try {
            JSONObject obj = new JSONObject(json);
            orderDetails.productId = obj.optString("productId", "");
            orderDetails.orderId = obj.optString("orderId", "");
            orderDetails.purchaseTime = obj.optLong("purchaseTime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}

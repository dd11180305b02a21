package com.alriro.googlebillng.bean;

import org.json.JSONObject;

/**
 * The order server's answer: {"code":"200","data":true} when the order exists.
 */
public class OrderState {
    private String code;
    private boolean data;

    /**
     * An answer that cannot be read gives code "" and data false.
     */
    public static OrderState jsonToParseOrderState(String json) {
        OrderState orderState = new OrderState();
        orderState.code = "";
        try {
            JSONObject obj = new JSONObject(json);
            orderState.code = obj.optString("code", "");
            orderState.data = obj.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderState;
    }

    public String getCode() {
        return code;
    }

    public boolean getData() {
        return data;
    }
}

/*
 * Builds a third-party SDK event as a map of named JSON fields. Each Builder setter stores one
 * value under a fixed snake_case key and returns the builder, so calls can be chained. thirdBuild
 * passes that map to a new EventParams, and toJson turns the map into the JSONObject that Reporter
 * posts.
 */
package com.q1.sdk.entity;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A third-party SDK event for the Reporter.
 */
public class EventParams {
    private final Map<String, Object> mFields;

    private EventParams(Map<String, Object> fields) {
        // The builder's map is kept as it is, not copied, so setter calls made on the same builder
        // after thirdBuild still change this event.
        mFields = fields;
    }

    public JSONObject toJson() {
        // Each call builds a new JSONObject from the map, and Reporter adds its own app and device
        // fields to that object.
        return new JSONObject(mFields);
    }

    public static class Builder {
        /**
         * Setting the same field twice keeps only the last value under its key.
         */
        private final Map<String, Object> mFields = new LinkedHashMap<>();

        public Builder action(String action) {
            mFields.put("action", action);
            return this;
        }

        public Builder thirdAppId(String thirdAppId) {
            mFields.put("third_app_id", thirdAppId);
            return this;
        }

        public Builder thirdAppSecret(String thirdAppSecret) {
            mFields.put("third_app_secret", thirdAppSecret);
            return this;
        }

        public Builder thirdSdkName(String thirdSdkName) {
            mFields.put("third_sdk_name", thirdSdkName);
            return this;
        }

        public Builder msg(String msg) {
            mFields.put("msg", msg);
            return this;
        }

        /**
         * The pay count is stored as a string, while the two success flags below stay booleans.
         */
        public Builder thirdAppPayNum(String payNum) {
            mFields.put("third_app_pay_num", payNum);
            return this;
        }

        public Builder thirdAppRegisterSuccess(boolean success) {
            mFields.put("third_app_register_success", success);
            return this;
        }

        public Builder thirdAppLoginSuccess(boolean success) {
            mFields.put("third_app_login_success", success);
            return this;
        }

        public EventParams thirdBuild() {
            return new EventParams(mFields);
        }
    }
}

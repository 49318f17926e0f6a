/*
 * The answer to a login request. WyGameCore.login treats a missing user as a failure even when the
 * status is "ok". On success, the user's token becomes WyConfig.token, the account is saved, and
 * the whole answer, broker and topic included, is passed to WyMqttService.subscribe.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultLoginBody extends ResultBody {
    private User user;
    /** the MQTT broker and the user's topic */
    private String broker;
    private String topic;

    public User getUser() {
        return user;
    }

    public String getBroker() {
        return broker;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * id, name, password and token are all written to SavedAccount after a successful login.
     */
    public static class User {
        private String id;
        private String name;
        private String password;
        private String token;
        /** "1" when this login created the account */
        private String created;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }

        /**
         * Only the exact string "1" counts; any other value, null included, skips the register
         * report.
         */
        public String getCreated() {
            return created;
        }
    }
}

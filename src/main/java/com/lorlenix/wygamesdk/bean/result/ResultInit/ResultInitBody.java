/*
 * The answer to init. Its status must be "ok" and its config non-null, or init fails. requestInit
 * then copies every field into WyConfig, except app_id and app_key, which go to FusionUtil.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultInitBody extends ResultBody {
    private Config config;

    public Config getConfig() {
        return config;
    }

    /** The game's config, as the server names its fields. */
    public static class Config {
        /**
         * The fields are filled from the answer, so any field the server leaves out stays null
         * when it is copied.
         */
        public String h5_url;
        public String package_id;
        public String wx_app_id;
        public String update_url;
        public String one_click;
        public String one_click_key;
        /**
         * These two go to FusionUtil's appId and appKey. Channel "3" then passes them to
         * fusionInit.
         */
        public String app_id;
        public String app_key;
        public String gdt_uid;
        public String gdt_appkey;
        public String tt_app_id;
        public String tt_channel_id;
        public String bd_app_id;
        public String bd_app_key;
        public String uc_app_id;
        public String uc_app_name;
        public String uc_channel_id;
        /**
         * The five custom parameters are passed to fusionInit only for a channel number outside
         * "1" to "5".
         */
        public String parameter_one;
        public String parameter_two;
        public String parameter_three;
        public String parameter_four;
        public String parameter_five;
    }
}

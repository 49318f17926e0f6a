package com.lorlenix.wygamesdk.a;

/**
 * The SDK's config: what the game passed to init and what the server's init answer set.
 */
public class WyConfig {
    public static String gameKey = "";
    public static String channelNum = "";
    public static String wxAppId = "";
    public static String updateUrl = "";
    public static String packageId = "";
    public static String token = "";
    public static String h5Url = "";
    /** "test" when init's isProduct is false; testRoleInfo: the last role reported in test mode */
    public static String mode = "";
    public static String testRoleInfo = "";
    public static String oneClick = "";
    public static String oneClickKey = "";
    /** channel parameters: gdt, toutiao (tt), baidu (bd), UC and custom */
    public static String gdtUid = "";
    public static String gdtAppKey = "";
    public static String ttAppId = "";
    public static String ttChannelId = "";
    public static String bdAppId = "";
    public static String bdAppKey = "";
    public static String ucAppId = "";
    public static String ucAppName = "";
    public static String ucChannelId = "";
    public static String parameterOne = "";
    public static String parameterTwo = "";
    public static String parameterThree = "";
    public static String parameterFour = "";
    public static String parameterFive = "";
}

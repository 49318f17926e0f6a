package com.lorlenix.wygamesdk.a;

/**
 * The SDK's config: what the game passed to init and what the server's init answer set.
 */
public class a {
    /** game key, channel number, WeChat app id, update url */
    public static String a = "";
    public static String b = "";
    public static String c = "";
    public static String d = "";
    /** package (campaign) id */
    public static String e = "";
    /** the signed-in account's token */
    public static String l = "";
    /** H5 game url */
    public static String s = "";
    /** "test" when init's isProduct is false; bs: the last role reported in test mode */
    public static String bo = "";
    public static String bs = "";
    /** one-click login flag and key */
    public static String bi = "";
    public static String bB = "";
    /** channel parameters: gdt (bC, bD), toutiao (bE, bF), baidu (bG, bH), UC (bI-bK), custom (bL-bP) */
    public static String bC = "";
    public static String bD = "";
    public static String bE = "";
    public static String bF = "";
    public static String bG = "";
    public static String bH = "";
    public static String bI = "";
    public static String bJ = "";
    public static String bK = "";
    public static String bL = "";
    public static String bM = "";
    public static String bN = "";
    public static String bO = "";
    public static String bP = "";
}

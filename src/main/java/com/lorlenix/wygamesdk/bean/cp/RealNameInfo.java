package com.lorlenix.wygamesdk.bean.cp;

/**
 * The signed-in user's real-name status: "1" verified, "0" not, with the age the server knows.
 */
public class RealNameInfo {
    private final String realName;
    private final String age;

    public RealNameInfo(String realName, String age) {
        this.realName = realName;
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public String getAge() {
        return age;
    }
}

package com.belvazo.msdk.api;

/**
 * The app id (a numeric string) and app key that a platform is initialised with.
 */
public class InitBean {
    private final String appid;
    private final String appkey;

    public InitBean(String appid, String appkey) {
        this.appid = appid;
        this.appkey = appkey;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }
}

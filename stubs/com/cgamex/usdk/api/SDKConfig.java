/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: the app's channel
 * configuration.
 */
package com.cgamex.usdk.api;

public class SDKConfig {
    private long appId;
    private String appKey;
    private int orientation;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    long getAppId() {
        return appId;
    }

    String getAppKey() {
        return appKey;
    }
}

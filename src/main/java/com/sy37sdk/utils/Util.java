package com.sy37sdk.utils;

import android.content.Context;

import com.belvazo.msdk.BelvaZoCore;

public class Util {
    /**
     * isSpecialSDK in assets/msdk_config.properties; false where it is absent.
     */
    public static boolean getIsSpecialSDK(Context context) {
        return Boolean.parseBoolean(BelvaZoCore.getConfig(context).getProperty("isSpecialSDK"));
    }
}

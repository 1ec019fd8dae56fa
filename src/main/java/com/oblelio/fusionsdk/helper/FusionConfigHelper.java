/*
 * Loads the fusion SDK configuration from assets/fusion_config.properties: the SDK name, the
 * channel params and the fusion login server's URL.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.util.JyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * One process-wide instance wraps a single Properties table. setSdkConfig must run before the
 * getters; until then, or for a key that is absent, Properties.getProperty gives null.
 */
public class FusionConfigHelper {
    private static final String CONFIG_FILE = "fusion_config.properties";
    private static final FusionConfigHelper INSTANCE = new FusionConfigHelper();

    private final Properties config = new Properties();

    public static FusionConfigHelper getInstance() {
        return INSTANCE;
    }

    public void setSdkConfig(Context context) {
        // Try-with-resources closes the asset stream. The UTF-8 reader is needed because
        // Properties.load on a bare InputStream reads ISO-8859-1, which would garble non-ASCII
        // values.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Loading again adds or overwrites keys but never removes ones from an earlier load.
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing or unreadable file is only logged, so the table stays as it was and the
            // getters keep returning null.
            JyLog.e("读取" + CONFIG_FILE + "失败", e);
        }
    }

    public String getSdkName() {
        return config.getProperty("sdk_name");
    }

    public String getSdkParam(String key) {
        return config.getProperty(key);
    }

    public String getFusionLoginUrl() {
        return config.getProperty("fusion_login_url");
    }
}

/*
 * Installs MultiDex, loads the fusion SDK configuration and then reflectively creates an optional
 * channel-specific application proxy while the base context is being attached. The proxy is an
 * IApplicationListener whose class name comes from the configured SDK name. It then receives the
 * attach, create and configuration-change callbacks after the superclass has handled each one.
 * Configuration must be loaded before the proxy is looked up, because the lookup reads the SDK
 * name from it.
 */
package com.oblelio.fusionsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.cgamex.usdk.api.CGamexApplication;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.IApplicationListener;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.Locale;

public class SDKApplication extends CGamexApplication {
    private IApplicationListener listener;

    /**
     * 初始化配置信息 在 attachBaseContext 中操作
     */
    private void initFusionConfig() {
        FusionConfigHelper.getInstance().setSdkConfig(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // listener stays null when no proxy class exists for the channel, so every forward is
        // guarded.
        if (listener != null) {
            listener.onProxyCreate(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Must run before initProxyApplication, which reads the SDK name from the configuration
        // set here.
        this.initFusionConfig();
        listener = this.initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }


    /**
     * 按渠道名加载对应的 Application 代理类，不存在时返回 null
     */
    private IApplicationListener initProxyApplication() {
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        // For an SDK name of "37wan" this builds com.oblelio.fusionsdk.adapter.SDK37wanApplication;
        // the name is lower-cased with Locale.ROOT, whatever the device's locale, before concatenation.
        String proxyAppName = "com.oblelio.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.ROOT) + "Application";
        try {
            // A missing class is treated as "no proxy" and silently yields null, while
            // instantiation or access failures are logged before returning null.
            Class clazz = Class.forName(proxyAppName);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
            JyLog.e(e.getMessage(), e);
            JyLog.e("创建" + proxyAppName + "失败");
        } catch (IllegalAccessException e) {
            JyLog.e(e.getMessage(), e);
        }
        return null;
    }
}

/*
 * A channel-specific application proxy that SDKApplication creates by name and hands its attach,
 * create and configuration-change callbacks to.
 */
package com.oblelio.fusionsdk.inf;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate(Context application);

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}

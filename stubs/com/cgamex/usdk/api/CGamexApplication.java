/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: the channel's
 * application base class, a plain Application.
 */
package com.cgamex.usdk.api;

import android.app.Application;

public class CGamexApplication extends Application {
}

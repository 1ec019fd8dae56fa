/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: receives the
 * channel's events (17 login ok, 18 login failed, 20 paid, 21 not paid, 23 logout).
 */
package com.cgamex.usdk.api;

import android.os.Bundle;

public interface IEventHandler {
    void handleEvent(int code, Bundle bundle);
}

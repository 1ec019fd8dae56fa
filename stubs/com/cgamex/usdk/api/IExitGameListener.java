/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: told when the
 * channel lets the game exit.
 */
package com.cgamex.usdk.api;

public interface IExitGameListener {
    void onSdkExit();
}

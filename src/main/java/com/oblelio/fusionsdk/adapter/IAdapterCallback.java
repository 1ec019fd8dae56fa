/*
 * Called by BaseAdapter once the fusion login has stored the exts that the server returned.
 */
package com.oblelio.fusionsdk.adapter;

public interface IAdapterCallback {
    void onCallback();
}

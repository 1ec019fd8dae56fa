/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: a role report.
 */
package com.cgamex.usdk.api;

import android.os.Bundle;

import java.util.TreeMap;

public class GameInfo {
    private String roleId, roleName, roleLevel, serverId, serverName;
    private Bundle extra;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoldName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        TreeMap<String, Object> extras = new TreeMap<>();
        if (extra != null) {
            for (String key : extra.keySet()) {
                extras.put(key, extra.get(key));
            }
        }
        return "GameInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId="
                + serverId + ", serverName=" + serverName + ", extra=" + extras + "}";
    }
}

/*
 * The game's role as reported to the channel. Times are in milliseconds; the data type is 1 for a
 * created role, 2 for a level-up and 3 for the role entering the game.
 */
package com.oblelio.fusionsdk.entity;

/**
 * A mutable bean with no validation; one instance can serve several reports, with dataType, level
 * and times changed between them, as the example run does.
 */
public class GameRoleInfo {
    /**
     * The server id is an int while the role id is a String, so a numeric role id must be passed
     * as text.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * The coin count is kept as a String, so callers pass even a plain number as text.
     */
    private String coinNum;
    private String familyName;
    private int vipLevel;
    /**
     * The example run fills both times from System.currentTimeMillis.
     */
    private long createRoleTime;
    private long levelupTime;
    /**
     * Defaults to 0, which is none of the documented types 1, 2 and 3, so it must be set before
     * each report.
     */
    private int dataType;

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public long getLevelupTime() {
        return levelupTime;
    }

    public void setLevelupTime(long levelupTime) {
        this.levelupTime = levelupTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}

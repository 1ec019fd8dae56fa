/*
 * Keeps the login extras of the current account (token, gid, child_channel_id and what the fusion
 * login server adds, such as is_new_account).
 */
package com.oblelio.fusionsdk.helper;

import java.util.Map;

public class FsLocalSaveHelper {
    private static final FsLocalSaveHelper INSTANCE = new FsLocalSaveHelper();

    private Map<String, String> fsLoginExts;

    public static FsLocalSaveHelper getInstance() {
        return INSTANCE;
    }

    public void setFsLoginExts(Map<String, String> exts) {
        fsLoginExts = exts;
    }

    public Map<String, String> getFsLoginExts() {
        return fsLoginExts;
    }
}

/*
 * A channel login as reported to the game: the channel token and the login extras.
 */
package com.oblelio.fusionsdk.entity;

import java.util.Map;

public class ApiLoginAccount {
    private final String token;
    private Map<String, String> exts;

    public ApiLoginAccount(String token) {
        this.token = token;
    }

    public ApiLoginAccount(String token, Map<String, String> exts) {
        this.token = token;
        this.exts = exts;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getExts() {
        return exts;
    }

    @Override
    public String toString() {
        return "ApiLoginAccount{token=" + token + ", exts=" + exts + "}";
    }
}

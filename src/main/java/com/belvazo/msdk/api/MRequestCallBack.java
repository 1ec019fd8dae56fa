package com.belvazo.msdk.api;

/**
 * The answer of a request to the login-verify server: its body, or the error.
 */
public interface MRequestCallBack {
    void onRequestSuccess(String content);

    void onRequestError(String errorMsg);
}

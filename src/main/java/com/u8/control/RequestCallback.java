/*
 * ControlModel calls one of these per request, on the main looper.
 */
package com.u8.control;

/**
 * 网络请求回调，在主线程调用。
 */
public interface RequestCallback {

    void onSuccess(String content);

    void onFail(String content);
}

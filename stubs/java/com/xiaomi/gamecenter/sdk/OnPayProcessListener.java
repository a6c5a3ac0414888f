/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): its pay listener. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}

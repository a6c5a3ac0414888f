/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): its exit listener. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    /** 10001 leaves the game; any other code stays. */
    void onExit(int code);
}

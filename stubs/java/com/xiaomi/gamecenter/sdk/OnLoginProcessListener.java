/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): its login listener. */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    /** code 0 is a login, with its account; any other code comes with none. */
    void finishLoginProcess(int code, MiAccountInfo account);
}

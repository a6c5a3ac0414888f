/* Stand-in for Xiaomi push (a device service no registry serves): it logs what it is given. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush appId=" + appId + " appKey=" + appKey);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Log.i("MiPushClient", "setUserAccount " + userAccount + " category=" + category);
    }
}

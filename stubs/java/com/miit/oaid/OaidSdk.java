/*
 * Stand-in for the device vendors' OAID SDK (a device service no registry serves): loading its
 * native part loads nothing, and the device's OAID is computed from the device's ANDROID_ID.
 */
package com.miit.oaid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class OaidSdk {

    public interface IdsListener {
        void onIds(String oaid);
    }

    public static void loadLibrary(Context context) {
        Log.i("OaidSdk", "loadLibrary for " + context.getPackageName());
    }

    public static void getDeviceIds(Context context, IdsListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onIds(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString());
    }
}

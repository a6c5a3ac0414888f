/*
 * Gathers device data for the SDK's requests. It loads the OAID library and stores the OAID the
 * listener reports in a static field. It builds an ext JSON of package and device facts, and it
 * joins a parameter map into a sorted k=v string.
 */
package com.u8.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.miit.oaid.OaidSdk;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 设备信息：OAID、ext、请求参数。
 */
public class PackageUtils {

    /**
     * 设备的OAID，获取前为空
     */
    public static String oaid = "";

    public static void loadLibrary(Context context) {
        OaidSdk.loadLibrary(context);
    }

    public static void initMiitHelper(Application application) {
        // The OAID is set only when the listener fires, so until then oaid keeps its initial "".
        OaidSdk.getDeviceIds(application, new OaidSdk.IdsListener() {
            @Override
            public void onIds(String deviceOaid) {
                oaid = deviceOaid;
                Log.e("hz", "oaid:" + oaid);
            }
        });
    }

    /**
     * 设备和应用信息的JSON
     */
    public static String buildExt(Activity activity) {
        JSONObject ext = new JSONObject();
        try {
            // Any exception here, for example a missing package, is only logged. The JSON gathered
            // up to that point is still returned, which is "{}" if the first lookup fails.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            ext.put("packageName", info.packageName);
            ext.put("versionName", info.versionName);
            ext.put("versionCode", info.versionCode);
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
            ext.put("androidId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            Log.e("hz", "buildExt error!");
        }
        return ext.toString();
    }

    /**
     * k=v用&连接，按key排序
     */
    public static String mapToString(Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap orders the keys by String order: {c=3, b=2, a="x"} gives
        // "a=x&b=2&c=3". A null key would throw.
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values are appended with their toString and are not URL-encoded.
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}

/*
 * Reads string settings from a properties file in the app's assets and the YD_CHANNEL value from
 * the manifest meta-data. getConfigInfo also stores the application context that the no-argument
 * getChannelFromMeta uses. That overload therefore needs getConfigInfo to have run first;
 * otherwise it passes a null context.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 渠道配置：assets中的配置文件和manifest中的YD_CHANNEL。
 */
public class MutilChannelPackageUtils {

    private static Context appContext;

    /**
     * 配置文件或key不存在时返回""
     */
    public static String getConfigInfo(Context ctx, String fileName, String key) {
        // Stores the context on every call, so the latest caller's application context wins.
        appContext = ctx.getApplicationContext();
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(ctx.getAssets().open(fileName), "UTF-8")) {
            // A missing or unreadable file is logged and leaves the properties empty, so the
            // lookup below falls back to "".
            properties.load(reader);
        } catch (IOException e) {
            Log.e("hz", "read " + fileName + " error!");
        }
        return properties.getProperty(key, "");
    }

    public static String getChannelFromMeta(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // 数字值读出来是Integer
            Object channel = info.metaData == null ? null : info.metaData.get("YD_CHANNEL");
            // String.valueOf turns a numeric value such as 1001 into "1001".
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannelFromMeta() {
        return getChannelFromMeta(appContext);
    }
}

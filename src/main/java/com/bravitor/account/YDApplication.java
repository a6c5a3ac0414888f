/*
 * Runs at process start. It publishes the Application in a static that BraviTorSDK later uses for
 * push registration and the MIIT helper. It then loads the native library, reads SdkConfig, and
 * initializes the Xiaomi platform as an online app. Both init listener callbacks have empty
 * bodies.
 */
package com.bravitor.account;

import android.app.Application;

import com.u8.control.PackageUtils;
import com.u8.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.List;

public class YDApplication extends Application {

    public static Application ydApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        ydApplication =this;
        PackageUtils.loadLibrary(this);
        // This must come before the MiAppInfo setup, because XIAOMI_APPID and XIAOMI_APPKEY stay
        // empty until it runs.
        SdkConfig.initConfig(this);

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(SdkConfig.XIAOMI_APPID);
        appInfo.setAppKey(SdkConfig.XIAOMI_APPKEY);
        appInfo.setAppType(MiAppType.online);
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {

            }

            @Override
            public void onMiSplashEnd() {

            }
        });
    }


}

/*
 * Holds channel settings as mutable statics, filled by initConfig from the config source named by
 * FILE_NAME. Each action endpoint is built by appending a configured path to URL_LOGIN or URL_PAY,
 * so both base URLs must be read before the action fields. Until initConfig runs, every field
 * except CHANNEL and FILE_NAME is an empty string.
 */
package com.u8.sdk;

import android.content.Context;

import com.u8.control.MutilChannelPackageUtils;

/**
 * 应用配置
 */
public class SdkConfig {
    public static String CHANNEL="XIAOMI";
    public static String URL_PAY="";
    public static String URL_LOGIN="";
    public static String ACTIONG_DEVICE_ACTIVE=""; /** 设备激活 */
    public static String ACTIONG_GETORDER="";
    public static String ACTIONG_CREATE_ROLE=""; /** 创建角色 */
    public static String ACTIONG_REPORTLOGIN=""; /** 登录上报 */
    public static String XIAOMI_APPID="";
    public static String XIAOMI_APPKEY="";

    public static String FILE_NAME="ydConfig";

    /**
     * Called from both YDApplication.onCreate and BraviTorSDK.initSDK. Every request that uses an
     * ACTIONG_ field depends on it having run first.
     */
    public static  void initConfig(Context ctx){
        URL_PAY = MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"URL_PAY");
        URL_LOGIN = MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"URL_LOGIN");
        // A base of "a/" and a stored path of "b" gives "a/b". Device activation, role reporting
        // and login reporting use the login base, and ordering uses the pay base.
        ACTIONG_DEVICE_ACTIVE = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"ACTIONG_DEVICE_ACTIVE");
        ACTIONG_GETORDER = URL_PAY + MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"ACTIONG_GETORDER");
        ACTIONG_CREATE_ROLE = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"ACTIONG_CREATE_ROLE");
        ACTIONG_REPORTLOGIN = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"ACTIONG_REPORTLOGIN");
        XIAOMI_APPID = MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"XIAOMI_APPID");
        XIAOMI_APPKEY = MutilChannelPackageUtils.getConfigInfo(ctx,FILE_NAME,"XIAOMI_APPKEY");
    }
}

/*
 * The game calls this class, and most calls are forwarded to the BraviTorSDK singleton. The game
 * must call init once, early. It stores the activity, app id, open key and callback in public
 * statics, and BraviTorSDK reads those statics when it builds and signs requests. Login, logout,
 * pay and submitExtraData only forward. Several lifecycle hooks have empty bodies. Exit works only
 * after init has stored an activity, because it hands that activity to the Xiaomi exit dialog.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.u8.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

/**
 * 推广SDK入口类，请认真阅读此类的每个方法。
 */
public class YDAccount {

    /**
     * The instance is created lazily by getInstance. No lock guards it, so the first call should
     * come from a single thread.
     */
    private static YDAccount instance;

    public static  YDCallBack mYDCallBack;
    public static Activity ydActivity;
    private YDAccount(){

    }

    /**
     * The app id is sent as appID, and both values are passed to SignUtils. They stay null until
     * init runs.
     */
    public static String ydAppId;
    public static String ydOpenKey;

    public static YDAccount getInstance(){
        if(instance == null){
            instance = new YDAccount();
        }
        return instance;
    }

    public void onStart(){

    }

    public void onStop(){

    }

    /**
     * 在Activity.onDestroy中调用。
     */
    public void onDestroy(){
        BraviTorSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent){

    }

    public void onRestart(){

    }

    /**
     * SDK调用来退出游戏
     */
    public void exit(){
        // Before init, ydActivity is null, so exit does nothing.
        if (ydActivity!=null) {
            exitXiaomi();
        }
    }
    /**
     * 获取厂商的渠道信息
     * @return 渠道名称
     */
    public String getChannelInfo(){
        return SdkConfig.CHANNEL;
    }

    /**
     * 提交玩家数据，可在登陆时，创建角色，升级等环节调用
     * type 标签的值及其意义如下：
     * enterServer：进入服务器时调起
     * levelUp：玩家升级时调起
     * createRole：创建角色时调起
     * gender 为玩家性别
     * @param userInfo
     */
    public void submitExtraData(String userInfo){
        Log.e("hz", "userInfo:" + userInfo);
        // The raw JSON string is passed through. BraviTorSDK saves it under role_info, and later
        // pay orders read zoneid and roleid from that saved copy.
        BraviTorSDK.getInstance().onEventCreateRole(userInfo);
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        Log.e("hz", "grantResults = "+grantResults);
        Log.e("hz", "requestCode = "+requestCode);

        Log.e("hz", "permissions = "+permissions);
    }
    /**
     * 初始化SDK，请在游戏首屏完成。
     * @param activity
     */
    public void init(Activity activity, String appId, String openKey,YDCallBack callback){
        // The callback must be stored before initSDK runs, because initSDK keeps the same
        // reference for its login and logout results.
        mYDCallBack = callback;
        ydActivity=activity;
        ydAppId=appId;
        ydOpenKey=openKey;
        // Success is reported before initSDK runs, so the game receives it even if the setup that
        // follows throws.
        mYDCallBack.onInitResult("init success");
        BraviTorSDK.getInstance().initSDK(ydActivity, mYDCallBack);
    }

    /**
     * 数据眼：仅输出数据眼ID日志。
     * @param activity
     */
    public void initDataEye(Activity activity,String dataEyeId){

        Log.e("hz", "dataEyeId = "+dataEyeId);
    }

    /**
     * 热云：仅输出热云ID日志。
     *
     * @param activity
     * @param reYunId
     */
    public void initReYun(Activity activity,String reYunId){
        Log.e("hz","reYunAppKey: "+reYunId);
    }

    /**
     * 头条数据：仅输出头条ID日志。
     * @param activity
     */
    public void initTouTiaoData(Activity activity,int touTiaoId){
        Log.e("hz", "touTiaoId = "+touTiaoId);
    }

    /**
     * 登陆
     */
    public void login(Activity activity){
        // The activity argument is not used. The Xiaomi login uses the activity that initSDK
        // stored.
        BraviTorSDK.getInstance().login();
    }

    public void goRealName(Activity activity){

    }

    /**
     * 在Activity.onActivityResult中调用。
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * 在Activity.onPause中调用。
     * @param activity
     */
    public void onPause(Activity activity){

    }
    public void onResume(Activity activity){

    }

    /**
     * 注销，通知游戏切换帐号
     */
    public void logout(Activity activity){
        // The activity argument is not used. The game only receives onSwitchAccount through its
        // callback.
        BraviTorSDK.getInstance().logout();
    }

    /**
     * 未实现，始终返回false
     * @param gameUserId
     * @return
     */
    public boolean bindGameUserId(String gameUserId){
        return false;
    }

    /**
     * @param payTitle 未使用
     */
    public void pay(Context ctx, String orderId, String orderName, String userId, String productNo, int price, String userpara, String payTitle) {

        // 实际充值金额。单位：分
        BraviTorSDK.getInstance().pay(orderId, orderName, userId, productNo, price, userpara);
    }

    public void exitXiaomi(){
        // The listener uses the static ydActivity, so that activity must still be alive when the
        // dialog returns.
        MiCommplatform.getInstance().miAppExit(ydActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.e("hz", "MiErrorCode.MI_XIAOMI_EXIT : "+code);
                // Only code 10001 finishes the activity and kills the process. Any other code is
                // only logged, and the game keeps running.
                if (code == 10001) {
                    Log.e("hz","MI_XIAOMI_EXIT");
                    ydActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
}

/*
 * Carries out login, device activation, role reporting and payment by combining Xiaomi platform
 * calls with signed requests to the SdkConfig endpoints. initSDK must run first. It stores the
 * activity and callback, sets up preferences, builds ext, and creates the static main-thread
 * handler; login posts to that handler, so it would hit a null handler without initSDK. After a
 * Xiaomi login, message 1 triggers reportLogin, and its response fills ydUid and ydOpenId.
 * getExtInfo, order creation and role reporting then read those fields. Role data saved in
 * preferences under role_info connects onEventCreateRole to later orders.
 */
package com.bravitor.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.u8.control.ControlModel;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的实现类。用于SDK的登陆。充值等业务逻辑的处理
 */
public class BraviTorSDK {

    /**
     * The instance is created lazily. No lock guards it.
     */
    private static BraviTorSDK instance;
    private Activity activity;

    private String notifyUrl="";
    /**
     * This stays empty until a login report succeeds. Before that, getExtInfo and the order JSON
     * send an empty uid.
     */
    private String ydUid = "";
    private String ydUserName = "";
    private String ydOpenId="";

    public YDCallBack mYDCallBack;
    private String miUserId = "";
    private String miNickName = "";
    private String miSessionId = "";
    /**
     * Built once in initSDK. getExtInfo works on a copy of it, so ext itself never gains the uid
     * or oaid fields.
     */
    public String ext;


    private String xmOrderId = "";
    /**
     * Set by pay and read in payXm, which runs later, when the server's order response arrives.
     */
    private String cpProductName = "";
    private BraviTorSDK() {

    }

    public static BraviTorSDK getInstance() {
        if (instance == null) {
            instance = new BraviTorSDK();
        }
        return instance;
    }

    public void initSDK(Activity mactivity,YDCallBack callback) {
        this.activity = mactivity;
        PackageUtils.initMiitHelper(YDApplication.ydApplication);
        SdkConfig.initConfig(mactivity);
        initXiaomi();
        mYDCallBack=callback;
        PreferenceUtils.initPreferenceUtils(activity);
        ext = PackageUtils.buildExt(activity);
        // The handler is bound to the main looper. reportLogin and deviceActive therefore always
        // run on the UI thread, even when the Xiaomi login callback posts from another thread.
        handler=new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1://登录
                        reportLogin();
                        break;
                    case 2://设备激活
                        deviceActive();
                        break;

                }
            }
        };
        // The flag is set only when an activation request succeeds. Each initSDK call retries
        // activation after 1.5 seconds until one attempt succeeds.
        if (!PreferenceUtils.getPrefBoolean("is_device_active",false)) {
            handler.sendEmptyMessageDelayed(2,1500);
        }
    }

    public void initXiaomi(){
        MiPushClient.registerPush(YDApplication.ydApplication, SdkConfig.XIAOMI_APPID,SdkConfig.XIAOMI_APPKEY);
        MiPushClient.setUserAccount(YDApplication.ydApplication, "bravitor", null);
        MiCommplatform.getInstance().onUserAgreed(activity);
    }
    public void onDestroy(){
    }

    public static Handler handler;

    private void deviceActive(){

        // The activation payload is an empty JSON object.
        String s="{}";
        String extInfo=getExtInfo(ext);
        HashMap<String, String> deviceMap=new HashMap<>();
        try {
            deviceMap.put("appID", YDAccount.ydAppId);
            deviceMap.put("json", URLEncoder.encode(s,"UTF-8"));
            deviceMap.put("ext",URLEncoder.encode(extInfo,"UTF-8"));
            // The sign is computed over the unencoded s and over extInfo, the ext value that is
            // sent. Each value is URL-encoded only after it is computed.
            deviceMap.put("sign",URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId,s, extInfo,YDAccount.ydOpenKey),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("hz","ext:"+extInfo);

        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(deviceMap), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                // A failure leaves the flag false, so the next initSDK call sends activation
                // again.
                PreferenceUtils.setPrefBoolean("is_device_active",true);
                Log.e("hz","content:"+ content);
            }

            @Override
            public void onFail(String content) {

            }
        });
    }

    public void pay(String orderId, String orderName, String userId, String productNo, int price, String reParams) {
        // The price is saved under the game's order id, because the server callback only returns
        // ids. For example, pay("A1", …, 600, …) stores A1→600. A response with
        // {"orderNo":"X9","cpOrderNo":"A1"} then leads to payXm("X9", 600).
        PreferenceUtils.setPrefInt(orderId, price);
        cpProductName=orderName;
        getPayOrderId(orderId, productNo, price,reParams);
    }

    private void getPayOrderId(String orderId, String cpPduductNo, int price,String reParams) {

        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("orderNo",orderId);//cp 传的
            jsonContent.put("openUserId",miUserId);
            jsonContent.put("nickName",miNickName);
            jsonContent.put("productNo",cpPduductNo);//cp 传的
            jsonContent.put("appCode", "0");
            // The amount is sent as a string of fen, for example "600".
            jsonContent.put("amount", ""+price);//cp 传的
            jsonContent.put("simpleCode", SdkConfig.CHANNEL);
            jsonContent.put("uid",ydUid);
            jsonContent.put("reservedParams",reParams); //cp 传的

            // role_info is written by onEventCreateRole. If the game has not submitted role data,
            // zoneId and roleId are left out of the order.
            String userInfo = PreferenceUtils.getPrefString("role_info", "");
            if(!TextUtils.isEmpty(userInfo)){
                JSONObject contentObj = new JSONObject(userInfo);

                if(contentObj.has("zoneid")){
                    // If zoneid or roleid is not in the expected form, JSONException skips the
                    // remaining puts. The request below is still sent with the fields already
                    // added.
                    jsonContent.put("zoneId",contentObj.getInt("zoneid"));//cp 传的

                    Log.e("hz","submitOrder zoneId:"+contentObj.getInt("zoneid"));
                }

                if(contentObj.has("roleid")){
                    jsonContent.put("roleId",contentObj.getString("roleid"));//cp 传的
                    Log.e("hz","submitOrder roleId:"+contentObj.getString("roleid"));
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String s = jsonContent.toString();
        String extInfo=getExtInfo(ext);
        HashMap<String, String> payMap=new HashMap<>();
        try {
            payMap.put("appID", YDAccount.ydAppId);
            payMap.put("json", URLEncoder.encode(s,"UTF-8"));
            payMap.put("ext",URLEncoder.encode(extInfo,"UTF-8"));
            // As in deviceActive, the sign covers extInfo, the same ext value that is sent.
            payMap.put("sign",URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId,s, extInfo,YDAccount.ydOpenKey),"UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER, PackageUtils.mapToString(payMap), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject contentObj=new JSONObject(content);
                    // The server's order number, not the game's, becomes the Xiaomi cpOrderId.
                    String orderId=contentObj.getString("orderNo");
                    // An unknown cpOrderNo gives a price of 0.
                    int price =PreferenceUtils.getPrefInt(contentObj.getString("cpOrderNo"),0);
                    payXm(orderId,price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String content) {

            }
        });

   }

    private void payXm(String orderId, int cpPrice) {
        double price =cpPrice;
        Log.e("hz","price = "+price);
        Log.e("hz","price/100 = "+price/100);
        MiBuyInfo miBuyInfo = new MiBuyInfo();

        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo(miUserId);
        miBuyInfo.setPurchaseName(cpProductName);
        // Fen are converted to yuan and truncated toward zero. For example, 650 becomes 6.5 and
        // then 6, and 99 becomes 0.
        miBuyInfo.setAmount((int)(price/100));
        //发送买方的相关信息
        final Bundle mBundle = new Bundle();
        /**
         * 注:
         * 余额==> balance:1000
         * VIP等级==> vip:vip0
         * 等级==> lv:20
         * 工会等级==> partyName:猎人
         * 角色名称==> roleName:meteor
         * 角色Id==> roleId:123456
         * 服务器名字==> serverName:峡谷
         */
        mBundle.putString("balance", "1000");
        // These extra-info values are constant strings. They are not read from role_info.
        mBundle.putString("vip", "vip0");
        mBundle.putString("lv", "20");
        mBundle.putString("partyName", "猎人");
        mBundle.putString("roleName", "meteor");
        mBundle.putString("roleId", "123456");
        mBundle.putString("serverName", "峡谷");
        miBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                Log.e("hz","payResult:"+code);
                // Every result code returns without calling mYDCallBack, so the game is never told
                // how a payment ended.
                switch (code) {
                    default:
                        return;
                }

            }
        });
    }



    public void logout() {
        // No Xiaomi logout is made, and the stored Xiaomi and YD ids are not cleared.
        mYDCallBack.onSwitchAccount();
    }

    public void submitUserInfor(String userExtraData) {
    }

    public void login() {
        Log.e("hz","loginXm");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Code 0 means success. The uid, nickname and session are saved for reportLogin,
                // and sending message 1 runs the report on the main thread.
                if (code == 0) {
                    miUserId = accountInfo.getUid();
                    miNickName = accountInfo.getNikename();
                    miSessionId=accountInfo.getSessionId();
                    Log.e("hz","reportLogin: miUserId = "+miUserId + "  miNickName = "+miNickName);
                    handler.sendEmptyMessage(1);

                } else if(-18006 == code) {
                    Log.e("hz","MiErrorCode ：" +code);

                }else {
                    Log.e("hz","MiErrorCode ："+code + "cancel");
                }
            }
        });
    }

    private void reportLogin() {

        if(TextUtils.isEmpty(miNickName)){
            // An empty nickname is replaced by the session id, so a non-empty value is encoded and
            // signed.
            miNickName=miSessionId;
        }
        String postLoginStr = "";
        HashMap<String, String> loginMap=new HashMap<>();
        try {
            loginMap.put("appID", YDAccount.ydAppId);
            loginMap.put("ext",getExtInfo(ext));
            loginMap.put("nickName",URLEncoder.encode(miNickName,"UTF-8"));
            loginMap.put("simpleCode", SdkConfig.CHANNEL);
            loginMap.put("openUserId",miUserId);
            loginMap.put("channelId", MutilChannelPackageUtils.getChannelFromMeta());
            // The sign covers the map with the nickname encoded once. The nickname is then encoded
            // a second time for the body. For example, "a b" is signed as "a+b" and sent as
            // "a%2Bb". This encode call uses the one-argument form, which takes the platform's
            // default charset.
            String sign= URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(loginMap),YDAccount.ydOpenKey));
            String neckname= URLEncoder.encode(loginMap.get("nickName"),"UTF-8");
            loginMap.put("nickName",neckname);
            // The sign is appended after the signed string, so it is never part of its own input.
            postLoginStr = PackageUtils.mapToString(loginMap) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN, postLoginStr, new RequestCallback() {

            @Override
            public void onSuccess(String content) {
                Log.e("hz","login report success");
                try {
                    JSONObject contentObj = new JSONObject(content);
                    // getString throws on any missing key, and then onLoginResult is not called.
                    // Fields assigned before the missing key, such as ydUid, keep their new
                    // values.
                    ydUid=contentObj.getString("uid");
                    ydUserName=contentObj.getString("userName");
                    ydOpenId=contentObj.getString("openId");
                    String authState=contentObj.getString("authState");
                    String birthday=contentObj.getString("birthday");
                    String age=contentObj.getString("age");
                    String token=contentObj.getString("token");

                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("uid",ydUid);
                    // The server's userName is passed to the game under the key "key".
                    jsonObject.put("key",ydUserName);
                    jsonObject.put("openId",ydOpenId);
                    jsonObject.put("authState",authState);
                    jsonObject.put("age",age);
                    jsonObject.put("token",token);
                    jsonObject.put("birthday",birthday);
                    mYDCallBack.onLoginResult(jsonObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(String fieldContent) {
                try {
                    // The failure body is expected to be JSON with statusCode and message. If it
                    // is not, only a stack trace is printed and no toast appears.
                    JSONObject contentObj = new JSONObject(fieldContent);
                    int errorCode=contentObj.getInt("statusCode");
                    String message=contentObj.getString("message");
                    Toast.makeText(activity,"登录异常 错误码:"+errorCode+"  错误信息:"+message,Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Parses extInfo, adds the current ydUid and PackageUtils.oaid, and returns the new JSON
     * string. If parsing fails, the input string is returned unchanged. The ext field is never
     * modified.
     */
    public String getExtInfo(String extInfo){
        try {
            JSONObject extInfoObject = new JSONObject(extInfo);
            extInfoObject.put("YDAccountUserId", ydUid);
            extInfoObject.put("oaid", PackageUtils.oaid);
            extInfo=extInfoObject.toString();
        }catch(JSONException e) {
            Log.e("hz", "getExtInfo parse ext info error!");
        }
        return extInfo;
    }

    public void onEventCreateRole(String roleInfo){
        // The data is saved before it is parsed. Role data with an unrecognized type, or with
        // missing fields, is still available to later pay orders.
        PreferenceUtils.setPrefString("role_info", roleInfo);
        try {
            JSONObject contentObj = new JSONObject(roleInfo);
            String type = contentObj.getString("type");
            // 1：创建角色，0：进入游戏，2：升级
            int actionType = 0;
            // createRole and "2" map to 1, enterServer and "1" map to 0, and levelUp and "3" map
            // to 2. Any other type returns without sending anything.
            if(type.equals("createRole")) {
                actionType = 1;
            }else if(type.equals("enterServer")){
                actionType = 0;
            }else if(type.equals("levelUp")){
                actionType = 2;
            }else if(type.equals("1")){
                actionType = 0;
            }else if(type.equals("2")){
                actionType = 1;
            }else if(type.equals("3")){
                actionType = 2;
            }else {
                return;
            }

            int gender=0;
            String gendertype=contentObj.getString("gender");
            // "男" maps to 1 and "女" maps to 2. Any other value stays 0.
            if (gendertype.equals("男")) {
                gender=1;
            }else if (gendertype.equals("女")) {
                gender=2;
            }


            HashMap<String, Object> userInfo=new HashMap<>();
            userInfo.put("actionType", actionType);
            userInfo.put("appID",YDAccount.ydAppId);
            userInfo.put("openId",ydOpenId);
            userInfo.put("uid",ydUid);
            // A missing or wrongly typed zoneid, zonename, roleid, rolename, rolelevel, vip or
            // power throws. The outer catch logs it, and nothing is sent.
            userInfo.put("zoneId",contentObj.getInt("zoneid"));
            userInfo.put("zoneName",contentObj.getString("zonename"));
            userInfo.put("roleId",contentObj.getString("roleid"));
            userInfo.put("roleName",contentObj.getString("rolename"));
            userInfo.put("roleLevel",contentObj.getInt("rolelevel"));
            userInfo.put("vipLevel",contentObj.getInt("vip"));
            userInfo.put("gender",gender);
            userInfo.put("powerValue",contentObj.getLong("power"));

            // A supplied rolecreatetime is always used. Otherwise the current time in milliseconds
            // is added, but only for role creation.
            if(contentObj.has("rolecreatetime")){
                userInfo.put("createRoleTimestamp",contentObj.getLong("rolecreatetime"));
            }else{
                if(actionType==1){
                    userInfo.put("createRoleTimestamp",System.currentTimeMillis());
                }
            }

            // Both channel values are read and joined with no separator.
            userInfo.put("channelId", MutilChannelPackageUtils.getChannelFromMeta()+MutilChannelPackageUtils.getChannelFromMeta(activity));
            userInfo.put("ext",getExtInfo(ext));


            // The sign covers the raw zoneName and roleName. Those two values are then URL-encoded
            // for the body, and the sign is appended after the map string.
            String sign= URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(userInfo),YDAccount.ydOpenKey));
            String zoneName=URLEncoder.encode(userInfo.get("zoneName").toString(),"UTF-8");
            String roleName=URLEncoder.encode(userInfo.get("roleName").toString(),"UTF-8");
            userInfo.put("zoneName",zoneName);
            userInfo.put("roleName",roleName);

            Log.e("hz","CREATE_ROLE:"+PackageUtils.mapToString(userInfo));
            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE, (PackageUtils.mapToString(userInfo)+"&sign="+sign), new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("hz","content:"+ content);
                }

                @Override
                public void onFail(String content) {

                }
            });
        }catch (Exception e){
            Log.e("hz", "createRole error!");
        }
    }
}

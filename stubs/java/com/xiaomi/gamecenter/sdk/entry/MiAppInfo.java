/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): the app's id, key and type. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

    private String appId;
    private String appKey;
    private MiAppType appType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appKey=" + appKey + " appType=" + appType;
    }
}

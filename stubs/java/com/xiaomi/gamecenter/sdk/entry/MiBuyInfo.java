/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): an order to pay. */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {

    private String cpOrderId;
    private String cpUserInfo;
    private String purchaseName;
    private int amount;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    /** in yuan */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + " amount=" + amount + " purchaseName=" + purchaseName
                + " cpUserInfo=" + cpUserInfo + " extraInfo=" + extraInfo;
    }
}

/*
 * Stand-in for the Xiaomi game SDK's platform (a sign-in and billing service no registry serves).
 * Login asks for an account name in a dialog on the game's activity; pay logs the order and answers
 * unpaid, as a billing stand-in always does; exit asks in a dialog whether to leave the game.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    /** A cancelled login or exit, and an order left unpaid. */
    public static final int CANCELED = -1;
    public static final int EXIT = 10001;
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        Log.i(TAG, "Init " + appInfo);
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed " + activity);
    }

    /** The same account name gives the same uid; the session is new each time. */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final EditText name = new EditText(activity);
        name.setId(android.R.id.edit);
        name.setHint("account name");
        new AlertDialog.Builder(activity).setTitle("Xiaomi login").setView(name)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = name.getText().toString();
                        String uid = String.valueOf(UUID.nameUUIDFromBytes(account.getBytes()).getMostSignificantBits() >>> 1);
                        listener.finishLoginProcess(0, new MiAccountInfo(uid, account, UUID.randomUUID().toString()));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.finishLoginProcess(CANCELED, null);
                    }
                }).show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        listener.finishPayProcess(CANCELED);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity).setMessage("Leave the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(CANCELED);
                    }
                }).show();
    }
}

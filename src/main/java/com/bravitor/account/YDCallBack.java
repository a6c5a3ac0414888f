/*
 * Callbacks the game supplies to YDAccount.init, reporting init, login and account switches.
 */
package com.bravitor.account;

/**
 * 游戏实现的回调接口，在YDAccount.init时传入。
 */
public interface YDCallBack {

    void onInitResult(String result);

    /**
     * @param result 登录结果JSON：uid、key、openId、authState、age、token、birthday
     */
    void onLoginResult(String result);

    void onSwitchAccount();
}

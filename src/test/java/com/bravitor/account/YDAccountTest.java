/*
 * Robolectric tests that drive the YDAccount singleton against one local AccountServer shared by
 * the class. Each test gets a new activity and calls init again, and the callback fields record
 * whatever the SDK reports. Requests run on background threads and report back through the main
 * looper. The helpers await, settle and press idle that looper so responses land, while login
 * fills in and answers the login dialog. Assertions inspect server.requests and server.answers,
 * which hold the last form and the last answer for each action key.
 */
package com.bravitor.account;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.u8.server.AccountServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class YDAccountTest {

    /**
     * %s takes the role type. The gender 女 is expected to reach the server as "2", and zone 7 is
     * expected to end up in pay orders.
     */
    private static final String ROLE = "{\"type\":\"%s\",\"gender\":\"女\",\"zoneid\":7,\"zonename\":\"峡谷\","
            + "\"roleid\":\"r1\",\"rolename\":\"meteor\",\"rolelevel\":3,\"vip\":0,\"power\":100}";
    private static AccountServer server;
    private final YDAccount account = YDAccount.getInstance();
    private Activity activity;
    private String initResult;
    private String loginResult;
    private boolean switched;
    /**
     * Each field stays null or false until the SDK calls back, and the tests rely on that to
     * detect "nothing happened".
     */
    private final YDCallBack callBack = new YDCallBack() {
        @Override
        public void onInitResult(String result) {
            initResult = result;
        }

        @Override
        public void onLoginResult(String result) {
            loginResult = result;
        }

        @Override
        public void onSwitchAccount() {
            switched = true;
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServer("src/main/assets/ydConfig");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The server is shared across tests, so this clear keeps one test from reading another's
        // requests.
        server.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tests read initResult right after setUp without idling, so init must deliver
        // onInitResult before it returns.
        account.init(activity, "app1", "key1", callBack);
    }

    /** Idles the main looper until the value is there (5 s at most). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets a request that was sent come back. */
    private static void settle() throws InterruptedException {
        // A fixed 300 ms wait, used where a test asserts that nothing was sent or called back.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        // Matches a substring against every log line of the tag recorded in the current test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The login dialog's text field carries the id android.R.id.edit, which is how the name is
     * filled in.
     */
    private void login(String name, int button) {
        account.login(activity);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(name);
        press(button);
    }

    @Test
    public void appStartReadsConfigAndInitsXiaomi() {
        assertTrue(SdkConfig.URL_LOGIN.startsWith("http://127.0.0.1:"));
        // Action URLs are the base URL followed by the action path, so both point at the local
        // server.
        assertEquals(SdkConfig.URL_LOGIN + "deviceActive", SdkConfig.ACTIONG_DEVICE_ACTIVE);
        assertEquals(SdkConfig.URL_PAY + "createOrder", SdkConfig.ACTIONG_GETORDER);
        assertTrue(logged("OaidSdk", "loadLibrary"));
        assertTrue(logged("MiCommplatform", "Init appId=" + SdkConfig.XIAOMI_APPID + " appKey="
                + SdkConfig.XIAOMI_APPKEY + " appType=online"));
        assertFalse(SdkConfig.XIAOMI_APPID.isEmpty());
    }

    @Test
    public void initActivatesDeviceUntilOneSucceeds() throws Exception {
        assertEquals("init success", initResult);
        assertTrue(logged("MiPushClient", "registerPush appId=" + SdkConfig.XIAOMI_APPID));
        assertFalse(PackageUtils.oaid.isEmpty());
        // Device activation is not expected before 1.5 s of looper time has passed, hence the
        // idleFor before waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Map<String, String> active = await(() -> server.requests.get("ACTIONG_DEVICE_ACTIVE"));
        // The sign is md5(appId + "{}" + ext + appKey), with "{}" as the JSON part.
        assertEquals(SignUtils.getSign("app1", "{}", active.get("ext"), "key1"), active.get("sign"));
        assertTrue(active.get("ext").contains(PackageUtils.oaid));
        // The flag is set only after the server accepts the activation.
        await(() -> PreferenceUtils.getPrefBoolean("is_device_active", false) ? true : null);

        server.requests.clear();
        // With the flag now set, a second init within 1.5 s plus settling sends no activation.
        account.init(activity, "app1", "key1", callBack);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertNull(server.requests.get("ACTIONG_DEVICE_ACTIVE"));
    }

    @Test
    public void loginReportsToServerAndReturnsAccount() throws Exception {
        login("alice", BUTTON_POSITIVE);
        JSONObject result = new JSONObject(await(() -> loginResult));
        Map<String, String> report = server.requests.get("ACTIONG_REPORTLOGIN");
        assertEquals("alice", report.get("nickName"));
        assertEquals("app1", report.get("appID"));
        assertEquals("1001", report.get("channelId"));
        JSONObject answer = new JSONObject(server.answers.get("ACTIONG_REPORTLOGIN"));
        // These fields are copied from the server's answer, while key holds the name typed in the
        // login dialog.
        for (String key : new String[] {"uid", "openId", "authState", "age", "token", "birthday"}) {
            assertEquals(answer.getString(key), result.getString(key));
        }
        assertEquals("alice", result.getString("key"));
    }

    @Test
    public void submitExtraDataReportsRole() throws Exception {
        account.submitExtraData(String.format(ROLE, "createRole"));
        Map<String, String> role = await(() -> server.requests.get("ACTIONG_CREATE_ROLE"));
        // A createRole report carries actionType "1".
        assertEquals("1", role.get("actionType"));
        assertEquals("r1", role.get("roleId"));
        assertEquals("峡谷", role.get("zoneName"));
        assertEquals("2", role.get("gender"));
    }

    @Test
    public void payOrdersWithRoleThenPaysServerOrderInYuan() throws Exception {
        account.submitExtraData(String.format(ROLE, "enterServer"));
        account.pay(activity, "A1", "gems", "u1", "p1", 650, "extra", "title");
        JSONObject order = new JSONObject(await(() -> server.requests.get("ACTIONG_GETORDER")).get("json"));
        assertEquals("A1", order.getString("orderNo"));
        // The server receives the game's amount unchanged, 650.
        assertEquals("650", order.getString("amount"));
        // The zone and role come from the enterServer role submitted earlier, not from pay's
        // arguments.
        assertEquals(7, order.getInt("zoneId"));
        assertEquals("r1", order.getString("roleId"));
        String orderNo = new JSONObject(server.answers.get("ACTIONG_GETORDER")).getString("orderNo");
        // Xiaomi receives the server's order number and amount=6 for 650. The trailing space keeps
        // amount=65 or amount=60 from matching.
        await(() -> logged("MiCommplatform", "miUniPay cpOrderId=" + orderNo + " amount=6 ") ? true : null);
    }

    @Test
    public void logoutSwitchesAccount() {
        account.logout(activity);
        // Checked without idling, so logout calls onSwitchAccount synchronously.
        assertTrue(switched);
    }

    @Test
    public void exitFinishesTheGame() {
        account.exit();
        press(BUTTON_POSITIVE);
        // The positive exit button both finishes the activity and kills the process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void channelInfo() {
        assertEquals("XIAOMI", account.getChannelInfo());
        assertFalse(account.bindGameUserId("u1"));
    }

    @Test
    public void cancelledDialogsChangeNothing() throws Exception {
        // A cancelled login and a cancelled exit must leave no result, no login report and a
        // running activity.
        login("alice", BUTTON_NEGATIVE);
        account.exit();
        press(BUTTON_NEGATIVE);
        settle();
        assertNull(loginResult);
        assertNull(server.requests.get("ACTIONG_REPORTLOGIN"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyNicknameIsSentAsSession() throws Exception {
        // With no name typed, the login's key is non-empty and the server gets that key as
        // nickName.
        login("", BUTTON_POSITIVE);
        String key = new JSONObject(await(() -> loginResult)).getString("key");
        assertFalse(key.isEmpty());
        assertEquals(key, server.requests.get("ACTIONG_REPORTLOGIN").get("nickName"));
    }

    @Test
    public void unknownRoleTypeSendsNothing() throws Exception {
        // Only known role types are reported; "logout" sends no create-role request.
        account.submitExtraData(String.format(ROLE, "logout"));
        settle();
        assertNull(server.requests.get("ACTIONG_CREATE_ROLE"));
    }

    @Test
    public void refusedRequestsShowToastAndLeaveDeviceInactive() throws Exception {
        // An empty appID makes the server answer 400 "appID is missing" to device activation and
        // login alike.
        account.init(activity, "", "key1", callBack);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Waiting for the refused activation's answer makes the later flag check meaningful.
        await(() -> server.answers.get("ACTIONG_DEVICE_ACTIVE"));
        login("alice", BUTTON_POSITIVE);
        // The toast joins code and message with two spaces before 错误信息.
        assertEquals("登录异常 错误码:400  错误信息:appID is missing", await(ShadowToast::getTextOfLatestToast));
        assertFalse(PreferenceUtils.getPrefBoolean("is_device_active", false));
        assertNull(loginResult);
    }

    @Test
    public void signsAreMd5OfSortedParams() {
        // Mixed value types are joined with their toString after sorting the keys.
        assertEquals("a=x&b=2&c=3", PackageUtils.mapToString(Map.of("c", 3, "b", 2, "a", "x")));
        assertEquals("e2fc714c4727ee9395f324cd2e7f331f", SignUtils.getSign("a", "b", "c", "d"));
        assertEquals("4727ee9395f324cd", SignUtils.getSign16("ab", "cd"));
    }

    @Test
    public void missingConfigReadsEmpty() {
        // A missing key and a missing file both read as "".
        assertEquals("", MutilChannelPackageUtils.getConfigInfo(activity, SdkConfig.FILE_NAME, "NO_SUCH_KEY"));
        assertEquals("", MutilChannelPackageUtils.getConfigInfo(activity, "noSuchFile", "URL_PAY"));
    }
}

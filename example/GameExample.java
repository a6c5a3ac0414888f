/*
 * The example: plays the game's part on the Android host (Robolectric), against the account/pay
 * server stand-in, and prints what comes back. Run alone: mvn -q -Pexample test
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;
import com.u8.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Drives YDAccount on a Robolectric activity through init, login, a role report, a payment, logout
 * and exit while AccountServer answers its HTTP requests. After each step, run or press ticks the
 * main looper and waits, so callbacks and server answers land before the next step reads a dialog
 * or the log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Started first, from the ydConfig in the project's assets, so it listens on the host and
        // port the SDK's URLs name.
        AccountServer server = new AccountServer("src/main/assets/ydConfig");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YDAccount account = YDAccount.getInstance();
        account.init(activity, "demo-app", "demo-key", new YDCallBack() {
            @Override
            public void onInitResult(String result) {
                System.out.println("game <- onInitResult: " + result);
            }

            @Override
            public void onLoginResult(String result) {
                System.out.println("game <- onLoginResult: " + result);
            }

            @Override
            public void onSwitchAccount() {
                System.out.println("game <- onSwitchAccount");
            }
        });
        run(1500);

        account.login(activity);
        // MiCommplatform.miLogin gives its name field the id android.R.id.edit, which is how the
        // field is found here.
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(android.R.id.edit)).setText("player1");
        press(login, AlertDialog.BUTTON_POSITIVE);

        account.submitExtraData("{\"type\":\"createRole\",\"gender\":\"男\",\"zoneid\":1,\"zonename\":\"S1\","
                + "\"roleid\":\"role-1\",\"rolename\":\"hero\",\"rolelevel\":1,\"vip\":0,\"power\":10}");
        run(0);

        account.pay(activity, "game-order-1", "60 gems", "player1", "gems60", 600, "", "Gems");
        run(0);
        // The stubbed miUniPay only logs the MiBuyInfo under this tag and answers CANCELED, so the
        // log is where the order shows; get throws NoSuchElementException if no such line exists.
        System.out.println("Xiaomi pay got: " + ShadowLog.getLogsForTag("MiCommplatform").stream()
                .filter(item -> item.msg.startsWith("miUniPay")).findFirst().get().msg);

        account.logout(activity);
        account.exit();
        // Exit passes 10001 to the exit listener; the activity's state is printed next.
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        System.out.println("activity finished: " + activity.isFinishing());
        server.stop();
    }

    private static void press(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        run(0);
    }

    /** Runs the main looper for the given time, then lets the requests come back. */
    private static void run(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Then 25 rounds of a 20 ms real sleep and an idle, about 500 ms, let answers posted from
        // the server's threads run; run(0) still waits that long.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}

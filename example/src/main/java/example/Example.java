package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.aliyun.ams.ipdetector.Inet64Util;
import com.aliyun.ams.ta.StatConfig;
import com.aliyun.ams.ta.TA;
import com.aliyun.ams.ta.Tracker;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.fastdriver.DataAgent;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.FastDriverService;
import stubs.StatisticsService;
import stubs.TyidService;
import stubs.TyidSystemContext;

/**
 * One short example of an app using the three libraries, run under Robolectric (their host here)
 * with the stand-ins from stubs/. It prints what came back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Example {

    /**
     * Lets the test run without a test tool: prints each failure's trace, then exits with 0 only
     * if every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Prints the title, then each message on its own line indented by two spaces; an empty list
     * prints only the title.
     */
    private static void print(String title, List<String> messages) {
        System.out.println(title);
        for (String message : messages) {
            System.out.println("  " + message);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Analytics: the switch on, a tracker, a page, a click and a custom event.
        StatisticsService statistics = new StatisticsService();
        // With the stub registered for exactly this intent, Robolectric's bindService hands the
        // library this in-process binder instead of looking for a real app.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("TAService").setPackage("com.taobao.statistic"),
                new ComponentName("com.taobao.statistic", "TAService"), statistics);
        Settings.System.putInt(app.getContentResolver(), "ta_enable", 1);
        StatConfig.getInstance().setContext(app);
        Tracker tracker = TA.getInstance().getTracker("example-key");
        tracker.pageEnter("Home");
        tracker.ctrlClicked("Home", "buy", null);
        tracker.commitEvent("purchase", Collections.singletonMap("item", "book"));
        // Each round drains the tracker's own looper, then advances the main looper's clock by a
        // second. Work that one looper posts to the other therefore runs in the next round. The
        // three rounds are a fixed count, not a wait for a message total.
        for (int i = 0; i < 3; i++) {
            shadowOf(Tracker.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        print("statistics service received:", statistics.messages);

        // The data driver: init and two calls; its worker waits for the connection.
        FastDriverService fastDriver = new FastDriverService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.yunos.fastdriver.FastDriverService").setPackage("com.yunos.fastdriver"),
                new ComponentName("com.yunos.fastdriver", "FastDriverService"), fastDriver);
        DataAgent.getInstance().init(app, "example-key");
        DataAgent.getInstance().enterPage("Home", null);
        DataAgent.getInstance().ctrlClicked("Home", "buy", null);
        // Polls up to 500 times, 10 ms apart (about 5 s), and stops early once two messages have
        // arrived. The main looper is idled on each pass so the connection callback can run. If
        // the messages never arrive, it prints whatever came and does not fail.
        for (int i = 0; i < 500 && fastDriver.messages.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print("fast-driver service received:", fastDriver.messages);

        // The IP stacks, with the probes pointed at this machine.
        System.setProperty("ipdetector.probe.ipv4", "127.0.0.1");
        // Loopback addresses let both probes run without a real network.
        System.setProperty("ipdetector.probe.ipv6", "::1");
        System.out.println("IP stack (1 IPv4, 2 IPv6, 3 both): " + Inet64Util.getIpStack(app));

        // The account client, through the system-side stand-in.
        TYIDManager account = TYIDManager.get(new TyidSystemContext(app, new TyidService().asBinder()));
        // The stub calls the response before the call returns, so getResult already holds the
        // Bundle with code 200, the method name and its arguments as text.
        Bundle login = account.login("user", "secret", null, null, null, null).getResult();
        System.out.println("login: code " + login.getInt("code") + ", " + login.getString("method")
                + " " + Arrays.toString(login.getStringArray("args")));
        System.out.println("getTYID: " + account.getTYID());
    }
}

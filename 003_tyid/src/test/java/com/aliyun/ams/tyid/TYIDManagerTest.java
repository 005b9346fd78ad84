/*
 * Exercises TYIDManager against a TyidService reached through a binder. It covers how get() finds
 * the service, asynchronous calls with their futures and callbacks, argument checks, and what
 * calls return when the binder is dead, answers with an error or never answers. get() keeps one
 * manager for the process in a static field, so forget() clears it by reflection whenever a step
 * needs a manager built from another binder. The service answers with each call's method name and
 * arguments, which lets the tests check what was sent.
 */
package com.aliyun.ams.tyid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aliyun.ams.tyid.service.ITYIDService;

import stubs.TyidService;
import stubs.TyidSystemContext;

@RunWith(RobolectricTestRunner.class)
public class TYIDManagerTest {

    private Application app;
    private TyidService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh service for each test, with the cached manager cleared so that the first get()
        // builds a new one.
        service = new TyidService();
        forget();
    }

    /** get() keeps one manager for the process: each step that needs a new one forgets it. */
    private static void forget() throws Exception {
        Field instance = TYIDManager.class.getDeclaredField("mTYIDManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A binder whose every call fails, as a dead service's does. */
    private static IBinder dead() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        };
    }

    /** A binder whose service answers every call with the error 500 "busy". */
    private static IBinder failing() {
        Binder binder = new Binder();
        // attachInterface makes a local interface lookup return the proxy, so calls reach it in
        // process. The proxy treats the first argument as the response object and reports the
        // error to it without returning a result.
        binder.attachInterface((ITYIDService) Proxy.newProxyInstance(ITYIDService.class.getClassLoader(),
                new Class<?>[] {ITYIDService.class}, (proxy, method, args) -> {
                    ((ITYIDManagerResponse) args[0]).onError(500, "busy");
                    return null;
                }), ITYIDService.class.getName());
        return binder;
    }

    private TYIDManager manager() throws TYIDException {
        // Builds the manager from a context that supplies this test's service binder; get(app)
        // alone throws.
        return TYIDManager.get(new TyidSystemContext(app, service.asBinder()));
    }

    private static void assertRefused(String message, ThrowingRunnable call) {
        // Checks both the exception type and its exact message.
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }

    @Test
    public void getFindsTheSystemServiceOrTakesABinder() throws Exception {
        // With no service binder get() throws, but once a manager is built the same one comes back
        // even for the plain application context.
        assertThrows(TYIDException.class, () -> TYIDManager.get(app));
        TYIDManager manager = manager();
        assertSame(manager, TYIDManager.get(app));
        assertEquals("getTYID()", manager.getTYID());

        forget();
        // A null binder is refused with TYIDException.
        assertThrows(TYIDException.class, () -> TYIDManager.get(app, null));
        // The two-argument form takes the service binder directly.
        assertEquals("getSignedUrl(http://a)", TYIDManager.get(app, service.asBinder()).getSignedUrl("http://a"));
    }

    @Test
    public void asyncCallAnswersThroughFutureAndCallback() throws Exception {
        TYIDManager manager = manager();
        HandlerThread thread = new HandlerThread("callbacks");
        thread.start();
        final List<Looper> ranOn = new ArrayList<Looper>();
        // Records the looper that each callback runs on.
        TYIDManagerCallback<Bundle> callback = future -> ranOn.add(Looper.myLooper());

        // getResult waits for the answer, while the callback is posted to the given handler, so
        // the thread's looper must be idled before the callback has run.
        Bundle result = manager.login("user", "pw", "s", null, callback, new Handler(thread.getLooper())).getResult();
        assertEquals(TyidService.OK, result.getInt("code"));
        assertEquals("login", result.getString("method"));
        assertArrayEquals(new String[] {"user", "pw", "s", "null"}, result.getStringArray("args"));
        shadowOf(thread.getLooper()).idle();
        assertEquals(thread.getLooper(), ranOn.get(0));

        // With no handler given, the callback runs on the main looper.
        manager.logout(callback, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), ranOn.get(1));
        thread.quit();
    }

    @Test
    public void argumentRules() throws Exception {
        TYIDManager m = manager();
        // login accepts an empty password, but validateAccount refuses the same input with
        // "password is null".
        assertEquals(TyidService.OK, m.login("user", "", null, null, null, null).getResult().getInt("code"));
        assertRefused("password is null", () -> m.validateAccount("user", "", null, null, null, null));

        // registerTyid checks its fields in order and reports the first empty one; a null
        // sessionId fails as empty too.
        assertRefused("loginId is empty", () -> m.registerTyid("", "", "", "", null, null));
        assertRefused("password is empty", () -> m.registerTyid("id", "", "", "", null, null));
        assertRefused("sessionId is empty", () -> m.registerTyid("id", "pw", null, "", null, null));
        assertRefused("checkCode is empty", () -> m.registerTyid("id", "pw", "s", "", null, null));

        assertRefused("alipay_token is empty", () -> m.loginAlipay("uid", "", null, null, null));
        assertRefused("alipaytoken is empty", () -> m.loginOneKey("uid", "", null, null, null));

        // updateProfile takes JSON text. The object {"a":1} is refused as almost empty, and
        // unparsable text is refused with the JSONException as its cause.
        assertRefused("profile is almost empty", () -> m.updateProfile("{\"a\":1}", null, null));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> m.updateProfile("{", null, null))
                .getCause() instanceof JSONException);

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("api", "x");
        args.put("a", "");
        args.put("b", "1");
        // yunosCommonApi sends the map as JSON in its first argument and drops entries with empty
        // values, so "a" is gone and two fields remain.
        JSONObject sent = new JSONObject(m.yunosCommonApi(null, args, "secret", null).getResult().getStringArray("args")[0]);
        assertEquals(2, sent.length());
        assertEquals("x", sent.getString("api"));
        assertEquals("1", sent.getString("b"));

        // An empty array of mobiles is refused.
        assertRefused("mobiles is empty", () -> m.queryTYID(new String[0], null, null));
    }

    @Test
    public void deadServiceFallsBackAndIsFetchedAgain() throws Exception {
        // With a dead binder given explicitly, the first login answers code -10. The next login
        // reaches the live service from the context, so the service was fetched again after the
        // failure.
        TYIDManager m = TYIDManager.get(new TyidSystemContext(app, service.asBinder()), dead());
        assertEquals(-10, m.login("user", "pw", null, null, null, null).getResult().getInt("code"));
        assertEquals(TyidService.OK, m.login("user", "pw", null, null, null, null).getResult().getInt("code"));

        forget();
        // When the system service itself is dead, the synchronous calls give -10, null and, for
        // the yunos calls, 201, instead of throwing.
        TYIDManager gone = TYIDManager.get(new TyidSystemContext(app, dead()));
        assertEquals(-10, gone.getLoginState());
        assertNull(gone.getTYID());
        assertEquals(201, gone.yunosGetLoginState());
        assertEquals(201, gone.yunosPeekToken("app").getInt("code"));
    }

    @Test
    public void changePasswordNeedsNoServiceAnErrorAnswersAndNoAnswerTimesOut() throws Exception {
        TYIDManager m = TYIDManager.get(app, dead());
        // Even through a dead binder, changePassword answers with a result of code -1 instead of
        // failing.
        assertEquals(-1, m.changePassword("new", null, null).getResult().getInt("code"));

        forget();
        // The service's onError reaches the future as a result bundle with the code and the
        // message, not as an exception.
        Bundle error = TYIDManager.get(app, failing()).getProfile(null, null).getResult(1, TimeUnit.SECONDS);
        assertEquals(500, error.getInt("code"));
        assertEquals("busy", error.getString("message"));

        forget();
        // A bare Binder gives no answer, so the bounded wait ends in TYIDException after 50 ms.
        TYIDManagerFuture<Bundle> unanswered = TYIDManager.get(app, new Binder()).getProfile(null, null);
        assertThrows(TYIDException.class, () -> unanswered.getResult(50, TimeUnit.MILLISECONDS));
    }
}

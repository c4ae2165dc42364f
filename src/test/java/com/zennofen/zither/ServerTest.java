package com.zennofen.zither;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.greendao.db.GreenDaoHelper;
import com.zennofen.zither.model.db.DbHelper;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.State;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that talk to the backend: the local server (stubs/server) runs once per JVM,
 * the JVM reaches it as its proxy, and each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = LocalServer.start(0);
        }
        LocalServer.proxyThisJvm(server.port());
    }

    private static int logStart;

    @Before
    public void resetServer() throws Exception {
        server.reset();
        logStart = server.requests().size();
        forgetDatabase();
        enableClicks();
    }

    /**
     * ButterKnife's click debouncing is a static flag that a message on the main looper sets back;
     * Robolectric drops that message between tests, so the next test's first click could be lost.
     */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /**
     * Each Robolectric test has a new application and database, but the DAO that GreenDaoHelper and
     * DbHelper keep in static fields would outlive it: let them open the new one.
     */
    public static void forgetDatabase() throws Exception {
        for (Class<?> c : new Class<?>[]{GreenDaoHelper.class, DbHelper.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static State state() {
        return server.state();
    }

    /** Stores the signed-in account the way the login screen does, for a user of the seed. */
    protected static State.User loginAs(String uid) {
        State.User u = server.state().user(uid);
        UtilsSP sp = UtilsSP.getInstance(UtilsSP.SPName.account);
        sp.put("uid", u.uid, true);
        sp.put("token", u.token, true);
        sp.put("logType", "1", true);
        sp.put("name", u.name, true);
        sp.put("pic", u.pic == null ? "" : u.pic, true);
        sp.put("mobile", u.mobile, true);
        sp.put("identity", u.identity, true);
        sp.put("province", u.province, true);
        sp.put("city", u.city, true);
        sp.put("info", u.info, true);
        return u;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the server has received the n-th request for the route (r=api/route) since the
     * test began. The app handles the reply later: wait for what the screen shows after it.
     */
    protected static void waitForRoute(final String route, final int n) {
        waitFor(route + " #" + n, new Callable<Boolean>() {
            public Boolean call() {
                return count(route) >= n;
            }
        });
    }

    /** The view below root that shows exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static int count(String route) {
        int n = 0;
        java.util.List<String> log = server.requests();
        for (String r : log.subList(Math.min(logStart, log.size()), log.size())) {
            if (r.contains("r=api/" + route + "&") || r.endsWith("r=api/" + route)) {
                n++;
            }
        }
        return n;
    }
}

/*
 * Runs the app under Robolectric from its launcher activity and walks a new user through the guide
 * pages, the SMS login, the identity and city screen and the four main tabs. Robolectric only
 * records the activities an activity starts, so start() and next() build each recorded intent into
 * the next screen. Network replies arrive on other threads, so waitFor polls the server's state or
 * the recorded intents between steps. At each step, show() and showView() print the visible texts
 * and save a PNG, numbered by the static shot counter.
 */
package com.zennofen.zither;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennofen.zither.ui.main.AcMain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric as Android starts it (the MAIN/LAUNCHER activity of the
 * manifest), with the local server of stubs/server as its backend, and walks a new user from the
 * guide pages through the login to the main screen, printing what each screen shows and saving a
 * picture of it under target/screens/.
 *
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.zennofen.zither.StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    /**
     * Typed into the login screen, and also the key for lastCode and userByMobile on the server
     * state, so all three must use the same number.
     */
    private static final String MOBILE = "13900000009";
    /**
     * Counter that prefixes each picture's file name; it is incremented before use, so the first
     * picture is 01-..., and it is static, so it keeps counting across every screen of the run.
     */
    private static int shot;

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, so the runner sees it when it builds
        // its environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Going through JUnitCore runs ServerTest's @BeforeClass and @Before (server start, reset,
        // database and click reset) just as a test run would.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 only when every test passed, so a shell script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The same MAIN/LAUNCHER intent a home screen sends; setPackage limits the match to this
        // app's own manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // If no activity matched, get(0) throws and the run fails here. start() reads the
        // component that setClassName sets.
        launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity boot = start(launch);

        // first run: the guide pages; the last one's button goes on
        ViewPager pager = (ViewPager) boot.findViewById(R.id.boot_pager);
        // Starts at 1 because page 0 was already printed by start(); with three pages this prints
        // indexes 1 and 2 as "guide page 2" and "guide page 3".
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            idle();
            show(boot, "guide page " + (i + 1));
        }
        // Searched by visibility rather than findViewById, which would return the first view with
        // this id even if it is not shown.
        clickVisible(boot, R.id.boot_vpi_btn);
        Activity login = next(boot);

        // log in with the SMS code the server sends
        type(login, R.id.login_mobileET, MOBILE);
        // The server sends the code asynchronously, so the next step polls the server state until
        // a code for MOBILE is recorded.
        login.findViewById(R.id.login_codeBTN).performClick();
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return state().lastCode(MOBILE) != null;
            }
        });
        type(login, R.id.login_codeET, state().lastCode(MOBILE));
        show(login, "code typed");
        login.findViewById(R.id.login_loginBTN).performClick();
        final Activity loginForInfo = login;
        waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                // A new user makes the login screen start the info screen for a result; peeking
                // leaves the intent in place for next().
                return shadowOf(loginForInfo).peekNextStartedActivityForResult() != null;
            }
        });

        // a new user tells identity and city
        Intent infoIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        // next() takes the intent off the started-activity queue, which is why infoIntent was
        // peeked first: receiveResult needs it below.
        Activity info = next(login);
        info.findViewById(R.id.play_identity_radioGroupButton1).performClick();
        info.findViewById(R.id.loginfo_cityChooseBTN).performClick();
        waitFor("the city picker", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        showView(picker.getWindow().getDecorView(), "city picker");
        // Presses the shown view whose text is exactly "OK"; clickText throws AssertionError if
        // there is none.
        clickText(picker.getWindow().getDecorView(), "OK");
        idle();
        show(info, "identity and city chosen");
        info.findViewById(R.id.logininfo_loginBTN).performClick();
        // Robolectric does not deliver results by itself, so the info screen's result code and
        // data are handed to the login screen, matched to the request by infoIntent.
        shadowOf(login).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        final Activity loginDone = login;
        waitFor("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(loginDone).peekNextStartedActivity() != null;
            }
        });
        Activity main = next(login);

        // the main screen's four tabs
        int[] tabs = {R.id.main_tab_tool, R.id.main_tab_zy, R.id.main_tab_zone, R.id.main_tab_discover};
        // For each tab: click it, run the looper, give background threads half a second of real
        // time, then run the looper again for their posted replies before printing the pager's
        // current page.
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            idle();
            Thread.sleep(500);
            idle();
            show(main, "tab " + ((ViewPager) main.findViewById(R.id.view_main)).getCurrentItem());
        }
        // Identity and city are read from the server's user record, so the printed values show
        // what the info screen sent to the backend.
        System.out.println("signed in as uid " + state().userByMobile(MOBILE).uid + " ("
                + state().userByMobile(MOBILE).identity + ", " + state().userByMobile(MOBILE).city + ")"
                + (main instanceof AcMain ? ", on the main screen" : ""));
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; the unchecked cast
        // fails if the component is not an Activity.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        show(a, "started");
        return a;
    }

    /** Starts the activity that the given one started last, as Android would. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    /** Runs the main looper and lets a few frames pass, so layouts and pages are drawn. */
    private static void idle() {
        // idleFor also advances the looper clock by 100 ms, so messages posted with a delay within
        // that window run too; plain idle() would run only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickVisible(Activity a, int id) {
        // Walks the whole window, parent before children, and clicks only the first match that is
        // shown.
        for (View v : all(a.getWindow().getDecorView(), new java.util.ArrayList<View>())) {
            if (v.getId() == id && v.isShown()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no visible view " + id);
    }

    private static void clickText(View root, String text) {
        for (View v : all(root, new java.util.ArrayList<View>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth-first, parent before children; appends into out and returns that same list so callers
     * can iterate it directly.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void show(Activity a, String step) {
        showView(a.getWindow().getDecorView(), a.getClass().getSimpleName() + ": " + step);
    }

    /** Prints the texts a user sees on the screen, and saves a picture of it. */
    private static void showView(View root, String title) {
        StringBuilder sb = new StringBuilder("== " + title + " ==\n");
        for (View v : all(root, new java.util.ArrayList<View>())) {
            // getGlobalVisibleRect is false for views clipped away or laid off screen, such as the
            // other pages of a ViewPager, so only what a user sees is printed.
            if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                TextView t = (TextView) v;
                String s = t.getText().toString().trim();
                // An empty field prints its hint in brackets, so an empty login field still shows
                // up.
                if (s.isEmpty() && t.getHint() != null) {
                    s = "[" + t.getHint() + "]";
                }
                if (!s.isEmpty()) {
                    // EditTexts are marked "field" and clickable views "button"; newlines become
                    // spaces to keep one line per view.
                    sb.append("  ").append(v instanceof EditText ? "field " : v.isClickable() ? "button " : "")
                            .append(s.replace('\n', ' ')).append('\n');
                }
            }
        }
        System.out.print(sb);
        try {
            // A root not yet laid out, such as a dialog's decor view, has zero size; 480 by 800 is
            // used then, so createBitmap does not fail on a zero dimension.
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Runs of non-alphanumerics collapse to one underscore: title "AcMain: tab 0" as the
            // 12th picture gives 12-AcMain_tab_0.png.
            File f = new File(dir, String.format("%02d-%s.png", ++shot, title.replaceAll("[^A-Za-z0-9]+", "_")));
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // A picture that cannot be drawn or saved prints a note instead of failing the run.
            System.out.println("  (no picture: " + e + ")");
        }
    }
}

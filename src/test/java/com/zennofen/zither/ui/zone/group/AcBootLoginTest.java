/*
 * Covers the start screen and the SMS-code login against the local server. The first run shows a
 * six-page guide whose button leads to AcLogin and writes isFirstBoot into the version
 * preferences. Later runs hide the guide and go to AcLogin, or to AcMain once a user is logged in.
 * The login tests ask the server for a code, read it back from the server state with lastCode, and
 * type it. They then check the next screen, the account preferences and the server's user record.
 */
package com.zennofen.zither.ui.zone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.main.AcMain;

import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start: guide pages on the first run, then the login or the main screen. */
public class AcBootLoginTest extends ServerTest {

    @Test
    public void firstRunShowsTheGuideAndItsLastButtonGoesToTheLogin() {
        AcBoot boot = Robolectric.buildActivity(AcBoot.class).setup().get();
        assertEquals(View.VISIBLE, boot.findViewById(R.id.boot_boot).getVisibility());
        ViewPager pager = (ViewPager) boot.findViewById(R.id.boot_pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Pager children need not follow page order, so the page whose button is visible is looked
        // for, with the last child as the fallback.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        View page = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.boot_vpi_btn).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.boot_vpi_btn).performClick();

        assertEquals(AcLogin.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        // The guide stores true under isFirstBoot. The later-runs test sets the same value to skip
        // the guide.
        assertEquals(true, UtilSP.get(boot, "version", "isFirstBoot", false));
        assertTrue(boot.isFinishing());
    }

    @Test
    public void laterRunsSkipTheGuide() {
        // With the flag set and nobody logged in, boot opens AcLogin. After loginAs, it opens
        // AcMain.
        UtilSP.put(RuntimeEnvironment.getApplication(), "version", "isFirstBoot", true);
        assertEquals(AcLogin.class.getName(), bootGoesTo());

        loginAs("10001");
        assertEquals(AcMain.class.getName(), bootGoesTo());
    }

    /**
     * Checks that the guide is hidden, waits for the first start, and returns its class name,
     * taking it off the list.
     */
    private String bootGoesTo() {
        final AcBoot boot = Robolectric.buildActivity(AcBoot.class).setup().get();
        assertEquals(View.GONE, boot.findViewById(R.id.boot_boot).getVisibility());
        waitFor("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(boot).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(boot).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewUserLogsInWithTheCodeTheServerSentAndLandsOnTheMainScreen() {
        final AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
        askCode(login, "13900000009");
        // The code typed is the one the server last sent to that number.
        type(login, R.id.login_codeET, state().lastCode("13900000009"));
        login.findViewById(R.id.login_loginBTN).performClick();
        waitFor("the info screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult info = shadowOf(login).getNextStartedActivityForResult();
        // A start for result also shows up in the plain list. Draining it there keeps the later
        // peek from seeing this start instead of the main screen.
        shadowOf(login).getNextStartedActivity(); // the same start, as the plain list sees it
        assertEquals(AcLoginInfo.class.getName(), info.intent.getComponent().getClassName());
        State.User user = state().userByMobile("13900000009");
        UtilsSP account = UtilsSP.getInstance(UtilsSP.SPName.account);
        assertEquals(user.token, account.getString("token"));
        // The token the server created and logType "1" are stored before the info screen returns.
        assertEquals("1", account.getString("logType"));

        Intent chosen = new Intent().putExtra(AcLoginInfo.KEY_identity, "学生")
                .putExtra(AcLoginInfo.KEY_province, "广东").putExtra(AcLoginInfo.KEY_city, "广州");
        // The info screen's result carries identity, province and city. The login then sends them
        // to the server and opens AcMain.
        shadowOf(login).receiveResult(info.intent, Activity.RESULT_OK, chosen);
        waitFor("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("学生", user.identity);
        assertEquals("广州", user.city);
        assertEquals("广州", account.getString("city"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        final AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
        askCode(login, "13800000001");
        String right = state().lastCode("13800000001");
        // The typed code is six digits that differ from the real one: 222222 if the real code is
        // 111111, and 111111 otherwise.
        type(login, R.id.login_codeET, right.equals("111111") ? "222222" : "111111");
        // Counting login calls before the click lets waitForRoute wait for exactly this request,
        // so the toast check comes after the server's answer.
        final int before = count("login");
        login.findViewById(R.id.login_loginBTN).performClick();
        waitForRoute("login", before + 1);
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).peekNextStartedActivity());
        // An empty default means that both a missing token and an empty one pass.
        assertEquals("", UtilsSP.getInstance(UtilsSP.SPName.account).getString("token", ""));
    }

    @Test
    public void aKnownUserStartedForAResultReturnsToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcLogin.class);
        final AcLogin login = Robolectric.buildActivity(AcLogin.class, intent).setup().get();
        // With a calling activity set, the screen finishes with RESULT_OK and starts nothing.
        shadowOf(login).setCallingActivity(new android.content.ComponentName(login, AcMain.class));
        askCode(login, "13800000001");
        type(login, R.id.login_codeET, state().lastCode("13800000001"));
        login.findViewById(R.id.login_loginBTN).performClick();
        waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("10001", UtilsSP.getInstance(UtilsSP.SPName.account).getString("uid"));
    }

    /**
     * Waits until the server holds a code for that number, so lastCode can be read straight after.
     */
    public static void askCode(AcLogin login, final String mobile) {
        type(login, R.id.login_mobileET, mobile);
        login.findViewById(R.id.login_codeBTN).performClick();
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return state().lastCode(mobile) != null;
            }
        });
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}

/*
 * Tests course sign-up against ServerTest's simulated server. A course page opens the personal
 * sign-up form; the team button opens only a contact dialog. Helpers type into the form and tap
 * buttons, and they run the main looper after every tap. requestCode reads the SMS code the server
 * sent, so a test can submit the right code or a different one. Toasts show the outcome. The
 * server's counts of send-code and post-register requests show which checks stop the form before
 * any request is made, and state() shows which accounts were stored.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoubeiSignUpTest extends ServerTest {
    /**
     * The number every code request and registration uses; the server keeps codes and accounts by
     * it.
     */
    private static final String PHONE = "13912345678";

    private YoubeiMainActivity openCourse() {
        return Robolectric.buildActivity(YoubeiMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YoubeiMainActivity.class)).setup().get();
    }

    /** "个人报名" on the course page, then the sign-up form it starts. */
    private YouBeiEduActivity openForm() {
        YoubeiMainActivity course = openCourse();
        tap(course.findViewById(R.id.btn_single));
        Intent form = shadowOf(course).getNextStartedActivity();
        // The personal sign-up button must start the form activity; the form is then built from
        // that same intent.
        assertEquals(YouBeiEduActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(YouBeiEduActivity.class, form).setup().get();
    }

    /** Taps a button; the main looper then runs, which lets ButterKnife take the next tap. */
    private static void tap(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(YouBeiEduActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Fills the form, taps the button and runs the main looper. */
    private static void commit(YouBeiEduActivity form, String code, String password, String confirm) {
        type(form, R.id.edit_checknum, code);
        type(form, R.id.edit_password, password);
        type(form, R.id.edit_confirm_password, confirm);
        tap(form.findViewById(R.id.btn_commit));
    }

    /** Asks for an SMS code for PHONE and returns the one the server sent. */
    private static String requestCode(YouBeiEduActivity form) {
        type(form, R.id.edit_phone_num, PHONE);
        tap(form.findViewById(R.id.btn_getchecknum));
        waitFor("code sent", new Callable<Boolean>() {
            public Boolean call() {
                return "验证码发送成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The last code the server recorded for PHONE, which is the one the form should accept.
        return state().lastCode(PHONE);
    }

    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void signUpWithTheSentCodeRegistersWrongCodeOrPasswordsAreRefused() {
        YouBeiEduActivity form = openForm();
        String code = requestCode(form);
        // After a code is sent, the code button stays unclickable.
        assertFalse(form.findViewById(R.id.btn_getchecknum).isClickable());

        // Picks a code that cannot equal the real one: if the sent code happens to be 123456, the
        // wrong code is 654321.
        commit(form, code.equals("123456") ? "654321" : "123456", "abc123", "abc123");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        commit(form, code, "abc123", "abc124");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // A wrong code and mismatched passwords are both refused on the device; no register
        // request reaches the server.
        assertEquals(0, count("post-register"));

        commit(form, code, "abc123", "abc123");
        waitForToast("注册成功");
        // The server stores the account's password under PHONE.
        assertEquals("abc123", state().youbeiAccounts().get(PHONE));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof NormalDialog && done.isShowing());
        find(done.getWindow().getDecorView(), "我知道了").performClick();
        // Closing the success dialog finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void phoneAndPasswordRulesStopTheFormBeforeTheServer() {
        YouBeiEduActivity form = openForm();
        // a number the validator refuses asks for no code and leaves the button as it was
        type(form, R.id.edit_phone_num, "12912345678");
        // An 11-digit number the validator refuses shows the phone error, sends no request and
        // leaves the button clickable.
        tap(form.findViewById(R.id.btn_getchecknum));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_getchecknum).isClickable());
        // no code asked for: an empty code does not match
        type(form, R.id.edit_phone_num, PHONE);
        // No code has been requested yet, so even an empty code is refused as wrong.
        commit(form, "", "abc123", "abc123");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        String code = requestCode(form);
        // Seven letters and no digit breaks the password rule.
        commit(form, code, "abcdefg", "abcdefg");
        assertEquals("请输入6-16位包含字母和数字的密码", ShadowToast.getTextOfLatestToast());
        // A 10-digit number is refused at commit, even though the code and passwords are valid.
        type(form, R.id.edit_phone_num, "1391234567");
        commit(form, code, "abc123", "abc123");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Only requestCode's send reached the server, and no registration did.
        assertEquals(1, count("send-code"));
        assertEquals(0, count("post-register"));
    }

    @Test
    public void phoneAlreadyRegisteredShowsServersMessageAndNoSuccess() {
        YouBeiEduActivity first = openForm();
        commit(first, requestCode(first), "abc123", "abc123");
        waitForToast("注册成功");

        YouBeiEduActivity again = openForm();
        // The second registration for the same number uses a new code and a new password.
        commit(again, requestCode(again), "xyz789", "xyz789");
        waitForToast("该手机号已注册优贝账号");
        assertFalse(ShadowDialog.getLatestDialog() instanceof NormalDialog);
        assertFalse(again.isFinishing());
        // The first password is kept and the failed attempt changes nothing.
        assertEquals("abc123", state().youbeiAccounts().get(PHONE));
    }

    @Test
    public void teamSignUpShowsTheContactUntilItsButton() {
        YoubeiMainActivity course = openCourse();
        // The team button shows a dialog with a contact instead of starting the form.
        tap(course.findViewById(R.id.btn_team));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof NormalDialog && tips.isShowing());
        View decor = tips.getWindow().getDecorView();
        assertTrue(find(decor, "团体报名请联系微信号：team_contact01") != null);
        assertNull(shadowOf(course).getNextStartedActivity());
        // The dialog closes only through its button, not by touching outside it.
        assertFalse(shadowOf(tips).isCancelableOnTouchOutside());
        find(decor, "我知道了").performClick();
        assertFalse(tips.isShowing());
    }
}

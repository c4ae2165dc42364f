/*
 * Tests binding a phone number by SMS code on ActivitySendMsg for a user signed in through WeChat
 * without a phone. Each test prepares that user and opens the screen, either from AcUser or
 * directly. It sends a code, waits for the code field and commits a code taken from the server's
 * state. It then checks the toast, the server's user record and the masked number on AcUser.
 */
package com.zennofen.zither.ui.zone.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.zone.AcUser;

import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivitySendMsgTest extends ServerTest {
    private static final String PHONE = "13900000009";

    /** A WeChat user (logType 2) without a phone, as the binding prompt finds them. */
    private State.User weChatUserWithoutPhone() {
        // The returned object is read later for the bound number, so the test relies on it being
        // the server's live record. Clearing mobile both there and in the account preferences
        // makes both sides see an unbound user.
        State.User me = loginAs("10001");
        me.mobile = "";
        UtilsSP sp = UtilsSP.getInstance(UtilsSP.SPName.account);
        sp.put("logType", "2", true);
        sp.put("mobile", "", true);
        return me;
    }

    private ActivitySendMsg sendCodeTo(String phone) {
        ActivitySendMsg screen = Robolectric.buildActivity(ActivitySendMsg.class).setup().get();
        ((EditText) screen.findViewById(R.id.sendmsg_phoneET)).setText(phone);
        screen.findViewById(R.id.sendmsg_sendBTN).performClick();
        return screen;
    }

    private static void commit(ActivitySendMsg screen, String code) {
        ((EditText) screen.findViewById(R.id.edit_checknum)).setText(code);
        screen.findViewById(R.id.btn_commit_checknum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhoneIsBoundWithTheRightCodeAndRefusedWithAWrongOne() {
        final State.User me = weChatUserWithoutPhone();
        final AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        final TextView phoneRow = (TextView) user.findViewById(R.id.text_my_phonenum);
        waitFor("the unbound state", new Callable<Boolean>() {
            public Boolean call() {
                return "未绑定".equals(phoneRow.getText().toString());
            }
        });
        user.findViewById(R.id.layout_my_phonenum).performClick();
        final ActivitySendMsg screen = Robolectric.buildActivity(ActivitySendMsg.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.sendmsg_phoneET)).setText(PHONE);
        screen.findViewById(R.id.sendmsg_sendBTN).performClick();
        waitFor("the code field", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.edit_checknum) != null;
            }
        });
        String code = state().lastCode(PHONE);

        // Picks a code that is sure to differ from the real one: 654321 if the server sent 123456,
        // otherwise 123456.
        commit(screen, code.equals("123456") ? "654321" : "123456");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // A wrong code binds nothing: there is no bin-login count and the number stays empty.
        assertEquals(0, count("bin-login"));
        assertEquals("", me.mobile);

        commit(screen, code);
        waitFor("the phone bound and shown", new Callable<Boolean>() {
            public Boolean call() {
                // The row masks the middle four digits: 13900000009 keeps 139 and 0009 and shows
                // 139****0009.
                return PHONE.equals(me.mobile) && screen.isFinishing() && "139****0009".equals(phoneRow.getText().toString());
            }
        });
    }

    @Test
    public void aNumberBoundToAnotherAccountIsRefused() {
        State.User me = weChatUserWithoutPhone();
        // This number is already held by user 10002 in the server state.
        String taken = state().user("10002").mobile;
        final ActivitySendMsg screen = sendCodeTo(taken);
        waitFor("the code field", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.edit_checknum) != null;
            }
        });
        commit(screen, state().lastCode(taken));
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("", me.mobile);
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMalformedNumberGetsNoCode() {
        weChatUserWithoutPhone();
        // Seven digits instead of the eleven of a full number, so it is refused with no send-code
        // count.
        ActivitySendMsg screen = sendCodeTo("1390000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("send-code"));
        // The code field appears only once a code has been sent, so it is still absent.
        assertNull(screen.findViewById(R.id.edit_checknum));
    }
}

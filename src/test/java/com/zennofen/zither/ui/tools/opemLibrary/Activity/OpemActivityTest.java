/*
 * Robolectric tests, built on ServerTest, for three screens: the score library screen
 * OpemActivity, the detail screen OpemDetialsActivity and the upload screen OpemUploadActivity.
 * Every test first calls loginAs with a user id. It then builds a screen with Robolectric and
 * drives it through clicks, editor actions and result intents. Replies arrive asynchronously, so
 * the helpers poll with waitFor and waitForRoute until the list, a dialog, a toast or a started
 * intent appears. Server-side effects are then checked through state(): point balances, owned
 * scores and stored sheets. The list helpers read the adapter of one name list directly, so they
 * see the same rows whether it holds the catalogue, a search result or the user's own library.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennofen.zither.MaterialDialogs;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.tools.opemLibrary.CustomView.IndexView;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OpemActivityTest extends ServerTest {

    /** Opens the library the way the tools tab does and waits for the catalogue. */
    private static OpemActivity open() {
        // setup() runs create, start and resume. The catalogue is filled afterwards, so open polls
        // until the adapter has at least one row, and callers can index names() at once.
        final OpemActivity a = Robolectric.buildActivity(OpemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpemActivity.class)).setup().get();
        // The count passed here is 1; a search made after opening passes 2 to the same call.
        waitForRoute("music-search", 1);
        waitFor("the catalogue", new Callable<Boolean>() {
            public Boolean call() {
                return names(a).size() > 0;
            }
        });
        return a;
    }

    /**
     * One list serves the catalogue, search results and the user's own library; the tests switch
     * between them on a single screen.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.ls_main_name);
    }

    /**
     * Reads the adapter, not the visible children, so rows that were never laid out still count.
     * Each item is cast to String, and an empty adapter gives an empty list.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            out.add((String) list(a).getAdapter().getItem(i));
        }
        return out;
    }

    /** The row as the list shows it. */
    private static View row(Activity a, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row, so its letter header
        // and icon can be checked without a layout pass.
        return list(a).getAdapter().getView(position, null, list(a));
    }

    private static void tapName(Activity a, String name) {
        // The position comes from the adapter's current order, so the name must be in the list as
        // it stands at the moment of the tap.
        shadowOf(list(a)).performItemClick(names(a).indexOf(name));
    }

    /**
     * Only the latest toast is compared, so a matching toast that a later one replaced does not
     * end the wait.
     */
    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * getNextStartedActivity removes the intent it returns. The poll therefore keeps it in a
     * one-element array that the anonymous Callable can write to, and returns that same intent; a
     * later call will not see it again.
     */
    private static Intent waitForStart(final Activity a) {
        final Intent[] next = new Intent[1];
        waitFor("a started screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Focus, then text, then the search editor action imitate pressing the keyboard's search key.
     * route is passed on as the count for waitForRoute on music-search.
     */
    private static void search(OpemActivity a, String text, final int route) {
        EditText input = (EditText) a.findViewById(R.id.search_et_input);
        input.requestFocus();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRoute("music-search", route);
    }

    // ------------------------------------------------------------------------------ jobs

    @Test
    public void searchFindsAScoreByPartOfItsName() {
        loginAs("10001");
        final OpemActivity a = open();

        // The count is 2 because open() already waited for count 1 of the same route.
        search(a, "流水", 2);
        waitFor("the search result", new Callable<Boolean>() {
            public Boolean call() {
                return names(a).size() == 1;
            }
        });
        // The single match still carries its group letter, so even a one-row result shows the
        // header.
        assertEquals("高山流水", names(a).get(0));
        assertEquals("G", ((TextView) row(a, 0).findViewById(R.id.tv_lv_word)).getText().toString());
    }

    @Test
    public void viewingAScoreSpendsPointsOnceAndOpensFreeLater() {
        loginAs("10001");
        OpemActivity a = open();
        // The balance is read after opening, so the later checks measure only what viewing costs.
        int points = state().points("10001");

        tapName(a, "高山流水");
        waitFor("the confirm dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查看曲谱将消耗 25 积分！",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // After the positive button, the main looper is run so the click's posted work is done
        // before the started intent is read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OpemDetialsActivity.class.getName(), detail.getComponent().getClassName());
        // The score travels to the detail screen as its id in a string extra, here 2.
        assertEquals("2", detail.getStringExtra("music_id"));

        // the detail screen takes the points and shows the pages
        OpemDetialsActivity d = showDetail(detail);
        // With a balance of 100 before, for example, the store holds 75 once the detail screen has
        // loaded.
        assertEquals(points - 25, state().points("10001"));
        assertEquals(3, ((ViewPager) d.findViewById(R.id.pager_opemdetials_pic)).getAdapter().getCount());
        assertEquals("取材于伯牙鼓琴遇知音的故事。",
                ((TextView) d.findViewById(R.id.text_opem_introduce)).getText().toString());

        // a second look opens at once and costs nothing
        ShadowDialog.reset();
        tapName(a, "高山流水");
        // waitForStart polls, because this time there is nothing to confirm before the detail
        // screen is started.
        Intent again = waitForStart(a);
        assertEquals("2", again.getStringExtra("music_id"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        showDetail(again);
        // Opening the score again leaves the balance at its value after the first charge.
        assertEquals(points - 25, state().points("10001"));
    }

    /**
     * Builds the detail screen from the given intent and polls until the page pager has an
     * adapter. The tests treat that as the sign that the score's reply has been shown.
     */
    private static OpemDetialsActivity showDetail(Intent intent) {
        final OpemDetialsActivity d = Robolectric.buildActivity(OpemDetialsActivity.class, intent).setup().get();
        waitFor("the score's pages", new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) d.findViewById(R.id.pager_opemdetials_pic);
                return pager.getAdapter() != null;
            }
        });
        return d;
    }

    @Test
    public void tooFewPointsRefuseTheScore() {
        // This user differs from the other tests; the refusal below shows that its balance does
        // not cover this score.
        loginAs("10003");
        OpemActivity a = open();
        int points = state().points("10003");

        tapName(a, "高山流水");
        waitForToast("您的积分不足");
        // Nothing is started, no points are taken, and the score is not added to the user's owned
        // scores.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(points, state().points("10003"));
        assertFalse(state().user("10003").ownedScores.contains("2"));
    }

    @Test
    public void anUploadedScoreIsInMyLibrary() {
        // The returned user is kept so its uid can be compared with the stored sheet's owner.
        State.User me = loginAs("10001");
        final OpemActivity a = open();

        ((ActionBar) a.findViewById(R.id.general_actionbar)).right1TVLIN.performClick();
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(OpemUploadActivity.class.getName(), start.getComponent().getClassName());
        final OpemUploadActivity u = Robolectric.buildActivity(OpemUploadActivity.class, start).setup().get();

        ((EditText) u.findViewById(R.id.edit_opem_name)).setText("Canon 练习");
        // The pick button starts a content chooser for a result; the test answers that request by
        // hand rather than running a picker.
        u.findViewById(R.id.btn_opem_pickpic).performClick();
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The shadow content resolver gives these two image URIs byte contents, so reading them
        // yields 3 and 2 bytes.
        Uri page1 = Uri.parse("content://media/external/images/media/31");
        Uri page2 = Uri.parse("content://media/external/images/media/32");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(page1, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(page2, new ByteArrayInputStream(new byte[]{4, 5}));
        // Several picks come back as ClipData with one item per URI, not as a single data URI; the
        // label is left empty.
        ClipData picked = ClipData.newRawUri("", page1);
        picked.addItem(new ClipData.Item(page2));
        Intent result = new Intent();
        result.setClipData(picked);
        // receiveResult delivers the result to the upload screen for the request that the pick
        // intent was started with.
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("已选择 2 张曲谱图片",
                ((TextView) u.findViewById(R.id.text_opem_piccount)).getText().toString());

        // The test waits for the upload screen to finish itself after the upload is sent.
        u.findViewById(R.id.btn_opem_upload).performClick();
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return u.isFinishing();
            }
        });
        // Finds the stored sheet by name; if several sheets had that name, the last one would be
        // kept.
        State.Sheet sheet = null;
        for (State.Sheet s : state().sheets()) {
            if (s.name.equals("Canon 练习")) {
                sheet = s;
            }
        }
        assertNotNull(sheet);
        assertEquals(me.uid, sheet.owner);
        assertEquals(2, sheet.pics.size());

        // The floating button switches the same list to the user's own scores, loaded through the
        // music-me route.
        a.findViewById(R.id.btn_floating).performClick();
        waitForRoute("music-me", 1);
        waitFor("my library", new Callable<Boolean>() {
            public Boolean call() {
                return names(a).contains("Canon 练习");
            }
        });
        // my library: the score bought before and the one uploaded
        assertEquals(2, names(a).size());
        assertTrue(names(a).contains("渔舟唱晚"));
        assertEquals(View.GONE, a.findViewById(R.id.main_search_layout).getVisibility());
    }

    // ------------------------------------------------------------------------------ rules

    @Test
    public void namesAreGroupedByFirstLetterAndTheIndexBarScrollsToAGroup() {
        loginAs("10001");
        OpemActivity a = open();

        // one row per name (two scores share 渔舟唱晚), a letter over each group's first row
        List<String> names = names(a);
        assertEquals(7, names.size());
        // Builds one character per row: the visible letter header, or a dash where a row continues
        // the group above it.
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            TextView word = (TextView) row(a, i).findViewById(R.id.tv_lv_word);
            letters.append(word.getVisibility() == View.VISIBLE ? word.getText() : "-");
        }
        // C, G, L, M and Y start groups at rows 0 to 4. Row 5 is a second Y name with no header,
        // and row 6 starts Z.
        assertEquals("CGLMY-Z", letters.toString());
        assertEquals("战台风", names.get(6));

        IndexView index = (IndexView) a.findViewById(R.id.iv_main_words);
        // 'Y' - 'A' selects cell 24 of the index bar.
        touch(index, 'Y' - 'A');
        shadowOf(Looper.getMainLooper()).idle();
        TextView bubble = (TextView) a.findViewById(R.id.tv_main_word);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Y", bubble.getText().toString());
        // The list moves to row 4, the first row of the Y group in the letter string above.
        assertEquals(4, list(a).getSelectedItemPosition());

        // a letter with no names shows the bubble but leaves the list where it is
        touch(index, 'B' - 'A');
        assertEquals("B", bubble.getText().toString());
        assertEquals(4, list(a).getSelectedItemPosition());

        // After 1.1 s with no touch, the letter bubble is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, bubble.getVisibility());
    }

    /** A finger on the index bar's letter cell. */
    private static void touch(IndexView index, int cell) {
        // The bar is treated as 27 equal cells, and y is the middle of one. On a 540 px bar, cell
        // 24 gives 540 × 24.5 / 27 = 490.
        float y = index.getHeight() * (cell + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on that cell.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void aNameSharedByScoresOpensTheSameNameListAndEachItemItsOwnScore() {
        loginAs("10001");
        OpemActivity a = open();
        // The shared name's row carries the multi-score icon; a row for a single score does not.
        int shared = names(a).indexOf("渔舟唱晚");
        assertEquals(View.VISIBLE, row(a, shared).findViewById(R.id.image_multiopem_icon).getVisibility());
        assertEquals(View.GONE, row(a, names(a).indexOf("彝族舞曲"))
                .findViewById(R.id.image_multiopem_icon).getVisibility());

        // Tapping the shared name opens a list dialog of its two scores instead of opening one
        // directly.
        tapName(a, "渔舟唱晚");
        assertEquals("同名曲谱", MaterialDialogs.latest().getTitleView().getText().toString());
        assertEquals(2, MaterialDialogs.latest().getItems().size());

        // the first is the one already owned (id 1): it opens without a question
        MaterialDialogs.clickItem(0);
        assertEquals("1", waitForStart(a).getStringExtra("music_id"));

        // the second (id 7) is not owned yet: viewing it asks first
        tapName(a, "渔舟唱晚");
        MaterialDialogs.clickItem(1);
        // Waits for the second clean-score route before looking for the confirm.
        waitForRoute("clean-score", 2);
        waitFor("the confirm dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the second item starts the detail screen for id 7.
        assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("music_id"));
    }

    @Test
    public void cancellingTheConfirmationOpensNothingAndSpendsNothing() {
        loginAs("10001");
        OpemActivity a = open();
        int points = state().points("10001");

        tapName(a, "茉莉花");
        waitFor("the confirm dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog. After idling, nothing has been started and the
        // balance is unchanged.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(points, state().points("10001"));
    }

    @Test
    public void aRefusalFromTheServerShowsItsMessage() {
        loginAs("10001");
        OpemActivity a = open();
        // the stored sign-in is no longer valid: the catalogue still loads, viewing is refused
        UtilsSP.getInstance(UtilsSP.SPName.account).put("token", "expired", true);

        // The server's refusal text reaches the user as a toast, and no detail screen is started.
        tapName(a, "茉莉花");
        waitForToast("用户未登录");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theRecordButtonComesWithTheIntroClosedAndHandsThePagesToTheRecorder() {
        loginAs("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpemDetialsActivity.class)
                .putExtra("music_id", "1");
        // The detail screen is opened straight from an intent, bypassing the library and its
        // confirm.
        OpemDetialsActivity d = showDetail(intent);
        View start = d.findViewById(R.id.layout_btn_start);
        // While the introduction panel is open, the start layout stays hidden; closing the panel
        // swaps the two.
        assertEquals(View.GONE, start.getVisibility());

        d.findViewById(R.id.image_close).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.layout_opem_introduce).getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        // The recorder is named by a class string. It receives the sheet's page list unchanged as
        // the music_pic extra.
        d.findViewById(R.id.btn_start_video).performClick();
        Intent record = shadowOf(d).getNextStartedActivity();
        assertEquals("com.zennofen.zither.ui.record.AcRecordNoOptimize", record.getComponent().getClassName());
        assertEquals(state().sheet("1").pics, record.getStringArrayListExtra("music_pic"));

        ((ActionBar) d.findViewById(R.id.opemDetail_actionbar)).right1IVLIN.performClick();
        // The share entry on the action bar ends in a toast once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheDetailsBeforeTheirReplyShowsNoError() {
        loginAs("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpemDetialsActivity.class)
                .putExtra("music_id", "1");
        final Dialog loading;
        // the server answers only once the screen is gone
        synchronized (state()) {
            ActivityController<OpemDetialsActivity> c =
                    Robolectric.buildActivity(OpemDetialsActivity.class, intent).setup();
            loading = ShadowDialog.getLatestDialog();
            c.pause().stop().destroy();
        }
        waitFor("the reply handled", new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // The reply was handled after destroy, and no toast of any kind was shown for it.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadWithoutNameOrPagesIsNotSent() {
        loginAs("10001");
        // Built without an intent, so the name field and the page list start empty.
        OpemUploadActivity u = Robolectric.buildActivity(OpemUploadActivity.class).setup().get();

        // Each check stops the upload with its own toast: first the empty name, then, once a name
        // is set, the missing pages.
        u.findViewById(R.id.btn_opem_upload).performClick();
        assertEquals("请填写曲谱名称", ShadowToast.getTextOfLatestToast());
        ((EditText) u.findViewById(R.id.edit_opem_name)).setText("无图曲谱");
        u.findViewById(R.id.btn_opem_upload).performClick();
        assertEquals("请选择曲谱图片", ShadowToast.getTextOfLatestToast());
        // No music-upload route was counted, and the screen is still open.
        assertEquals(0, count("music-upload"));
        assertFalse(u.isFinishing());
    }
}

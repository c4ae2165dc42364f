package com.zennofen.zither.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zennofen.zither.MaterialDialogs;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 林小筝 (10001) follows 王老师 (10002); 李老师 (10004) takes every follower at once. */
public class MyTeacherActivityTest extends ServerTest {

    @Test
    public void aStudentFindsFollowsAndRemovesTeachers() {
        loginAs("10001");
        MyTeacherActivity screen = Robolectric.buildActivity(MyTeacherActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.view_main);
        // Before any search, the list holds only the teacher already followed, shown as approved.
        waitFor("my teacher", rowsAre(list, "王老师 已通过"));

        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar_myteacher);
        // The search is opened through the toolbar's menu item. The looper is idled so that the
        // search view has its EditText before the query is typed.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        firstEditText((ViewGroup) screen.findViewById(R.id.search_view)).setText("老师");
        // 王老师 is mine already, so the search shows only 李老师.
        waitFor("the search", rowsAre(list, "李老师 关注"));

        // Tapping follow opens a dialog whose input text is sent with the request.
        list.getChildAt(0).findViewById(R.id.btn_to_follow).performClick();
        MaterialDialogs.latest().getInputEditText().setText("我是林小筝");
        MaterialDialogs.click(DialogAction.POSITIVE);
        // After the follow, the list shows both followed teachers again instead of the search
        // results.
        waitFor("both teachers", rowsAre(list, "李老师 已通过", "王老师 已通过"));
        // The newest link is the last one in the server's list. Its fields are joined with spaces
        // so one assertion checks all three.
        State.Link request = state().links().get(state().links().size() - 1);
        assertEquals("10004 10001 我是林小筝", request.teacher + " " + request.student + " " + request.content);

        // Row 1 is the teacher followed first. Clicking the row opens a confirm dialog, and
        // confirming removes that teacher.
        list.getChildAt(1).findViewById(R.id.layout_wrap).performClick();
        MaterialDialogs.click(DialogAction.POSITIVE);
        waitFor("王老师 removed", rowsAre(list, "李老师 已通过"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTeachersLinkOpensTheFollowRequest() throws Exception {
        loginAs("10003");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("zithernote://teacher?teacherid=10004&name=" + URLEncoder.encode("李老师", "UTF-8")));
        assertEquals(MyTeacherActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // When started with the link, the screen shows the follow dialog itself, so the message
        // can be typed without a tap.
        MyTeacherActivity screen = Robolectric.buildActivity(MyTeacherActivity.class, link).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.view_main);
        MaterialDialogs.latest().getInputEditText().setText("我是陈同学");
        MaterialDialogs.click(DialogAction.POSITIVE);
        // The linked teacher's row is approved, while this student's existing row still shows as
        // pending.
        waitFor("the new teacher", rowsAre(list, "李老师 已通过", "王老师 待审核"));
    }

    /**
     * Returns null when the tree holds no EditText. A subgroup that does hold one is searched
     * twice: once to test it and once to return the result.
     */
    private static EditText firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup && firstEditText((ViewGroup) child) != null) {
                return firstEditText((ViewGroup) child);
            }
        }
        return null;
    }

    /** Each row as its teacher's name and, after a space, its state or its follow button. */
    private static Callable<Boolean> rowsAre(final RecyclerView list, final String... rows) {
        // The number of rows must match first, and then each row in order. For example, a row
        // whose follow button is visible reads as the name, a space and the button's text.
        return new Callable<Boolean>() {
            public Boolean call() {
                if (list.getChildCount() != rows.length) {
                    return false;
                }
                for (int i = 0; i < rows.length; i++) {
                    View row = list.getChildAt(i);
                    TextView state = (TextView) row.findViewById(R.id.text_check_state);
                    TextView follow = (TextView) row.findViewById(R.id.btn_to_follow);
                    String shown = ((TextView) row.findViewById(R.id.text_teacher_searchname)).getText() + " "
                            + (follow.getVisibility() == View.VISIBLE ? follow.getText() : state.getText());
                    if (!shown.equals(rows[i])) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}

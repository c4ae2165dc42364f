/*
 * Drives the teacher's student screens against the local test server, mostly logged in as teacher
 * 10002 and as 10004 for the approval mode. The tests cover the week table of grades, grading a
 * day's recording, sharing the table, passing a follow request, opening a student's work in the
 * web page, and renaming, regrading and deleting a student. Each screen is started the way the
 * previous one would start it: the test takes the intent that screen started, or feeds it the
 * result it would receive, and builds the next activity from that. Server data is seeded or read
 * through state(), and outcomes are awaited with the Callable conditions built by the helpers at
 * the end.
 */
package com.zennofen.zither.ui.tools.mystudents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zennofen.zither.MaterialDialogs;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilDate;
import com.zennofen.zither.ui.general.GeneralWebActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teacher 王老师 (10002) and his student 林小筝 (10001); 陈同学 (10003) has asked to follow him. */
public class MyStudentsTest extends ServerTest {

    @Test
    public void aGradeGivenShowsInTheWeekTable() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        final TableLayout table = (TableLayout) main.findViewById(R.id.tablayout);
        // The student's name in row 1, column 0 shows that the table has been filled from the
        // server.
        waitFor("the week table", cellIs(table, 1, 0, "林小筝"));
        // Three days ago 林小筝 recorded a piece not graded yet: column 7 is today.
        TextView day = cell(table, 1, 4);
        // "0" marks a day that has a recording but no grade yet.
        assertEquals("0", day.getText().toString());
        day.performClick();

        // Tapping a day cell starts the grading screen; that same intent is used to build it, so
        // the screen gets whatever extras the table put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StuGradingActivity.class.getName(), intent.getComponent().getClassName());
        StuGradingActivity grading = Robolectric.buildActivity(StuGradingActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) grading.findViewById(R.id.view_main);
        waitFor("the day's recordings", childCount(list, 1));
        final TextView grade = (TextView) list.getChildAt(0).findViewById(R.id.text_stugrading);
        assertEquals("未评分", grade.getText().toString());

        grade.performClick();
        // Choosing item index 4 of the grade list gives the grade that the table then shows as 5.
        MaterialDialogs.clickItem(4);
        waitFor("the grade on the row", textIs(grade, "非常满意"));
        // The week table, still held by the main activity, refreshes after the grade is given.
        waitFor("the refreshed table", cellIs(table, 1, 4, "5"));
        // (4 + 5) / 2 = 4.5
        assertEquals("好", cell(table, 1, 8).getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aHalfPointAverageIsGradedWhereTheDecimalSeparatorIsAComma() {
        // Seeding the other recording's teacher score with 5 gives the same 4 and 5 as the
        // previous test without grading through the UI. The de-rDE qualifier makes a comma the
        // decimal separator, and the table must still read "好".
        state().recording("10001-002").teacherScore = "5";
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        TableLayout table = (TableLayout) main.findViewById(R.id.tablayout);
        waitFor("the week table", cellIs(table, 1, 0, "林小筝"));
        // (4 + 5) / 2 = 4.5
        assertEquals("好", cell(table, 1, 8).getText().toString());
    }

    @Test
    public void theTableIsSharedAndTheHintShownOnce() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        waitFor("the week table", cellIs((TableLayout) main.findViewById(R.id.tablayout), 1, 0, "林小筝"));
        View decor = main.getWindow().getDecorView();
        // The hint is searched for as text anywhere in the window's view tree.
        assertTrue(find(decor, "点击分享学生练琴信息") != null);

        main.findViewById(R.id.cusactionbar_right2IV_LIN).performClick();
        // Tapping the share action hides the hint.
        assertFalse(find(decor, "点击分享学生练琴信息") != null);
        MaterialDialogs.clickItem(0);
        waitFor("the preview", new Callable<Boolean>() {
            public Boolean call() {
                Dialog preview = ShadowDialog.getLatestDialog();
                // The preview counts only once it is an AlertDialog that is showing.
                return preview instanceof AlertDialog && preview.isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_img).performClick();
        waitFor("the share", new Callable<Boolean>() {
            public Boolean call() {
                // The expected toast begins with a space.
                return " 分享成功啦".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        MainMyStudentsActivity again = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        // The idle lets the new activity's posted work run before the check; the hint stays hidden
        // for a new instance, so having been shown once is remembered.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(find(again.getWindow().getDecorView(), "点击分享学生练琴信息") != null);
    }

    @Test
    public void aFollowRequestIsANewStudentUntilPassed() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        final RecyclerView list = showStudentList(main);
        waitFor("林小筝 and the new student's tip", new Callable<Boolean>() {
            public Boolean call() {
                // Child 0 is the new students' row and child 1 is the one student; the tip shows
                // while a follow request is pending.
                return list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.text_new_tips).getVisibility() == View.VISIBLE;
            }
        });

        list.getChildAt(0).findViewById(R.id.layout_student_newstu).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        MyNewStuListActivity newStudents = Robolectric.buildActivity(MyNewStuListActivity.class, request).setup().get();
        final RecyclerView requests = (RecyclerView) newStudents.findViewById(R.id.view_main);
        // Requests are listed newest first, with those already passed.
        waitFor("陈同学's request", childCount(requests, 2));
        View row = requests.getChildAt(0);
        assertEquals("陈同学", ((TextView) row.findViewById(R.id.text_stu_name)).getText().toString());
        row.findViewById(R.id.btn_pass_reques).performClick();
        // Passing needs the dialog's positive button as confirmation.
        MaterialDialogs.click(DialogAction.POSITIVE);
        waitFor("the request passed", new Callable<Boolean>() {
            public Boolean call() {
                return "已通过".equals(((TextView) requests.getChildAt(0).findViewById(R.id.text_isPass)).getText().toString());
            }
        });
        // The request list reports RESULT_OK once a request has passed.
        assertEquals(Activity.RESULT_OK, shadowOf(newStudents).getResultCode());

        newStudents.finish();
        // The result is handed to the main activity by hand, so that it reloads its list as it
        // would on return.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        waitFor("陈同学 among the students", new Callable<Boolean>() {
            public Boolean call() {
                // The passed requester appears as the third child, after the new students' row and
                // the existing student.
                return list.getChildCount() == 3 && "陈同学".equals(name(list, 2));
            }
        });
        // With no request pending, the tip is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.text_new_tips).getVisibility());
    }

    @Test
    public void aStudentsWorkOpensInTheWebPage() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        RecyclerView students = showStudentList(main);
        waitFor("林小筝", childCount(students, 2));
        // Child 1 is the first student, because child 0 is the new students' row.
        students.getChildAt(1).findViewById(R.id.layout_item_stulist).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        // The student's id travels in the STUENT_ID extra.
        assertEquals("10001", intent.getStringExtra("STUENT_ID"));
        MyStuSongMenuActivity works = Robolectric.buildActivity(MyStuSongMenuActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) works.findViewById(R.id.view_main);
        waitFor("her three works", childCount(list, 3));
        View first = list.getChildAt(0);
        assertEquals("渔舟唱晚 练习", ((TextView) first.findViewById(R.id.text_musicname)).getText().toString());
        // day(-1) gives yyyy-MM-dd; cutting the first five characters leaves MM-dd, which is how
        // the list shows the date.
        assertEquals(day(-1).substring(5), ((TextView) first.findViewById(R.id.text_music_time)).getText().toString());

        first.findViewById(R.id.layout_wrap).performClick();
        intent = shadowOf(works).getNextStartedActivity();
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class, intent).setup().get();
        // The page's title is the first child of the left action-bar slot.
        TextView title = (TextView) ((LinearLayout) page.findViewById(R.id.cusactionbar_left1TV_LIN)).getChildAt(0);
        assertEquals("作品详情", title.getText().toString());
        // The web view is searched for anywhere below view_main.
        WebView web = (WebView) findWebView(page.findViewById(R.id.view_main));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("r=api/page&kind=file&id=10001-001"));
    }

    @Test
    public void theWeekTableMatchesEachDayByItsWeekday() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        final TableLayout table = (TableLayout) main.findViewById(R.id.tablayout);
        waitFor("the week table", cellIs(table, 1, 0, "林小筝"));
        // Columns 1..7 run from six days ago to today; 林小筝 recorded yesterday (graded 4) and
        // three days ago (not graded), and twelve days ago, which is out of the week.
        String[] expected = {"", "", "", "0", "", "4", ""};
        for (int column = 1; column <= 7; column++) {
            // Column c shows the day c − 7 days from today, so column 1 is six days ago and column
            // 7 is today. Its label is getDayOfWeek's text with the first two characters cut.
            String weekday = UtilDate.getDayOfWeek(day(column - 7)).substring(2);
            assertEquals(weekday, cell(table, 0, column).getText().toString());
            assertEquals("column " + column, expected[column - 1], cell(table, 1, column).getText().toString());
            // A cell has a click listener exactly when it has text.
            assertEquals(!expected[column - 1].isEmpty(), cell(table, 1, column).hasOnClickListeners());
        }
        assertEquals("好", cell(table, 1, 8).getText().toString());
    }

    @Test
    public void aStudentIsRenamedGradedAndDeleted() {
        loginAs("10002");
        MainMyStudentsActivity main = Robolectric.buildActivity(MainMyStudentsActivity.class).setup().get();
        final RecyclerView list = showStudentList(main);
        waitFor("林小筝", childCount(list, 2));

        list.getChildAt(1).findViewById(R.id.btn_edit_stuinfo).performClick();
        // Item 0 of the edit menu opens the form for the note and grade.
        MaterialDialogs.clickItem(0);
        View form = MaterialDialogs.latest().getCustomView();
        ((EditText) form.findViewById(R.id.cus_edit_stu_note)).setText(" 小筝 ");
        ((AppCompatSpinner) form.findViewById(R.id.cus_edit_stu_grade_spinn)).setSelection(4);
        MaterialDialogs.click(DialogAction.POSITIVE);
        waitFor("the new name", new Callable<Boolean>() {
            public Boolean call() {
                // The note was typed with spaces around it, and the list shows it trimmed.
                return list.getChildCount() == 2 && "小筝".equals(name(list, 1));
            }
        });
        // Spinner position 4 is shown as 五级.
        assertEquals("五级", ((TextView) list.getChildAt(1).findViewById(R.id.text_stu_grade)).getText().toString());

        list.getChildAt(1).findViewById(R.id.btn_edit_stuinfo).performClick();
        // Item 1 of the edit menu deletes the student, and the positive button confirms it.
        MaterialDialogs.clickItem(1);
        MaterialDialogs.click(DialogAction.POSITIVE);
        // The last student gone, only the new students' row stays.
        waitFor("the emptied list", childCount(list, 1));
        assertEquals("您还未添加学生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theApprovalModeIsReadAndSet() {
        loginAs("10004");
        // Teacher 10004's stored mode is read as "全部通过" when the screen opens.
        MyNewStuListActivity screen = Robolectric.buildActivity(MyNewStuListActivity.class).setup().get();
        LinearLayout modeSlot = (LinearLayout) screen.findViewById(R.id.cusactionbar_right1TV_LIN);
        TextView mode = (TextView) modeSlot.getChildAt(0);
        waitFor("the mode read", textIs(mode, "全部通过"));

        // These three arrays run in parallel: the popup choice to tap, the label the screen then
        // shows, and the value the server stores. For example, the reject choice shows "全部拒绝" and
        // stores "2".
        int[] choices = {R.id.text_all_reject, R.id.text_all_check};
        String[] shown = {"全部拒绝", "待审核"};
        String[] stored = {"2", "0"};
        for (int i = 0; i < choices.length; i++) {
            modeSlot.performClick();
            // The latest popup is the one opened by tapping the mode slot just before.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(choices[i]).performClick();
            // Choosing an option closes the popup.
            assertTrue(!popup.isShowing());
            waitFor(shown[i], textIs(mode, shown[i]));
            // The choice has reached the server once the user's followMode holds the stored value.
            assertEquals(stored[i], state().user("10004").followMode);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static RecyclerView showStudentList(MainMyStudentsActivity main) {
        // Tapping the right action icon shows StudentListFragment. The idle runs that fragment
        // transaction, so that the lookup by its simple class name as tag finds the fragment and
        // its view.
        main.findViewById(R.id.cusactionbar_right1IV_LIN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag(StudentListFragment.class.getSimpleName()).getView().findViewById(R.id.view_main);
    }

    /**
     * Depth-first search that returns the first WebView found, or null when there is none. The
     * loop's instanceof check lets non-group views end the search at once.
     */
    private static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_stu_name)).getText().toString();
    }

    /** "yyyy-MM-dd" of the day that lies the given number of days from today. */
    private static String day(int offset) {
        // Calendar.add rolls over month and year boundaries, and %tF formats the result as
        // yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return String.format("%tF", c);
    }

    private static TextView cell(TableLayout table, int row, int column) {
        // Expects every table row to be a TableRow whose cells are TextViews.
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    private static Callable<Boolean> cellIs(final TableLayout table, final int row, final int column, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Checking the row count first makes the condition false, instead of throwing,
                // while the table has fewer rows.
                return table.getChildCount() > row && text.equals(cell(table, row, column).getText().toString());
            }
        };
    }

    private static Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }

    private static Callable<Boolean> childCount(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // This counts the child views currently attached to the RecyclerView, so it
                // matches only once that many rows are laid out.
                return list.getChildCount() == n;
            }
        };
    }
}

/*
 * Robolectric tests that host the discover fragment against the local test server. One test pages
 * its list to the end and follows an item into the detail page; the other rebuilds the fragment's
 * view and checks its error state. Activity controllers go into hosts, and the @After method tears
 * them down.
 */
package com.zennofen.zither.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.entity.DiscoverResultPO;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.State;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FmDiscoverNewTest extends ServerTest {
    /**
     * Each controller is paused, stopped and destroyed after its test, so no activity outlives the
     * test that started it.
     */
    private final List<ActivityController<?>> hosts = new ArrayList<ActivityController<?>>();

    @After
    public void closeHosts() {
        for (ActivityController<?> c : hosts) {
            c.pause().stop().destroy();
        }
    }

    /** 20 more notices on the server than the seed's 6 (the server pages by 20). */
    @SuppressWarnings("unchecked")
    static void moreNotices() throws Exception {
        // notices is private in State, so it is reached by reflection; the list is extended in
        // place, so the running server serves the added items.
        java.lang.reflect.Field f = State.class.getDeclaredField("notices");
        f.setAccessible(true);
        List<State.Notice> notices = (List<State.Notice>) f.get(state());
        for (int i = 1; i <= 20; i++) {
            State.Notice n = new State.Notice();
            n.type = 1;
            n.title = "练琴小贴士 " + i;
            n.url = State.API + "page&kind=notice&id=" + i;
            notices.add(n);
        }
    }

    @Test
    public void theListPagesAndAnItemOpensItsPage() throws Exception {
        loginAs("10001");
        moreNotices();
        final FmDiscoverNew discover = FmSongMenuTest.host(new FmDiscoverNew(), hosts);
        final RecyclerView.Adapter<?> adapter = FmSongMenuTest.list(discover).getAdapter();
        // The list's end in view asks for the next page, until the server has no more.
        waitFor("page 3", new Callable<Boolean>() {
            public Boolean call() {
                // Called only for its side effect: each new layout binds the rows loaded since the
                // last poll, which brings the list's end into view again.
                FmSongMenuTest.list(discover);
                return count("notice") >= 3 && "没有更多内容了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.requests().toString().contains("currentPage=2"));
        // 26 notices (the seed's 6 plus the 20 added), plus one further adapter item.
        assertEquals(1 + 26, adapter.getItemCount());
        assertTrue(find(FmSongMenuTest.list(discover), "练琴小贴士 20") != null);

        FmSongMenuTest.row(discover, "《渔舟唱晚》示范音频").performClick();
        // The intent is read back rather than launched; it carries the clicked item under
        // discoverResultPO.
        Intent open = shadowOf(discover.getActivity()).getNextStartedActivity();
        DiscoverResultPO item = (DiscoverResultPO) open.getSerializableExtra("discoverResultPO");
        assertEquals(2, item.getType());

        // Built from the captured intent and added to hosts, so it is torn down with the rest.
        ActivityController<AcDiscoverDetail> detail = Robolectric.buildActivity(AcDiscoverDetail.class, open).setup();
        hosts.add(detail);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(UtilBluz.BROADCAST_action_mode_A2DP, sent.get(sent.size() - 1).getAction());
        ViewGroup frame = (ViewGroup) ((ViewGroup) detail.get().findViewById(R.id.layout_main)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        // The item's URL gets the logged-in user's id appended, here 10001.
        assertEquals(item.getUrl() + "&u_id=10001", shadowOf(web).getLastLoadedUrl());
        detail.get().findViewById(R.id.cusactionbar_right1IV_LIN).performClick();
        // Idling runs the work the share click posted, so its toast exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aViewMadeAgainShowsTheErrorInItself() throws Exception {
        loginAs("10001");
        FmDiscoverNew discover = FmSongMenuTest.host(new FmDiscoverNew(), hosts);
        discover.stateError();
        // Detach then attach with commitNow destroys the first view and builds a new one, so the
        // second stateError must reach the rebuilt view.
        discover.getFragmentManager().beginTransaction().detach(discover).commitNow();
        discover.getFragmentManager().beginTransaction().attach(discover).commitNow();
        discover.stateError();
        View error = discover.getView().findViewById(R.id.view_error);
        assertTrue(error != null && error.getVisibility() == View.VISIBLE);
    }
}

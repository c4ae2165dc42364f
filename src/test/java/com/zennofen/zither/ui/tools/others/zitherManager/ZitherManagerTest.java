/*
 * Tests the zither box manager screen and the song list and player it leads to, against
 * SimulatedBox instead of a real Bluetooth device. The box's state is static, so each test calls
 * SimulatedBox.reset first, then sets the card, the songs and whether the box is in range. Time
 * moves only through reply, which advances the main looper by whole SimulatedBox.REPLY_MS steps.
 * Each test therefore states how many reply steps a search, a connection or a command needs.
 * Follow-on screens are built from the intents the shadow records, and assertions read both the
 * views and SimulatedBox.
 */
package com.zennofen.zither.ui.tools.others.zitherManager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.factory.SimulatedBox;
import com.zennofen.zither.R;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.ui.tools.others.zy.AcZYMusicList;
import com.zennofen.zither.ui.tools.others.zy.AcZYPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZitherManagerTest {

    private ActivityController<ZitherManagerActivity> controller;
    private ZitherManagerActivity activity;

    @Before
    public void setUp() {
        // The box keeps its songs, mode, range and connection in static state, so each test starts
        // from a fresh box.
        SimulatedBox.reset();
    }

    @After
    public void tearDown() {
        // FmZY keeps its connector and manager in static fields until it is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Advances the main looper's clock by SimulatedBox.REPLY_MS once per step, running whatever
     * the box and the screen scheduled within it.
     */
    private static void reply(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SimulatedBox.REPLY_MS));
        }
    }

    /** Opens the screen as the tools tab does; the search answers after one reply. */
    private void open(boolean bluetoothOn) {
        // Sets the shadow adapter's on/off state before the screen starts, because the screen
        // checks it during setup.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        // Uses the same ACTION_MAIN intent with an explicit class that the tools tab sends.
        controller = Robolectric.buildActivity(ZitherManagerActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.zennofen.zither",
                        ZitherManagerActivity.class.getName())).setup();
        activity = controller.get();
        reply(1);
    }

    private ListView devices() {
        ListView lv = (ListView) activity.findViewById(R.id.zy_deviceListView);
        // Makes the shadow create the list's row views, so getChildAt works without a layout pass.
        shadowOf(lv).populateItems();
        return lv;
    }

    private TextView linkOfFirstRow() {
        return (TextView) devices().getChildAt(0).findViewById(R.id.zone_lvi_searchTV);
    }

    private void connect() {
        linkOfFirstRow().performClick();
        // Connecting needs two reply steps.
        reply(2);
    }

    @Test
    public void findsConnectsAndPlaysTheSecondSongOfTheCardThenTheNext() {
        SimulatedBox.setCard(true);
        SimulatedBox.addSong(SimulatedBox.MODE_CARD, "高山流水", "古曲");
        SimulatedBox.addSong(SimulatedBox.MODE_CARD, "渔舟唱晚", "娄树华");
        SimulatedBox.addSong(SimulatedBox.MODE_CARD, "春江花月夜", "古曲");
        open(true);
        // Before connecting, the first row's link shows the connect label; after connecting it
        // shows the connected label.
        assertEquals("连接筝语", linkOfFirstRow().getText().toString());
        connect();
        assertTrue(SimulatedBox.isConnected());
        assertEquals("已连接", linkOfFirstRow().getText().toString());

        shadowOf(devices()).performItemClick(0);
        // Clicking the connected row starts the song list, which is then built from that intent.
        // Its three reply steps switch the box to card mode and load the songs.
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        AcZYMusicList list = Robolectric.buildActivity(AcZYMusicList.class, listIntent).setup().get();
        reply(3);
        assertEquals(SimulatedBox.MODE_CARD, SimulatedBox.getMode());
        ListView songs = (ListView) list.findViewById(R.id.zylist_musicLV);
        assertEquals(3, songs.getAdapter().getCount());

        // Position 1 is the second song added.
        shadowOf(songs).performItemClick(1);
        reply(1);
        assertEquals("渔舟唱晚", SimulatedBox.getCurrentSong().name);
        assertEquals(SimulatedBox.STATE_PLAYING, SimulatedBox.getPlayState());

        Intent playIntent = shadowOf(list).getNextStartedActivity();
        AcZYPlay play = Robolectric.buildActivity(AcZYPlay.class, playIntent).setup().get();
        play.findViewById(R.id.zyplay_nextIV).performClick();
        // Next after the second song moves to song index 3, so the box's song index counts from 1
        // here.
        reply(2);
        assertEquals(3, SimulatedBox.getCurrentSong().index);
        assertEquals("春江花月夜", ((TextView) play.findViewById(R.id.zyplay_musicNameTV)).getText().toString());
        // The play button toggles playing to paused.
        play.findViewById(R.id.zyplay_playIV).performClick();
        reply(1);
        assertEquals(SimulatedBox.STATE_PAUSED, SimulatedBox.getPlayState());
    }

    @Test
    public void aSecondVisitConnectsAndPlaysAsTheFirst() {
        SimulatedBox.setCard(true);
        SimulatedBox.addSong(SimulatedBox.MODE_CARD, "高山流水", "古曲");
        open(true);
        connect();
        // Destroys the first screen before opening a second one, so the second visit must connect
        // afresh.
        controller.pause().stop().destroy();
        open(true);
        assertEquals("连接筝语", linkOfFirstRow().getText().toString());
        connect();
        shadowOf(devices()).performItemClick(0);
        AcZYMusicList list = Robolectric.buildActivity(AcZYMusicList.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        reply(3);
        shadowOf((ListView) list.findViewById(R.id.zylist_musicLV)).performItemClick(0);
        reply(1);
        assertEquals("高山流水", SimulatedBox.getCurrentSong().name);
    }

    @Test
    public void turnsBluetoothOnThroughTheSystemRequestThenSearches() {
        open(false);
        View panel = activity.findViewById(R.id.zy_bluetooth_wrap);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.performClick();
        // With Bluetooth off, the panel asks the system to turn it on through
        // startActivityForResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        // Turns the adapter on before the OK result is delivered, as the system would. The search
        // then finds the single simulated box.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        reply(1);
        assertEquals(1, devices().getAdapter().getCount());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withNoBoxAroundThePurchaseLinkOpensTheShop() {
        // Out of range before the search, so no device is listed and the purchase panel shows.
        SimulatedBox.setInRange(false);
        open(true);
        assertEquals(0, devices().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zy_purchase__wrap).getVisibility());
        activity.findViewById(R.id.zy_purchaseTV).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("http://www.shop.example"), shop.getData());
    }

    @Test
    public void aFailedConnectionIsRetriedUntilTheBoxAnswers() {
        open(true);
        // Going out of range only after the search keeps the box listed but makes the connection
        // attempt fail.
        SimulatedBox.setInRange(false);
        linkOfFirstRow().performClick();
        reply(3);
        assertFalse(SimulatedBox.isConnected());
        SimulatedBox.setInRange(true);
        // Once the box is back in range, the next retry connects within two reply steps.
        reply(2);
        assertTrue(SimulatedBox.isConnected());
        assertEquals("已连接", linkOfFirstRow().getText().toString());
    }

    @Test
    public void afterFiveRetriesTheFailureIsToldAndNoMoreIsTried() {
        open(true);
        SimulatedBox.setInRange(false);
        linkOfFirstRow().performClick();
        // Six reply steps are enough for the attempts to run out and the failure toast to show.
        reply(6);
        assertEquals("蓝牙连接失败，请重试", ShadowToast.getTextOfLatestToast());
        SimulatedBox.setInRange(true);
        // Once the box is back in range, no further attempt is made. The link returns to the
        // connect label.
        reply(3);
        assertFalse(SimulatedBox.isConnected());
        assertEquals("连接筝语", linkOfFirstRow().getText().toString());
    }

    @Test
    public void modeBroadcastsSwitchTheConnectedBox() {
        SimulatedBox.setCard(true);
        open(true);
        // Without a manager the broadcasts are ignored.
        activity.sendBroadcast(new Intent(UtilBluz.BROADCAST_action_mode_CARD));
        reply(1);
        // The box stays in A2DP mode, the mode it starts in after reset.
        assertEquals(SimulatedBox.MODE_A2DP, SimulatedBox.getMode());
        connect();
        activity.sendBroadcast(new Intent(UtilBluz.BROADCAST_action_mode_CARD));
        reply(1);
        assertEquals(SimulatedBox.MODE_CARD, SimulatedBox.getMode());
        activity.sendBroadcast(new Intent(UtilBluz.BROADCAST_action_mode_A2DP));
        reply(1);
        assertEquals(SimulatedBox.MODE_A2DP, SimulatedBox.getMode());
    }
}

/*
 * Tests of ZitherElectBaseActivity against SimulatedBox, a simulated Bluetooth box whose state
 * lives on the class, so setUp resets it before each test. The box answers through main-looper
 * messages due REPLY_MS later, and reply(n) advances the clock n such periods, one per awaited
 * answer in a chain. openAndConnect builds the page and taps the first device row's link. Each
 * test then acts through views, menus, dialogs or media-button broadcasts and asserts both on
 * SimulatedBox's recorded state and on what the page shows. tearDown takes down whatever activity
 * the controller last built.
 */
package com.zennofen.zither.bluetoothbox;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actions.ibluz.factory.SimulatedBox;
import com.actions.ibluz.manager.BluzManager;
import com.zennofen.zither.bluetoothbox.custom.VerticalSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZitherElectBaseTest {

    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null in a test that
     * never builds one, which the null check covers.
     */
    private ActivityController<ZitherElectBaseActivity> controller;
    private ZitherElectBaseActivity activity;

    @Before
    public void setUp() {
        // SimulatedBox is used only through static calls, so without this reset, songs, mode and
        // connection from one test would leak into the next.
        SimulatedBox.reset();
        // Bluetooth is reported as enabled for every test; the no-Bluetooth test instead marks the
        // adapter unsupported.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each step advances the looper by one reply period and runs what is due; an answer that is
     * only scheduled after the previous one is handled needs its own step, hence counts such as
     * reply(6).
     */
    private static void reply(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SimulatedBox.REPLY_MS));
        }
    }

    /** Opens the page as the tools tab does and connects the box found on the connection page. */
    private void openAndConnect() {
        // An explicit intent for the activity, the same one the tools tab sends.
        controller = Robolectric.buildActivity(ZitherElectBaseActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.zennofen.zither",
                        ZitherElectBaseActivity.class.getName())).setup();
        activity = controller.get();
        reply(1);
        ListView devices = (ListView) activity.findViewById(com.zennofen.zither.R.id.zy_deviceListView);
        // populateItems makes the ListView create its rows without a layout pass, so getChildAt(0)
        // is not null.
        shadowOf(devices).populateItems();
        TextView link = (TextView) devices.getChildAt(0).findViewById(com.zennofen.zither.R.id.zone_lvi_searchTV);
        assertEquals("连接筝语", link.getText().toString());
        link.performClick();
        // connected, manager ready (USB mode asked), mode reported, music manager ready, lists
        reply(6);
    }

    private void addUsbSongs() {
        // USB present, with three songs at indexes 0, 1 and 2 in this order; later tests pick
        // position 1 for the second song and row 2 for the third.
        SimulatedBox.setUsb(true);
        SimulatedBox.addSong(SimulatedBox.MODE_USB, "将军令", "古曲");
        SimulatedBox.addSong(SimulatedBox.MODE_USB, "战台风", "王昌元");
        SimulatedBox.addSong(SimulatedBox.MODE_USB, "洞庭新歌", "王昌元");
    }

    /**
     * One gesture down the bar's centre: DOWN at fromY, then MOVE and UP at toY, 10 ms apart, all
     * at x = width / 2.
     */
    private void drag(View bar, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void connectingPutsTheBoxInUsbModeAndShowsThePlayPages() {
        addUsbSongs();
        openAndConnect();
        assertTrue(SimulatedBox.isConnected());
        assertEquals(SimulatedBox.MODE_USB, SimulatedBox.getMode());
        // The "playcontent" fragment being added means the play pages replaced the connection
        // page; the hidden refresh button confirms it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("playcontent").isAdded());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_actionbar_refresh).getVisibility());
    }

    @Test
    public void withoutBluetoothThePageSaysSoAndCloses() {
        // With Bluetooth unsupported, setup() alone makes the page show its not-supported dialog.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        controller = Robolectric.buildActivity(ZitherElectBaseActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.zennofen.zither",
                        ZitherElectBaseActivity.class.getName())).setup();
        activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notice_bluetooth_not_supported), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click posts work to the main looper; idling runs it before isFinishing is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBandBarsAndTheVolumeReachTheBox() {
        addUsbSongs();
        openAndConnect();
        VerticalSeekBar bass = (VerticalSeekBar) activity.findViewById(R.id.frequency80HzBar);
        // The drag coordinates come from the bar's height, so a zero height would make the
        // gestures do nothing.
        assertTrue(bass.getHeight() > 0);
        drag(bass, bass.getHeight() / 2f, 0);
        VerticalSeekBar treble = (VerticalSeekBar) activity.findViewById(R.id.frequency16KHzBar);
        drag(treble, treble.getHeight() / 2f, treble.getHeight());
        reply(1);
        // Dragging the 80 Hz bar from middle to top gives +12 and the 16 kHz bar from middle to
        // bottom gives −12; these are the first and last of seven bands, and a manual change
        // switches the box to EQ_USER.
        assertArrayEquals(new int[]{12, 0, 0, 0, 0, 0, -12}, SimulatedBox.getEqBands());
        assertEquals(SimulatedBox.EQ_USER, SimulatedBox.getEqMode());

        activity.findViewById(R.id.btn_reset_eq).performClick();
        reply(1);
        // After the reset button, all seven bands are back to 0, as in a fresh int[7].
        assertArrayEquals(new int[7], SimulatedBox.getEqBands());

        SeekBar volume = (SeekBar) activity.findViewById(R.id.volume);
        // The listener is called directly with fromUser true, as a finger drag would; progress 20
        // is expected to arrive as volume 20.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 20, true);
        reply(1);
        assertEquals(20, SimulatedBox.getVolume());
        activity.findViewById(R.id.image_mute).performClick();
        // Mute takes two reply periods; afterwards the volume bar is disabled.
        reply(2);
        assertTrue(SimulatedBox.isMuted());
        assertFalse(volume.isEnabled());
    }

    @Test
    public void aChosenAccompanimentIsPlayedAndShown() {
        addUsbSongs();
        openAndConnect();
        ListView songs = (ListView) activity.findViewById(R.id.music_list);
        assertEquals(3, songs.getAdapter().getCount());
        // Position 1 is the second song added in addUsbSongs.
        shadowOf(songs).performItemClick(1);
        reply(2);
        assertEquals("战台风", SimulatedBox.getCurrentSong().name);
        assertEquals("战台风", ((TextView) activity.findViewById(R.id.text_musicname)).getText().toString());
    }

    @Test
    public void aLaterVisitToTheSameBoxShowsTheStoredList() {
        addUsbSongs();
        openAndConnect();
        // closing the page releases its connector, and with it the link: the next visit connects anew
        controller.pause().stop().destroy();
        reply(1);
        assertFalse(SimulatedBox.isConnected());
        openAndConnect();
        ListView songs = (ListView) activity.findViewById(R.id.music_list);
        assertEquals(3, songs.getAdapter().getCount());
        shadowOf(songs).populateItems();
        // Row 2 must hold the third song added, so the list keeps the box's order on the second
        // visit.
        assertEquals("洞庭新歌", ((TextView) songs.getChildAt(2).findViewById(R.id.musicName)).getText().toString());
    }

    @Test
    public void theSoundMenuSendsTheEqPresetAndTheDaeEffectsToTheBox() {
        // Robolectric's own spinner selection reports no selected view, which the EQ dialog colours
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        addUsbSongs();
        openAndConnect();
        activity.findViewById(R.id.text_actionbar_sound).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not shown as a view, so its click listener is called directly with the menu
        // item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.eqsoundeffect));
        AlertDialog eq = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        ((Spinner) eq.findViewById(R.id.eqTypeSpinner)).setSelection(1);
        // The spinner's selection reaches its listener through the looper; selecting position 1
        // leaves the box in EQ mode 2.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, SimulatedBox.getEqMode());
        eq.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(activity).clickMenuItem(R.id.daesoundeffect);
        AlertDialog dae = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 of the dialog leaves the box in DAE_OPTION mode with option 2.
        shadowOf(dae.getListView()).performItemClick(1);
        dae.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(SimulatedBox.DAE_OPTION, SimulatedBox.getDaeMode());
        assertEquals(2, SimulatedBox.getDaeOption());
    }

    @Test
    public void aTimbreSendsItsEqCommand() {
        addUsbSongs();
        openAndConnect();
        RecyclerView timbres = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The holder is null if the RecyclerView laid out no item at position 2; assertNotNull
        // makes that fail clearly.
        RecyclerView.ViewHolder third = timbres.findViewHolderForAdapterPosition(2);
        assertNotNull(third);
        third.itemView.performClick();
        // No reply() comes before this check: the click must have sent the command at once. The
        // array is the key BluzManager.buildKey(4, 129) followed by two arguments.
        assertArrayEquals(new int[]{BluzManager.buildKey(4, 129), 5, 2}, SimulatedBox.getLastCustomCommand());
        assertEquals("选择音色：传统南方筝曲音色", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaButtonsGoToTheBoxThroughBluetoothBoxControl() {
        addUsbSongs();
        openAndConnect();
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        reply(2);
        // From song 0: NEXT gives 1, NEXT gives 2, PLAY_PAUSE toggles to paused and back to
        // playing, and PREVIOUS returns to 1.
        assertEquals(1, SimulatedBox.getCurrentSong().index);
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        reply(2);
        assertEquals(2, SimulatedBox.getCurrentSong().index);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        reply(2);
        assertEquals(SimulatedBox.STATE_PAUSED, SimulatedBox.getPlayState());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        reply(2);
        assertEquals(SimulatedBox.STATE_PLAYING, SimulatedBox.getPlayState());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        reply(2);
        assertEquals(1, SimulatedBox.getCurrentSong().index);
    }

    private void mediaButton(int keyCode) {
        // Both broadcasts name the BluetoothBoxControl receiver explicitly; each copy gets its own
        // key event, DOWN then UP, as a real button press sends.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setClassName("com.zennofen.zither", BluetoothBoxControl.class.getName());
        activity.sendBroadcast(new Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        activity.sendBroadcast(new Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    @Test
    public void withoutUsbTheBoxStaysThenTheUsbDialogSwitchesIt() {
        openAndConnect();
        // Without USB, connecting leaves the box in A2DP mode and only shows a toast.
        assertEquals(SimulatedBox.MODE_A2DP, SimulatedBox.getMode());
        assertTrue(ShadowToast.showedToast("请在音响设备上插入U盘"));
        SimulatedBox.setUsb(true);
        // The box reporting a USB drive makes the page show a dialog; its positive button switches
        // the box to USB mode.
        reply(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("U盘已插入", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reply(1);
        assertEquals(SimulatedBox.MODE_USB, SimulatedBox.getMode());
    }

    @Test
    public void onlyAnEmptyBatteryNotChargingWarns() {
        addUsbSongs();
        openAndConnect();
        // Clears the latest dialog, so the assertNull below sees only dialogs caused by the
        // battery change.
        ShadowDialog.reset();
        // Level 0 while charging must not warn; level 0 while not charging must show the charge
        // warning.
        SimulatedBox.setBattery(0, true);
        reply(1);
        assertNull(ShadowDialog.getLatestDialog());
        SimulatedBox.setBattery(0, false);
        reply(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.charge_warm), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void backToTheConnectionPageTheBoxCanBeDisconnected() {
        addUsbSongs();
        openAndConnect();
        activity.findViewById(R.id.layout_actionbar_back).performClick();
        reply(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_actionbar_refresh).getVisibility());
        ListView devices = (ListView) activity.findViewById(com.zennofen.zither.R.id.zy_deviceListView);
        shadowOf(devices).populateItems();
        TextView link = (TextView) devices.getChildAt(0).findViewById(com.zennofen.zither.R.id.zone_lvi_searchTV);
        // Back on the connection page, the first row's link shows the connected text, and tapping
        // the row asks to disconnect.
        assertEquals("已连接", link.getText().toString());
        shadowOf(devices).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reply(2);
        assertFalse(SimulatedBox.isConnected());
        assertTrue(ShadowToast.showedToast("蓝牙断开，请重新连接筝语设备"));
        // After the disconnect, the activity has also dropped its manager.
        assertNull(activity.getIBluzManager());
        shadowOf(devices).populateItems();
        link = (TextView) devices.getChildAt(0).findViewById(com.zennofen.zither.R.id.zone_lvi_searchTV);
        assertEquals("连接筝语", link.getText().toString());
    }
    @Test
    public void aBoxSwitchedOffBringsBackTheConnectionPageToConnectAgain() {
        addUsbSongs();
        openAndConnect();
        // The box itself drops the link, and the page must return to the connection page without
        // any user action.
        SimulatedBox.disconnect();
        reply(2);
        assertTrue(ShadowToast.showedToast("蓝牙断开，请重新连接筝语设备"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("playcontent"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_actionbar_refresh).getVisibility());
        activity.findViewById(R.id.layout_actionbar_refresh).performClick();
        // Refresh lists the devices again, and the same row connects anew with the same six reply
        // periods as the first connection.
        reply(1);
        ListView devices = (ListView) activity.findViewById(com.zennofen.zither.R.id.zy_deviceListView);
        shadowOf(devices).populateItems();
        TextView link = (TextView) devices.getChildAt(0).findViewById(com.zennofen.zither.R.id.zone_lvi_searchTV);
        assertEquals("连接筝语", link.getText().toString());
        link.performClick();
        reply(6);
        assertTrue(SimulatedBox.isConnected());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("playcontent").isAdded());
    }
}

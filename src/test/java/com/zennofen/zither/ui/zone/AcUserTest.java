/*
 * Drives the profile screen AcUser through Robolectric against the local server that ServerTest
 * provides. Each test logs in, builds the screen, clicks a row, works the dialog or result intent
 * it opens, then polls with waitFor until the server record, the account preferences and the views
 * agree, because the requests finish off the main thread. Refusals are checked either by the
 * refusal toast or by the server's count of up-user calls staying at zero. The helpers at the end
 * read text, wait for toasts and new dialogs, tap bottom-sheet rows, turn the city picker's wheels
 * and search view trees by type.
 */
package com.zennofen.zither.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ticktick.imagecropper.CropImageActivity;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.main.ZoneHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AcUserTest extends ServerTest {

    @Test
    public void aNewNameAndCityReachTheServerAndTheTab() {
        // The test reads the record that loginAs returns as the server's live copy of the user.
        // Declaring it final lets the anonymous Callables below poll it as the server changes it.
        final State.User me = loginAs("10001");
        ZoneHost tab = Robolectric.buildActivity(ZoneHost.class).setup().get();
        final TextView tabName = (TextView) tab.findViewById(R.id.text_zone_username);
        tab.findViewById(R.id.layout_user_center).performClick();
        // The profile is reached from the tab through the intent the tab started, so the tab stays
        // alive and its name label can be checked after the rename.
        final AcUser user = Robolectric.buildActivity(AcUser.class, shadowOf(tab).getNextStartedActivity()).setup().get();

        user.findViewById(R.id.text_user_name_acuser).performClick();
        // getLatestDialog returns the dialog the click just showed, an input MaterialDialog whose
        // positive button sends the name.
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("筝友小林");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // All three places must show the new name: the server record, the tab's label and the
        // profile's own label.
        waitFor("the new name on the server and the tab", new Callable<Boolean>() {
            public Boolean call() {
                return "筝友小林".equals(me.name) && "筝友小林".equals(tabName.getText().toString())
                        && "筝友小林".equals(text(user, R.id.text_user_name_acuser));
            }
        });

        user.findViewById(R.id.layout_my_city).performClick();
        // The name dialog may still be the latest one when the row is clicked, so the wait holds
        // out for a different dialog that is showing.
        Dialog picker = waitForNewDialog(nameDialog);
        pick(picker, "广东", "深圳");
        waitFor("the new city on the server and the screen", new Callable<Boolean>() {
            public Boolean call() {
                // The screen joins province and city with a full-width comma.
                return "广东".equals(me.province) && "深圳".equals(me.city) && "广东，深圳".equals(text(user, R.id.text_my_city));
            }
        });
        assertEquals("筝友小林", me.name);
        // The account preferences are checked for the city only. The province is checked just on
        // the server and on screen.
        assertEquals("深圳", UtilsSP.getInstance(UtilsSP.SPName.account).getString("city"));
    }

    @Test
    public void aNameTakenByAnotherUserIsRefusedAndNotStored() {
        State.User me = loginAs("10001");
        AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        user.findViewById(R.id.text_user_name_acuser).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // This is another user's current name, read from the server state, so the server has to
        // refuse it as taken.
        dialog.getInputEditText().setText(state().user("10002").name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // After the refusal toast, the seeded name must be unchanged on the server, in the "name"
        // preference and on screen.
        waitForToast("该昵称已被使用");
        assertEquals("林小筝", me.name);
        assertEquals("林小筝", UtilsSP.getInstance(UtilsSP.SPName.account).getString("name"));
        assertEquals("林小筝", text(user, R.id.text_user_name_acuser));
    }

    @Test
    public void onlyANewNameOfTwoToEightCharactersIsSent() {
        loginAs("10001");
        AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        user.findViewById(R.id.text_user_name_acuser).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        // The OK button is enabled only for two to eight characters: one character and nine
        // characters disable it, and three enable it.
        dialog.getInputEditText().setText("林");
        assertFalse(ok.isEnabled());
        dialog.getInputEditText().setText("一二三四五六七八九");
        assertFalse(ok.isEnabled());
        // Three characters pass the length check, but this is the current name, so confirming it
        // must send no request.
        dialog.getInputEditText().setText("林小筝");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Idling the main looper runs any work the click posted, so a request would already be
        // counted when the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("up-user"));
    }

    @Test
    public void aNewIdentityIsSentAndTheSameOneIsNot() {
        final State.User me = loginAs("10001");
        final AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        // The seeded identity is the second entry of the list, so the dialog opens with index 1
        // preselected.
        assertEquals("学生", text(user, R.id.text_my_identity));

        user.findViewById(R.id.layout_my_identity).performClick();
        MaterialDialog same = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, same.getSelectedIndex());
        // Confirming the identity already held must send nothing.
        same.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("up-user"));

        user.findViewById(R.id.layout_my_identity).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 is the other identity. Choosing it sends an update, and the last check shows
        // that the update leaves the name as it was.
        dialog.setSelectedIndex(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the new identity", new Callable<Boolean>() {
            public Boolean call() {
                return "老师".equals(me.identity) && "老师".equals(text(user, R.id.text_my_identity));
            }
        });
        assertEquals("林小筝", me.name);
    }

    @Test
    public void aPortraitFromTheAlbumIsCroppedUploadedAndStored() throws Exception {
        final State.User me = loginAs("10001");
        new File(UtilZither.getInstance().getPortraitDir(RuntimeEnvironment.getApplication())).mkdirs(); // AcBoot's start
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 300 by 200 JPEG is written so that the cropper has an image it can decode.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();

        user.findViewById(R.id.image_user_portrait).performClick();
        chooseSheetItem(1); // 相册
        Intent album = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // receiveResult hands the photo's file URI back as the album's answer. That is what makes
        // the screen start the cropper next.
        shadowOf(user).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper runs as a real activity built from the screen's own intent. Its result
        // intent is passed back to the profile unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        find(cropper.getWindow().getDecorView(), Button.class).get(1).performClick(); // OK
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        waitFor("the portrait on the server and in the account", new Callable<Boolean>() {
            public Boolean call() {
                // The server keeps the upload under UPLOADS and returns that URL. The same URL
                // must land in the "pic" preference.
                return me.pic.startsWith(UPLOADS) && me.pic.equals(UtilsSP.getInstance(UtilsSP.SPName.account).getString("pic"));
            }
        });
        // The part after UPLOADS names the stored file on the server, which must hold at least one
        // byte.
        assertTrue(state().upload(me.pic.substring(UPLOADS.length())).length > 0);
        waitForToast("头像上传成功");
    }

    @Test
    public void theCameraOpensOnlyWithItsPermission() {
        loginAs("10001");
        AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        user.findViewById(R.id.image_user_portrait).performClick();
        chooseSheetItem(0); // 相机
        // Without the camera permission, the only start is the system permission request. No
        // capture intent follows it, and the screen shows the refusal toast straight away.
        assertEquals(PERMISSION_REQUEST, shadowOf(user).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(user).getNextStartedActivityForResult());
        assertEquals("拒绝权限将无法启用相机", ShadowToast.getTextOfLatestToast());

        // After the grant, the same row starts the capture intent, which writes to the uncropped
        // portrait path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        user.findViewById(R.id.image_user_portrait).performClick();
        chooseSheetItem(0);
        Intent camera = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathNocrop(user))),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aBoundPhoneIsMaskedAndItsRowDoesNotOpenBinding() {
        loginAs("10001");
        AcUser user = Robolectric.buildActivity(AcUser.class).setup().get();
        // A bound number is shown with its middle four digits masked.
        assertEquals("138****0001", text(user, R.id.text_my_phonenum));
        user.findViewById(R.id.layout_my_phonenum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(user).getNextStartedActivity());
        // Clicking the row of a bound phone must start no activity and make no weixin-login call.
        assertEquals(0, count("weixin-login"));
    }

    // ------------------------------------------------------------------ helpers

    private static final String UPLOADS = "http://share.example/upload/";
    /**
     * This is the action of the intent the platform starts for a runtime permission request, which
     * Robolectric records like any other start.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * The id must name a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The previous dialog is compared by identity, and the newer one must also be showing. After
     * the wait, the latest dialog is returned.
     */
    private static Dialog waitForNewDialog(final Dialog previous) {
        waitFor("a new dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a row of the most recent dialog's first ListView. performItemClick needs a row view, so
     * one is made from the adapter instead of being read off the screen. The looper is then idled
     * so the click's work runs.
     */
    private static void chooseSheetItem(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = find(sheet.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the picker's wheels to the province and city, as a finger would, and confirms. */
    private static void pick(Dialog picker, String province, String city) {
        View root = picker.getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class);
        NumberPicker p = wheels.get(0), c = wheels.get(1);
        // Both values are indexes into the province wheel's displayed names. indexOf gives -1 if
        // the name is not there.
        int old = p.getValue(), to = Arrays.asList(p.getDisplayedValues()).indexOf(province);
        p.setValue(to);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand.
        // This lets the picker refill the city wheel for the new province before the city is
        // looked up.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, to);
        c.setValue(Arrays.asList(c.getDisplayedValues()).indexOf(city));
        String ok = picker.getContext().getString(android.R.string.ok);
        // The confirm control is found by text equal to the platform's OK string, and every
        // TextView that matches is clicked.
        for (TextView tv : find(root, TextView.class)) {
            if (ok.contentEquals(tv.getText())) {
                tv.performClick();
            }
        }
    }

    /**
     * The search is depth-first with the root before its children, so the list follows tree order.
     * For example, index 1 of the cropper's buttons is the second Button in that order.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(find(g.getChildAt(i), type));
            }
        }
        return found;
    }
}

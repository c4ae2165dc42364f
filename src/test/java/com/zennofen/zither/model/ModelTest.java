/*
 * Exercises the recordings table through DbHelper and the account settings through
 * PreferencesHelper, both under Robolectric. A row is inserted, read by file id, updated and
 * deleted, and the table's row count is checked along the way. The settings test writes keys
 * through UtilsSP's account file and expects PreferencesHelper's getters to return them. It also
 * expects PreferencesHelper's setters to write back to the same file.
 */
package com.zennofen.zither.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.model.db.DbHelper;
import com.zennofen.zither.model.prefs.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local stores the app's screens rest on: the recordings table and the account settings. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Before
    public void newDatabase() throws Exception {
        // Runs before each test; the row counts below assume the recordings table starts empty.
        ServerTest.forgetDatabase();
    }

    @Test
    public void aRecordingRowRoundTripsThroughTheTable() {
        DbHelper db = new DbHelper();
        ZoneMusicPO po = new ZoneMusicPO("渔舟唱晚", false, true, "2026-12-17 10:00:00", "0");
        po.setFileId("10001-20261217100000");
        po.setUserId("10001");
        po.setIsVideo(true);
        po.setIntro("第一段");
        db.insertZoneMusicPo(po);

        // Read through a second DbHelper instance, so the check does not rest on state held by the
        // helper that inserted the row.
        ZoneMusicPO read = new DbHelper().queryZoneMusiPoByFileId("10001-20261217100000");
        assertEquals("渔舟唱晚", read.getMusicName());
        assertTrue(read.getIsVideo());
        assertFalse(read.getIsUploaded());
        assertEquals("第一段", read.getIntro());

        read.setIsUploaded(true);
        read.setMusicName("渔舟唱晚 改");
        db.updateZoneMusicPo(read);
        ZoneMusicPO updated = db.queryZoneMusiPoByFileId("10001-20261217100000");
        assertTrue(updated.getIsUploaded());
        assertEquals("渔舟唱晚 改", updated.getMusicName());
        // Still one row: the update rewrote the existing row instead of adding a second one.
        assertEquals(1, db.queryAllZoneMusicPo().size());

        db.deleteZoneMusicPo(updated);
        // A missing file id reads as null, and queryAllZoneMusicPo returns an empty list rather
        // than null.
        assertNull(db.queryZoneMusiPoByFileId("10001-20261217100000"));
        assertTrue(db.queryAllZoneMusicPo().isEmpty());
    }

    @Test
    public void theAccountSettingsAreReadAsTheLoginStoredThem() {
        PreferencesHelper prefs = new PreferencesHelper();
        // With no name stored, the getter falls back to 古筝笔记.
        assertEquals("古筝笔记", prefs.getUserName());

        UtilsSP account = UtilsSP.getInstance(UtilsSP.SPName.account);
        account.put("uid", "10001", true);
        account.put("token", "t-1", true);
        account.put("name", "林小筝", true);
        account.put("identity", "学生", true);
        account.put("city", "北京", true);
        assertEquals("10001", prefs.getUserUid());
        assertEquals("t-1", prefs.getUserToken());
        assertEquals("林小筝", prefs.getUserName());
        assertEquals("学生", prefs.getUserIdentity());
        assertEquals("北京", prefs.getUserCity());

        // Clearing the token through the helper empties the same key in the account file.
        prefs.putUserToken("");
        assertEquals("", account.getString("token"));
        prefs.putIsUploadInNetWork(true);
        // A new helper sees the flag, so it is kept in preferences, not in the helper instance.
        assertTrue(new PreferencesHelper().isUploadInNetwork());
    }
}

/*
 * Checks that UtilSP, addressed by a context and a file name, and UtilsSP, addressed by an SPName
 * constant, read and write the same preference files under Robolectric. One test writes through
 * each helper and reads back through the other. The second test reads keys that were never written
 * and expects each getter's default. Both tests rely on starting with empty preference files.
 */
package com.zennofen.zither.common.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** UtilSP and UtilsSP are two views of the same preference files. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void eachReadsWhatTheOtherWrote() {
        Context context = RuntimeEnvironment.getApplication();
        // Three value types go through the same put: a String, a long and a boolean, each read
        // back with the matching typed getter.
        UtilSP.put(context, "account", "token", "tk");
        UtilSP.put(context, "account", "duration", 1500L);
        UtilSP.put(context, "version", "isFirstBoot", true);
        assertEquals("tk", UtilsSP.getInstance(UtilsSP.SPName.account).getString("token"));
        assertEquals(1500L, UtilsSP.getInstance(UtilsSP.SPName.account).getLong("duration"));
        assertTrue(UtilsSP.getInstance(UtilsSP.SPName.version).getBoolean("isFirstBoot"));

        // The third argument is true here and false on the next line, and both values must read
        // back through UtilSP.
        UtilsSP.getInstance(UtilsSP.SPName.account).put("uid", "42", true);
        UtilsSP.getInstance(UtilsSP.SPName.set).put("is4UP", true, false);
        assertEquals("42", UtilSP.get(context, "account", "uid", ""));
        assertEquals(true, UtilSP.get(context, "set", "is4UP", false));
        // uid was written only to the account file, so the set file returns the given default; the
        // file name keeps the stores apart.
        assertEquals("", UtilSP.get(context, "set", "uid", ""));
    }

    @Test
    public void unsetValuesReadAsTheDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        UtilsSP account = UtilsSP.getInstance(UtilsSP.SPName.account);
        // Getters called without a default give an empty string, 0 and false for unset keys.
        assertEquals("", account.getString("token"));
        assertEquals("古筝笔记", account.getString("name", "古筝笔记"));
        assertEquals(0L, account.getLong("duration"));
        assertFalse(UtilsSP.getInstance(UtilsSP.SPName.set).getBoolean("is4UP"));
        assertTrue(UtilsSP.getInstance(UtilsSP.SPName.set).getBoolean("isShowSubmitStep", true));
        assertEquals(7L, UtilSP.get(context, "account", "duration", 7L));
        assertEquals("无uid", UtilSP.get(context, "account", "uid", "无uid"));
    }
}

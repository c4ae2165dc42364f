/*
 * Pins the phone-number and password rules of UtilValidator with accepted and rejected examples.
 */
package com.zennofen.zither.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilValidatorTest {

    @Test
    public void mobileIsElevenDigitsStartingThirteenToNineteen() {
        assertTrue(UtilValidator.isMobile("13812345678"));
        assertTrue(UtilValidator.isMobile("19912345678"));
        // A second digit of 2 is outside 3 to 9.
        assertFalse(UtilValidator.isMobile("12812345678"));
        // Ten and twelve digits both fail.
        assertFalse(UtilValidator.isMobile("1381234567"));
        assertFalse(UtilValidator.isMobile("138123456789"));
        assertFalse(UtilValidator.isMobile("1381234567a"));
        // null gives false rather than an exception.
        assertFalse(UtilValidator.isMobile(null));
    }

    @Test
    public void passwordIsSixToSixteenLettersAndDigitsWithBoth() {
        assertTrue(UtilValidator.isPassword("abc123"));
        // Sixteen characters is the upper bound; seventeen fails.
        assertTrue(UtilValidator.isPassword("A1f7C8v4E5h8X5n1"));
        assertFalse(UtilValidator.isPassword("A1h9L7t3R9p5K3q5l"));
        // Five characters is one short of the minimum.
        assertFalse(UtilValidator.isPassword("ab1c2"));
        // Letters alone or digits alone fail; both kinds are needed.
        assertFalse(UtilValidator.isPassword("abcdefgh"));
        assertFalse(UtilValidator.isPassword("12345678"));
        // A space is neither a letter nor a digit.
        assertFalse(UtilValidator.isPassword("abc 1234"));
    }
}

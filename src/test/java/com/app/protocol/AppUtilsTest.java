/*
 * Checks that AppUtils.matchesPattern accepts an eleven-digit mobile number and rejects the same
 * number one digit short.
 */
package com.app.protocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void mobilePatternTakesElevenDigitsOnly() {
        assertTrue(AppUtils.matchesPattern("13800138000"));
        assertFalse(AppUtils.matchesPattern("1380013800"));
    }
}

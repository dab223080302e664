/*
 * Robolectric tests that pin down shared app rules: signed request URLs for each account role,
 * SHA-1, RC4 and hex encoding, input checks and number formatting, date stepping and time zone
 * labels, and the common two-button dialog. Several tests change the default locale or time zone
 * to prove the results do not depend on them, and restore puts both back after every test.
 */
package com.calmeto.fronussolar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    private static String sha1(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void signedUrlUsesTheRoleKeysAndSignsEverythingAfterTheToken() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Arabic is set as the default so the next assertion checks that printf2Str still writes
        // ASCII digits and a dot as the decimal separator.
        Locale.setDefault(new Locale("ar"));
        VertifyUtils.saveAccount(ctx, false, "u", "p", "ownerTok", "ownerSec", "0");
        String action = Misc.printf2Str("&action=queryPage&page=%d&tz=%.1f", 12, 5.5);
        assertEquals("&action=queryPage&page=12&tz=5.5", action);
        String[] keys = {"ownerTok", "ownerSec", "vendTok", "vendSec"};
        // Runs role 0 and then role 2; keys[role] is the expected token and keys[role + 1] is the
        // secret, so round 0 expects ownerTok with ownerSec and round 2 expects vendTok with
        // vendSec.
        for (int role = 0; role <= 2; role += 2) {
            if (role == 2) {
                // Saves the account again with role "2" and the vendor keys before the second URL
                // is built.
                VertifyUtils.saveAccount(ctx, false, "v", "p", "vendTok", "vendSec", "2");
            }
            String url = VertifyUtils.getHttpUrl(ctx, action);
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            assertEquals(keys[role], token);
            // Seven is the length of "&token=", so signed is everything after the token value.
            String signed = url.substring(url.indexOf("&token=" + token) + 7 + token.length());
            assertTrue(signed, signed.startsWith(action + "&i18n=") && signed.contains("&_app_client_=android"));
            // The sign must be the SHA-1 of salt, secret, token and the signed tail, joined in
            // that order.
            assertEquals(sha1(uri.getQueryParameter("salt") + keys[role + 1] + token + signed), uri.getQueryParameter("sign"));
        }
    }

    @Test
    public void rc4AndHexEncodingsMatchTheStandardVectors() throws Exception {
        // Known-answer checks: SHA-1 of "abc" and two RC4 key and plaintext pairs.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Misc.sha1StrLowerCase("abc".getBytes()));
        byte[] enc = Misc.rc4enc("Key".getBytes(), "Plaintext".getBytes());
        assertEquals("bbf316e8d940af0ad3", Misc.byte2HexStr(enc).toLowerCase(Locale.ROOT));
        assertEquals("1021bf0420", Misc.byte2HexStr(Misc.rc4enc("Wiki".getBytes(), "pedia".getBytes())).toLowerCase(Locale.ROOT));
        byte[] secret = Misc.sha1StrLowerCase("pwd".getBytes()).getBytes();
        // RC4 is its own inverse, so encrypting twice with the same key must give back the
        // original input.
        assertArrayEquals(secret, Misc.rc4enc("sn".getBytes(), Misc.rc4enc("sn".getBytes(), secret)));
    }

    @Test
    public void utilsChecksAcceptOnlyValidInput() {
        // checkPwdLength returns true for 5 and 33 characters and false for 6, so true marks a
        // length outside the allowed range.
        assertTrue(Utils.checkPwdLength("12345"));
        assertFalse(Utils.checkPwdLength("123456"));
        assertTrue(Utils.checkPwdLength("123456789012345678901234567890123"));
        assertTrue(Utils.checkPnFormat("W0012345678901"));
        assertFalse(Utils.checkPnFormat("W00123456789"));
        assertFalse(Utils.checkPnFormat("W001234567890!"));
        assertTrue(Utils.checkEmailFormat("a.b@mail.example.com"));
        assertFalse(Utils.checkEmailFormat("a.b@mail"));
        assertTrue(Utils.isNumeric("-12.5"));
        assertFalse(Utils.isNumeric("12,5"));
        assertFalse(Utils.isNumeric(""));
        // German uses a decimal comma, yet decimalDeal must still write a dot with no grouping,
        // round 12.345 up to 12.35, and pass "--" through unchanged.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("12.35", Utils.decimalDeal("12.345", 2));
        assertEquals("1234567.00", Utils.decimalDeal("1234567", 2));
        assertEquals("--", Utils.decimalDeal("--", 2));
        // Versions compare part by part as numbers: 9 is older than 10, 1.10 is newer than 1.9.9,
        // and a trailing .0 does not count as newer.
        assertTrue(Utils.needUpdate("1.2.9".split("\\."), "1.2.10".split("\\.")));
        assertFalse(Utils.needUpdate("1.10".split("\\."), "1.9.9".split("\\.")));
        assertFalse(Utils.needUpdate("1.2".split("\\."), "1.2.0".split("\\.")));
        // The input is in seconds: 19800 is 5 h 30 min and -18000 is -5 h.
        assertEquals("GMT +5:30", Utils.setTimeZone(19800));
        assertEquals("GMT -5", Utils.setTimeZone(-18000));
        // The encoder may write a space as +, so the test maps + to %20 before comparing; the
        // literal + must come out as %2B.
        assertEquals("%20a%2Bb", Utils.getValueUrlEncode(" a+b").replace("+", "%20"));
        Context ctx = RuntimeEnvironment.getApplication();
        Rsp rsp = new Rsp();
        rsp.err = 3;
        rsp.desc = "wrong password";
        assertEquals("wrong password", Utils.getErrMsg(ctx, rsp));
        rsp.desc = null;
        assertNotEquals("", Utils.getErrMsg(ctx, rsp));
    }

    @Test
    public void dateStepsMoveByTheChosenUnitAndStopAtToday() {
        // Direction 0 steps back one day and 1 steps forward, both across the leap day; the
        // three-argument form takes a unit, 1 for month and 2 for year, and empty input gives
        // null.
        assertEquals("2024-02-29", DateUtils.getFormatDate("2024-03-01", 0));
        assertEquals("2024-03-01", DateUtils.getFormatDate("2024-02-29", 1));
        assertEquals("2025-01", DateUtils.getFormatDate("2024-12", 1, 1));
        assertEquals("2023", DateUtils.getFormatDate("2024", 0, 2));
        assertNull(DateUtils.getFormatDate("", 1, 0));
        assertEquals("03", DateUtils.getFormatDate("2024-05-03 12:00:00", "yyyy-MM-dd", "dd"));
        String today = DateUtils.DateFormat("yyyy-MM-dd", new Date());
        // compileDate gives 0 for the current day, month or year, and a non-zero result for a date
        // one step back.
        assertEquals(0, DateUtils.compileDate(today, 0));
        assertNotEquals(0, DateUtils.compileDate(DateUtils.getFormatDate(today, 0), 0));
        assertEquals(0, DateUtils.compileDate(DateUtils.DateFormat("yyyy-MM", new Date()), 1));
        assertNotEquals(0, DateUtils.compileDate(DateUtils.getFormatDate(DateUtils.DateFormat("yyyy", new Date()), 0, 2), 2));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("GMT+5:30", DateUtils.getCurrentTimeZone());
        // Etc/GMT+5 is five hours behind UTC because Etc zone names invert the sign, which is why
        // the label is "GMT-5".
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+5"));
        assertEquals("GMT-5", DateUtils.getCurrentTimeZone());
    }

    @Test
    public void commonDialogClosesOnEitherButtonAndReportsWhich() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Boolean> answers = new ArrayList<>();
        for (int button : new int[]{R.id.common_dialog_cancel_tv, R.id.common_dialog_confirm_tv}) {
            CommonDialog dialog = new CommonDialog(ctx, R.style.CommonDialog, "Delete?", (Dialog d, boolean confirm) -> answers.add(confirm));
            dialog.show();
            dialog.findViewById(button).performClick();
            // Runs the work posted to the main thread so the dismiss has happened before isShowing
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Cancel is clicked first and reports false, then confirm reports true; each click closes
        // its own dialog.
        assertEquals("[false, true]", answers.toString());
    }
}

/*
 * Checks that LoginSession stores a login answer in the preferences the screens read, that logout
 * clears the session, and that a lifetime of "0" or none counts as expired.
 */
package com.ralsavex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.entity.UserReturnResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a successful login answer with fixed fields; only expires_in differs between uses.
     */
    private UserReturnResult answer(String expiresIn) {
        UserReturnResult result = new UserReturnResult();
        result.status = "1";
        result.access_token = "token-1";
        result.expires_in = expiresIn;
        result.userid = "42";
        result.coin = "300";
        result.issinger = "1";
        return result;
    }

    @Test
    public void aSavedLoginIsReadByTheScreensUntilLogout() {
        LoginSession.saveLoginInfo(context, answer("3600"), "alice");

        assertTrue(LoginSession.checkLogin(context));
        assertEquals("alice", PrefsUtils.get(context, "username", ""));
        assertEquals("token-1", PrefsUtils.get(context, "access_token", ""));
        assertEquals("300", PrefsUtils.get(context, "coin", ""));
        // The issinger value "1" is read back as the boolean true.
        assertEquals(true, PrefsUtils.get(context, "issinger", false));

        LoginSession.logout(context);
        assertFalse(LoginSession.checkLogin(context));
        // After logout the token reads as the default empty string.
        assertEquals("", PrefsUtils.get(context, "access_token", ""));
    }

    @Test
    public void aSessionPastItsLifetimeOrWithoutOneHasExpired() {
        // A lifetime of "0" is expired at once, and checkLogin then reports false too.
        LoginSession.saveLoginInfo(context, answer("0"), "alice");
        assertTrue(LoginSession.isSessionExpired(context));
        assertFalse(LoginSession.checkLogin(context));

        // A null lifetime is also treated as expired.
        LoginSession.saveLoginInfo(context, answer(null), "alice");
        assertTrue(LoginSession.isSessionExpired(context));
    }
}

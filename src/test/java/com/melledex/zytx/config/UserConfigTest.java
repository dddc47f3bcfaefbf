/*
 * Checks what UserConfig.clearUserConfig keeps on logout, depending on whether the login came
 * through a third party. logIn stores the login state, an account name, a token, one trade account
 * and the third-party flag through AppContext.appContext. That is the same context the assertions
 * read back.
 */
package com.melledex.zytx.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    private static void logIn(boolean fromThirdParty) {
        UserConfig.putLoginState(true, AppContext.appContext);
        UserConfig.putUserAccount("13800000000", AppContext.appContext);
        UserConfig.putUserToken("tok-7", AppContext.appContext);
        UserConfig.putAccountList("[{\"accountid\":\"A7\",\"sessionid\":\"s7\"}]", AppContext.appContext);
        UserConfig.putLoginFromThree(fromThirdParty, AppContext.appContext);
    }

    @Test
    public void logoutKeepsTheLoginNameOnlyAfterAnOwnLogin() {
        logIn(false);
        UserConfig.clearUserConfig(AppContext.appContext);
        assertEquals("13800000000", UserConfig.getUserAccount(AppContext.appContext));
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
        assertFalse(UserConfig.haveTradeAccount(AppContext.appContext));
        assertTrue(UserConfig.getUserHasLogout());

        logIn(true);
        // After a third-party login, clearing drops the account name as well, and no default trade
        // account remains.
        UserConfig.clearUserConfig(AppContext.appContext);
        assertEquals("", UserConfig.getUserAccount(AppContext.appContext));
        assertEquals(null, UserConfig.getDefaultAccount(AppContext.appContext));
    }
}

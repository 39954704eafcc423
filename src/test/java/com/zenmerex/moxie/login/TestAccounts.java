package com.zenmerex.moxie.login;

import app.device.AppStorage;
import com.tellavo.zao.account.AccountManager;
import org.robolectric.RuntimeEnvironment;

/**
 * The account service as MoxieApplication.onCreate sets it up: AccountManagerImpl behind
 * AccountManager. On a fresh test device nobody is signed in.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    public static void init() {
        AppStorage.application = RuntimeEnvironment.getApplication();
        AccountManager.instance().init(new AccountManagerImpl());
    }
}

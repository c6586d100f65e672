/*
 * Starts AuthenticatorService under Robolectric and checks two things. Binding with the
 * authenticator intent returns its authenticator's binder. Asking that authenticator for a token
 * on an account named after the install's uid returns the uid itself as the token.
 */
package com.ixtenix.felis.core.info.uid.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import environment.DeviceInfo;
import environment.EnvironmentInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {
    @Test
    public void bindsTheAuthenticatorWhoseTokenIsTheInstallsUid() throws Exception {
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        assertSame(service.authenticator.getIBinder(), service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));

        Context context = RuntimeEnvironment.getApplication();
        // The uid is taken from EnvironmentInfo, and the token below must equal it.
        String uid = new EnvironmentInfo(context, new DeviceInfo(context)).getUid();
        Account account = new Account(uid, "com.ixtenix.felis.uid");
        // The response, token type and options are passed as null; only the account matters for
        // this lookup.
        assertEquals(uid, service.authenticator.getAuthToken(null, account, null, null).getString(AccountManager.KEY_AUTHTOKEN));
    }
}

/*
 * Signs in through the form against the backend. Right credentials store the centre ID, token,
 * service address and user name and open the main screen. A wrong password and an inactive account
 * each show their own message, stay on the form and store no centre.
 */
package com.zenmevan.icarehere.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenmevan.icarehere.AppTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity signInWith(String userName, String password) {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signingInStoresTheCentreAndOpensTheMainScreen() throws Exception {
        LoginActivity login = signInWith("staff", "stars2026");

        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("C100", preferences.getCenterID());
        assertNotNull(preferences.getAccessToken());
        // The base URL comes from the centre's web_service_url in the authentication answer, not
        // from the address the app signed in with.
        assertEquals("https://services.example/NurseryAppServices/iCareAppsServices.svc/", preferences.getBaseUrl());
        assertEquals("staff", preferences.getUsername());
    }

    @Test
    public void aWrongPasswordOrAnInactiveAccountStaysWithItsMessage() throws Exception {
        // A wrong password gets body code 401 from the backend, which the form shows as
        // loginFailed.
        LoginActivity login = signInWith("staff", "wrong");

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.loginFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", preferences.getCenterID());

        LoginActivity inactive = signInWith("former", "stars2025");

        // This waits for the exact text because the earlier toast is still the latest; waiting for
        // any toast would pass at once. The inactive user former gets body code 405.
        await(() -> inactive.getString(R.string.accountLocked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inactive.isFinishing());
        assertEquals("", preferences.getCenterID());
    }
}

/*
 * The lock screen asks the backend again whether the account is active. An active account resets
 * the stored flag and opens the main screen; an inactive one stays locked. Its sign-out button
 * clears the stored centre and user name and starts sign-in in a cleared task.
 */
package com.zenmevan.icarehere.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmevan.icarehere.AppTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;

import org.junit.Test;

import host.AppHost;

public class AccountLockActivityTest extends AppTestCase {

    @Test
    public void anActiveAccountOpensTheMainScreenOnResume() throws Exception {
        signIn("staff");
        // The stored flag says inactive while the backend's user is active, so only the backend's
        // answer can open the main screen.
        preferences.setAccountActivity(false);

        AccountLockActivity lock = AppHost.launch(AccountLockActivity.class, null);

        await(lock::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.getAccountActivity());
    }

    @Test
    public void anInactiveAccountStaysLocked() throws Exception {
        signIn("staff");
        backend.data.users.get(0).active = false;

        AccountLockActivity lock = AppHost.launch(AccountLockActivity.class, null);

        // The backend answers body code 405 for an inactive user. After that call the screen must
        // neither finish nor mark the account active.
        awaitCall("/mobile/authenticate/centerUser", 1);
        assertFalse(lock.isFinishing());
        assertFalse(preferences.getAccountActivity());
    }

    @Test
    public void signOutClearsTheStoredDataAndOpensSignIn() throws Exception {
        signIn("staff");
        backend.data.users.get(0).active = false;
        AccountLockActivity lock = AppHost.launch(AccountLockActivity.class, null);
        awaitCall("/mobile/authenticate/centerUser", 1);

        lock.findViewById(R.id.btnLogout).performClick();

        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", preferences.getCenterID());
        assertEquals("", preferences.getUsername());
    }
}

/*
 * The entry screen picks the first screen: sign-in with no centre stored, the lock screen when the
 * stored account flag is false, and otherwise the main screen. launch waits for the entry screen
 * to finish and returns the intent it started.
 */
package com.zenmevan.icarehere.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmevan.icarehere.AppTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.beans.VersionBean;

import org.junit.Test;

import host.AppHost;

public class EntryActivityTest extends AppTestCase {

    private Intent launch() throws InterruptedException {
        EntryActivity entry = AppHost.launch(EntryActivity.class, null);
        await(entry::isFinishing);
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void withNoCentreStoredSignInOpens() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void anInactiveAccountOpensTheLockScreen() throws Exception {
        signIn("staff");
        preferences.setAccountActivity(false);

        assertEquals(AccountLockActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void theLatestVersionClearsAStoredMandatoryUpdate() throws Exception {
        VersionBean stale = new VersionBean();
        stale.appVersion = "2.0.0";
        stale.shouldUpdate = true;
        // A mandatory update stored earlier must be dropped once the backend reports the app's
        // version as current, which appUpdate does with body code 202.
        preferences.setNewVersionInfo(stale);
        signIn("staff");

        Intent next = launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("INTENT_UPDATE"));
        assertNull(preferences.getNewVersionInfo());
    }
}

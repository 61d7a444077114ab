/*
 * Checks the main screen's menu. Sign-out first asks in an AlertDialog: the positive button clears
 * the stored centre, user name and token and starts sign-in in a cleared task, while the negative
 * button changes nothing. The settings item starts SettingsActivity.
 */
package com.zenmevan.icarehere.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zenmevan.icarehere.AppTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.login.LoginActivity;
import com.zenmevan.icarehere.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

public class MenuTest extends AppTestCase {

    private MainActivity signedIn() throws Exception {
        signIn("staff");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        // Waiting for this one authentication call lets the main screen's account check reach the
        // backend before the menu is used.
        awaitCall("/mobile/authenticate/centerUser", 1);
        return main;
    }

    private void answerSignOut(MainActivity main, int button) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // settle runs after the click so the dialog's outcome, a started screen or cleared
        // preferences, is in place before the asserts.
        settle();
    }

    @Test
    public void signOutClearsTheStoredDataOnceConfirmed() throws Exception {
        MainActivity main = signedIn();

        answerSignOut(main, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the signed-in screens from the task, so back from
        // sign-in cannot return to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", preferences.getCenterID());
        assertEquals("", preferences.getUsername());
        assertNull(preferences.getAccessToken());
    }

    @Test
    public void cancelKeepsTheSignIn() throws Exception {
        MainActivity main = signedIn();

        answerSignOut(main, DialogInterface.BUTTON_NEGATIVE);

        assertNull(shadowOf(main).getNextStartedActivity());
        // C100 is the centre of user staff, as the sign-in test also shows, so an unchanged value
        // means the sign-in was kept.
        assertEquals("C100", preferences.getCenterID());
    }

    @Test
    public void settingsOpensTheSettingsScreen() throws Exception {
        MainActivity main = signedIn();

        shadowOf(main).clickMenuItem(R.id.action_settings);

        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Both tests set the backend's version to 2.0.0, so appUpdate offers an update with code 200. With
 * mandatory set, the entry screen leads to UpdateActivity, whose Later button is gone and whose
 * Update button only opens the store page. Without it, the main screen opens and
 * UpdateDialogActivity pops over it, and Later closes just the popup.
 */
package com.zenmevan.icarehere.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenmevan.icarehere.AppTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;

import org.junit.Test;

import host.AppHost;

public class UpdateActivityTest extends AppTestCase {

    @Test
    public void aMandatoryUpdateShowsTheVersionAndLeadsOnlyToTheStore() throws Exception {
        backend.data.app.version = "2.0.0";
        backend.data.app.mandatory = true;
        signIn("staff");
        EntryActivity entry = AppHost.launch(EntryActivity.class, null);
        await(entry::isFinishing);

        Activity update = AppHost.follow();

        assertTrue(update instanceof UpdateActivity);
        assertEquals("Version 2.0.0 is available", text(update.getWindow().getDecorView(), R.id.tvVersion));
        assertEquals("Faster sign-in", text(update.getWindow().getDecorView(), R.id.tvNewFeatures));
        assertEquals(View.GONE, update.findViewById(R.id.btnLater).getVisibility());
        update.findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market scheme with the app's package name opens its store page.
        assertEquals("market://details?id=com.zenmevan.icarehere", store.getDataString());
    }

    @Test
    public void anOptionalUpdatePopsUpOverTheMainScreenAndCloses() throws Exception {
        backend.data.app.version = "2.0.0";
        signIn("staff");
        EntryActivity entry = AppHost.launch(EntryActivity.class, null);
        await(entry::isFinishing);
        Activity main = AppHost.follow();

        // The second screen followed is the popup, started on top of the main screen.
        Activity popup = AppHost.follow();

        assertTrue(main instanceof MainActivity);
        assertTrue(popup instanceof UpdateDialogActivity);
        // The offered version is stored, so a later start can still know about it.
        assertEquals("2.0.0", preferences.getNewVersionInfo().appVersion);
        assertEquals("Version 2.0.0 is available", text(popup.getWindow().getDecorView(), R.id.tvVersion));
        popup.findViewById(R.id.btnLater).performClick();
        assertTrue(popup.isFinishing());
        assertFalse(main.isFinishing());
    }
}

/*
 * Each test changes one setting through the settings list and then checks that a later screen
 * follows it. The settings covered are the child count, update alerts, the camera for the code
 * reader and the orientation of the log screens.
 */
package com.zenmevan.icarehere.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenmevan.icarehere.LogScreenTestCase;
import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.arrival.ArrivalLandscapeActivity;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;
import com.zenmevan.icarehere.login.EntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;

public class SettingsActivityTest extends LogScreenTestCase {

    /**
     * Positions of the rows in the settings list; change passes each one as both position and id
     * of the clicked item.
     */
    private static final int ORIENTATION = 0;
    private static final int SHOW_COUNT = 1;
    private static final int UPDATE_ALERT = 2;
    private static final int CAMERA = 3;

    private static void change(int setting) throws InterruptedException {
        SettingsActivity settings = AppHost.launch(SettingsActivity.class, null);
        settings.getListView().performItemClick(null, setting, setting);
        settle();
    }

    /**
     * choose clicks the setting's row, then picks item choice in the dialog that row opens.
     */
    private static void choose(int setting, int choice) throws InterruptedException {
        change(setting);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        settle();
    }

    @Test
    public void hidingTheCountHidesItOnALogScreen() throws Exception {
        // One click on the count row, with no dialog, is enough to hide the count.
        change(SHOW_COUNT);

        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvChildCount).getVisibility());
    }

    @Test
    public void turningUpdateAlertsOffShowsNoUpdatePopup() throws Exception {
        // Alerts are turned off before the backend offers 2.0.0. The main screen must then start
        // without INTENT_UPDATE, although an update is on offer.
        change(UPDATE_ALERT);
        backend.data.app.version = "2.0.0";
        signIn("staff");

        EntryActivity entry = AppHost.launch(EntryActivity.class, null);
        await(entry::isFinishing);

        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("INTENT_UPDATE"));
    }

    @Test
    public void theChosenCameraIsHandedToTheCodeReader() throws Exception {
        choose(CAMERA, 1);

        ArrivalLandscapeActivity screen = open(ArrivalLandscapeActivity.class, 1, 3);

        // Camera choice 1 must reach the barcode view as requested camera id 1.
        assertEquals(1, ((DecoratedBarcodeView) screen.findViewById(R.id.barcodeScanner)).getBarcodeView()
                .getCameraSettings().getRequestedCameraId());
    }

    @Test
    public void landscapeIsWhatALogScreenAsksFor() throws Exception {
        choose(ORIENTATION, 1);
        signIn("staff");

        ArrivalPortraitActivity screen = AppHost.launch(ArrivalPortraitActivity.class, null);

        // The portrait arrival screen still asks for landscape once the orientation setting is 1.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }
}

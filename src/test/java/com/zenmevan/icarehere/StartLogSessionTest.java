/*
 * Tests which log screen the main screen's start button opens. The radio choice sets the stored
 * transition. The input type picks portrait or landscape, and the camera type asks for the camera
 * permission first. Starting with no transition chosen shows a snackbar and opens nothing.
 */
package com.zenmevan.icarehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zenmevan.icarehere.children.arrival.ArrivalLandscapeActivity;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;
import com.zenmevan.icarehere.childrendeparture.DepartureLandscapeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

public class StartLogSessionTest extends AppTestCase {

    private MainActivity mainScreen(int inputType) throws Exception {
        backend.data.centres.get(0).input_type = inputType;
        signIn("staff");
        preferences.setInputType(inputType);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        awaitCall("/centerInputType", 1);
        return main;
    }

    private String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void arrivalWithoutTheCameraOpensThePortraitScreen() throws Exception {
        MainActivity main = mainScreen(0);

        main.findViewById(R.id.radioarrival).performClick();
        main.findViewById(R.id.btn_start).performClick();

        assertEquals(ArrivalPortraitActivity.class.getName(), started(main));
        // Arrival is stored as transition 1; the departure test below expects 2.
        assertEquals(1, preferences.getTransitionSelected());
    }

    @Test
    public void departureWithTheCameraOpensTheLandscapeScreen() throws Exception {
        // Granted up front, so the start button opens the screen with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = mainScreen(3);

        main.findViewById(R.id.radioleaving).performClick();
        main.findViewById(R.id.btn_start).performClick();

        assertEquals(DepartureLandscapeActivity.class.getName(), started(main));
        assertEquals(2, preferences.getTransitionSelected());
    }

    @Test
    public void theCameraIsAskedForBeforeTheScreenOpens() throws Exception {
        MainActivity main = mainScreen(3);

        main.findViewById(R.id.radioarrival).performClick();
        main.findViewById(R.id.btn_start).performClick();

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // The request code asserted here is the one fed back with the grant, which then opens the
        // landscape arrival screen.
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ArrivalLandscapeActivity.class.getName(), started(main));
    }

    @Test
    public void nothingPickedShowsTheSnackbarAndOpensNothing() throws Exception {
        MainActivity main = mainScreen(0);

        main.findViewById(R.id.btn_start).performClick();
        settle();

        // The snackbar is found by walking the view tree for a shown text view holding the
        // message.
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.transitionCheck)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

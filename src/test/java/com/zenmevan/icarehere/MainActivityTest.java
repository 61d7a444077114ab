package com.zenmevan.icarehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.zenmevan.icarehere.login.AccountLockActivity;
import com.zenmevan.icarehere.login.LoginActivity;
import com.zenmevan.icarehere.utils.GeneralUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import host.AppHost;

public class MainActivityTest extends AppTestCase {

    private int inputTypeImage(MainActivity main) {
        // Reads back which drawable resource the image was created from, to tell which input-type
        // icon is shown.
        return shadowOf(((ImageView) main.findViewById(R.id.imgInputType)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheDateTheCentreAndItsInputTypeFromTheServer() throws Exception {
        backend.data.centres.get(0).input_type = 3;
        signIn("staff");

        MainActivity main = AppHost.launch(MainActivity.class, null);
        View screen = main.getWindow().getDecorView();

        assertEquals(GeneralUtils.getCurrentDate(), text(screen, R.id.tv_date));
        await(() -> text(screen, R.id.tv_centerName).equals("Little Stars Nursery"));
        assertEquals("555-0100", text(screen, R.id.tv_centerPhone));
        assertEquals("2026-2027", text(screen, R.id.tvAcademicYear));
        await(() -> text(screen, R.id.tv_Inputtype).equals("Camera"));
        assertEquals(R.drawable.input_camera, inputTypeImage(main));
        assertEquals(3, preferences.getInputType());
    }

    @Test
    public void aDeniedCameraOpensNoLogScreen() throws Exception {
        backend.data.centres.get(0).input_type = 3;
        signIn("staff");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        await(() -> preferences.getInputType() == 3);

        main.findViewById(R.id.radioarrival).performClick();
        main.findViewById(R.id.btn_start).performClick();
        // The permission request shows up as a started activity with the request-permissions
        // action. The result is then fed back by hand as a denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Once the request intent has been taken, no further activity has started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nfcOnADeviceWithoutNfcShowsDefaultAndKeepsTheStoredType() throws Exception {
        backend.data.centres.get(0).input_type = 1;
        signIn("staff");

        MainActivity main = AppHost.launch(MainActivity.class, null);

        await(() -> preferences.getInputType() == 1);
        // The label falls back to Default although the stored type stays 1.
        assertEquals("Default", text(main.getWindow().getDecorView(), R.id.tv_Inputtype));
        assertEquals(R.drawable.input_default, inputTypeImage(main));
    }

    @Test
    public void theBackgroundCheckLocksAnInactiveAccount() throws Exception {
        signIn("staff");
        // Changed after sign-in, so the stored credentials still match while the account is
        // inactive.
        backend.data.users.get(0).active = false;

        MainActivity main = AppHost.launch(MainActivity.class, null);

        await(main::isFinishing);
        assertEquals(AccountLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.getAccountActivity());
        // A lock keeps the centre id, unlike revoked credentials, which clear it.
        assertEquals("C100", preferences.getCenterID());
    }

    @Test
    public void theBackgroundCheckSignsOutRevokedCredentials() throws Exception {
        signIn("staff");
        backend.data.users.get(0).password = "changed";

        MainActivity main = AppHost.launch(MainActivity.class, null);

        // The wait is on the centre id being emptied, the sign that the stored user data was
        // reset.
        await(() -> preferences.getCenterID().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.getUsername().isEmpty());
    }
}

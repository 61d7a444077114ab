/*
 * Tests how an arrival screen reacts to the shared Firebase action log for centre C100 and
 * transition 1. A value written by another device reloads the list behind one progress dialog, and
 * a recreated screen reloads only once per write. The screen's own manual log writes this device's
 * id and causes no reload.
 */
package com.zenmevan.icarehere.children;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.zenmevan.icarehere.LogScreenTestCase;
import com.zenmevan.icarehere.beans.UpdateObject;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;
import com.zenmevan.icarehere.common.ConstantStrings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

public class CrossDeviceRefreshTest extends LogScreenTestCase {

    private static Firebase arrivalLog() {
        // Built from the app's constants plus centre C100 and transition 1, the node these tests
        // write to and read from.
        return new Firebase(ConstantStrings.URL_FIREBASE).child(ConstantStrings.URL_FIREBASE_APP)
                .child(ConstantStrings.URL_FIREBASE_ACTION_LOG).child("C100").child("1");
    }

    private static long progressDialogsShown() {
        // Counts progress dialogs over all dialogs shown so far, so each test compares against a
        // count taken after the screen opened.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).count();
    }

    @Test
    public void anotherDevicesLogReloadsTheScreenBehindAProgressDialog() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);
        long shown = progressDialogsShown();
        anotherChildJoins();

        arrivalLog().setValue(new UpdateObject("another-device"));

        await(() -> names(screen).size() == 4);
        assertEquals(shown + 1, progressDialogsShown());
    }

    @Test
    public void aRecreatedScreenReloadsOnce() throws Exception {
        signIn("staff");
        preferences.setTransitionSelected(1);
        preferences.setInputType(0);
        ActivityController<ArrivalPortraitActivity> controller = Robolectric.buildActivity(ArrivalPortraitActivity.class).setup();
        // After recreation, one write must add exactly one progress dialog, not one for each
        // screen instance created.
        controller.recreate();
        await(() -> names(controller.get()).size() == 3);
        long shown = progressDialogsShown();

        arrivalLog().setValue(new UpdateObject("another-device"));

        await(() -> progressDialogsShown() > shown);
        // Settling gives any second reload time to show its dialog before the exact count is
        // checked.
        settle();
        assertEquals(shown + 1, progressDialogsShown());
    }

    @Test
    public void theScreensOwnLogIsWrittenAndCausesNoReload() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);
        long shown = progressDialogsShown();
        anotherChildJoins();

        logByHand(screen, "Anna Berg");
        await(() -> count(screen).equals("001"));
        settle();

        // Still three rows: had the screen's own write caused a reload, the child added earlier
        // would appear.
        assertEquals(3, names(screen).size());
        assertEquals(shown, progressDialogsShown());
        AtomicReference<UpdateObject> written = new AtomicReference<>();
        arrivalLog().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                written.set(dataSnapshot.getValue(UpdateObject.class));
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        await(() -> written.get() != null);
        // The written value carries this device's unique id from the preference store.
        assertEquals(preferences.getDeviceUniqueID(), written.get().getDeviceUniqueID());
    }
}

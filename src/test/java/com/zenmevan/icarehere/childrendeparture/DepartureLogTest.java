/*
 * Drives the departure screens against the backend and checks what each way of logging a child
 * leaves behind: the three-digit count, the first name in the list, the notifications and
 * childTransition calls the backend recorded, and the toast on a conflict. checkQueue and age
 * reach into DepartureActivity by reflection. A test can therefore age a queued beacon by any
 * number of milliseconds and then run the queue check at once, without waiting for the timer. Both
 * helpers depend on the private names batchNotify and pendingBeacons, so renaming either breaks
 * these tests only at run time.
 */
package com.zenmevan.icarehere.childrendeparture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.zenmevan.icarehere.LogScreenTestCase;
import com.zenmevan.icarehere.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public class DepartureLogTest extends LogScreenTestCase {

    private long transitionCalls() {
        // Counts the recorded paths that contain /childTransition/2. The notification path
        // /childTransitionNotification/2 is not counted, because there Notification follows
        // childTransition instead of a slash.
        return backend.requests.stream().filter(path -> path.contains("/childTransition/2")).count();
    }

    /** What the screen's timer does every ten seconds. */
    private static void checkQueue(DepartureActivity screen) throws Exception {
        // getDeclaredMethod looks only at DepartureActivity itself, so batchNotify must be
        // declared there, while the screens passed in are its subclasses.
        Method batchNotify = DepartureActivity.class.getDeclaredMethod("batchNotify");
        batchNotify.setAccessible(true);
        batchNotify.invoke(screen);
    }

    /**
     * The cast of the reflected field value to Map<String, Long> cannot be checked at run time,
     * hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private static void age(DepartureActivity screen, String inputID, long millis) throws Exception {
        Field pendingBeacons = DepartureActivity.class.getDeclaredField("pendingBeacons");
        pendingBeacons.setAccessible(true);
        Map<String, Long> queue = (Map<String, Long>) pendingBeacons.get(screen);
        // The map is changed in place, so batchNotify sees the earlier value. The ID must already
        // be queued, or unboxing the null that get returns throws NullPointerException.
        queue.put(inputID, queue.get(inputID) - millis);
    }

    @Test
    public void aCodeLogsItsChild() throws Exception {
        DepartureLandscapeActivity screen = open(DepartureLandscapeActivity.class, 2, 3);

        scanCode(screen, "ich-k3");

        await(() -> count(screen).equals("001"));
        assertEquals("Dana Kim", names(screen).get(0));
    }

    @Test
    public void aChildDepartsByHandOnceAndASecondLogConflicts() throws Exception {
        DeparturePortraitActivity screen = open(DeparturePortraitActivity.class, 2, 0);

        logByHand(screen, "Dana Kim");

        await(() -> count(screen).equals("001"));
        assertEquals("Dana Kim", names(screen).get(0));
        await(() -> backend.notifications.size() == 1);
        // The backend records each notification as type, child ID and date, so this prefix means a
        // departure (type 2) of child K3.
        assertTrue(backend.notifications.get(0).startsWith("2 K3 "));
        // A second departure for K3 is expected to end in the conflict toast; the backend answers
        // 409 to any repeat of the same date, type and child.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenmevan.ihere.ACTION_DEPARTURECOUNT")
                .putExtra("INTENT_EXTRA_CHILDID", "K3"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.errorStatusonflict), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChildPressedDepartsWhenTheListIsFilteredBeforeOk() throws Exception {
        DeparturePortraitActivity screen = open(DeparturePortraitActivity.class, 2, 0);

        // The confirmation opened for Omar Haddad stays up while the search narrows the list to
        // Dana Kim. OK must still depart Omar, whose notification carries K2, and not the child
        // now shown in the list.
        pressRowButton(screen, "Omar Haddad");
        ((SearchView) screen.findViewById(R.id.childsearch)).setQuery("Dana", false);
        await(() -> names(screen).equals(Collections.singletonList("Dana Kim")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> backend.notifications.size() == 1);
        assertTrue(backend.notifications.get(0).startsWith("2 K2 "));
    }

    @Test
    public void aBeaconIsQueuedAndSubmittedOnceItIsSixtySecondsOld() throws Exception {
        BluetoothAdapter adapter = bluetoothAdapter();
        DeparturePortraitActivity screen = open(DeparturePortraitActivity.class, 2, 2);

        seeBeacon(adapter, "C4:7F:51:00:00:01");
        // 59000 ms, plus the few milliseconds the test itself takes, keeps the beacon just under
        // sixty seconds old. The check must therefore leave it queued, with no call and the count
        // at 000.
        age(screen, "C4:7F:51:00:00:01", 59000);
        checkQueue(screen);
        settle();

        assertEquals(0, transitionCalls());
        assertEquals("000", count(screen));
        // Another 1000 ms brings the age to 60000 ms plus that small real time, so the next check
        // submits one departure, for Anna Berg.
        age(screen, "C4:7F:51:00:00:01", 1000);
        checkQueue(screen);
        await(() -> count(screen).equals("001"));
        assertEquals("Anna Berg", names(screen).get(0));
        assertEquals(1, transitionCalls());
    }
}

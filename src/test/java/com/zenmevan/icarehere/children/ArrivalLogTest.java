/*
 * Tests the arrival log screen. They cover the loaded list and its zero count, and logging a child
 * by NFC tag, beacon, code or by hand, with the logged child moving to the top. They also cover a
 * repeated log that conflicts, an arrival for a child outside the loaded list, a second scan
 * start, and pull-to-refresh.
 */
package com.zenmevan.icarehere.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.zenmevan.icarehere.LogScreenTestCase;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.arrival.ArrivalLandscapeActivity;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ArrivalLogTest extends LogScreenTestCase {

    @Test
    public void loadsTodaysListWithNoArrivals() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);

        assertEquals(Arrays.asList("Anna Berg", "Omar Haddad", "Dana Kim"), names(screen));
        // The count is shown zero-padded to three digits.
        assertEquals("000", count(screen));
        assertEquals(screen.getString(R.string.notransitions), text(screen.getWindow().getDecorView(), R.id.tv_status));
    }

    @Test
    public void anNfcTagLogsItsChild() throws Exception {
        NfcAdapter adapter = nfcAdapter();
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 1);

        readTag(adapter, (byte) 0xD5, (byte) 0xB2, (byte) 0xA1, (byte) 0x04);

        await(() -> count(screen).equals("001"));
        assertEquals(Arrays.asList("Dana Kim", "Anna Berg", "Omar Haddad"), names(screen));
        assertEquals("Dana Kim", text(screen.getWindow().getDecorView(), R.id.tvChildName));
        await(() -> backend.notifications.size() == 1);
        assertTrue(backend.notifications.get(0).startsWith("1 K3 "));
    }

    @Test
    public void aBeaconLogsItsChild() throws Exception {
        BluetoothAdapter adapter = bluetoothAdapter();
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 2);

        seeBeacon(adapter, "C4:7F:51:00:00:02");

        await(() -> count(screen).equals("001"));
        assertEquals("Omar Haddad", names(screen).get(0));
    }

    @Test
    public void aSecondStartWhileScanningLeavesOneScanThatStops() throws Exception {
        BluetoothAdapter adapter = bluetoothAdapter();
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 2);

        // A second start while the scan begun on opening still runs; a single stop must still
        // leave no scan callbacks registered.
        screen.startScanning();
        screen.stopScanningAdapters();

        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void anArrivalOfAChildNotInTheLoadedListLeavesTheScreenAsItIs() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);
        anotherChildJoins();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenmevan.ihere.ACTION_ARRIVALCOUNT")
                .putExtra("INTENT_EXTRA_CHILDID", "K9"));

        await(() -> backend.notifications.size() == 1);
        assertEquals("000", count(screen));
        assertEquals(3, names(screen).size());
    }

    @Test
    public void aCodeLogsItsChildAndAnUnknownCodeNothing() throws Exception {
        ArrivalLandscapeActivity screen = open(ArrivalLandscapeActivity.class, 1, 3);

        // The unknown code must make no transition call; only the second scan posts one, as the
        // request count below checks.
        scanCode(screen, "NOT-A-CHILD");
        scanCode(screen, "ich-k3");

        await(() -> count(screen).equals("001"));
        assertEquals("Dana Kim", names(screen).get(0));
        assertEquals(1, backend.requests.stream().filter(path -> path.contains("/childTransition/")).count());
    }

    @Test
    public void aChildIsLoggedByHandOnceAndASecondLogConflicts() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);

        logByHand(screen, "Omar Haddad");

        await(() -> count(screen).equals("001"));
        assertEquals("Omar Haddad", names(screen).get(0));
        // A further arrival for K2 is refused with the conflict toast, and the count stays at one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenmevan.ihere.ACTION_ARRIVALCOUNT")
                .putExtra("INTENT_EXTRA_CHILDID", "K2"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.errorStatusonflict), ShadowToast.getTextOfLatestToast());
        assertEquals("001", count(screen));
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        ArrivalPortraitActivity screen = open(ArrivalPortraitActivity.class, 1, 0);
        anotherChildJoins();

        // Only the refresh brings in the child that was added after loading.
        pullToRefresh(screen);

        await(() -> names(screen).size() == 4);
        assertTrue(names(screen).contains("Zoe Park"));
    }
}

/*
 * Test helpers for the children log screens. open signs in the staff user, stores the transition
 * and input type, launches the screen and waits for its rows. The other helpers drive the screen's
 * inputs from outside: a tag through the shadow NFC adapter, a beacon through the shadow scanner's
 * callbacks, a code through the barcode view's private callback, a manual log through the row
 * button and its dialog, and a refresh through the refresh layout's private listener. Further
 * helpers read back the row names and the count text.
 */
package com.zenmevan.icarehere;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zenmevan.icarehere.children.ChildrenLogActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import host.AppHost;

/**
 * A log screen of the signed-in staff's centre, and the readers that hand it the children's ids.
 */
public abstract class LogScreenTestCase extends AppTestCase {

    /**
     * Returns only once the list lays out exactly three rows, so any other size from the first
     * load makes the wait time out.
     */
    protected <T extends ChildrenLogActivity> T open(Class<T> screenClass, int transition, int inputType) throws Exception {
        signIn("staff");
        preferences.setTransitionSelected(transition);
        preferences.setInputType(inputType);
        T screen = AppHost.launch(screenClass, null);
        await(() -> names(screen).size() == 3);
        return screen;
    }

    /** A child that the centre's list holds from now on. */
    protected void anotherChildJoins() {
        Backend.Child child = new Backend.Child();
        child.id = "K9";
        child.centre = "C100";
        child.class_id = 13;
        child.name = "Zoe Park";
        child.input_ids = Collections.emptyMap();
        backend.data.children.add(child);
    }

    protected static List<String> names(ChildrenLogActivity screen) {
        return names((RecyclerView) screen.findViewById(R.id.rv_children), R.id.tvChildName);
    }

    protected static String count(ChildrenLogActivity screen) {
        return text(screen.getWindow().getDecorView(), R.id.tvChildCount);
    }

    protected static NfcAdapter nfcAdapter() {
        // Hardware presence, the package feature and the enabled state are all faked, and tests do
        // this before opening the screen.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A tag whose id bytes read, last first, as the hex id. */
    protected static void readTag(NfcAdapter adapter, byte... id) {
        shadowOf(adapter).dispatchTagDiscovered(Tag.createMockTag(id, new int[]{1}, new Bundle[]{new Bundle()}, 0));
    }

    protected static BluetoothAdapter bluetoothAdapter() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    protected static void seeBeacon(BluetoothAdapter adapter, String address) {
        // Every scan callback the screen has registered receives the result at a signal of -60.
        // With no scan running, the loop does nothing.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(adapter.getRemoteDevice(address), null, -60, 0));
        }
    }

    protected static void scanCode(ChildrenLogActivity screen, String text) throws Exception {
        BarcodeView barcodeView = ((DecoratedBarcodeView) screen.findViewById(R.id.barcodeScanner)).getBarcodeView();
        // The barcode view keeps its callback in a private field, so reflection fetches it and
        // calls it directly instead of decoding a camera frame.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /** Presses the row's button and confirms. */
    protected static void logByHand(ChildrenLogActivity screen, String childName) {
        pressRowButton(screen, childName);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static void pressRowButton(ChildrenLogActivity screen, String childName) {
        RecyclerView list = screen.findViewById(R.id.rv_children);
        // Measured and laid out first so that the rows exist as child views. Every row showing the
        // name gets its button pressed.
        names(list, R.id.tvChildName);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.tvChildName).equals(childName)) {
                row.findViewById(R.id.btn_status).performClick();
            }
        }
    }

    protected static void pullToRefresh(ChildrenLogActivity screen) throws Exception {
        SwipyRefreshLayout layout = screen.findViewById(R.id.swipyrefreshlayout);
        // The private listener is called as a top swipe would call it, with no gesture simulated.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(SwipyRefreshLayoutDirection.TOP);
    }
}

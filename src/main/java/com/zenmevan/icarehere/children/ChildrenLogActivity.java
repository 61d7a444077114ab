package com.zenmevan.icarehere.children;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.ClassBean;
import com.zenmevan.icarehere.beans.ClassesResponseObject;
import com.zenmevan.icarehere.beans.ResponseObject;
import com.zenmevan.icarehere.beans.UpdateObject;
import com.zenmevan.icarehere.classfilter.ClassFilterListener;
import com.zenmevan.icarehere.classfilter.ClassesAdapter;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.common.CustomActivity;
import com.zenmevan.icarehere.utils.DateUtils;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Base screen for logging child transitions. It reads IDs from NFC tags or BLE devices, posts them
 * to the server and watches Firebase for changes made on other devices. Subclasses load, search
 * and filter the child list.
 */
public abstract class ChildrenLogActivity extends CustomActivity {

    @BindView(R.id.btnClassFilter)
    Button btnClassFilter;
    @BindView(R.id.layout_class_selection)
    ConstraintLayout layout_class_selection;
    @BindView(R.id.childsearch)
    protected SearchView searchView;
    @BindView(R.id.swipyrefreshlayout)
    protected SwipyRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_children)
    protected RecyclerView rvChildren;
    @BindView(R.id.tvChildCount)
    protected TextView tv_childrenCount;
    @BindView(R.id.tvChildName)
    protected TextView tvChildName;
    @BindView(R.id.tvChildClass)
    protected TextView tvChildClass;
    @BindView(R.id.imgChild)
    protected ImageView childImage;
    @BindView(R.id.tv_status)
    protected TextView tvChildStatus;
    @BindView(R.id.tvClassName)
    protected TextView tvClassName;
    @BindView(R.id.rvClasses)
    RecyclerView rvClasses;

    protected Firebase firebaseRef;
    protected boolean orientationSet = false;
    ArrayList<ClassBean> classesList;
    ClassesAdapter classesAdapter;
    boolean isScanning = false;
    /**
     * Stays true until the first Firebase callback, which only delivers the current value.
     */
    boolean isFirstLaunch = true;
    private NfcAdapter nfcAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanCallback mScanCallback;
    private ValueEventListener firebaseListener;
    protected Map<String, String> inputList;
    private BottomSheetBehavior sheetBehavior;
    protected ClassBean selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBar(ChildrenLogActivity.this);
        ButterKnife.bind(this);
        setClassFilterData();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                onSearchText(newText);
                return false;
            }
        });

        firebaseRef = new Firebase(ConstantStrings.URL_FIREBASE).child(ConstantStrings.URL_FIREBASE_APP).child(ConstantStrings.URL_FIREBASE_ACTION_LOG).child(application.preferenceAccess.getCenterID());
        // The first callback reports the existing value and is skipped. After that, an alert is
        // shown only when the stored device ID differs from this device's ID, so this device's own
        // writes in submitTransition raise no alert.
        firebaseListener = firebaseRef.child(String.valueOf(application.preferenceAccess.getTransitionSelected()))
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String deviceID = application.preferenceAccess.getDeviceUniqueID();
                UpdateObject updateObject = dataSnapshot.getValue(UpdateObject.class);
                if (!isFirstLaunch && updateObject != null) {
                    if (!updateObject.getDeviceUniqueID().equals(deviceID)) {
                        onDataChangeAlert();
                    }
                }
                isFirstLaunch = false;
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // This also clears isScanning. Reading resumes only when startScanning or
                // enableChildrenInputReader is called again.
                stopScanningAdapters();
                // Clearing the query still fires onQueryTextChange, so onSearchText("") runs.
                // The false argument only skips the submit.
                searchView.setQuery("", false);
                GetChildData();
            }
        });

        // The configuration orientation is 1 for portrait and 2 for landscape. The stored
        // preference must parse as an integer, or valueOf throws.
        int orientation = getResources().getConfiguration().orientation;
        int selectedOrientation = Integer.valueOf(application.preferenceAccess.getSelectedOrientation());
        if (orientation == selectedOrientation) {
            orientationSet = true;
        } else {
            orientationSet = false;
            // Any stored value other than 2 means portrait. The rotation recreates the activity,
            // so this instance skips loading in onPostCreate and the new instance loads instead.
            setRequestedOrientation(selectedOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (orientationSet) {
            // Orientation selected is correct, no need to recreate the activity
            // May load data now
            setLoadingState(true);
            GetChildData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        firebaseRef.child(String.valueOf(application.preferenceAccess.getTransitionSelected())).removeEventListener(firebaseListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_childrenCount.setVisibility(application.preferenceAccess.getShowTransitionNumberPreference() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Readers stop whenever the screen leaves the foreground. NFC reader mode is only valid
        // while the activity is resumed.
        stopScanningAdapters();
    }

    /**
     * Input type 1 is NFC and 2 is beacon. Any other value starts no reader. The SDK checks match
     * reader mode (API 19) and BluetoothLeScanner (API 21), so older devices get no reader and no
     * message.
     */
    protected void enableChildrenInputReader() {
        int inputType = application.preferenceAccess.getInputType();
        switch (inputType) {
            // NFC input
            case ConstantStrings.CHILD_INPUTTYPE_NFC: {
                if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_NFC_SDK) {
                    enableNFC_Reader();
                }
                break;
            }

            // Beacon input
            case ConstantStrings.CHILD_INPUTTYPE_BEACON: {
                if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_BLE_SDK) {
                    enableBeaconReader();
                }
                break;
            }

        }
    }

    /**
     * Shows a message and starts nothing when the device has no NFC or NFC is turned off.
     */
    private void enableNFC_Reader() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, getString(R.string.noNFC), Toast.LENGTH_LONG).show();
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            Toast.makeText(this, getString(R.string.enableNFC), Toast.LENGTH_LONG).show();
            return;
        }
        startScanning();
    }

    /**
     * With no Bluetooth adapter a message is shown. When Bluetooth is off, no message is shown and
     * no scan starts.
     */
    private void enableBeaconReader() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null) {
            Toast.makeText(this, getString(R.string.noBluethooth), Toast.LENGTH_SHORT).show();
            return;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            startScanning();
        }
    }

    /**
     * Uses the adapter field set by enableNFC_Reader or enableBeaconReader, so it must run only
     * after one of them has succeeded for the current input type. It does nothing while the
     * activity is finishing.
     */
    public void startScanning() {
        if (isFinishing()) {
            return;
        }
        switch (application.preferenceAccess.getInputType()) {
            // NFC input
            case ConstantStrings.CHILD_INPUTTYPE_NFC: {
                enableNfcReader();
                break;
            }

            // Beacon input
            case ConstantStrings.CHILD_INPUTTYPE_BEACON: {
                enableBluetoothAdapter();
                break;
            }

            default: {
                break;
            }
        }
    }

    protected void stopScanningAdapters() {
        // Clearing the flag lets the next startScanning register a reader again.
        isScanning = false;
        if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_BLE_SDK) {
            stopBluetoothAdapter();
        }
        if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_NFC_SDK) {
            stopNfcAdapter();
        }
    }

    protected abstract void foundNewDevice(String deviceID);

    /**
     * Only a body responseCode of 201 counts as success. A 409 maps to ERROR_STATUS_FOUND. Every
     * other code, HTTP error, empty body or network failure reports ERROR_UPDATE_FAILED.
     */
    protected void submitTransition(final String childID, final int type, Boolean isManual) {
        Call<ResponseObject> call = retrofit.create(HttpUtils.class).PostTransition(type, isManual, DateUtils.getCurrentDate(),
                childID, application.preferenceAccess.getCenterID());
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    switch (response.body().responseCode) {
                        case HttpURLConnection.HTTP_CREATED:
                            // Writing this device's ID wakes the Firebase listeners on other
                            // devices, while this device ignores its own write. The notification
                            // is sent only after a successful transition.
                            UpdateObject updateObject = new UpdateObject(application.preferenceAccess.getDeviceUniqueID());
                            firebaseRef.child(String.valueOf(application.preferenceAccess.getTransitionSelected())).setValue(updateObject);
                            onTransitionUpdateSuccess(childID);
                            postNotification(childID, type);

                            break;

                        case HttpURLConnection.HTTP_NOT_FOUND:
                            onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                            break;

                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                            break;

                        case HttpURLConnection.HTTP_CONFLICT:
                            onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_STATUS_FOUND);
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            // User not authorized to change arrival status
                            onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                            break;

                        default:
                            onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                            break;
                    }
                } else {
                    onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
            }
        });
    }

    private void stopBluetoothAdapter() {
        // The scanner exists only after a scan was started
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && bluetoothLeScanner != null) {
            // stopScan needs the same callback object that startScan registered.
            bluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    private void enableBluetoothAdapter() {
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BluetoothDevice foundDevice = result.getDevice();
                // Addresses are upper-cased, like NFC tag IDs, so foundNewDevice always gets one
                // case.
                String deviceID = foundDevice.getAddress().toUpperCase();
                foundNewDevice(deviceID);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult sr : results) {
                    Log.i("ScanResult - Results", sr.toString());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.e("Scan Failed", "Error Code: " + errorCode);
            }
        };

        // Show all devices in BLE signal range.
        ScanSettings mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        // An empty filter list matches every advertising device.
        List<ScanFilter> mScanFilters = new ArrayList<>();
        bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // The flag prevents a second startScan while a scan is active.
        if (!isScanning) {
            isScanning = true;
            mScanCallback = scanCallback;
            bluetoothLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);
        }
    }

    private void stopNfcAdapter() {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    private void enableNfcReader() {
        NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                // The tag ID bytes become an upper-case hex string, which is used as the device
                // ID.
                String cardNumberUpdate = GeneralUtils.getHexStringFromByteArray(tag.getId()).toUpperCase();
                foundNewDevice(cardNumberUpdate);
            }
        };

        if (!isScanning) {
            isScanning = true;
            // Only NFC-A tags are read. Other tag technologies are not detected.
            nfcAdapter.enableReaderMode(this, readerCallback,
                    NfcAdapter.FLAG_READER_NFC_A, null);
        }
    }

    /**
     * Uses the long-timeout client, ignores the response and only logs failures, so it never
     * changes the transition result.
     */
    protected void postNotification(final String childID, int transitionType) {
        Retrofit retrofit = RetrofitUtils.getRetrofit(this, longTimeOutClient);

        String centerID = application.preferenceAccess.getCenterID();
        Call<ResponseObject> call = retrofit.create(HttpUtils.class).PostNotification(transitionType, DateUtils.getCurrentDate(), childID, centerID);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                if (t != null) Log.e("Transition", "s:" + t);
            }
        });
    }

    private void updateFilter() {
        // Collapses the sheet after a class is picked, then the subclass reapplies its filters
        // using selectedClass.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        filterChildren();
    }

    private void setClassFilterData() {
        // The request is sent before ClassesAdapter is created. This works because Retrofit
        // delivers the callback on the main thread, which cannot run it before onCreate returns.
        getCenterClasses();
        // The filter button stays hidden until the classes load. If the request fails, the button
        // never appears.
        btnClassFilter.setVisibility(View.INVISIBLE);
        tvClassName.setText(getString(R.string.stringAllClasses));
        classesAdapter = new ClassesAdapter(this, new ClassFilterListener() {
            @Override
            public void onSelectClass(ClassBean classBean) {
                selectedClass = classBean;
                tvClassName.setText(classBean.className);
                updateFilter();
            }
        });
        if (rvClasses != null) {
            rvClasses.setAdapter(classesAdapter);
        }
        sheetBehavior = BottomSheetBehavior.from(layout_class_selection);
        btnClassFilter.setOnClickListener(view -> {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    protected void getCenterClasses() {
        String centerID = application.preferenceAccess.getCenterID();
        Call<ClassesResponseObject> call = retrofit.create(HttpUtils.class).getCenterClasses(centerID);
        call.enqueue(new Callback<ClassesResponseObject>() {
            @Override
            public void onResponse(Call<ClassesResponseObject> call, Response<ClassesResponseObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    classesList = response.body().classesList;
                    btnClassFilter.setVisibility(View.VISIBLE);
                    classesAdapter.updateList(classesList, selectedClass);
                }
            }

            @Override
            public void onFailure(Call<ClassesResponseObject> call, Throwable t) {
            }
        });
    }

    protected abstract void GetChildData();

    protected abstract void onSearchText(String criteria);

    protected abstract void filterChildren();

    protected abstract void onDataChangeAlert();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected abstract void onTransitionUpdateSuccess(String childID);

    protected abstract void onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR errorstatus);

    @Override
    public void onBackPressed() {
        // Back first collapses an open class sheet. Only a collapsed or hidden sheet lets Back
        // leave the screen.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            super.onBackPressed();
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}

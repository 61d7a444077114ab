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
 * BASE SCREEN FOR LOGGING CHILD TRANSITIONS. IT READS IDS FROM NFC TAGS OR BLE DEVICES, POSTS THEM
 * TO THE SERVER AND WATCHES FIREBASE FOR CHANGES MADE ON OTHER DEVICES. SUBCLASSES LOAD, SEARCH
 * AND FILTER THE CHILD LIST.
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
     * STAYS TRUE UNTIL THE FIRST FIREBASE CALLBACK, WHICH ONLY DELIVERS THE CURRENT VALUE.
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
        // THE FIRST CALLBACK REPORTS THE EXISTING VALUE AND IS SKIPPED. AFTER THAT, AN ALERT IS
        // SHOWN ONLY WHEN THE STORED DEVICE ID DIFFERS FROM THIS DEVICE'S ID, SO THIS DEVICE'S OWN
        // WRITES IN SUBMITTRANSITION RAISE NO ALERT.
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
                // THIS ALSO CLEARS ISSCANNING. READING RESUMES ONLY WHEN STARTSCANNING OR
                // ENABLECHILDRENINPUTREADER IS CALLED AGAIN.
                stopScanningAdapters();
                // CLEARING THE QUERY STILL FIRES ONQUERYTEXTCHANGE, SO ONSEARCHTEXT("") RUNS.
                // FALSE ONLY SKIPS THE SUBMIT.
                searchView.setQuery("", false);
                GetChildData();
            }
        });

        // THE CONFIGURATION ORIENTATION IS 1 FOR PORTRAIT AND 2 FOR LANDSCAPE. THE STORED
        // PREFERENCE MUST PARSE AS AN INTEGER, OR VALUEOF THROWS.
        int orientation = getResources().getConfiguration().orientation;
        int selectedOrientation = Integer.valueOf(application.preferenceAccess.getSelectedOrientation());
        if (orientation == selectedOrientation) {
            orientationSet = true;
        } else {
            orientationSet = false;
            // ANY STORED VALUE OTHER THAN 2 MEANS PORTRAIT. THE ROTATION RECREATES THE ACTIVITY,
            // SO THIS INSTANCE SKIPS LOADING IN ONPOSTCREATE AND THE NEW INSTANCE LOADS INSTEAD.
            setRequestedOrientation(selectedOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (orientationSet) {
            // ORIENTATION SELECTED IS CORRECT, NO NEED TO RECREATE THE ACTIVITY
            // MAY LOAD DATA NOW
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
        // READERS STOP WHENEVER THE SCREEN LEAVES THE FOREGROUND. NFC READER MODE IS ONLY VALID
        // WHILE THE ACTIVITY IS RESUMED.
        stopScanningAdapters();
    }

    /**
     * INPUT TYPE 1 IS NFC AND 2 IS BEACON. ANY OTHER VALUE STARTS NO READER. THE SDK CHECKS MATCH
     * READER MODE (API 19) AND BLUETOOTHLESCANNER (API 21), SO OLDER DEVICES GET NO READER AND NO
     * MESSAGE.
     */
    protected void enableChildrenInputReader() {
        int inputType = application.preferenceAccess.getInputType();
        switch (inputType) {
            // NFC INPUT
            case ConstantStrings.CHILD_INPUTTYPE_NFC: {
                if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_NFC_SDK) {
                    enableNFC_Reader();
                }
                break;
            }

            // BEACON INPUT
            case ConstantStrings.CHILD_INPUTTYPE_BEACON: {
                if (Build.VERSION.SDK_INT >= ConstantStrings.MIN_BLE_SDK) {
                    enableBeaconReader();
                }
                break;
            }

        }
    }

    /**
     * SHOWS A MESSAGE AND STARTS NOTHING WHEN THE DEVICE HAS NO NFC OR NFC IS TURNED OFF.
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
     * WITH NO BLUETOOTH ADAPTER A MESSAGE IS SHOWN. WHEN BLUETOOTH IS OFF, NO MESSAGE IS SHOWN AND
     * NO SCAN STARTS.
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
     * USES THE ADAPTER FIELD SET BY ENABLENFC_READER OR ENABLEBEACONREADER, SO IT MUST RUN ONLY
     * AFTER ONE OF THEM HAS SUCCEEDED FOR THE CURRENT INPUT TYPE. IT DOES NOTHING WHILE THE
     * ACTIVITY IS FINISHING.
     */
    public void startScanning() {
        if (isFinishing()) {
            return;
        }
        switch (application.preferenceAccess.getInputType()) {
            // NFC INPUT
            case ConstantStrings.CHILD_INPUTTYPE_NFC: {
                enableNfcReader();
                break;
            }

            // BEACON INPUT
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
        // CLEARING THE FLAG LETS THE NEXT STARTSCANNING REGISTER A READER AGAIN.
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
     * ONLY A BODY RESPONSECODE OF 201 COUNTS AS SUCCESS. A 409 MAPS TO ERROR_STATUS_FOUND. EVERY
     * OTHER CODE, HTTP ERROR, EMPTY BODY OR NETWORK FAILURE REPORTS ERROR_UPDATE_FAILED.
     */
    protected void submitTransition(final String serialID, final int type, Boolean isDefaultPerson) {
        Call<ResponseObject> call = retrofit.create(HttpUtils.class).PostTransition(type, isDefaultPerson, DateUtils.getCurrentDate(),
                serialID, application.preferenceAccess.getCenterID());
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    switch (response.body().responseCode) {
                        case HttpURLConnection.HTTP_CREATED:
                            // WRITING THIS DEVICE'S ID WAKES THE FIREBASE LISTENERS ON OTHER
                            // DEVICES, WHILE THIS DEVICE IGNORES ITS OWN WRITE. THE NOTIFICATION
                            // IS SENT ONLY AFTER A SUCCESSFUL TRANSITION.
                            UpdateObject updateObject = new UpdateObject(application.preferenceAccess.getDeviceUniqueID());
                            firebaseRef.child(String.valueOf(application.preferenceAccess.getTransitionSelected())).setValue(updateObject);
                            onTransitionUpdateSuccess(serialID);
                            postNotification(serialID, type);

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
                            // USER NOT AUTHORIZED TO CHANGE ARRIVAL STATUS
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
        // THE SCANNER EXISTS ONLY AFTER A SCAN WAS STARTED
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && bluetoothLeScanner != null) {
            // STOPSCAN NEEDS THE SAME CALLBACK OBJECT THAT STARTSCAN REGISTERED.
            bluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    private void enableBluetoothAdapter() {
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BluetoothDevice foundDevice = result.getDevice();
                // ADDRESSES ARE UPPER-CASED, LIKE NFC TAG IDS, SO FOUNDNEWDEVICE ALWAYS GETS ONE
                // CASE.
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

        // SHOW ALL DEVICES IN BLE SIGNAL RANGE.
        ScanSettings mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        // AN EMPTY FILTER LIST MATCHES EVERY ADVERTISING DEVICE.
        List<ScanFilter> mScanFilters = new ArrayList<>();
        bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // THE FLAG PREVENTS A SECOND STARTSCAN WHILE A SCAN IS ACTIVE.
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
                // THE TAG ID BYTES BECOME AN UPPER-CASE HEX STRING, WHICH IS USED AS THE DEVICE
                // ID.
                String cardNumberUpdate = GeneralUtils.getHexStringFromByteArray(tag.getId()).toUpperCase();
                foundNewDevice(cardNumberUpdate);
            }
        };

        if (!isScanning) {
            isScanning = true;
            // ONLY NFC-A TAGS ARE READ. OTHER TAG TECHNOLOGIES ARE NOT DETECTED.
            nfcAdapter.enableReaderMode(this, readerCallback,
                    NfcAdapter.FLAG_READER_NFC_A, null);
        }
    }

    /**
     * USES THE LONG-TIMEOUT CLIENT, IGNORES THE RESPONSE AND ONLY LOGS FAILURES, SO IT NEVER
     * CHANGES THE TRANSITION RESULT.
     */
    protected void postNotification(final String serialID, int transitionType) {
        Retrofit retrofit = RetrofitUtils.getRetrofit(this, longTimeOutClient);

        String centerID = application.preferenceAccess.getCenterID();
        Call<ResponseObject> call = retrofit.create(HttpUtils.class).PostNotification(transitionType, DateUtils.getCurrentDate(), serialID, centerID);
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
        // COLLAPSES THE SHEET AFTER A CLASS IS PICKED, THEN THE SUBCLASS REAPPLIES ITS FILTERS
        // USING SELECTEDCLASS.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        filterChildren();
    }

    private void setClassFilterData() {
        // THE REQUEST IS SENT BEFORE CLASSESADAPTER IS CREATED. THIS WORKS BECAUSE RETROFIT
        // DELIVERS THE CALLBACK ON THE MAIN THREAD, WHICH CANNOT RUN IT BEFORE ONCREATE RETURNS.
        getCenterClasses();
        // THE FILTER BUTTON STAYS HIDDEN UNTIL THE CLASSES LOAD. IF THE REQUEST FAILS, THE BUTTON
        // NEVER APPEARS.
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

    protected abstract void onTransitionUpdateSuccess(String serialID);

    protected abstract void onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR errorstatus);

    @Override
    public void onBackPressed() {
        // BACK FIRST COLLAPSES AN OPEN CLASS SHEET. ONLY A COLLAPSED OR HIDDEN SHEET LETS BACK
        // LEAVE THE SCREEN.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            super.onBackPressed();
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}

/*
 * Home screen where the user picks arrival or departure and then starts a check-in or check-out
 * session with the center's configured input type: beacon, QR code, NFC or manual. On creation it
 * calls performAuthentication, requests center data, may show an update popup, and displays the
 * stored input type. On every resume it fetches the input type from the server again and refreshes
 * the display. The chosen transition and the input type are kept in preferenceAccess; the start
 * button saves the transition first, and checkInputDevice and startLogActivity read both values
 * back from there.
 */
package com.zenmevan.icarehere;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.beans.CenterDataResponseObject;
import com.zenmevan.icarehere.beans.InputTypeBean;
import com.zenmevan.icarehere.children.arrival.ArrivalLandscapeActivity;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;
import com.zenmevan.icarehere.childrendeparture.DepartureLandscapeActivity;
import com.zenmevan.icarehere.childrendeparture.DeparturePortraitActivity;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.common.CustomActivity;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.PermissionUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends CustomActivity {

    /**
     * One request code serves both the Bluetooth enable request and the NFC settings screen, so
     * onActivityResult can treat the two the same way.
     */
    private int REQUEST_ENABLE_READER = 1111;

    @BindView(R.id.main_parent)
    ConstraintLayout parentLay;

    @BindView(R.id.radioleaving)
    RadioButton rbLeaving;

    @BindView(R.id.radioarrival)
    RadioButton rbArrival;

    @BindView(R.id.btn_start)
    FloatingActionButton btnStart;

    @BindView(R.id.tv_date)
    AutofitTextView tvDate;

    @BindView(R.id.imgInputType)
    ImageView imgInputType;

    @BindView(R.id.tv_Inputtype)
    AutofitTextView inputTypeText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBar(this);
        // The views must be bound before anything below uses them, such as
        // checkInputTypeCompatibility writing into inputTypeText.
        ButterKnife.bind(this);

        performAuthentication();
        // Both calls return at once; getCenterData fills in center info later from its callback
        // and then redraws the toolbar.
        getCenterData();

        // The popup appears only when the extra is present and true; a missing extras bundle skips
        // it.
        if (getIntent().hasExtra(ConstantStrings.INTENT_UPDATE)) {
            if (getIntent().getExtras() != null) {
                boolean isUpdate = getIntent().getExtras().getBoolean(ConstantStrings.INTENT_UPDATE, false);
                if (isUpdate) {
                    GeneralUtils.showUpdatePopup(this);
                }
            }
        }

        // Shows the stored input type right away, before onResume's server request can replace it.
        checkInputTypeCompatibility();

        tvDate.setText(GeneralUtils.getCurrentDate());
        // If neither button is checked, -1 is stored as the transition so startLogActivity would
        // open nothing, and a snackbar asks for a choice.
        btnStart.setOnClickListener(view -> {
            int transitionType;
            if (rbArrival.isChecked()) {
                transitionType = ConstantStrings.TRANSITION_TYPE_ARRIVAL;
            } else if (rbLeaving.isChecked()) {
                transitionType = ConstantStrings.TRANSITION_TYPE_DEPARTURE;
            } else {
                transitionType = -1;
                application.preferenceAccess.setTransitionSelected(transitionType);
                Snackbar.make(parentLay, getString(R.string.transitionCheck), Snackbar.LENGTH_LONG).show();
                return;
            }
            application.preferenceAccess.setTransitionSelected(transitionType);
            checkInputDevice();
        });

        // The two buttons are kept mutually exclusive by hand: each click checks its own button
        // and unchecks the other.
        rbArrival.setOnClickListener(view -> {
            rbArrival.setChecked(true);
            rbLeaving.setChecked(false);
        });

        rbLeaving.setOnClickListener(view -> {
            rbLeaving.setChecked(true);
            rbArrival.setChecked(false);

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume means a changed center setting is picked up after returning
        // from a log screen or the settings screen.
        getCenterInputType();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    /* Reader (Bluetooth / NFC) enabling result handling */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so the log screen opens whether or not the user actually
        // turned the reader on.
        if (requestCode == REQUEST_ENABLE_READER)
            startLogActivity();
    }

    /* Permission results handling */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code with the permission granted continues to the log screen.
        if (requestCode == PermissionUtils.REQUEST_CAMERA_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLogActivity();
    }

    /* Checking input device to perform action */
    private void checkInputDevice() {

        // The switch has no default branch, so an input type value matching none of the four
        // constants does nothing on start.
        int inputType = application.preferenceAccess.getInputType();

        switch (inputType) {
            case ConstantStrings.CHILD_INPUTTYPE_BEACON:
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A device without a Bluetooth adapter (null) goes straight to the log screen, as
                // does any device at or below the LOLLIPOP level.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, REQUEST_ENABLE_READER);
                    } else {
                        startLogActivity();
                    }
                } else {
                    startLogActivity();
                }

                break;
            case ConstantStrings.CHILD_INPUTTYPE_QRCODE:
                // When permission is missing the request is made, and onRequestPermissionsResult
                // opens the log screen once it is granted.
                if (PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA))
                    startLogActivity();
                else
                    PermissionUtils.requireCameraPermission(this);
                break;
            case ConstantStrings.CHILD_INPUTTYPE_NFC:
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
                // NFC cannot be switched on by an intent here, so the NFC settings screen is
                // opened instead, and returning from it continues through onActivityResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivityForResult(intent, REQUEST_ENABLE_READER);
                    } else {
                        startLogActivity();
                    }
                } else {
                    startLogActivity();
                }
                break;
            case ConstantStrings.CHILD_INPUTTYPE_MANUAL:
                startLogActivity();
                break;
        }
    }

    /*  Moving to Log activity */
    private void startLogActivity() {

        int inputType = application.preferenceAccess.getInputType();
        int transitionType = application.preferenceAccess.getTransitionSelected();

        // A stored transition of -1 means none was chosen, and nothing is opened.
        if (transitionType != -1) {

            // Resets the children count to zero at the start of each new session.
            application.preferenceAccess.setChildrenCount(0);

            Class logActivity;
            if (transitionType == ConstantStrings.TRANSITION_TYPE_ARRIVAL) {
                // QR code input uses the landscape screens and every other input type uses
                // portrait. For example, departure with NFC opens DeparturePortraitActivity.
                logActivity = inputType == ConstantStrings.CHILD_INPUTTYPE_QRCODE ? ArrivalLandscapeActivity.class : ArrivalPortraitActivity.class;
            } else {
                logActivity = inputType == ConstantStrings.CHILD_INPUTTYPE_QRCODE ? DepartureLandscapeActivity.class : DeparturePortraitActivity.class;
            }
            startActivity(new Intent(this, logActivity));
        }
    }

    /* Checking input type compatibility */
    private void checkInputTypeCompatibility() {
        // A fallback to manual changes only this local value for display; the stored preference is
        // not changed, so checkInputDevice still acts on the stored type.
        int inputType = application.preferenceAccess.getInputType();
        switch (inputType) {
            case ConstantStrings.CHILD_INPUTTYPE_MANUAL: {
                break;
            }
            case ConstantStrings.CHILD_INPUTTYPE_NFC: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                        || NfcAdapter.getDefaultAdapter(this) == null)
                    inputType = ConstantStrings.CHILD_INPUTTYPE_MANUAL;
                break;
            }
            case ConstantStrings.CHILD_INPUTTYPE_BEACON: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        || ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter() == null)
                    inputType = ConstantStrings.CHILD_INPUTTYPE_MANUAL;
                break;
            }
            case ConstantStrings.CHILD_INPUTTYPE_QRCODE: {
                break;
            }
        }
        // The input type is used directly as an index into both resource arrays, so each array
        // needs an entry at every index the server can send.
        inputTypeText.setText(getResources().getStringArray(R.array.input_type)[inputType]);
        TypedArray imgs = getResources().obtainTypedArray(R.array.input_type_image);
        // If the entry is not a resource, -1 is returned and passed on unchanged.
        imgInputType.setImageResource(imgs.getResourceId(inputType, -1));
        imgs.recycle();

    }

    /* Getting center input type from server details*/
    private void getCenterInputType() {
        // This call uses the activity's retrofit field, while getCenterData builds its client
        // through RetrofitUtils.getRetrofit.
        Call<InputTypeBean> inputTypeCall = retrofit.create(HttpUtils.class).CenterInputType(application.preferenceAccess.getCenterID());
        inputTypeCall.enqueue(new Callback<InputTypeBean>() {
            @Override
            public void onResponse(Call<InputTypeBean> call, Response<InputTypeBean> response) {
                // Only a successful response with a body changes anything; otherwise the
                // previously stored input type stays in effect.
                if (response.isSuccessful() && response.body() != null) {
                    InputTypeBean typeBean = response.body();

                    // Integer mapping based on server as follows;
                    // Default (0)
                    // NFC (1)
                    // Bluetooth (2)
                    // Camera (3)
                    // Updating new input type to app's preference
                    application.preferenceAccess.setInputType(typeBean.inputTypeID);
                    //checking compatibility with input type
                    checkInputTypeCompatibility();
                }
            }

            // Network failures are ignored, so the screen keeps showing the last stored input
            // type.
            @Override
            public void onFailure(Call<InputTypeBean> call, Throwable t) {

            }
        });
    }

    /* Getting center data */
    private void getCenterData() {
        Call<CenterDataResponseObject> centerDataCall = RetrofitUtils.getRetrofit(this)
                .create(HttpUtils.class).getCenterData(application.preferenceAccess.getCenterID());
        centerDataCall.enqueue(new Callback<CenterDataResponseObject>() {
            @Override
            public void onResponse(Call<CenterDataResponseObject> call, Response<CenterDataResponseObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CenterDataResponseObject responseObject = response.body();
                    // Besides HTTP success, the body's own responseCode must equal STATUS_OK
                    // before any center data is accepted.
                    if (responseObject.responseCode == HttpUtils.STATUS_OK) {
                        // The center info is kept both in the application object and in
                        // preferences, and the toolbar is rebuilt so it can show the new data.
                        application.centerInfo = responseObject.centerInfo;
                        application.preferenceAccess.setCenterData(responseObject.centerInfo);
                        setToolBar(MainActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<CenterDataResponseObject> call, Throwable t) {

            }
        });
    }
}

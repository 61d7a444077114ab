package com.zenmevan.icarehere.childrendeparture;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.PermissionUtils;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Landscape departures screen that reads children codes with the camera.
 */
public class DepartureLandscapeActivity extends DepartureActivity {

    @BindView(R.id.barcodeScanner)
    DecoratedBarcodeView barcodeView;
    /**
     * Plays the beep sound and vibration on a read.
     */
    private BeepManager beepManager;
    /**
     * Prevents duplicated reads within a short time period.
     */
    private boolean canRead = true;
    /**
     * Created in onCreate on the main thread, so re-enabling reads runs on the main looper.
     */
    private Handler readerHandler;
    private String latestDetectedRead = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_transition_landscape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Prepare the handler and the reader settings.
        readerHandler = new Handler();
        // This must follow ButterKnife.bind, because barcodeView is null before binding.
        barcodeView = GeneralUtils.setDefaultQrReaderSettings(barcodeView, application.preferenceAccess, callback);
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orientationSet) {
            // The camera is only resumed with permission. Otherwise the user is told to grant it.
            if (PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                // Camera permission is granted
                if (barcodeView != null) {
                    barcodeView.resume();
                }
            } else {
                Toast.makeText(this, getString(R.string.cameraPermissionRequest), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    /**
     * Callback reader to process every scanned code and handle the beep sound action.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(final BarcodeResult result) {
            String currentRead = result.getText();
            // A read passes when the cooldown has ended or the code differs from the last one. The
            // same code is ignored for 1500 ms, but a different code passes even during the
            // cooldown.
            if (canRead || !currentRead.equals(latestDetectedRead)) {
                canRead = false;
                foundNewDevice(result.getText());
                // This beeps for every accepted scan, including codes that match no pending child.
                beepManager.playBeepSoundAndVibrate();
                // Save the latest read to prevent duplicated readings on a short time period.
                latestDetectedRead = currentRead;
                // Allow reading again 1500 milliseconds after this read, not after an earlier one.
                readerHandler.removeCallbacksAndMessages(null);
                readerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canRead = true;
                    }
                }, ConstantStrings.QR_READER_WAIT_TIME);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
}

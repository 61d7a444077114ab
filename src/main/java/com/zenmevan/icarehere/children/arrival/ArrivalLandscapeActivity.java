/*
 * Runs a landscape camera screen that reads QR codes and passes each accepted code to
 * foundNewDevice with a beep and vibration. onCreate binds the views, creates a main-thread
 * Handler and configures the scanner with the callback field. The callback shares canRead,
 * latestDetectedRead and the Handler to drop repeat reads of one code for QR_READER_WAIT_TIME.
 * onResume restarts the camera only when orientationSet is true and camera permission is granted,
 * and onPause always pauses it.
 */
package com.zenmevan.icarehere.children.arrival;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.ChildrenActivity;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.PermissionUtils;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;

import java.util.List;

public class ArrivalLandscapeActivity extends ChildrenActivity {

    /* Data Views */
    @BindView(R.id.barcodeScanner) DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;

    private Handler readerHandler;
    /**
     * Cleared on each accepted read and set again by the delayed task, so it gates repeat reads of
     * the same code.
     */
    private boolean canRead = true;

    /**
     * Starts empty and then holds the text of the last accepted read.
     */
    private String latestDetectedRead = "";

    /* Override Methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        readerHandler = new Handler();

        // The callback field is initialised before onCreate runs, so it is non-null here, and the
        // returned view replaces barcodeView for all later calls.
        barcodeView = GeneralUtils.setDefaultQrReaderSettings(barcodeView, application.preferenceAccess, callback);

        beepManager = new BeepManager(this);
        // Sets the scanning frame to a 500 by 500 size.
        barcodeView.getBarcodeView().setFramingRectSize(new Size(500, 500));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_transition_landscape);
    }

    /**
     * True when the device reports a camera flash feature.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            String currentRead = result.getText();

            // Ignore repeated reads of the same code until the delay has passed
            if(canRead || !currentRead.equals(latestDetectedRead)) {

                // Example: code A is accepted at time 0 and canRead turns false, a second A before
                // the wait ends is ignored, code B is accepted at once because it differs, and A
                // is accepted again once the wait after the last accepted read has passed.
                canRead = false;

                foundNewDevice(result.getText());
                beepManager.playBeepSoundAndVibrate();
                // Stored after handling, so the next read is compared with this code.
                latestDetectedRead = currentRead;

                // The Handler was created on the main thread in onCreate, so canRead is reset on
                // that thread. An earlier read's pending reset is dropped first.
                readerHandler.removeCallbacksAndMessages(null);
                readerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Lets the same code be accepted again.
                        canRead = true;
                    }
                }, ConstantStrings.QR_READER_WAIT_TIME);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }

    };

    @Override
    protected void onResume() {
        super.onResume();

        // The camera resumes only once the inherited orientationSet flag is true; until then it
        // stays paused.
        if(orientationSet) {

            if(PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                // barcodeView is resumed only when it was bound.
                if(barcodeView != null) {
                    barcodeView.resume();
                }
            } else {
                // Without the permission only this message shows, and the scanner stays paused.
                Toast.makeText(this, getString(R.string.cameraPermissionRequest), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens whether or not onResume started the camera.
        if(barcodeView != null) {
            barcodeView.pause();
        }
    }

}

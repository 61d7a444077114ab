/*
 * Holds static Android helpers: Glide placeholder options, UTC/local clock-time strings, short
 * sound playback, status bar colouring, an app-store intent, reversed-byte hex encoding and
 * barcode scanner setup. None of the methods shares state. The time helpers fit together:
 * getUTCTime produces an "hh:mm" plus AM/PM string, and GetLocalTime(String) parses that shape as
 * UTC and renders it in device time.
 */
package com.zenmevan.icarehere.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.common.PreferenceAccess;
import com.zenmevan.icarehere.login.UpdateDialogActivity;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DecoderResultPointCallback;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GeneralUtils {

    /**
     * Images show the loading drawable while they load and nopic if loading fails.
     */
    public static RequestOptions defaultImageOptions(){
        return defaultImageOptions(R.drawable.loading);
    }

    private static RequestOptions defaultImageOptions(int progressDraw) {
        return new RequestOptions()
                .placeholder(progressDraw)
                .error(R.drawable.nopic);
    }

    /**
     * Expects a bare English "hh:mm a" UTC time and prefixes it with today's date so it parses as
     * a full timestamp. It then renders it in the device zone, so "02:30 PM" on a UTC-5 device
     * becomes "09:30 AM". Empty input is returned unchanged, and null input is not accepted.
     */
    public static String GetLocalTime(String utcStringTime) {

        if (utcStringTime.equals(""))
            return utcStringTime;

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The date comes from the device zone because df has no zone set. The output contains only
        // the time.
        String formattedDate = df.format(new Date());

        utcStringTime = formattedDate + " " + utcStringTime;

        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            d = timeFormat.parse(utcStringTime);
        } catch (ParseException e) {
            Log.d("Robin","Error getting local time: "+e.getLocalizedMessage());
        }
        Calendar cal = timeFormat.getCalendar();

        if (d != null)
            cal.setTime(d);

        SimpleDateFormat requestedTimeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        return requestedTimeFormat.format(cal.getTime());
    }

    public static String GetLocalTime() {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date currentLocalTime = calendar.getTime();

        SimpleDateFormat date = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        date.setTimeZone(TimeZone.getDefault());

        return date.format(currentLocalTime);
    }

    /**
     * Forces the AM/PM symbols to "AM"/"PM" while keeping the rest of the default locale, so the
     * marker does not change with the device language.
     */
    public static String getUTCTime() {

        Date currentDate = new Date();
        SimpleDateFormat requestedTimeFormat = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
        requestedTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        String[] amPmStrings = {"AM", "PM"};
        symbols.setAmPmStrings(amPmStrings);
        requestedTimeFormat.setDateFormatSymbols(symbols);

        return requestedTimeFormat.format(currentDate);
    }

    public static String getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        // With a pattern letter count other than two, SimpleDateFormat prints the full year, so
        // "yyy" gives a four-digit year after the full weekday name and the unpadded day/month.
        SimpleDateFormat spl = new SimpleDateFormat("EEEE, d/M/yyy", Locale.getDefault());
        return spl.format(c.getTime());
    }

    public static void playBeep(Context context) {

        // Each call creates its own player, and the completion listener releases it, so repeated
        // beeps do not keep players alive.
        MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.beep_sound);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
    }

    public static void showUpdatePopup(Context mContext) {

        Intent intent = new Intent(mContext, UpdateDialogActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The context must be an Activity. Otherwise the cast throws, and the exception is only
     * logged. Window.setStatusBarColor exists only from Lollipop, hence the version check.
     */
    public static void setStatusBarColor(final Context mContext, int colorID) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                /*
                 *   Set status bar color
                 */
                Window window = ((Activity) mContext).getWindow();
                // The window must draw the system bar backgrounds, and translucent status must be
                // off, for the colour set below to appear.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(mContext, colorID));
            } catch (Exception e) {
                Log.e("", e.toString());
            }

        }

    }

    public static void updateApp(Context mContext) {

        // If the package lookup fails, this stays empty and the store intent is still sent.
        String packageName = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageName = info.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Quinn", e.getMessage());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        mContext.startActivity(intent);
    }

    /**
     * Emits the bytes in reverse order, last byte first, with two lowercase hex digits each. For
     * example, {0x01, 0xAB} gives "ab01", and an empty array gives "".
     */
    public static String getHexStringFromByteArray(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = bytes.length - 1; i >= 0; i--) {
            // Masking with 0xFF stops sign extension, so byte -85 becomes 171 and is written "ab"
            // rather than a negative value.
            final int v = bytes[i] & 0xFF;
            if (v < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(v));
        }
        return hex.toString().trim();
    }

    public static void playQRBeep(Context context) {
        MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.beep);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Unlike playBeep, this call sets both channels to full volume.
        mPlayer.setVolume(1, 1);
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
    }

    /**
     * Restricts decoding to QR_CODE and CODE_39 in mixed scan mode, which looks for both normal
     * and inverted codes. Results go to mCallback continuously rather than once. The camera ID
     * comes from preferences, and the same view is returned for chaining.
     */
    public static DecoratedBarcodeView setDefaultQrReaderSettings(DecoratedBarcodeView decoratedBarcodeView, PreferenceAccess preferences,
                                                                  BarcodeCallback mCallback) {
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        final DecoderResultPointCallback callback = new DecoderResultPointCallback();
        final Map<DecodeHintType, Object> hintMap = new HashMap<DecodeHintType, Object>();
        // The hint makes the decoder report result points through DecoderResultPointCallback.
        hintMap.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        DefaultDecoderFactory defaultDecoder = new DefaultDecoderFactory(
                formats,
                hintMap,
                null,
                Intents.Scan.MIXED_SCAN);
        decoratedBarcodeView.getBarcodeView().setDecoderFactory(defaultDecoder);
        decoratedBarcodeView.decodeContinuous(mCallback); //BarcodeCallback
        decoratedBarcodeView.setStatusText("");

        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setRequestedCameraId(preferences.getSelectedCameraID());
        decoratedBarcodeView.getBarcodeView().setCameraSettings(cameraSettings);

        return decoratedBarcodeView;
    }
}

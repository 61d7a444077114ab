package com.zenmevan.icarehere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.user.UserDataBean;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.common.PreferenceAccess;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import host.AppHost;

/**
 * Each test runs the app under Robolectric against the backend stand-in, loaded afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    protected PreferenceAccess preferences;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        preferences = ((CustomApplication) RuntimeEnvironment.getApplication()).preferenceAccess;
        // The host's media player plays the app's beeps only when it knows their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Stores what signing in as the user stores.
     */
    protected void signIn(String userName) {
        for (Backend.User user : backend.data.users) {
            if (user.name.equals(userName)) {
                for (Backend.Centre centre : backend.data.centres) {
                    if (centre.id.equals(user.centre)) {
                        preferences.setUserCredentials(new CredentialsBean(user.name, user.password));
                        UserDataBean userData = new UserDataBean();
                        userData.accessToken = backend.tokenFor(userName);
                        userData.baseUrl = centre.web_service_url;
                        userData.centerID = centre.id;
                        userData.centerType = centre.type;
                        userData.userID = user.id;
                        preferences.setUserData(userData);
                    }
                }
            }
        }
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", AppHost.await(condition));
    }

    /**
     * Waits for the stand-in to have answered every call that the app has made, the n-th of which
     * ends with the given path, and for the answer to have reached the app.
     */
    protected void awaitCall(String path, int n) throws InterruptedException {
        await(() -> backend.requests.stream().filter(request -> request.endsWith(path)).count() >= n);
        settle();
    }

    /**
     * Runs the main looper for a moment, so that what is posted now has run.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The child names of the list's rows, as laid out on a tall screen.
     */
    protected static List<String> names(RecyclerView list, int nameId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), nameId));
        }
        return names;
    }

    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

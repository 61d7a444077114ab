package com.zenmevan.icarehere.childrendeparture;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.ChildDepartureBean;
import com.zenmevan.icarehere.children.ChildrenLogActivity;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.DateUtils;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provides the basic function for the departures screen; layout specific
 * functionality should be done inside the subclass activity.
 */
public abstract class DepartureActivity extends ChildrenLogActivity {
    // Timer variables
    private Timer timer;
    /**
     * Maps an input ID to the time in ms it was last read. It is only filled when the input type
     * is 2 (batch). Each new read overwrites the time, so the wait restarts from the latest read.
     */
    private Map<String, Long> pendingBeacons = new HashMap<>();
    /**
     * 60 * 1000 = 60000 ms. A queued read must wait this long before its departure is submitted.
     */
    private static final long DEPARTURE_PERIOD = 60 * 1000;

    // Adapter and Custom Receiver
    private ChildrenDepartureAdapter childrenAdapter;
    private BroadcastReceiver departurereceiver;
    /**
     * Guards against registering twice in onResume and unregistering in onPause when nothing is
     * registered. unregisterReceiver throws in that case.
     */
    boolean mIsReceiverRegistered = false;

    /**
     * List of children retrieved from the API server.
     */
    private ArrayList<ChildDepartureBean> childrenList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSearchText(String query) {
        // A search typed before the children list has loaded is ignored.
        if (childrenList != null) {
            childrenAdapter.getFilter().filter(query);
        }
    }

    @Override
    protected void filterChildren() {
        setChildrenAdapter();
    }

    /**
     * Updates the count text and the card of the latest departed child.
     *
     * @param finalText     string with the total number of departed children
     * @param childrenFound child to show on the card, or null when there are no departures
     */
    public void updateCountText(final String finalText, final ChildDepartureBean childrenFound) {
        // Views may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_childrenCount.setText(finalText);
                if (childrenFound != null) {
                    childImage.setVisibility(View.VISIBLE);
                    tvChildName.setVisibility(View.VISIBLE);
                    tvChildClass.setVisibility(View.VISIBLE);
                    tvChildClass.setText(childrenFound.className);
                    // departure_time is stored in UTC and converted to local time only for
                    // display.
                    String departedAt = GeneralUtils.GetLocalTime(childrenFound.departure_time);
                    String fullDepartedText = String.format(getString(R.string.departedAt), departedAt);
                    tvChildName.setText(childrenFound.childName);
                    tvChildStatus.setText(fullDepartedText);
                    Glide.with(getApplicationContext()).load(childrenFound.child_photo).apply(GeneralUtils.defaultImageOptions())
                            .into(childImage);
                } else {
                    childImage.setVisibility(View.INVISIBLE);
                    tvChildName.setVisibility(View.INVISIBLE);
                    tvChildClass.setVisibility(View.INVISIBLE);
                    tvChildStatus.setText(R.string.notransitions);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Enable the timer for the batch input type
        if (application.preferenceAccess.getInputType() == ConstantStrings.CHILD_INPUTTYPE_BEACON) {
            // Input type 2 queues reads and checks the queue every 10 s, with the first check
            // after 10 s. onPause cancels this timer, so only one runs at a time.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The queue and input maps are only used on the UI thread, so the check runs
                    // there.
                    runOnUiThread(() -> batchNotify());
                }
            }, 10000, 10000);
        }

        // Register the receiver for departure broadcasts
        if (!mIsReceiverRegistered){
            // onPause sets the receiver to null, so a new one is built on every resume.
            if (departurereceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConstantStrings.ACTION_DEPARTURECOUNT);
                departurereceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, final Intent intent) {
                        String childID = intent.getStringExtra(ConstantStrings.INTENT_EXTRA_CHILDID);
                        if (childID != null) {
                            // Broadcast departures are submitted at once and never go through the
                            // batch queue.
                            submitTransition(childID, ConstantStrings.TRANSITION_TYPE_DEPARTURE, true);
                        }
                    }
                };
                // On API 33+ RECEIVER_NOT_EXPORTED, and below it a signature permission that only
                // this app holds, accept this action only from inside the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(departurereceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(departurereceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            }
            mIsReceiverRegistered = true;
        }

        // On the first resume the list may still be loading. The success path of GetChildData
        // enables the reader itself.
        if (childrenList != null) {
            enableChildrenInputReader();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister receiver
        if (mIsReceiverRegistered) {
            unregisterReceiver(departurereceiver);
            departurereceiver = null;
            mIsReceiverRegistered = false;
        }

        // Stop batch processing if activity is no longer in foreground
        if (timer != null) {
            // Cancelling stops future checks, but queued reads stay in pendingBeacons.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Retrieves the departure information of children from the API service for the
     * set centreID value.
     */
    @Override
    protected void GetChildData() {
        String centreID = application.preferenceAccess.getCenterID();
        HttpUtils service = retrofit.create(HttpUtils.class);
        Call<ArrayList<ChildDepartureBean>> departureCall = service.DepartureInfo(DateUtils.getCurrentDate(), centreID, application
                .preferenceAccess.getInputType());
        departureCall.enqueue(new Callback<ArrayList<ChildDepartureBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildDepartureBean>> call, Response<ArrayList<ChildDepartureBean>> response) {
                setLoadingState(false);
                int responseCode = response.code();
                if (response.isSuccessful()) {
                    // isSuccessful accepts any 2xx code, but only 200 loads data. Other 2xx codes
                    // leave the screen unchanged.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        childrenList = response.body();
                        // The input map is built before the adapter and reader are set up, so
                        // reads resolve against the new list. setInputList also clears any queued
                        // batch reads.
                        setInputList();
                        setChildrenAdapter();
                        // Disables loader if set.
                        mSwipeRefreshLayout.setRefreshing(false);
                        enableChildrenInputReader();
                    }
                } else {
                    Log.e("Transition", "Code:" + responseCode);
                    String message;
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            message = getString(R.string.errorretrieve);
                            break;
                        case HttpURLConnection.HTTP_CONFLICT:
                            message = getString(R.string.errorretrieve);
                            break;
                        default:
                            message = getString(R.string.servererror);
                            break;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChildDepartureBean>> call, Throwable t) {
                setLoadingState(false);
                // Disables loader if set.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Increments the stored departed count and updates the zero padded counter text.
     */
    private void updateChildrenCount(ChildDepartureBean ref) {
        // moveItemToTop later posts an adapter refresh that recounts from the list and overwrites
        // this value.
        int newCount = application.preferenceAccess.getChildrenCount() + 1;
        application.preferenceAccess.setChildrenCount(newCount);
        // %03d pads to three digits, e.g. 7 becomes "007". Values of 1000 or more are not cut.
        String text = String.format(Locale.getDefault(), "%03d", newCount);
        updateCountText(text, ref);
    }

    /**
     * Counts the departed children in the list, stores the count and updates the counter text.
     */
    private void getChildrenCount() {
        int counter = 0;
        for (ChildDepartureBean child : childrenList) {
            if (child.departed) {
                counter++;
            }
        }
        application.preferenceAccess.setChildrenCount(counter);
        ChildDepartureBean ref = null;
        if (counter > 0) {
            // If childrenCount is higher than zero means that there is still at least one departed, get the first child that appears on the list.
            ref = childrenList.get(0);
        }

        String text = String.format(Locale.getDefault(), "%03d", counter);
        updateCountText(text, ref);
    }

    /**
     * Sets up the input hashmap from the list of children returned by the API, mapping each
     * input ID to its child ID.
     */
    private void setInputList() {
        // Both maps are rebuilt from scratch on every load, so IDs from a previous list are
        // dropped.
        inputList = new HashMap<>();
        pendingBeacons = new HashMap<>();

        for (ChildDepartureBean newChild : childrenList) {
            // Only taking into account the pending children
            if (!newChild.departed && !StringUtils.isNullorEmpty(newChild.childInputID)) {
                // One child may have several comma separated IDs. For example "ab12, cd34" gives
                // the keys "AB12" and "CD34", both mapped to the same child. If two children share
                // an ID, the later one in the list wins.
                for (String childitem : newChild.childInputID.split(",")){
                    // Keys are upper-cased and trimmed, and foundNewDevice looks read IDs up in
                    // the same form.
                    childitem = childitem.toUpperCase().trim();
                    inputList.put(childitem, newChild.childID);
                }
            }
        }
    }

    /**
     * Checks if the read input belongs to a pending child and takes the corresponding action.
     *
     * @param foundID the read input ID
     */
    @Override
    public void foundNewDevice(String foundID) {
        foundID = foundID.toUpperCase().trim();
        // Reads are ignored until the list is loaded and while no child is pending.
        if (inputList != null && inputList.size() > 0) {
            if (inputList.containsKey(foundID)) {
                // Beacon was found and saved to queue.
                if(application.preferenceAccess.getInputType() == ConstantStrings.CHILD_INPUTTYPE_BEACON){
                    // In batch mode a read only records or refreshes its timestamp. batchNotify
                    // decides when it is submitted.
                    pendingBeacons.put(foundID, System.currentTimeMillis());
                }else {
                    submitTransition(inputList.get(foundID), ConstantStrings.TRANSITION_TYPE_DEPARTURE,false);
                }
            }
        }
    }

    /**
     * @param ID   the child ID to find
     * @param list the list of children where the value is coming from
     * @return the index of the child, or -1 if not found
     */
    private int getChildPosition(String ID, List<ChildDepartureBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).childID.equals(ID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the child as departed and updates the list and counter.
     *
     * @param childID identifier of the child
     */
    private void setChildStatusChange(String childID) {
        int childrenPosition = childrenList == null ? -1 : getChildPosition(childID, childrenList);
        // A child that is not in the loaded list has no row or card to update.
        if (childrenPosition == -1) {
            return;
        }
        childrenList.get(childrenPosition).departed = true;
        // Stored in UTC, and shown in local time by updateCountText.
        childrenList.get(childrenPosition).departure_time = GeneralUtils.getUTCTime();
        updateChildrenCount(childrenList.get(childrenPosition));
        // Moves the card to the top
        moveItemToTop(childrenPosition);

        // Remove the child from the input list once it has been notified
        if(inputList.containsValue(childID)){
            // Removing through the values view drops every input ID mapped to this child, so none
            // of its other codes trigger again.
            inputList.values().removeAll(Collections.singleton(childID));
        }

        // Plays the beep sound
        GeneralUtils.playBeep(this);
    }

    /**
     * Moves a departed child item to the top of current list
     * @param childrenPosition index of the child that is now departed
     */
    private void moveItemToTop(int childrenPosition) {
        ChildDepartureBean childRef = childrenList.get(childrenPosition);
        childrenList.remove(childrenPosition);
        childrenList.add(0, childRef);
        setChildrenAdapter();
    }

    /**
     * Submits the pending beacons that have been waiting for at least the departure period.
     */
    private void batchNotify() {
        // This iterates over a copy, so removing from pendingBeacons inside the loop cannot break
        // the iteration. iterator.remove only affects the copy.
        Iterator<Map.Entry<String, Long>> iterator = new HashMap<>(pendingBeacons).entrySet().iterator();
        Set<String> submittedChildren = new HashSet<>();
        Long nowTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            Long timestamp = entry.getValue();
            String inputID = entry.getKey();
            // If the ID is no longer in inputList (child departed or list reloaded), the queued
            // read is dropped without being submitted.
            if(inputList.containsKey(inputID)) {
                Long difference = nowTime - timestamp;
                // With checks every 10 s, a read at t=0 is submitted at the first check at or
                // after 60000 ms. That is up to about 70 s after the last read.
                if (difference >= DEPARTURE_PERIOD) {
                    // A child read by several of its input IDs is submitted once per check.
                    if (submittedChildren.add(inputList.get(inputID))) {
                        submitTransition(inputList.get(inputID), ConstantStrings.TRANSITION_TYPE_DEPARTURE,false);
                    }
                    Log.i("BatchDeparture", "DEPARTED TIME DIFFERENCE: " + (nowTime - timestamp));
                    // Entries younger than the period are kept for the next check.
                    pendingBeacons.remove(inputID);
                }
            }else{
                pendingBeacons.remove(inputID);
            }

            iterator.remove();
        }
    }

    /**
     * Sets the adapter with the current list of children, filtered by the search query and
     * the selected class
     */
    private void setChildrenAdapter() {
        // This runs later on the UI thread, so the list may have changed since the call.
        runOnUiThread(() -> {
            if (childrenList != null) {
                if (childrenAdapter == null) {
                    // The adapter is created once. Later calls reapply the current search query
                    // and selected class.
                    childrenAdapter = new ChildrenDepartureAdapter(this, childrenList);
                    rvChildren.setAdapter(childrenAdapter);
                } else {
                    childrenAdapter.updateList(childrenList, searchView.getQuery().toString(), selectedClass);
                }
                // The count is recomputed from the list on every refresh.
                getChildrenCount();
            }
        });
    }

    @Override
    protected void onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR errorType) {
        String message;
        if(errorType == ConstantStrings.STATUS_UPDATE_ERROR.ERROR_STATUS_FOUND){
            message = getString(R.string.errorStatusonflict);
        } else if(errorType == ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UNAUTHORIZED){
            message = getString(R.string.errorStatusUpdateForbidden);
        } else {
            message = getString(R.string.errorStatusUpdateFailed);
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onTransitionUpdateSuccess(String childID) {
        setChildStatusChange(childID);
    }

    @Override
    protected void onDataChangeAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    // Scanning stops while data reloads. A successful GetChildData enables the
                    // reader again.
                    stopScanningAdapters();
                    progressDialog = ProgressDialog.show(DepartureActivity.this, getString(R.string.retrieveData),
                            getString(R.string.waitText), true);
                    // Set dialog on the center of the screen
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                    }
                }
            }
        });

        // This is called on the current thread right after the dialog is posted, not after it is
        // shown.
        GetChildData();
    }
}

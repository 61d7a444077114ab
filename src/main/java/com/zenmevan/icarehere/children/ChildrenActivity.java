/*
 * Drives the arrival screen: it fetches today's arrival list for the center and input type, shows
 * it in a filterable adapter, and keeps a count of arrived children in preferences. A map from
 * normalized input codes to child IDs covers children who have not yet arrived. A matching device
 * scan or a local broadcast carrying a child ID submits an arrival transition. On success, the
 * child is marked arrived with the current UTC time and moved to the top of the list. Its codes
 * are then dropped from the map, and the count and latest-arrival card are refreshed. The list
 * must be loaded before the reader is enabled, because scans are matched only against the map
 * built from it.
 */
package com.zenmevan.icarehere.children;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.ChildArrivalBean;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.DateUtils;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ChildrenActivity extends ChildrenLogActivity {

    /**
     * Null until the first successful fetch. Index 0 is shown as the latest arrival, so order
     * matters.
     */
    private ArrayList<ChildArrivalBean> childrenList;
    private ChildrenArrivalAdapter childrenAdapter;


    @Override
    protected void onSearchText(String newText) {
        // Filtering is skipped until data has loaded.
        if (childrenList != null) {
            childrenAdapter.getFilter().filter(newText);
        }
    }

    @Override
    protected void filterChildren() {
        // Rebuilding passes the current search text and selectedClass to the adapter, so both
        // filters apply together.
        setChildrenAdapter();
    }

    /**
     * Tracks registration so that onPause only unregisters a receiver that onResume registered.
     */
    boolean mIsReceiverRegistered = false;
    private BroadcastReceiver receiver;

    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the receiver, so each resume after a pause builds and registers a fresh
        // one.
        if (!mIsReceiverRegistered) {
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConstantStrings.ACTION_ARRIVALCOUNT);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String childID = intent.getStringExtra(ConstantStrings.INTENT_EXTRA_CHILDID);
                        if (childID != null) {
                            // Broadcasts pass true as the last argument, while device scans in
                            // foundNewDevice pass false.
                            submitTransition(childID, ConstantStrings.TRANSITION_TYPE_ARRIVAL, true);
                        }
                        Log.d("onReceive", "");
                    }
                };

                // On Android 13 and later the receiver is registered as not exported. Earlier
                // versions instead require senders to hold a permission named after this package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            }

            mIsReceiverRegistered = true;
        }
        // The reader is enabled only once the list exists, since scans are matched against
        // inputList built from it.
        if (childrenList != null) {
            enableChildrenInputReader();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIsReceiverRegistered) {
            unregisterReceiver(receiver);
            receiver = null;
            mIsReceiverRegistered = false;
        }
    }

    @Override
    protected void GetChildData() {
        String centerID = application.preferenceAccess.getCenterID();
        // Asks for today's arrivals for the stored center ID and input type.
        Call<ArrayList<ChildArrivalBean>> call = retrofit.create(HttpUtils.class).ArrivalInfo(DateUtils.getCurrentDate(), centerID, application.preferenceAccess.getInputType());
        call.enqueue(new Callback<ArrayList<ChildArrivalBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildArrivalBean>> call, Response<ArrayList<ChildArrivalBean>> response) {
                int statusCode = response.code();
                setLoadingState(false);
                if (response.isSuccessful()) {
                    // A successful reply with a code other than STATUS_OK only clears the loading
                    // state.
                    if (statusCode == HttpUtils.STATUS_OK) {
                        childrenList = response.body();
                        // The code map is built before the adapter and the reader is enabled last,
                        // so the first scan already finds its codes.
                        setInputList();
                        setChildrenAdapter();
                        mSwipeRefreshLayout.setRefreshing(false);
                        enableChildrenInputReader();
                    }
                } else {
                    String errorMsg;
                    // Bad request and conflict share the retrieve error message, and any other
                    // code shows the generic server error.
                    switch (statusCode) {
                        case HttpUtils.STATUS_BAD_REQUEST:
                            errorMsg = getString(R.string.errorretrieve);
                            break;
                        case HttpUtils.STATUS_CONFLICT:
                            errorMsg = getString(R.string.errorretrieve);
                            break;
                        default:
                            errorMsg = getString(R.string.servererror);
                            break;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChildArrivalBean>> call, Throwable t) {
                // Network errors and unreadable replies end here.
                setLoadingState(false);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void updateCountText(final String totalCount, final ChildArrivalBean childArrival) {
        // Posted to the UI thread because it also runs from transition callbacks. A null child
        // hides the latest-arrival card and shows the no-transitions message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_childrenCount.setText(totalCount);
                if (childArrival != null) {
                    // Arrival times are kept in UTC (see setChildStatusChange) and converted to
                    // local time for display.
                    String arrivalTime = GeneralUtils.GetLocalTime(childArrival.arrival_time);
                    String statusMsg = String.format(getString(R.string.arrivedAt), arrivalTime);
                    tvChildName.setText(childArrival.childName);
                    tvChildStatus.setText(statusMsg);
                    tvChildClass.setText(childArrival.className);
                    Glide.with(getApplicationContext()).load(childArrival.child_photo).apply(GeneralUtils.defaultImageOptions()).into(childImage);
                    childImage.setVisibility(View.VISIBLE);
                    tvChildName.setVisibility(View.VISIBLE);
                    tvChildClass.setVisibility(View.VISIBLE);
                } else {
                    childImage.setVisibility(View.INVISIBLE);
                    tvChildName.setVisibility(View.INVISIBLE);
                    tvChildClass.setVisibility(View.INVISIBLE);
                    tvChildStatus.setText(R.string.notransitions);
                }
            }
        });
    }


    private void setChildrenAdapter() {
        // The adapter is created once. Later refreshes hand it the same list plus the current
        // query and class, and the count is recomputed each time.
        runOnUiThread(() -> {
            if (childrenList != null) {
                if (childrenAdapter == null) {
                    childrenAdapter = new ChildrenArrivalAdapter(this, childrenList);
                    rvChildren.setAdapter(childrenAdapter);
                } else {
                    childrenAdapter.updateList(childrenList, searchView.getQuery().toString(), selectedClass);
                }
                getChildrenCount();
            }
        });
    }

    private void updateChildrenCount(ChildArrivalBean child) {
        // Incremental count read from preferences, for example stored 7 becomes 8 and is shown as
        // "008".
        int incrementCount = application.preferenceAccess.getChildrenCount() + 1;
        application.preferenceAccess.setChildrenCount(incrementCount);
        updateCountText(String.format(Locale.getDefault(), "%03d", incrementCount), child);
    }

    /**
     * Recounts arrived children from the list and shows entry 0 as the latest arrival when the
     * count is above zero, such as the child just moved to the top.
     */
    private void getChildrenCount() {
        int childrenCount = 0;

        for (ChildArrivalBean arrivalBean : childrenList) {
            if (arrivalBean.arrived) {
                childrenCount++;
            }
        }
        application.preferenceAccess.setChildrenCount(childrenCount);
        ChildArrivalBean childArrival = null;
        if (childrenCount > 0) {
            childArrival = childrenList.get(0);
        }
        // %03d pads to three digits, so 5 shows as "005", while counts of 1000 or more print in
        // full.
        updateCountText(String.format(Locale.getDefault(), "%03d", childrenCount), childArrival);
    }

    // Maps every input ID of a child that has not yet arrived to that child's ID
    private void setInputList() {
        inputList = new HashMap<>();
        for (ChildArrivalBean arrivalBean : childrenList) {
            if (!arrivalBean.arrived && !StringUtils.isNullorEmpty(arrivalBean.childInputID)) {
                // Codes are uppercased and trimmed, so "ab1, Cd2" gives keys "AB1" and "CD2". If
                // two children share a code, the later one in the list keeps it.
                for (String code : arrivalBean.childInputID.split(",")) {
                    inputList.put(code.toUpperCase().trim(), arrivalBean.childID);
                }
            }
        }
    }

    @Override
    public void foundNewDevice(String serialNumber) {
        // Normalized the same way as the map keys, so matching ignores case and surrounding
        // spaces.
        serialNumber = serialNumber.toUpperCase().trim();
        if (inputList != null && inputList.size() > 0 && inputList.containsKey(serialNumber)) {
            String childID = inputList.get(serialNumber);
            submitTransition(childID, ConstantStrings.TRANSITION_TYPE_ARRIVAL, false);
        }
    }

    private int getChildPosition(String childID, List<ChildArrivalBean> items) {
        // Linear search by child ID that returns -1 when no entry matches.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).childID.equals(childID)) {
                return i;
            }
        }
        return -1;
    }

    private void setChildStatusChange(String childID) {
        // Unknown children, or any success before the list has loaded, are ignored.
        int position = childrenList == null ? -1 : getChildPosition(childID, childrenList);
        if (position == -1) {
            return;
        }
        // Mutated in place before moving. moveItemToTop refreshes the adapter, which recounts from
        // the list, so the count shown ends up matching the list.
        childrenList.get(position).arrived = true;
        childrenList.get(position).arrival_time = GeneralUtils.getUTCTime();
        updateChildrenCount(childrenList.get(position));
        moveItemToTop(position);

        // Removes every code mapped to this child, so scanning any of its other tags does not
        // submit the arrival again.
        if (inputList.containsValue(childID)) {
            inputList.values().removeAll(Collections.singleton(childID));
        }
        GeneralUtils.playBeep(this);
    }

    private void moveItemToTop(int position) {
        // Moving position 3 to 0 shifts the former entries 0 to 2 down to 1 to 3, then the adapter
        // is refreshed.
        ChildArrivalBean child = childrenList.get(position);
        childrenList.remove(position);
        childrenList.add(0, child);
        setChildrenAdapter();
    }

    @Override
    protected void onTransitionUpdateFailed(ConstantStrings.STATUS_UPDATE_ERROR error) {
        String errorMessage;
        // A status conflict and a forbidden update get their own messages, and any other error
        // gets the generic failure text.
        if (error == ConstantStrings.STATUS_UPDATE_ERROR.ERROR_STATUS_FOUND) {
            errorMessage = getString(R.string.errorStatusonflict);
        } else if (error == ConstantStrings.STATUS_UPDATE_ERROR.ERROR_UNAUTHORIZED) {
            errorMessage = getString(R.string.errorStatusUpdateForbidden);
        } else {
            errorMessage = getString(R.string.errorStatusUpdateFailed);
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onTransitionUpdateSuccess(String childID) {
        setChildStatusChange(childID);
    }

    @Override
    protected void onDataChangeAlert() {
        // Scanning stops and a blocking progress dialog appears while the list is fetched again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while the activity is finishing, since a dialog cannot be shown on a
                // closing window.
                if (!isFinishing()) {
                    stopScanningAdapters();
                    progressDialog = ProgressDialog.show(ChildrenActivity.this, getString(R.string.retrieveData), getString(R.string.waitText), true);
                    if (progressDialog.getWindow() != null)
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                }
            }
        });
        GetChildData();
    }


}

package com.zenmevan.icarehere.children;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.ChildArrivalBean;
import com.zenmevan.icarehere.beans.ClassBean;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * LIST ADAPTER FOR ARRIVING CHILDREN. CHILDRENORIGINALLIST HOLDS ALL ROWS, AND CHILDRENLIST HOLDS
 * THE ROWS SHOWN AFTER CLASS AND NAME FILTERING.
 */
class ChildrenArrivalAdapter extends RecyclerView.Adapter<ChildrenArrivalAdapter.ChildViewHolder> implements Filterable {
    private ArrayList<ChildArrivalBean> childrenList;
    private Context mContext;
    private ArrayList<ChildArrivalBean> childrenOriginalList;
    /**
     * -1 MEANS NO CLASS IS SELECTED.
     */
    private int selectedClassID;

    @Override
    public ChildViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_childarrival, viewGroup, false);
        return new ChildViewHolder(itemView);
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView vTime;
        @BindView(R.id.btn_status)
        ImageButton vStatus;
        @BindView(R.id.tvChildName)
        TextView vChildName;
        @BindView(R.id.tvClassName)
        TextView tvClassName;
        @BindView(R.id.imgChild)
        ImageView vChildImage;


        ChildViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * BOTH LISTS START AS THE SAME OBJECT, SO EVERY ROW SHOWS UNTIL A FILTER RUNS.
     */
    ChildrenArrivalAdapter(Context context, ArrayList<ChildArrivalBean> childrenMainList) {
        mContext = context;
        selectedClassID = -1;
        childrenList = childrenMainList;
        childrenOriginalList = childrenMainList;
    }

    /**
     * REPLACES THE DATA AND REAPPLIES BOTH FILTERS. A NULL CLASS CLEARS THE CLASS FILTER.
     * FILTERING IS ASYNCHRONOUS, SO THE SHOWN ROWS CHANGE ONLY WHEN PUBLISHRESULTS RUNS, AFTER
     * THIS METHOD RETURNS.
     */
    void updateList(ArrayList<ChildArrivalBean> childrenMainList, String query, ClassBean selectedClass) {
        selectedClassID = selectedClass != null ? selectedClass.classID : -1;
        childrenOriginalList = childrenMainList;
        getFilter().filter(query);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder childViewHolder, final int i) {
        final ChildArrivalBean child = childrenList.get(i);


        String time = GeneralUtils.GetLocalTime(child.arrival_time);
        childViewHolder.vChildName.setText(child.childName);
        childViewHolder.tvClassName.setText(child.className);
        childViewHolder.vTime.setText(time);

        // A CHILD ALREADY MARKED AS ARRIVED CANNOT BE CONFIRMED AGAIN.
        if (childrenList.get(i).arrived) {
            childViewHolder.vStatus.setEnabled(false);
        } else {
            childViewHolder.vStatus.setEnabled(true);
        }
        Glide.with(mContext).load(child.child_photo).apply(GeneralUtils.defaultImageOptions()).into(childViewHolder.vChildImage);
        // SET ON EVERY BIND BECAUSE VIEW HOLDERS ARE RECYCLED. THE LISTENER MUST CAPTURE THE CHILD
        // OF THIS POSITION.
        childViewHolder.vStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog ad = new AlertDialog.Builder(mContext).create();
                Resources resources = mContext.getResources();
                String message = String.format(resources.getString(R.string.childAlert), child.childName);
                ad.setMessage(message);
                ad.setTitle(resources.getString(R.string.attention));
                ad.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.stringOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // THE ARRIVAL IS NOT RECORDED HERE. THE BROADCAST CARRIES THE CHILD ID TO
                        // WHATEVER RECEIVER HANDLES THIS ACTION, AND ONLY THE OK BUTTON SENDS IT.
                        Intent intent = new Intent();
                        intent.putExtra(ConstantStrings.INTENT_EXTRA_CHILDID, child.childID);
                        intent.setAction(ConstantStrings.ACTION_ARRIVALCOUNT);
                        mContext.sendBroadcast(intent);
                        dialog.dismiss();
                    }
                });
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.stringCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad.show();
            }

        });
    }

    @Override
    public Filter getFilter() {
        // PERFORMFILTERING RUNS ON A WORKER THREAD AND PUBLISHRESULTS ON THE MAIN THREAD, SO THE
        // SHOWN LIST IS ONLY SWAPPED ON THE MAIN THREAD.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<ChildArrivalBean> filteredResults = getFilteredResults(constraint);
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                childrenList = (ArrayList<ChildArrivalBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private ArrayList<ChildArrivalBean> getFilteredResults(CharSequence constraint) {
        if (constraint == null || constraint.length() <= 0) {
            // CONSTRAINT IS NULL OR EMPTY
            // NO NEED TO SEARCH, FILTER WORK AS ONLY CLASS SELECTION FILTER
            if (selectedClassID > 0) {
                // CLASS SELECTED, PASS ALL DATA FILTERED FROM CLASS SELECTION
                ArrayList<ChildArrivalBean> filteredList = new ArrayList<>();
                for (ChildArrivalBean item : childrenOriginalList) {
                    if (item.classID == selectedClassID) {
                        filteredList.add(item);
                    }
                }
                return filteredList;
            } else {
                // THIS IS THE ORIGINAL LIST OBJECT ITSELF, NOT A COPY.
                return childrenOriginalList;
            }
        } else {
            // WITH SEARCH TEXT, A ROW MUST MATCH THE SELECTED CLASS, IF ANY, AND CONTAIN THE TEXT
            // IN ITS NAME.
            ArrayList<ChildArrivalBean> filteredList = new ArrayList<>();
            for (ChildArrivalBean item : childrenOriginalList) {
                if (selectedClassID == -1 || item.classID == selectedClassID) {
                    // THE MATCH IGNORES CASE AND ACCEPTS ANY SUBSTRING. THE QUERY "an" MATCHES
                    // BOTH "DANA" AND "Anna".
                    if (item.childName.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(item);
                    }
                }
            }
            return filteredList;
        }
    }


}

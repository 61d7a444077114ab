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
 * List adapter for arriving children. childrenOriginalList holds all rows, and childrenList holds
 * the rows shown after class and name filtering.
 */
class ChildrenArrivalAdapter extends RecyclerView.Adapter<ChildrenArrivalAdapter.ChildViewHolder> implements Filterable {
    private ArrayList<ChildArrivalBean> childrenList;
    private Context mContext;
    private ArrayList<ChildArrivalBean> childrenOriginalList;
    /**
     * -1 means no class is selected.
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
     * Both lists start as the same object, so every row shows until a filter runs.
     */
    ChildrenArrivalAdapter(Context context, ArrayList<ChildArrivalBean> childrenMainList) {
        mContext = context;
        selectedClassID = -1;
        childrenList = childrenMainList;
        childrenOriginalList = childrenMainList;
    }

    /**
     * Replaces the data and reapplies both filters. A null class clears the class filter.
     * Filtering is asynchronous, so the shown rows change only when publishResults runs, after
     * this method returns.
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

        // A child already marked as arrived cannot be confirmed again.
        if (childrenList.get(i).arrived) {
            childViewHolder.vStatus.setEnabled(false);
        } else {
            childViewHolder.vStatus.setEnabled(true);
        }
        Glide.with(mContext).load(child.child_photo).apply(GeneralUtils.defaultImageOptions()).into(childViewHolder.vChildImage);
        // Set on every bind because view holders are recycled. The listener must capture the child
        // of this position.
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
                        // The arrival is not recorded here. The broadcast carries the child ID to
                        // whatever receiver handles this action, and only the OK button sends it.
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
        // performFiltering runs on a worker thread and publishResults on the main thread, so the
        // shown list is only swapped on the main thread.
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
            // Constraint is null or empty
            // No need to search, filter work as only class selection filter
            if (selectedClassID > 0) {
                // Class selected, pass all data filtered from class selection
                ArrayList<ChildArrivalBean> filteredList = new ArrayList<>();
                for (ChildArrivalBean item : childrenOriginalList) {
                    if (item.classID == selectedClassID) {
                        filteredList.add(item);
                    }
                }
                return filteredList;
            } else {
                // This is the original list object itself, not a copy.
                return childrenOriginalList;
            }
        } else {
            // With search text, a row must match the selected class, if any, and contain the text
            // in its name.
            ArrayList<ChildArrivalBean> filteredList = new ArrayList<>();
            for (ChildArrivalBean item : childrenOriginalList) {
                if (selectedClassID == -1 || item.classID == selectedClassID) {
                    // The match ignores case and accepts any substring. The query "an" matches
                    // both "Dana" and "Anna".
                    if (item.childName.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(item);
                    }
                }
            }
            return filteredList;
        }
    }


}

/*
 * Shows children in a departure list, with name, class, local departure time and photo per row,
 * and lets a class and a name term filter the rows. childrenOriginalList is the source list and
 * childrenList is what the rows show. updateList sets the source and class and then runs the
 * filter, whose results replace childrenList and refresh the view. Tapping a row's status button
 * opens a confirmation dialog, and OK broadcasts ACTION_DEPARTURECOUNT with the child's id,
 * leaving the adapter's own lists unchanged.
 */
package com.zenmevan.icarehere.childrendeparture;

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
import com.zenmevan.icarehere.beans.ChildDepartureBean;
import com.zenmevan.icarehere.beans.ClassBean;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

class ChildrenDepartureAdapter extends RecyclerView.Adapter<ChildrenDepartureAdapter.ChildViewHolder> implements Filterable {

    // Communication
    private Context mContext;

    // Data
    private ArrayList<ChildDepartureBean> childrenList;
    /**
     * The full list that every filter pass reads from.
     */
    private ArrayList<ChildDepartureBean> childrenOriginalList;
    /**
     * -1 means no class filter.
     */
    private int selectedClassID;

    static class ChildViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_time) TextView vTime;
        @BindView(R.id.btn_status) ImageButton vStatus;
        @BindView(R.id.tvChildName) TextView vChildName;
        @BindView(R.id.tvClassName) TextView tvClassName;
        @BindView(R.id.imgChild) ImageView vChildImage;

        ChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    ChildrenDepartureAdapter(Context context, ArrayList<ChildDepartureBean> childrenList) {
        this.mContext = context;
        this.selectedClassID = -1;

        this.childrenList = childrenList;
        // Both fields point to the same list, so all children show until a filter runs.
        this.childrenOriginalList = childrenList;
    }

    void updateList(ArrayList<ChildDepartureBean> children, String filterTerm, ClassBean selectedClass) {
        // A null class turns class filtering off.
        this.selectedClassID = selectedClass != null ? selectedClass.classID.intValue() : -1;
        this.childrenOriginalList = children;
        // Android's Filter works on a worker thread, so childrenList changes later, when
        // publishResults runs, and not when this call returns.
        getFilter().filter(filterTerm);
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_childdeparture, parent, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder holder, final int position) {
        // The position indexes the filtered list, not the original one.
        final ChildDepartureBean childDepartureBean = childrenList.get(position);

        // Parse time to local time
        String time = GeneralUtils.GetLocalTime(childDepartureBean.departure_time);
        holder.vChildName.setText(childDepartureBean.childName);
        holder.tvClassName.setText(childDepartureBean.className);
        holder.vTime.setText(time);

        // Children already departed get a disabled button and cannot be confirmed again.
        if(childrenList.get(position).departed){
            holder.vStatus.setEnabled(false);
        } else {
            holder.vStatus.setEnabled(true);
        }

        Glide.with(mContext)
                .load(childDepartureBean.child_photo)
                .apply(GeneralUtils.defaultImageOptions())
                .into(holder.vChildImage);

        holder.vStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                final Resources resources = mContext.getResources();
                // The childAlert text is formatted with the child's name.
                final String messageStringDialog = String.format(resources.getString(R.string.childAlert), childDepartureBean.childName);

                alertDialog.setMessage(messageStringDialog);
                alertDialog.setTitle(resources.getString(R.string.attention));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.stringOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The child's id goes out under INTENT_EXTRA_CHILDID, and any receiver for
                        // ACTION_DEPARTURECOUNT handles the departure.
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.putExtra(ConstantStrings.INTENT_EXTRA_CHILDID, childDepartureBean.childID);
                        broadCastIntent.setAction(ConstantStrings.ACTION_DEPARTURECOUNT);
                        mContext.sendBroadcast(broadCastIntent);
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.stringCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();

            }
        });

    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, and updateList uses a fresh one every time.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values always holds the ArrayList built by getFilteredResults, so the cast
                // holds.
                childrenList = (ArrayList<ChildDepartureBean>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the main thread and reads childrenOriginalList and selectedClassID as
                // they are at that moment.
                ArrayList<ChildDepartureBean> filteredResults = getFilteredResults(charSequence);

                FilterResults results = new FilterResults();
                results.values = filteredResults;

                return results;
            }
        };
    }

    private ArrayList<ChildDepartureBean> getFilteredResults(CharSequence constraint) {
        // Name filter and class filter
        if (constraint != null && constraint.length() > 0) {
            ArrayList<ChildDepartureBean> filteredList = new ArrayList<>();

            for (ChildDepartureBean child : childrenOriginalList) {
                if((selectedClassID == -1 || child.classID.intValue() == selectedClassID) && child.childName.toUpperCase().contains(constraint.toString().toUpperCase())) {
                    filteredList.add(child);
                }
            }
            return filteredList;
        }

        // Class filter
        if(selectedClassID > 0) {
            ArrayList<ChildDepartureBean> filteredList = new ArrayList<>();

            for (ChildDepartureBean child : childrenOriginalList) {
                if(child.classID.intValue() == selectedClassID) {
                    filteredList.add(child);
                }
            }
            return filteredList;
        }

        // No filter
        return childrenOriginalList;
    }

}

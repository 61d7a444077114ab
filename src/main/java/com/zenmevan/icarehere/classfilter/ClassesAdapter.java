/*
 * Feeds a RecyclerView a single-choice list of classes. updateList keeps only classes that have
 * children, puts an "all classes" entry with ID -1 first, and selects either the given class or
 * that entry. Binding checks the box of the row whose classID equals the selection. Tapping a row
 * makes it the selection, redraws every row and reports the choice to the listener.
 */
package com.zenmevan.icarehere.classfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.ClassBean;

import java.util.ArrayList;

public class ClassesAdapter extends RecyclerView.Adapter<ClassesAdapter.ClassViewHolder> {

    private ArrayList<ClassBean> classesList;
    private ArrayList<ClassBean> filteredList;
    private ClassBean selectedClass;
    private ClassFilterListener classFilterListener;
    private Context mContext;

    /**
     * Each row view carries its ClassBean as its tag, and a view with any other tag is ignored.
     * Redrawing the whole list is what clears the check box of the previously selected row.
     */
    private View.OnClickListener itemClicked = view -> {
        if(view.getTag() instanceof ClassBean){
            ClassBean selectedClass= (ClassBean)view.getTag();

            this.selectedClass=selectedClass;
            notifyDataSetChanged();

            if(classFilterListener!=null){
                classFilterListener.onSelectClass(selectedClass);
            }
        }
    };

    public ClassesAdapter(Context context,ClassFilterListener classFilterListener){
        mContext=context;
        classesList = new ArrayList<>();
        filteredList = new ArrayList<>();
        this.classFilterListener=classFilterListener;
    }

    public void updateList(ArrayList<ClassBean> classesList,ClassBean selectedClass){
        this.classesList=classesList;

        filteredList = new ArrayList<>();
        // The label comes from the stringAllClasses resource, so mContext must be valid when
        // updateList runs.
        filteredList.add(new ClassBean(-1,mContext.getString(R.string.stringAllClasses)));

        for(ClassBean classBean: classesList){
            // Classes with a childrenCount of zero or less are dropped. For example, counts 3, 0
            // and 5 give three rows: the entry above plus two classes.
            if(classBean.childrenCount>0){
                filteredList.add(classBean);
            }
        }

        // Before the first updateList, filteredList is empty, so no row can be bound while
        // selectedClass is still null.
        this.selectedClass=selectedClass==null?filteredList.get(0):selectedClass;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(final ClassViewHolder viewHolder, int i) {

        ClassBean classBean=filteredList.get(i);
        viewHolder.tvClassName.setText(classBean.className);
        viewHolder.itemView.setTag(classBean);
        viewHolder.chkClass.setTag(classBean);

        // Rows match by classID through equals, not by object identity, so a selection built
        // elsewhere still checks the right row. selectedClass.classID must not be null.
        if(selectedClass.classID.equals(classBean.classID)){
            viewHolder.chkClass.setChecked(true);
        }else{
            viewHolder.chkClass.setChecked(false);
        }

        viewHolder.itemView.setOnClickListener(itemClicked);
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The row is inflated with attachToRoot set to false, because RecyclerView attaches the
        // row itself.
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class, viewGroup, false);
        return new ClassViewHolder(rootView);
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvClassName) TextView tvClassName;
        @BindView(R.id.chkClass) CheckBox chkClass;

        ClassViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}

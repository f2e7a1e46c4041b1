/*
 * Supplies rows for an expandable list where each group is a category and its children are that
 * category's katalogs, read from the category's cat_katalogModels list. Group rows show only the
 * category name in bold. Child rows are filled by a shared helper in the same way as the flat list
 * adapter, so download and click behaviour match. Ids are plain positions and are declared
 * unstable.
 */
package com.IXRAZO.katalogBase.Controllers.KatalogsAdapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelCategory;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.R;

import java.util.ArrayList;

/**
 * Expandable List version of the Katalogs_Adapter. Grouping is done by Katalog's Category
 * Adapter instances share the core function of "Katalogs_Adapter_HELPER" with the "Katalogs_Adapter"
 */
public class Katalogs_Adapter_Expandable extends BaseExpandableListAdapter {

    /**
     * Group and child positions index straight into this list and each category's
     * cat_katalogModels.
     */
    private ArrayList<modelCategory> mCategories;
    Katalogs_Adapter_HELPER mAdapterHelper;
    private Context mContext;
    private DBOpenHelper mOpenHelper;

    public Katalogs_Adapter_Expandable(Context context, ArrayList<modelCategory> items, DBOpenHelper openHelper, ProgressBar progressInd) {
        super();
        mCategories = items;
        mContext = context;
        mOpenHelper = openHelper;
        mAdapterHelper = new Katalogs_Adapter_HELPER(mContext,progressInd,openHelper);

    }






    @Override
    public int getGroupCount() {
        return mCategories.size();
    }

    @Override
    public int getChildrenCount(int i) {
        modelCategory aModel =  mCategories.get(i);
        // A category whose cat_katalogModels is null throws here, so a category with no katalogs
        // needs an empty list.
        return  aModel.cat_katalogModels.size();
    }

    @Override
    public Object getGroup(int i) {
        return  mCategories.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        modelCategory aModel =  mCategories.get(groupPosition);
        return aModel.cat_katalogModels.get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: child 0 of group 0 and child 0 of group 1 both get id 0,
        // which hasStableIds returning false permits.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {

        View viewForList = convertView;
        if (viewForList == null) {
            LayoutInflater viewInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent without attaching lets the group item layout's own layout params
            // apply.
            viewForList = viewInflater.inflate(R.layout.activity_main_list_groupitem, parent,false);
        }

        TextView textName = (TextView) viewForList.findViewById(R.id.textName);
        modelCategory aCat = (modelCategory) getGroup(groupPosition);
        // The name is wrapped in bold tags and run through Html.fromHtml, so any markup inside
        // cat_name is rendered too.
        textName.setText(Html.fromHtml("<b>"+aCat.cat_name+" </b>"));

        return viewForList;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
        View viewForList = convertView;
        if (viewForList == null) {
            LayoutInflater viewInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewForList = viewInflater.inflate(R.layout.activity_main_list, parent,false);
        }

        modelCategory aCategory = mCategories.get(groupPosition);
        modelKatalog  aKatalog   = aCategory.cat_katalogModels.get(childPosition);

        // Uses the same binding as the flat adapter, with the same listeners and button state.
        mAdapterHelper.setupListItem(aKatalog, viewForList);

        return viewForList;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Lets the list report child clicks; the helper also sets its own click listener on the
        // row.
        return true;
    }

    /**
     * Stop All running Tasks and handlers
     */
    public void stopAllTasks() {
        // Cancels the helper's running download and clears its downloading id.
        mAdapterHelper.stopAllTasks();
    };
}

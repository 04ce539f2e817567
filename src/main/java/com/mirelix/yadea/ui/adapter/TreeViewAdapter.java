/*
 * Feeds an ExpandableListView with fault groups. Group titles come from the ble_fault_groups
 * string array, and each group's faults come from DeviceFaultModel.getGroups() at the same index,
 * so the array and the model's list must line up position for position. Group rows show the name
 * with its fault count, child rows show a fault's name with its price, and both reuse a recycled
 * TextView when one is passed in.
 */
package com.mirelix.yadea.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mirelix.yadea.R;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.ui.widget.TreeView;

/**
 * DeviceFaultModel's seven fault groups, each with its faults and their repair prices.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final String[] mGroupNames;

    public TreeViewAdapter(Context context, TreeView treeView) {
        mContext = context;
        mGroupNames = context.getResources().getStringArray(R.array.ble_fault_groups);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the string array alone, and every position below it is also
        // used to index DeviceFaultModel.getGroups().
        return mGroupNames.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return DeviceFaultModel.getGroups().get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return DeviceFaultModel.getGroups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return DeviceFaultModel.getGroups().get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = text(convertView, parent, android.R.layout.simple_expandable_list_item_1);
        view.setText(mContext.getString(R.string.ble_fault_group_count, mGroupNames[groupPosition],
                getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        DeviceFaultModel.Fault fault = (DeviceFaultModel.Fault) getChild(groupPosition, childPosition);
        TextView view = text(convertView, parent, android.R.layout.simple_list_item_1);
        // The price is cast to int, which drops any fraction: 49.9 shows as 49.
        view.setText(mContext.getString(R.string.ble_fault_price, fault.name, (int) fault.price));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can't be selected, so fault rows are for display only.
        return false;
    }

    private TextView text(View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        // The cast holds because both android layouts used here have a TextView as their root.
        return (TextView) convertView;
    }
}

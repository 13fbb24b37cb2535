/*
 * Lists support companies as expandable groups with the user's devices under each, drawing every
 * row as a plain TextView. setGroups supplies the data. setExpandState sets a screen-wide flag
 * that, together with the list's own expanded state, picks the arrow on company rows. A tap on any
 * device row reports the company's position and its device records, not the tapped device.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradelor.moduleperson.pojo.CompanyGroud;
import com.bradelor.moduleperson.pojo.DeviceChild;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The support centre's list of support companies, each expanding to the user's devices it
 * serves. Tapping a company expands it; tapping one of its devices tells the
 * {@link GroupSelectListener} which company was chosen, with that company's device records.
 */
public class DeviceGroupAdapter extends BaseExpandableListAdapter {

    /** Told which company the user picked. */
    public interface GroupSelectListener {
        /**
         * deviceGroup is the company's getCompanyList, the same for every device under that
         * company.
         */
        void onGroupSelected(int position, List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceGroup);
    }

    private final Context context;
    private List<CompanyGroud> groups = new ArrayList<>();
    private GroupSelectListener groupSelectListener;
    /** Whether a company is open; the company rows show it with their arrow. */
    private boolean expanded;

    public DeviceGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<CompanyGroud> groups) {
        // A null list becomes an empty one, so the counts and lookups below need no null checks on
        // groups.
        this.groups = groups == null ? new ArrayList<>() : groups;
        notifyDataSetChanged();
    }

    /**
     * Redraws everything, since the arrow on every company row depends on this flag.
     */
    public void setExpandState(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setGroupSelectListener(GroupSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The company's child list must not be null here.
        return groups.get(groupPosition).getChlidList().size();
    }

    @Override
    public CompanyGroud getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public DeviceChild getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChlidList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not try to match
        // rows across data changes by id.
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

    /**
     * Reuses convertView when it is already a TextView. Otherwise it builds one padded 16 dp at
     * the sides and 8 dp above and below; density 2 gives 32 px and 16 px.
     */
    private TextView textView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CompanyGroud group = groups.get(groupPosition);
        TextView textView = textView(convertView);
        // The open arrow shows only when the list has the group expanded and the adapter flag is
        // set; either being false gives the closed arrow. The number in brackets is getDeviceNum,
        // not the child count.
        textView.setText((isExpanded && expanded ? "\u25BE " : "\u25B8 ") + group.getCompanyName()
                + " (" + group.getDeviceNum() + ")");
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        DeviceChild child = getChild(groupPosition, childPosition);
        TextView textView = textView(convertView);
        // Falls back to the device id when the device has no name.
        textView.setText(child.getDeviceName() != null ? child.getDeviceName() : child.getDeviceId());
        // Set anew on every bind, so a recycled view reports the group it now shows. It fires only
        // when a listener is set.
        textView.setOnClickListener(v -> {
            if (groupSelectListener != null) {
                groupSelectListener.onGroupSelected(groupPosition, groups.get(groupPosition).getCompanyList());
            }
        });
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Supplies a list of strings to a spinner-style widget, drawing each row from one layout. getView
 * draws the closed field, while getDropDownView draws each row of the open list and marks the row
 * at selectedIndex with a check, a color, left padding, bold type and a background. Both methods
 * cache the row's two views in a DropDownHolder kept as the view's tag, so reused rows skip the
 * lookups. selectedIndex changes only through setSelectedIndex.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvafen.device.R;
import com.bravora.commonutils.utils.DensityUtils;

import java.util.List;

public class StringDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * -1 matches no position, so no drop-down row is highlighted until a caller sets an index.
     */
    private int selectedIndex = -1;

    public StringDropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A reused view with no holder tag cannot be styled through the cached views, so a new row
        // is inflated; with a null parent the root element's layout params are not applied.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.i2, null);
            convertView.setTag(new DropDownHolder(convertView));
        }
        DropDownHolder holder = (DropDownHolder) convertView.getTag();
        holder.checkedText.setText(items.get(position));
        holder.checkedText.setChecked(position == selectedIndex);
        holder.checkedText.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.m : R.color.C));
        // Every style property is set on each call because a reused row may still carry the
        // selected styling of another position.
        holder.checkedText.setPadding(DensityUtils.dpToPxInt(context, 14), 0, 0, 0);
        holder.checkedText.setTypeface(null, Typeface.BOLD);
        holder.container.setBackgroundColor(holder.container.getResources().getColor(R.color.w));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.i2, null);
            convertView.setTag(new DropDownHolder(convertView));
        }
        DropDownHolder holder = (DropDownHolder) convertView.getTag();
        holder.checkedText.setText(items.get(position));
        // The closed field always looks unselected, whatever selectedIndex holds.
        holder.checkedText.setChecked(false);
        holder.checkedText.setTextColor(context.getResources().getColor(R.color.C));
        holder.checkedText.setPadding(0, 0, 0, 0);
        holder.checkedText.setTypeface(null, Typeface.NORMAL);
        holder.container.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    static class DropDownHolder {
        CheckedTextView checkedText;
        ConstraintLayout container;

        public DropDownHolder(View row) {
            checkedText = row.findViewById(R.id.a8);
            container = row.findViewById(R.id.Y7);
        }
    }
}

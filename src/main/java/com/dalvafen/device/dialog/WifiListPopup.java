package com.dalvafen.device.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvafen.device.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of Wi-Fi names under the SSID field of the QR-pairing Wi-Fi screen: first (where
 * enabled) the entry that opens the system's Wi-Fi settings, then the recent networks; the tapped
 * name and its position go to the listener.
 */
public class WifiListPopup extends PopupWindow {

    /** Told the chosen network and its row (row 0 is the settings entry when there is one). */
    public interface OnWifiSelectListener {
        void onSelect(String ssid, int position);
    }

    private final Context context;
    private final LinearLayout listLl;
    private final List<String> ssids = new ArrayList<>();
    private OnWifiSelectListener listener;
    private boolean addItemEnabled = true;
    private String selectedSsid;

    public WifiListPopup(Context context, int width) {
        super(LayoutInflater.from(context).inflate(R.layout.device_popup_wifi_list, null),
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        listLl = getContentView().findViewById(R.id.wifi_popup_ll);
        setOutsideTouchable(true);
    }

    public void setOnWifiSelectListener(OnWifiSelectListener listener) {
        this.listener = listener;
    }

    /** Whether row 0 is the "other Wi-Fi" entry that opens the system settings. */
    public void setAddItemEnabled(boolean enabled) {
        addItemEnabled = enabled;
        refresh();
    }

    public void setRecentSsids(List<String> recent) {
        updateList(recent, false);
    }

    public void setSelectedSsid(String ssid) {
        selectedSsid = ssid;
        refresh();
    }

    /** New names for the list; the rows are redrawn at once when asked or while showing. */
    public void updateList(List<String> recent, boolean redraw) {
        ssids.clear();
        if (recent != null) {
            ssids.addAll(recent);
        }
        if (redraw || isShowing()) {
            refresh();
        }
    }

    public void showBelow(View anchor) {
        refresh();
        showAsDropDown(anchor);
    }

    private void refresh() {
        listLl.removeAllViews();
        List<String> rows = new ArrayList<>();
        if (addItemEnabled) {
            rows.add(context.getString(R.string.device_other_wifi));
        }
        rows.addAll(ssids);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < rows.size(); i++) {
            final String ssid = rows.get(i);
            final int position = i;
            TextView row = (TextView) inflater.inflate(R.layout.device_item_wifi_ssid, listLl, false);
            row.setText(ssid);
            row.setSelected(ssid.equals(selectedSsid));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(ssid, position);
                }
            });
            listLl.addView(row);
        }
    }
}

/*
 * Holds a Wi-Fi picker's state in fields: the nearby and recent names, the selected name, the
 * title, the visibility flags and the list height. Every setter except setDeviceApMode stores its
 * value and calls refresh. refresh redraws both sections from these fields once onCreate has found
 * the views. Until then the refresh calls return early, and the stored state is drawn by
 * onCreate's own refresh. Row taps, the close button and the settings entry each go to one
 * listener. The dialog never dismisses itself.
 */
package com.dalvafen.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.device.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi picker of the Wi-Fi setup screen: the recently used networks, the networks nearby
 * (or "none found"), and the entry that opens the system's Wi-Fi settings; the choice goes to the
 * listener.
 */
public class X35ConfigWifiListDialog extends Dialog {

    /** What the Wi-Fi setup screen is told. */
    public interface WifiListListener {
        void onClose();

        void onSsidSelected(String ssid);

        void onManualInput(String ssid);
    }

    /**
     * Remains null until setOnWifiListListener is called; until then every tap is ignored.
     */
    private WifiListListener listener;
    private final List<String> ssids = new ArrayList<>();
    private final List<String> recent = new ArrayList<>();
    private String selectedSsid;
    private String listTitle;
    /**
     * The recent section shows only when both this and recentVisible are true. With show on and
     * visible off, the rows are still filled but hidden.
     */
    private boolean recentShown;
    private boolean recentVisible;
    /**
     * Only stored and returned. Setting it does not redraw the list.
     */
    private boolean deviceApMode;
    /**
     * Switches between the "none found" text and the nearby rows; the rows are refilled either
     * way.
     */
    private boolean empty;
    /**
     * 0 means the layout's own height is kept.
     */
    private int listHeightDp;
    private LinearLayout recentLl;
    private LinearLayout listLl;
    private TextView titleTv;
    private TextView emptyTv;

    public X35ConfigWifiListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_x35_wifi_list);
        recentLl = findViewById(R.id.wifi_list_recent_ll);
        listLl = findViewById(R.id.wifi_list_ll);
        titleTv = findViewById(R.id.wifi_list_title_tv);
        emptyTv = findViewById(R.id.wifi_list_empty_tv);
        findViewById(R.id.wifi_list_close_iv).setOnClickListener(v -> {
            if (listener != null) {
                // Only the listener is told; closing the dialog is left to it.
                listener.onClose();
            }
        });
        findViewById(R.id.wifi_list_settings_tv).setOnClickListener(v -> {
            if (listener != null) {
                // Passes the text of a shared string resource rather than a network name, so the
                // listener can tell this entry apart from a real network.
                listener.onManualInput(getContext().getString(StringResourceIds.WIFI_SETTINGS_ENTRY));
            }
        });
        refresh();
    }

    public void setOnWifiListListener(WifiListListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        ssids.clear();
        if (data != null) {
            ssids.addAll(data);
        }
        refresh();
    }

    public void setSelectedSsid(String ssid) {
        selectedSsid = ssid;
        refresh();
    }

    /** The nearby list is shown (its rows or "none found"). */
    public void showList() {
        // Clears the flag set by showEmpty; the rows shown are whatever setData stored last.
        empty = false;
        refresh();
    }

    /** No network was found nearby. */
    public void showEmpty() {
        empty = true;
        refresh();
    }

    /** The phone is on the camera's own hotspot: the list shows the camera's view of networks. */
    public void setDeviceApMode(boolean deviceAp) {
        deviceApMode = deviceAp;
    }

    public boolean isDeviceApMode() {
        return deviceApMode;
    }

    public void setRecentWifi(boolean show, List<String> recentSsids) {
        recentShown = show;
        // Turning the section off also drops the stored recent names. Turning it on again needs
        // the list passed anew.
        recent.clear();
        if (show && recentSsids != null) {
            recent.addAll(recentSsids);
        }
        refresh();
    }

    public void setRecentVisible(boolean visible) {
        recentVisible = visible;
        refresh();
    }

    public void setListTitle(String title) {
        listTitle = title;
        refresh();
    }

    public void setListHeight(int heightDp) {
        listHeightDp = heightDp;
        refresh();
    }

    private void refresh() {
        if (listLl == null) {
            return;
        }
        titleTv.setText(listTitle);
        // For example, setRecentWifi(true, list) followed by setRecentVisible(false) hides the
        // section but keeps its rows.
        recentLl.setVisibility(recentShown && recentVisible ? View.VISIBLE : View.GONE);
        fill(recentLl, recent);
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        listLl.setVisibility(empty ? View.GONE : View.VISIBLE);
        fill(listLl, ssids);
        // Only a positive height is applied. A later 0 leaves the last applied pixel height in
        // place, because the layout params keep it.
        if (listHeightDp > 0) {
            ViewGroup.LayoutParams params = listLl.getLayoutParams();
            // Converts dp to pixels for the screen's density, so the list takes the same physical
            // size on every device.
            params.height = DensityUtils.dipToPx(getContext(), listHeightDp);
            listLl.setLayoutParams(params);
        }
    }

    private void fill(LinearLayout parent, List<String> names) {
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String ssid : names) {
            TextView row = (TextView) inflater.inflate(R.layout.device_item_wifi_ssid, parent, false);
            row.setText(ssid);
            // A name equal to selectedSsid is marked in whichever section it appears, so a network
            // in both lists is marked twice.
            row.setSelected(ssid.equals(selectedSsid));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    // Each row reports its own name; a recent row and a nearby row both use
                    // onSsidSelected.
                    listener.onSsidSelected(ssid);
                }
            });
            parent.addView(row);
        }
    }
}

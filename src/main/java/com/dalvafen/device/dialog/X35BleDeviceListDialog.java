/*
 * Keeps an in-memory list of found cameras, keyed by their code, and redraws every row from it
 * whenever the list or the loading flag changes. The scanner can add or remove devices and end
 * loading before the dialog is created. Those changes are only stored until onCreate inflates the
 * layout and draws them. Row taps, row "ignore" taps and the close button are reported to one
 * listener. The dialog does not change the list in response to any of these.
 */
package com.dalvafen.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvafen.device.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras found nearby over Bluetooth while the scanner runs: tapping one starts its
 * setup, "ignore" asks to hide it for good, closing the list stops the search.
 */
public class X35BleDeviceListDialog extends Dialog {

    /** A camera in the list: its advertised code, shown name and device type. */
    public static class BleDeviceItem {
        public String code;
        public String name;
        public int deviceType;
    }

    /** What the scanning screen is told. */
    public interface BleDeviceListListener {
        void onCancel();

        void onItemClick(BleDeviceItem item);

        void onItemIgnore(BleDeviceItem item);
    }

    /**
     * Each entry has a distinct code, because addDevice refuses any code that is already present.
     */
    private final List<BleDeviceItem> items = new ArrayList<>();
    private BleDeviceListListener listener;
    private LinearLayout listLl;
    private ProgressBar loadingPb;
    /**
     * Starts true so the spinner shows from the first draw until stopLoading is called.
     */
    private boolean loading = true;

    public X35BleDeviceListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_x35_ble_list);
        listLl = findViewById(R.id.ble_list_ll);
        loadingPb = findViewById(R.id.ble_list_loading_pb);
        findViewById(R.id.ble_list_close_tv).setOnClickListener(v -> {
            // The dialog is dismissed before the listener hears onCancel, so the screen sees it
            // already closed.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        // A tap outside no longer closes the list, so closing it by tap goes through the button
        // that reports onCancel.
        setCanceledOnTouchOutside(false);
        refresh();
    }

    public void setListener(BleDeviceListListener listener) {
        this.listener = listener;
    }

    public boolean containsDevice(BleDeviceItem item) {
        return indexOf(item) >= 0;
    }

    public void addDevice(BleDeviceItem item) {
        // A repeat code is dropped, and the first entry's name stays. For example, adding code "A"
        // named "x" and then code "A" named "y" keeps "x".
        if (item != null && !containsDevice(item)) {
            items.add(item);
            refresh();
        }
    }

    public void removeDevice(BleDeviceItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.remove(index);
            refresh();
        }
    }

    /** The search has ended: the spinner goes. */
    public void stopLoading() {
        loading = false;
        refresh();
    }

    /**
     * Matches on code alone, and a null code matches another null code. It returns -1 for a null
     * item or when nothing matches.
     */
    private int indexOf(BleDeviceItem item) {
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            String code = items.get(i).code;
            if (code == null ? item.code == null : code.equals(item.code)) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        // Before onCreate the views do not exist, so changes are only stored; onCreate's own
        // refresh then draws them.
        if (listLl == null) {
            return;
        }
        loadingPb.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Every row is rebuilt from scratch on each change, so a list of n devices costs n
        // inflations per update.
        listLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BleDeviceItem item : items) {
            View row = inflater.inflate(R.layout.device_item_ble_device, listLl, false);
            ((TextView) row.findViewById(R.id.ble_device_name_tv)).setText(item.name);
            // Each row's listeners capture their own item, so a click reports the item that row
            // was drawn from.
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            row.findViewById(R.id.ble_device_ignore_tv).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemIgnore(item);
                }
            });
            listLl.addView(row);
        }
    }
}

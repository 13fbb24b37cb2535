/*
 * Lists Wi-Fi networks in a dialog through an ArrayAdapter backed directly by the data list, so
 * setData refills that list in place and notifies the adapter. Each row shows the network's name
 * and signal value, with a marker appended when it is encrypted. Taps and every dismissal, however
 * caused, go to the listener, which may be set after construction.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.dalvafen.device.pojo.APHotShotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a camera sees around it (its hot-spot list), as the live page offers them
 * for the camera to join: each network's name, with its signal and whether it is locked; a tap
 * hands the network on.
 */
public class HotShotListDialog extends Dialog {

    /** Told when a network was chosen and when the list closed. */
    public interface Listener {
        void onDismissed();

        void onItemClick(int position, APHotShotInfo info);
    }

    /**
     * The adapter reads this list itself, so it must be changed in place, never replaced.
     */
    private final List<APHotShotInfo> data = new ArrayList<>();
    private final ArrayAdapter<APHotShotInfo> adapter;
    private Listener listener;

    public HotShotListDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.live_hotshot_title);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<APHotShotInfo>(context, android.R.layout.simple_list_item_1, data) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The simple_list_item_1 row is a single TextView, so the cast holds; its text is
                // replaced here rather than taken from toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                APHotShotInfo info = getItem(position);
                // For example, name Home, signal -45 and locked gives the name, two spaces, -45,
                // then two spaces and the marker.
                view.setText(info.getSsid() + "  " + info.getRssi() + (info.isEncryptFlag() ? "  \uD83D\uDD12" : ""));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(position, data.get(position));
            }
        });
        root.addView(list);
        setContentView(root);
        // Fires for back, outside taps and dismiss() calls alike.
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<APHotShotInfo> list) {
        // A null list leaves the dialog empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}

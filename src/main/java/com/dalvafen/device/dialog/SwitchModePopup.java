package com.dalvafen.device.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvafen.device.R;

/**
 * The mode menu of the Wi-Fi setup screen: set the camera up on the home Wi-Fi (AP mode), add it
 * as a temporary device, or read how the two differ; the tapped entry goes to the listener.
 */
public class SwitchModePopup extends PopupWindow {

    /** Told which entry was tapped (its view, told apart by id). */
    public interface SwitchModeListener {
        void onPopItemClick(View pop);
    }

    private final View apTv;
    private final View tempTv;
    private SwitchModeListener listener;

    public SwitchModePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.device_popup_switch_mode, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        apTv = root.findViewById(R.id.tv_mode_ap);
        tempTv = root.findViewById(R.id.tv_mode_temp);
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onPopItemClick(v);
            }
        };
        apTv.setOnClickListener(click);
        tempTv.setOnClickListener(click);
        root.findViewById(R.id.tv_mode_difference).setOnClickListener(click);
        setOutsideTouchable(true);
    }

    public void setOnPopItemClickListener(SwitchModeListener listener) {
        this.listener = listener;
    }

    /** Shows the menu under the anchor with the current mode marked. */
    public void showAtAnchor(View anchor, boolean tempMode) {
        apTv.setSelected(!tempMode);
        tempTv.setSelected(tempMode);
        showAsDropDown(anchor);
    }

    public void dismissPopup() {
        if (isShowing()) {
            dismiss();
        }
    }
}

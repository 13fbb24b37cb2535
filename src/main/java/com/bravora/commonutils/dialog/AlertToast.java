/*
 * Builds a toast that shows a custom layout with one image and one text view, centred on the
 * screen. The constructor inflates the layout and keeps both child views, so the setters only
 * change their content.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravora.commonutils.R;

public class AlertToast extends Toast {

    private View mView;
    private ImageView mIv;
    private TextView mTv;

    public AlertToast(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.common_utils_dialog_toast_layout, null);
        mIv = mView.findViewById(R.id.img_iv);
        mTv = mView.findViewById(R.id.text_iv);
        super.setView(mView);
        // Zero x and y offsets keep the toast exactly in the middle.
        super.setGravity(Gravity.CENTER, 0, 0);
    }

    public void setImageResource(int resId) {
        mIv.setImageResource(resId);
    }

    public void setImageText(int resId) {
        mTv.setText(resId);
    }

    public void setImageText(CharSequence text) {
        mTv.setText(text);
    }

}

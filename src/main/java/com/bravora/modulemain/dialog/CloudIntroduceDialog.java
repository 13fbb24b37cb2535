/*
 * Bottom-sheet dialog that shows a cloud service introduction image, picking a Chinese or other
 * variant from the current locale, plus a confirm text. Tapping that text calls the optional
 * OnConfirmListener with the tapped view and then dismisses the sheet.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.modulemain.R;

public class CloudIntroduceDialog extends X35BottomSheetDialog implements View.OnClickListener{

    private OnConfirmListener listener;

    public CloudIntroduceDialog(Context context) {
        super(context);
    }

    /**
     * Builds the sheet's content and wires its views before returning it.
     */
    @Override
    protected View createContentView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_introduce, null);

        initViews(v);

        return v;
    }

    private void initViews(View v) {
        ImageView previewIv = v.findViewById(R.id.preview_iv);
        previewIv.setImageResource(LocaleUtils.isChinese(getContext()) ? R.mipmap.img_cloud_introduce_cn : R.mipmap.img_cloud_introduce_other);

        TextView confirmTv = v.findViewById(R.id.cloud_introduce_confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Only the confirm text registers this listener, so every call here is a confirm tap; the
     * sheet is dismissed whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.confirm(v);
        }
        dismiss();
    }

    public interface OnConfirmListener {
        void confirm(View v);
    }
}

/*
 * A dialog that shows six fixed text rows and a close label, with all of their text taken from
 * StringResourceIds. onCreate inflates the layout from getLayoutId and then binds and labels the
 * views in initViews, so the view fields stay null until the dialog is first created. onStart runs
 * as the dialog starts and resizes its window to 95% of the screen width, centered. Only the close
 * label gets a click listener, and that listener dismisses the dialog.
 */
package com.dalvafen.modulelogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dalvafen.modulelogin.R;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulesrc.StringResourceIds;

public class ItemListDialog extends SizedDialog implements View.OnClickListener {

    public TextView closeButton;
    public TextView firstItem;
    public TextView secondItem;
    public TextView thirdItem;
    public TextView fourthItem;
    public TextView fifthItem;
    public TextView sixthItem;

    /**
     * -1 means the window's default dim is left as it is; any other value is written to the window
     * in onStart, together with FLAG_DIM_BEHIND.
     */
    private float dimAmount = -1;

    public ItemListDialog(@NonNull Context context) {
        super(context);
    }

    private void initViews() {

        firstItem = findViewById(R.id.first_item_tv);
        LinearLayout rl_item_bg = findViewById(R.id.item_bg_ll);

        secondItem = findViewById(R.id.second_item_tv);
        thirdItem = findViewById(R.id.third_item_tv);
        fourthItem = findViewById(R.id.fourth_item_tv);
        fifthItem = findViewById(R.id.fifth_item_tv);
        sixthItem = findViewById(R.id.sixth_item_tv);
        // This id comes from the commonutils module's resources, so dialog_item_list must contain
        // it too; otherwise closeButton is null and the setOnClickListener call below throws.
        closeButton = findViewById(com.bravora.commonutils.R.id.dialog_close_tv);

        firstItem.setText(StringResourceIds.itemListFirst);
        secondItem.setText(StringResourceIds.itemListSecond);
        thirdItem.setText(StringResourceIds.itemListThird);
        fourthItem.setText(StringResourceIds.itemListFourth);
        fifthItem.setText(StringResourceIds.itemListFifth);
        sixthItem.setText(StringResourceIds.itemListSixth);

        closeButton.setText(StringResourceIds.close);

        closeButton.setOnClickListener(this);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.dialog_item_list;
    }

    @Override
    public void onClick(View view) {
        // Only closeButton registers this listener, so every click that reaches here closes the
        // dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This casts the context field inherited from SizedDialog, so it must hold an Activity or
        // a ClassCastException is thrown.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        android.view.WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        // Example: a display 1080 pixels wide gives 1080 * 0.95 = 1026 pixels, truncated by the
        // int cast.
        windowLayoutParams.width = (int) ((double) screenWidth * 0.95D);
        if (dimAmount != -1) {
            windowLayoutParams.dimAmount = dimAmount;
            windowLayoutParams.flags |= android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        // The edited attributes take effect on the window only once they are passed back here.
        getWindow().setAttributes(windowLayoutParams);
    }
}

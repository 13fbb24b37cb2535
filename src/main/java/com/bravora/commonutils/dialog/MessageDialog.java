/*
 * Builds a message dialog with a title, a message or custom content, and cancel and confirm
 * buttons. Its views are found in onCreate through getLayoutId, so a subclass can supply a layout
 * with the same ids. Most setters act only once views exist, and setupViews forces creation early;
 * setMessage and setDimAmount store values that are applied at creation or start. Button clicks
 * reach the DialogListener and then the OnDialogClickListener, then dismiss the dialog unless that
 * is turned off, and the dismissal tells the DialogListener whether a button caused it. Many
 * public members are aliases for the same views or methods.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravora.commonutils.R;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

/**
 * Message dialog.
 * Title, message, two buttons.
 * <span>Can be single button custom view replaced instead of message.</span>
 */
public class MessageDialog extends SizedDialog implements View.OnClickListener {

    /**
     * Kept so that a message set before creation is shown by bindViews, and so that getMessage can
     * return it.
     */
    private String message;
    public TextView messageView;
    /**
     * -1 means unset: onStart leaves the window's dim alone until setDimAmount stores a value from
     * 0 to 1.
     */
    private float dimAmount = -1;
    private DialogListener listener;
    /**
     * Raised only just before a button-driven dismiss and reset after each dismiss, so onDismiss2
     * gets false for back presses, outside taps and direct dismiss calls.
     */
    private boolean clicked;
    private boolean dismissOnClick = true;
    public FrameLayout contentContainer;
    public TextView titleView;
    public TextView leftButton;
    public TextView rightButton;
    private View divider;
    /** The same views under the names other screens use for them. */
    public TextView contentTv, messageTv, mContentTv, contentText;
    public TextView titleTv, titleText;
    public TextView confirmBtn, confirmTv, mConfirmBtn, confirmButton, rightBt, rightBtn;
    public TextView cancelBtn, cancelTv, cancelButton, mCancelBtn;
    private OnDialogClickListener clickListener;

    public MessageDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Swaps the button backgrounds for right-to-left locales; showButtons resets both backgrounds
     * before calling this, so repeated showButtons calls end in the same state.
     */
    private void mirrorButtonsForRtl() {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            Drawable left = leftButton.getBackground();
            leftButton.setBackground(rightButton.getBackground());
            rightButton.setBackground(left);
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.x0);
        messageView = findViewById(R.id.u);
        leftButton = findViewById(R.id.y);
        rightButton = findViewById(R.id.C);
        divider = findViewById(R.id.E);
        contentContainer = findViewById(R.id.v);
        // The aliases are filled after the lookups, so all of them stay null until onCreate runs.
        contentTv = messageTv = mContentTv = contentText = messageView;
        titleTv = titleText = titleView;
        confirmBtn = confirmTv = mConfirmBtn = confirmButton = rightBt = rightBtn = rightButton;
        cancelBtn = cancelTv = cancelButton = mCancelBtn = leftButton;
        // Applies a message that setMessage stored before the view existed.
        if (message != null) {
            messageView.setText(message);
        }

        leftButton.setText(StringResourceIds.M);
        rightButton.setText(StringResourceIds.f);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        mirrorButtonsForRtl();
    }

    /**
     * Creates the dialog, which sets its layout and looks up its views, if showing it has not done
     * so yet.
     */
    public void setupViews() {
        // A null right button means onCreate has not run; create() runs it without showing the
        // window, so view setters called afterwards take effect.
        if (rightButton == null) {
            create();
        }
    }

    @Override
    public void dismiss() {//在此方法内监听点击外部取消
        super.dismiss();
        // Called after super.dismiss(); clicked is then cleared so the next dismissal starts from
        // false.
        if (listener != null) {
            listener.onDismiss2(clicked);
        }
        clicked = false;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.k;
    }

    /** A caller's own tag for what the dialog shows now (kept while it is reused). */
    private String mark;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Hides the divider and left button and gives the right button its own background; showButtons
     * undoes this.
     */
    public void useSingleButton() {
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
        if (rightButton != null) {
            rightButton.setBackgroundResource(R.drawable.f);
        }
    }

    public void setDismissOnClick(boolean dismiss){
        this.dismissOnClick = dismiss;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(DialogListener listener) {
        setListener(listener);
    }

    public void setClickListener(DialogListener listener) {
        setListener(listener);
    }

    public void setOnButtonClickListener(DialogListener listener) {
        setListener(listener);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        clickListener = listener;
    }

    public void showSingleButton() {
        useSingleButton();
    }

    public void setSingleButton() {
        useSingleButton();
    }

    public void hideCancelButton() {
        useSingleButton();
    }

    public void hideCancelBtn() {
        useSingleButton();
    }

    public void hideCancel() {
        useSingleButton();
    }

    public void showDoubleButton() {
        showButtons();
    }

    public void showCancelButton() {
        showButtons();
    }

    public void setAutoDismiss(boolean dismiss) {
        setDismissOnClick(dismiss);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setContentMargins(float start, float top, float end, float bottom) {
        setMessageMargins(start, top, end, bottom);
    }

    public void setContentMargin(float start, float top, float end, float bottom) {
        setMessageMargins(start, top, end, bottom);
    }

    /** The message's top margin in dp. */
    public void setSingleMessageMarginTop(float top) {
        // -1 on the other sides is the skip value in setMessageMargins, so only the top margin
        // changes.
        setMessageMargins(-1, top, -1, -1);
    }

    /** The message's padding in dp. Only acts after onCreate. */
    public void setMessagePadding(float start, float top, float end, float bottom) {
        if (messageView != null) {
            messageView.setPaddingRelative(DensityUtils.dp2px(getContext(), start), DensityUtils.dp2px(getContext(), top),
                    DensityUtils.dp2px(getContext(), end), DensityUtils.dp2px(getContext(), bottom));
        }
    }

    public void setContentPadding(float start, float top, float end, float bottom) {
        setMessagePadding(start, top, end, bottom);
    }

    public void setTitleMargin(float topMarginDp) {
        setTitleTopMargin(topMarginDp);
    }

    public void setTitleMarginTop(float topMarginDp) {
        setTitleTopMargin(topMarginDp);
    }

    /** Text sizes in sp of the title, the message, the left and the right button. */
    public void setTextSizes(float title, float message, float left, float right) {
        // The null check on titleView stands for all four views, which bindViews sets together;
        // setTextSize reads each value as sp.
        if (titleView != null) {
            titleView.setTextSize(title);
            messageView.setTextSize(message);
            leftButton.setTextSize(left);
            rightButton.setTextSize(right);
        }
    }

    public void setTitleTextSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    public void setTitleSize(float size) {
        setTitleTextSize(size);
    }

    public void setContentTextSize(float size) {
        if (messageView != null) {
            messageView.setTextSize(size);
        }
    }

    /**
     * A negative argument leaves that side's margin as it is, so callers pass -1 for sides to
     * keep; values of 0 or more go through DensityUtils.dp2px. The message's layout params must be
     * MarginLayoutParams, and before creation the call changes nothing.
     */
    public void setMessageMargins(float start, float top, float end, float bottom) {
        if (messageView != null) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
            if (lp != null) {
                if (start >= 0) {
                    lp.setMarginStart(DensityUtils.dp2px(getContext(), start));
                }
                if (top >= 0) {
                    lp.topMargin = DensityUtils.dp2px(getContext(), top);
                }
                if (end >= 0) {
                    lp.setMarginEnd(DensityUtils.dp2px(getContext(), end));
                }
                if (bottom >= 0) {
                    lp.bottomMargin = DensityUtils.dp2px(getContext(), bottom);
                }
                // Setting the params again makes the view pick up the changed margins.
                messageView.setLayoutParams(lp);
            }
        }
    }

    public void setContentLayout(@LayoutRes int layoutResID) {
        if (contentContainer != null) {
            // Inflated against the container with attachToRoot false; setCustomView then adds the
            // view with its own default params in place of the ones inflate generated.
            setCustomView(LayoutInflater.from(contentContainer.getContext())
                    .inflate(layoutResID, contentContainer, false), null);
        }
    }

    /**
     * Hides the message and adds the view to the content container; each call adds another view
     * instead of replacing earlier ones. A null params gives full width and wrapped height.
     */
    public void setCustomView(@NonNull View view, FrameLayout.LayoutParams params) {
        if (contentContainer != null) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            contentContainer.addView(view, params);
        }
    }

    /**
     * Shows a spinner at the top of the content area, over the message (a "searching" dialog);
     * repeated calls show one.
     */
    public void startLoadingAnimation() {
        // The "loading" tag lets a later call find the spinner already added and skip adding
        // another.
        if (contentContainer != null && contentContainer.findViewWithTag("loading") == null) {
            android.widget.ProgressBar bar = new android.widget.ProgressBar(contentContainer.getContext());
            bar.setTag("loading");
            contentContainer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
        }
    }

    public void setDimAmount(float amount) {
        // Out-of-range values are dropped and the previous amount is kept; for example, 1.5 leaves
        // -1, so the window keeps its own dim.
        if (amount >= 0 && amount <= 1) {
            dimAmount = amount;
        }
    }

    /** Shown now if the dialog is created, else when it is. */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // cancelButtonId and confirmButtonId are the ids that leftButton and rightButton were
            // found under, so the left button means cancel and the right button means confirm.
            if (v.getId() == cancelButtonId) {
                listener.cancel(v);
            } else if (v.getId() == confirmButtonId) {
                listener.confirm(v);
            }
        }
        // Both listeners can be set, and each is told of the same click, the DialogListener first.
        if (clickListener != null) {
            if (v.getId() == cancelButtonId) {
                clickListener.cancel(v);
            } else if (v.getId() == confirmButtonId) {
                clickListener.confirm(v);
            }
        }

        // clicked is raised before dismiss() so onDismiss2 reports true; with dismissOnClick false
        // the dialog stays open and clicked is left alone.
        if (dismissOnClick) {
            clicked = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling getLayoutId here lets a subclass's layout be used; that layout must contain the
        // ids bindViews looks up, since those views are used without null checks.
        setContentView(getLayoutId());
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applying the amount in onStart lets a value set after creation still take effect at the
        // next show.
        if (dimAmount != -1) {
            Window dialog = getWindow();
            if (dialog != null) {
                WindowManager.LayoutParams lp = dialog.getAttributes();
                lp.dimAmount = dimAmount;
                // The flag is added because dimAmount darkens the background only while
                // FLAG_DIM_BEHIND is set.
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                dialog.setAttributes(lp);
            }
        }
    }

    public void setTitleTopMargin(float topMarginDp) {
        // Hidden titles are skipped; a negative value keeps the margin, but the params are still
        // set again.
        if (titleView == null || titleView.getVisibility() == View.GONE) return;
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        if (lp != null) {
            if (topMarginDp >= 0) {
                lp.topMargin = DensityUtils.dp2px(getContext(), topMarginDp);
            }
            titleView.setLayoutParams(lp);
        }
    }

    /**
     * Undoes useSingleButton: shows the divider and left button and gives both buttons their
     * paired backgrounds before mirroring.
     */
    public void showButtons() {
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightButton != null) {
            rightButton.setBackgroundResource(R.drawable.h);
        }
        if (leftButton != null) {
            leftButton.setBackgroundResource(R.drawable.g);
        }
        mirrorButtonsForRtl();
    }

    /** Told which button was clicked, and when the dialog's check box changes. */
    public interface OnDialogClickListener {

        void cancel(View v);

        void confirm(View v);

        void onCheckChanged(boolean checked);
    }

    /**
     * onDismiss2 is called on every dismissal, not only after clicks, and its clicked argument
     * tells the two apart.
     */
    public interface DialogListener {

        void onDismiss2(boolean clicked);

        void cancel(View v);

        void confirm(View v);
    }
}

/*
 * A plain Dialog version of the same update flow, using the same layout and the same type codes: 0
 * download, 1 progress, 2 failure with retry, 3 install. The constructor inflates the layout and
 * stores the starting type, title and content. onCreate, run when the dialog is first created,
 * sets the content view, binds the views, applies the starting state and wires the buttons to the
 * PlainVersionUpdateListener; show then sizes the window. The caller changes state through
 * showDefault, showProgress, showError and showInstall, and only showProgress can be called safely
 * before onCreate.
 */
package com.dalvafen.modulelogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.modulelogin.R;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

public class VersionUpdatePlainDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private PlainVersionUpdateListener listener;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private int type = 0;
    private Context appContext;
    private String title;
    private String content;
    /**
     * Inflated once in the constructor with no parent, so the view tree exists early, but its
     * views are looked up only in onCreate.
     */
    private final View rootView;


    public VersionUpdatePlainDialog(@NonNull Context context, int type, @Nullable String title, @Nullable String content) {
        super(context);
        new Handler(Looper.getMainLooper());
        // Application context used for the fallback strings and resources in the show methods.
        this.appContext = context.getApplicationContext();
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public void showDefault(@Nullable String title, @Nullable String content) {
        // Returns to the download state. Besides resetting the texts, it shows the confirm button
        // again and hides the progress views, undoing showProgress.
        type = 0;
        if (title == null) {
            title = appContext.getString(StringResourceIds.versionUpdateTitle);
        }
        if (content == null) {
            content = "";
        }

        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setText(StringResourceIds.versionUpdateDownload);
        confirmButton.setEnabled(true);
        contentView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    public void showError(boolean allowCancel, @Nullable String title, @Nullable String content) {
        type = 2;
        if (title == null) {
            title = appContext.getString(StringResourceIds.versionUpdateFailedTitle);
        }
        if (content == null) {
            content = appContext.getString(StringResourceIds.versionUpdateFailedContent);
        }

        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility((View.GONE));
            progressText.setVisibility(View.GONE);
        }
        titleView.setText(title);
        contentView.setText(content);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setVisibility(View.VISIBLE);
        // allowCancel controls the cancel button. onCreate replays a starting type 2 with false,
        // so the first error state has no cancel button.
        cancelButton.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(true);
        confirmButton.setText(appContext.getResources().getString(StringResourceIds.retry));

    }

    public void showInstall(@Nullable String title, @Nullable String content) {
        type = 3;
        if (title == null) {
            title = appContext.getString(StringResourceIds.versionUpdateInstallTitle);
        }
        if (content == null) {
            content = appContext.getString(StringResourceIds.versionUpdateInstallContent);
        }
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        titleView.setText(title);
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        confirmButton.setText(StringResourceIds.install);
        confirmButton.setEnabled(true);

    }

    /**
     * The first call switches to progress mode, detected by the bar not being visible, and later
     * calls only update the bar and label. type is left unchanged, and the disabled confirm button
     * keeps the type switch from running.
     */
    public void showProgress(int progress) {
        // Updates are dropped until the views have been bound in onCreate.
        if (null == progressBar) {
            return;
        }

        if (null != progressBar && progressBar.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            titleView.setText(StringResourceIds.versionUpdateDownloading);
            confirmButton.setText(StringResourceIds.downloading);
        }
        if (null != progressBar) {
            progressBar.setProgress(progress);
            // Example: 75 gives the bar a value of 75 and the label 75%.
            progressText.setText(progress + "%");
        }
    }

    public void setListener(PlainVersionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(rootView);
        // Back presses and outside taps do not cancel the dialog; closing goes through the
        // listener.
        setCancelable(false);

        titleView = rootView.findViewById(R.id.version_title_tv);
        contentView = rootView.findViewById(R.id.version_content_tv);
        ImageButton closeButton = rootView.findViewById(R.id.close_ib);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        progressBar = rootView.findViewById(R.id.download_progress_pb);
        progressText = rootView.findViewById(R.id.progress_tv);
        cancelButton = rootView.findViewById(R.id.cancel_btn);



        // These fallbacks match the download state: a null title uses versionUpdateTitle, and null
        // content is shown as empty text.
        titleView.setText(title == null ? appContext.getString(StringResourceIds.versionUpdateTitle) : title);
        contentView.setText(content == null ? "" : content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton.setText(StringResourceIds.versionUpdateDownload);

        // Runs after the defaults above so the starting type overrides them. For type 1,
        // showProgress(0) gets past its null check because the views were just bound.
        switch (type) {
            case 2:
                showError(false, title, content);
                break;
            case 3:
                showInstall(title, content);
                break;
            case 1:
                showProgress(0);
                break;
            case 0:
            default:
                break;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose2();
                }
            }
        });
        // The confirm action depends on the current state of the dialog
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // As in the fragment, type 1 has no case, and the confirm button is disabled
                    // while progress is shown.
                    switch (type) {
                        case 0:
                            listener.onDownload();
                            break;
                        case 2:
                            listener.onRetry();
                            break;
                        case 3:
                            listener.onInstall();
                            break;
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show creates the dialog on its first call, which runs onCreate, so the window is
        // sized only after the content view has been set.
        super.show();
        Window window = getWindow();
        if (null != window && getContext() != null) {
            window.setBackgroundDrawable(new ColorDrawable());

            int screenWidth = DensityUtils.getDisplayMetrics(getContext()).widthPixels;
            int screenHeight = DensityUtils.getDisplayMetrics(getContext()).heightPixels;
            // 90% of the shorter screen side: on a 1080x2340 screen, 1080 * 0.9 = 972 pixels.
            int width = screenWidth > screenHeight ? screenHeight : screenWidth;
            window.setLayout((int) (width * .9f), WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Same callbacks as VersionUpdateListener, except that the close image button reports
     * onClose2.
     */
    public interface PlainVersionUpdateListener {

        void onClose2();

        void onCancel();

        void onInstall();

        void onRetry();

        void onDownload();
    }
}

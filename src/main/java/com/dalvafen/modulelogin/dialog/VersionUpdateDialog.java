/*
 * A DialogFragment that takes a version update through four states held in type: 0 offers a
 * download, 1 shows download progress, 2 shows a failure with a retry, and 3 offers an install.
 * newInstance packs the starting state into the arguments. onViewCreated binds the views, restores
 * title, content, type and force from saved state or those arguments, and calls the matching show
 * method. The caller then drives the transitions through showProgress, showError and showInstall,
 * and the confirm button reports the action for the current type to the VersionUpdateListener.
 */
package com.dalvafen.modulelogin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvafen.modulelogin.R;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

public class VersionUpdateDialog extends DialogFragment {

    /**
     * Current state from 0 to 3. The confirm handler reads it to pick a callback, so each show
     * method sets it before the user can click.
     */
    private int type = 0;

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    /**
     * The listener is kept only in memory and is not saved with instance state, so after
     * recreation clicks are ignored until setListener is called again.
     */
    private VersionUpdateListener listener;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Captured in onAttach and used for the fallback strings, so the show methods work only after
     * the fragment has been attached.
     */
    private Context appContext;
    private String title;
    private String content;
    /**
     * Carried through the arguments and saved state and exposed by isForce; nothing in this class
     * changes the UI based on it.
     */
    private boolean force;

    public static VersionUpdateDialog newInstance(int type, @Nullable String title, @Nullable String content, boolean force) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("type", type);
        args.putBoolean("force", force);
        VersionUpdateDialog fragment = new VersionUpdateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isDialogShowing() {
        // True only when the fragment is added, not detached, and its Dialog exists and is on
        // screen.
        return isAdded() && !isDetached() && (getDialog() != null && getDialog().isShowing());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores type and force early; onViewCreated reads them again, along with title and
        // content.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", 0);
            force = savedInstanceState.getBoolean("force", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_version_update, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (null != window && getContext() != null) {
                // A ColorDrawable with no color is transparent, so it replaces the default window
                // background and the layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable());

                int screenWidth = DensityUtils.getDisplayMetrics(getContext()).widthPixels;
                int screenHeight = DensityUtils.getDisplayMetrics(getContext()).heightPixels;
                // Uses the shorter screen side so the width is the same in portrait and landscape.
                // Example: 1080x2340 gives 1080, and 1080 * 0.9 = 972 pixels.
                int width = screenWidth > screenHeight ? screenHeight : screenWidth;

                window.setLayout((int) (width * .9f), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("type", this.type);
        // The texts on screen are saved, not the original arguments, so a dialog recreated in the
        // error or install state gets back what it showed. This reads the bound views, so it needs
        // onViewCreated to have run.
        outState.putString("content", this.contentView.getText().toString());
        outState.putString("title", this.titleView.getText().toString());
        outState.putBoolean("force", this.force);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps do not dismiss the dialog; closing is left to the caller
        // through the listener callbacks.
        setCancelable(false);

        titleView = view.findViewById(R.id.version_title_tv);
        contentView = view.findViewById(R.id.version_content_tv);
        ImageButton closeButton = view.findViewById(R.id.close_ib);
        confirmButton = view.findViewById(R.id.confirm_btn);
        progressBar = view.findViewById(R.id.download_progress_pb);
        progressText = view.findViewById(R.id.progress_tv);
        cancelButton = view.findViewById(R.id.cancel_btn);

        // Saved state takes precedence over the creation arguments
        Bundle bundle = getArguments();
        if (savedInstanceState == null) {
            // With no saved state, the newInstance arguments are read instead. If both are null,
            // title and content keep their current values and type keeps the value set in
            // onCreate.
            savedInstanceState = bundle;
        }
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            this.type = savedInstanceState.getInt("type", 0);
            this.force = savedInstanceState.getBoolean("force", false);
        }
        // A null title falls back to the versionUpdateTitle string, and null content is shown as
        // empty text.
        titleView.setText(title == null ? appContext.getString(StringResourceIds.versionUpdateTitle) : title);
        contentView.setText(content == null ? "" : content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton.setText(StringResourceIds.versionUpdateDownload);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // The confirm action depends on the current state of the dialog
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Type 1 has no case here: showProgress disables the confirm button during a
                    // download, so clicks in that state do nothing.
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

        // Replays the restored state onto the newly bound views, while type 0 keeps the download
        // layout set above. For type 1 the bar restarts at 0 until the caller reports progress
        // again.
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
    }

    public void showError(boolean allowCancel, @Nullable String title, @Nullable String content) {
        // Only a detached fragment is skipped. The views must already be bound by onViewCreated,
        // because they are used below with no null checks.
        if (isDetached()) {
            return;
        }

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
        // allowCancel decides whether a cancel choice appears next to retry. It is not stored, so
        // a recreated error dialog is rebuilt with cancel hidden, since onViewCreated passes
        // false.
        cancelButton.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(true);
        // getResources requires the fragment to be attached to a host.
        confirmButton.setText(getResources().getString(StringResourceIds.retry));
    }

    public void showInstall(@Nullable String title, @Nullable String content) {
        Log.d("TAG", "onUpdateInstall() called with: title = [" + title + "], content = [" + content + "]  isD:" + isDetached() + "   add:" + isAdded());
        if (isDetached()) {
            return;
        }
        Log.i("TAG", "onUpdateInstall: --> -------------");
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

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any fragment that already holds this tag is removed in its own committed transaction
        // before super.show adds this one, so repeated shows with the same tag leave a single
        // dialog.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
        super.show(manager, tag);
    }

    public int getType() {
        return type;
    }

    /**
     * The first call switches the layout to progress mode, and later calls only update the bar and
     * label. `type` is set to 1 here.
     */
    public void showProgress(int progress) {
        // Unlike showError and showInstall, this also returns when the fragment is not added, so
        // progress reported before the dialog is added or after it is removed is dropped.
        if (isDetached() || !isAdded()) {
            return;
        }
        type = 1;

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
            // Example: 42 sets the bar to 42 and the label to 42%. The label prints the raw
            // number, while ProgressBar clamps the bar to its own range.
            progressText.setText(progress + "%");
        }
    }

    public void setListener(VersionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the click listeners: onClose from the close image button, onCancel from the
     * cancel button that showError shows or hides, and the other three from the confirm button
     * according to type.
     */
    public interface VersionUpdateListener {

        void onClose();

        void onCancel();

        void onInstall();

        void onRetry();

        void onDownload();
    }
}

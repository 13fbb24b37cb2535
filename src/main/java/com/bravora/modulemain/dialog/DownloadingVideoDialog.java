package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.backup.VideoRecordSearchActivity;

/**
 * Shows a running backup of card records: how many are left, the time range of the current one
 * and its progress in percent; its cancel button asks the record search screen to stop.
 */
public class DownloadingVideoDialog extends Dialog {

    private final TextView infoTv;
    private final ProgressBar progressBar;
    private final TextView progressTv;

    public DownloadingVideoDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_downloading_video);
        setCancelable(false);
        infoTv = findViewById(R.id.downloading_video_info_tv);
        progressBar = findViewById(R.id.downloading_video_pb);
        progressTv = findViewById(R.id.downloading_video_progress_tv);
        findViewById(R.id.downloading_video_cancel_tv).setOnClickListener(v -> {
            if (context instanceof VideoRecordSearchActivity) {
                ((VideoRecordSearchActivity) context).showCancelDialog(true);
            }
        });
    }

    /** count records still to back up; range the current one's "start-end". */
    public void setDownloadInfo(int count, String range) {
        infoTv.setText(count + "  " + range);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
    }
}

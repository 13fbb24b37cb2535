/*
 * Lists the subfolders of the backup directory that hold at least one .mp4 file, sorted by path,
 * and rebuilds that list on every resume. The folder list, the selected folders and the editing
 * flag are shared by the activity and its inner adapter. Each change to them ends in updateViews,
 * which refreshes the title bar, the bottom delete bar and the rows. Outside edit mode a row opens
 * the per-device backup explorer; in edit mode a row toggles its selection and the delete bar
 * removes the selected folders.
 */
package com.bravora.modulemain.activity.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backed-up videos by device (the personal centre's "records" entry, opened without extras):
 * one row a device folder of the backup folder ("&lt;device id&gt;_&lt;device name&gt;") with its
 * number of videos; a row opens that device's backup explorer, and in edit mode the chosen
 * devices' backups are deleted.
 */
public class VideoBackupExploreByDeviceActivity extends BaseActivity {

    JARecyclerView mJARecyclerView;
    FrameLayout rightFl;
    TextView rightTv;
    FrameLayout backFl;
    FrameLayout leftFl;
    TextView leftTv;
    CardView bottomEditCv;
    ImageView deleteIv;
    TextView deleteTv;
    LinearLayout mPrompt;
    TextView mEmptyTv;

    /**
     * Device folders currently shown, in sorted order; adapter positions index straight into this
     * list.
     */
    private final List<File> folders = new ArrayList<>();
    /**
     * Folders chosen in edit mode; loadFolders keeps it a subset of folders, and it is emptied
     * when edit mode ends or after a delete.
     */
    private final List<File> selected = new ArrayList<>();
    private final FolderAdapter adapter = new FolderAdapter();
    private boolean editing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_backup_explore_by_device);
        ButterKnife.bind(this);
        setTitleText(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
        deleteTv.setText(getSourceString(SrcStringManager.SRC_delete));
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mJARecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate picks up backups added or removed while
        // another screen, such as the explorer this one opens, was on top.
        loadFolders();
    }

    /** The device folders of the backup folder that hold videos. */
    private void loadFolders() {
        folders.clear();
        // listFiles returns null when the backup directory is missing or unreadable, which leaves
        // the list empty and shows the empty prompt.
        File[] dirs = new File(FileUtil.getBackupDir()).listFiles(File::isDirectory);
        if (dirs != null) {
            // File ordering compares paths, so rows follow folder names, which begin with the
            // device id.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (videoCount(dir) > 0) {
                    folders.add(dir);
                }
            }
        }
        // Drops selections whose folder is no longer listed, so the delete bar never counts or
        // deletes a folder that is not shown.
        selected.retainAll(folders);
        updateViews();
    }

    private static int videoCount(File dir) {
        // Only names directly inside the folder that end in ".mp4" count; a folder holding only
        // other files is left out of the list.
        File[] videos = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        return videos == null ? 0 : videos.length;
    }

    private void updateViews() {
        mPrompt.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        // The edit button is hidden when there is nothing to edit.
        rightFl.setVisibility(folders.isEmpty() ? View.GONE : View.VISIBLE);
        rightTv.setText(getSourceString(editing ? SrcStringManager.SRC_selectAll : SrcStringManager.SRC_edit));
        leftFl.setVisibility(editing ? View.VISIBLE : View.GONE);
        backFl.setVisibility(editing ? View.GONE : View.VISIBLE);
        bottomEditCv.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The delete bar stays visible for the whole of edit mode but is disabled until at least
        // one folder is chosen.
        bottomEditCv.setEnabled(!selected.isEmpty());
        deleteIv.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /** Edit mode on; in edit mode the same button selects every device. */
    void onClickEdit(View view) {
        // A second press while already editing acts as select all: the selection is replaced by
        // every shown folder, so no folder is listed twice.
        if (editing) {
            selected.clear();
            selected.addAll(folders);
        }
        editing = true;
        updateViews();
    }

    void onExitEdit(View view) {
        editing = false;
        selected.clear();
        updateViews();
    }

    void onClickBack() {
        finish();
    }

    /** Deletes the chosen devices' backups. */
    void onDelete(View view) {
        // Only files directly inside each folder are deleted before the folder itself; return
        // values are not checked, and the reload below lists whatever still holds videos.
        for (File dir : selected) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            dir.delete();
        }
        selected.clear();
        editing = false;
        loadFolders();
    }

    private void onFolderClicked(File dir) {
        if (editing) {
            // remove returns false when the folder was not chosen, so one tap toggles: a chosen
            // folder is unchosen, any other is added.
            if (!selected.remove(dir)) {
                selected.add(dir);
            }
            updateViews();
            return;
        }
        String name = dir.getName();
        // The name is split at its first underscore: "12ab_Front Door" gives the connect key
        // "12ab" and the device name "Front Door"; a name with no underscore becomes the key
        // whole, with an empty device name.
        int split = name.indexOf('_');
        DeviceInfo info = new DeviceInfo();
        info.setDeviceConnectKey(split < 0 ? name : name.substring(0, split));
        info.setDeviceName(split < 0 ? "" : name.substring(split + 1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", info);
        bundle.putInt("search_channel", 0);
        Router.build("com.bravora.moduilebackup.activity.VideoBackupExploreActivity").with(bundle).go(this);
    }

    private final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_device_folder, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            File dir = folders.get(position);
            String name = dir.getName();
            // Same first-underscore split as onFolderClicked, so the row shows only the device
            // name part; a name without an underscore is shown whole.
            int split = name.indexOf('_');
            ((TextView) holder.itemView.findViewById(R.id.backup_folder_name_tv))
                    .setText(split < 0 ? name : name.substring(split + 1));
            ((TextView) holder.itemView.findViewById(R.id.backup_folder_count_tv)).setText(String.valueOf(videoCount(dir)));
            View check = holder.itemView.findViewById(R.id.backup_folder_check_iv);
            check.setVisibility(editing ? View.VISIBLE : View.GONE);
            check.setSelected(selected.contains(dir));
            // The listener captures this row's folder and is replaced on each bind, so a recycled
            // row never acts on the folder it showed before.
            holder.itemView.setOnClickListener(v -> onFolderClicked(dir));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}

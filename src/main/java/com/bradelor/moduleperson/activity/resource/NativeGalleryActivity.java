package com.bradelor.moduleperson.activity.resource;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Shows one of the phone's snapshots or recordings full screen (the local album's viewer). The
 * list comes from the album (items), a download screen (localResources) or the extra
 * INTENT_FILE_LIST; INTENT_FILE_INDEX picks the file.
 */
public class NativeGalleryActivity extends BaseActivity {

    /** The album's files, set by the album before it opens the viewer. */
    public static List<LocalResourceInfo> items;
    /** Files of a download screen, set by it before it opens the viewer. */
    public static List<LocalResourceInfo> localResources;

    LocalResourceInfo shown;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_native_gallery);
        initBackButton();
        List<LocalResourceInfo> list = (List<LocalResourceInfo>) getIntent().getSerializableExtra("INTENT_FILE_LIST");
        if (list == null) {
            list = localResources != null ? localResources : items;
        }
        int index = getIntent().getIntExtra("INTENT_FILE_INDEX", 0);
        if (list == null || index < 0 || index >= list.size()) {
            finish();
            return;
        }
        shown = list.get(index);
        File file = new File(shown.getFilePath());
        setTitleText(file.getName());
        ImageView image = findViewById(R.id.native_gallery_image);
        VideoView video = findViewById(R.id.native_gallery_video);
        if (shown.isImage()) {
            video.setVisibility(View.GONE);
            Glide.with(this).load(file).into(image);
        } else {
            image.setVisibility(View.GONE);
            video.setVideoURI(Uri.fromFile(file));
            video.start();
        }
    }
}

/*
 * Shows the shared download queue kept in BaseVideoDownloadActivity.selectedItems as a list and
 * lets the user check and delete queued records. onCreate binds views, registers on the bus,
 * builds the adapter in initViews and then calls clearSelection, which needs that adapter to
 * exist. Check changes from the adapter arrive in onItemCheckChanged, which keeps the local
 * selectedItems list and the cancel and delete bar in step. Deleting removes the records from the
 * adapter and posts a DownloadProcessRemoveEvent. DownloadResultEvent updates or drops the first
 * row, and the screen closes when the queue runs out or the network-closed flag arrives.
 */
package com.bravora.modulemain.activity.videodownload;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.VideoDownloadProgressAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.event.DownloadProcessRemoveEvent;
import com.bravora.modulemain.event.DownloadResultEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.utils.BusProvider;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the shared download queue, with multi-select and delete of queued records. It
 * shows BaseVideoDownloadActivity.selectedItems and reports removals over the bus.
 */
public class VideoDownloadProgressActivity extends BaseActivity implements VideoDownloadProgressAdapter.OnItemCheckListener {

    @BindView(R2.id.y3)
    FrameLayout mTitleBgFl;
    @BindView(R2.id.x3)
    ImageView mCommonTitleBackIv;
    @BindView(R2.id.O3)
    TextView mTitleTv;
    @BindView(R2.id.K3)
    TextView cancelTv;
    @BindView(R2.id.Ht)
    JARecyclerView recyclerView;
    @BindView(R2.id.I3)
    FrameLayout rightFl;
    @BindView(R2.id.Z4)
    LinearLayout deleteLayout;
    @BindView(R2.id.a5)
    TextView mDeleteTv;

    /**
     * Records checked on this screen only, separate from the static queue list; it is created in
     * clearSelection, so it is null until onCreate has run that step.
     */
    public List<RecordItemInfoV3> selectedItems;

    /**
     * Created in initViews; onItemCheckChanged, onClickDelete and onDownloadResult all read rows
     * back from it by position.
     */
    private VideoDownloadProgressAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download_progress);
        ButterKnife.bind(this);
        // Registration lets onDownloadResult receive events; it is balanced by the unregister in
        // onDestroy.
        BusProvider.getBus().register(this);
        initData();
        initViews();
        // Must follow initViews because clearSelection calls adapter.setData and also creates the
        // list that onItemCheckChanged writes to.
        clearSelection();
    }

    /**
     * Clears the checked flag on every queued record so no check state left from an earlier visit
     * is shown. It then gives the shared queue list to the adapter and starts an empty local
     * selection.
     */
    private void clearSelection() {
        for (RecordItemInfoV3 item : BaseVideoDownloadActivity.selectedItems) {
            item.setChecked(false);
        }
        adapter.setData(BaseVideoDownloadActivity.selectedItems);
        selectedItems = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep delivering download events to a destroyed activity.
        BusProvider.getBus().unregister(this);
    }

    @OnClick(R2.id.w3)
    void onClickBack() {
        finish();
    }

    private void setupStatusBar() {
        // On devices without status bar support the default bar is kept; otherwise it is made
        // white with dark icons to match the white title bar set in initViews.
        if (!StatusBarUtils2.isStatusBarSupported(this)) {
            return;
        }
        StatusBarUtils2.setTranslucentStatus(this, true);
        StatusBarUtils2.fitSystemWindows(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setStatusBarLightMode(this, true);

    }

    private void initViews() {
        // The title count comes from the static queue size; with 3 queued records the format
        // string is filled with "3".
        setTitleText(String.format(getString(StringResourceIds.N9), "" + BaseVideoDownloadActivity.selectedItems.size()));
        setupStatusBar();
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        mTitleTv.setTextColor(0xFF010101);
        mCommonTitleBackIv.setImageResource(R.mipmap.g);
        rightFl.setVisibility(View.VISIBLE);

        cancelTv.setText(StringResourceIds.M);
        cancelTv.setTextColor(getResources().getColor(R.color.B0));
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPixels(this, 16.0F));
        // Cancel starts hidden and is shown by updateBottomBar only while something is selected.
        cancelTv.setVisibility(View.GONE);

        mDeleteTv.setText(getResourceString(StringResourceIds.P));
        deleteLayout.setBackgroundColor(getResources().getColor(R.color.n));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoDownloadProgressAdapter(this);
        recyclerView.setAdapter(adapter);
        // Adds a bottom gap of dimen c below every row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.c);
            }
        });
        adapter.setOnItemCheckListener(this);
    }

    private void initData() {

    }

    /**
     * Called by the adapter after a row's checked flag has changed. The new flag is read back from
     * the record at that position and copied into selectedItems: checking row 2 adds that record,
     * and unchecking it removes it again.
     */
    @Override
    public void onItemCheckChanged(View view, int position) {
        RecordItemInfoV3 record = adapter.getData().get(position);
        if (record.isChecked()) {
            selectedItems.add(record);
        } else {
            selectedItems.remove(record);
        }

        updateBottomBar();
    }

    /**
     * The cancel text and the delete bar show only while at least one record is selected.
     */
    private void updateBottomBar() {
        cancelTv.setVisibility(selectedItems.size() == 0 ? View.GONE : View.VISIBLE);
        deleteLayout.setVisibility(selectedItems.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @OnClick(R2.id.K3)
    void onClickCancel() {
        if (selectedItems.size() > 0) {
            for (RecordItemInfoV3 item : selectedItems) {
                item.setChecked(false);
            }
            // A full refresh is used because the unchecked rows can be anywhere in the list.
            adapter.notifyDataSetChanged();
            selectedItems.clear();
            updateBottomBar();
        }
    }

    private void updateTitleCount() {
        // Counts the adapter rows rather than the static list, so the title reflects rows removed
        // on this screen.
        setTitleText(String.format(getString(StringResourceIds.N9), "" + adapter.getItemCount()));
    }

    @OnClick(R2.id.Z4)
    void onClickDelete() {
        // With an empty selection nothing is removed or posted, but the title and bar are still
        // refreshed below.
        if (selectedItems.size() > 0) {
            adapter.removeItems(selectedItems);
            DownloadProcessRemoveEvent removeEvent = new DownloadProcessRemoveEvent();
            removeEvent.removeList = new ArrayList<>();
            removeEvent.removeList = selectedItems;
            BusProvider.getBus().post(removeEvent);

            selectedItems.clear();
            ToastUtils2.show(this, StringResourceIds.o7);
        }
        updateTitleCount();
        updateBottomBar();

        // Once the last row is deleted there is nothing left to show, so the screen closes.
        if (adapter.getData().size() <= 0) {
            finish();
        }
    }

    /**
     * Row 0 is treated as the record now downloading. A positive progress rebinds only that row
     * with the "update_progress" payload. Any other value drops the head record: it is first taken
     * out of the selection, then removed if other rows remain, otherwise the screen closes. For
     * example, with 2 rows and progress 0, row 0 is removed and the title shows 1.
     */
    @Subscribe
    public void onDownloadResult(DownloadResultEvent event) {
        // A closed network ends the screen straight away, without touching the list.
        if (event.isNetworkActiveClosed) {
            finish();
            return;
        }

        if (event.progress > 0) {
            adapter.notifyItemChanged(0, "update_progress");
        } else {
            if (adapter.getData().size() > 0) {
                RecordItemInfoV3 info = adapter.getData().get(0);
                if (info.isChecked()) {
                    selectedItems.remove(info);
                    updateBottomBar();
                }
                if (adapter.getData().size() > 1) {
                    adapter.removeItem(0);
                    updateTitleCount();
                } else {
                    finish();
                }
            }
        }
    }
}

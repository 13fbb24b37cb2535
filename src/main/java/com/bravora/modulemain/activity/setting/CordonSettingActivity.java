/*
 * Lays an 8 x 6 JAGridView over a live video surface, marks the cells from the camera's saved
 * region, and switches between rectangle and line drawing. The region is a JSON array of one long
 * mask per row: showRegion decodes it into cell states and buildRegion encodes the cells back.
 * onBackPressed writes it to the option session only when the text differs from the one loaded.
 * The player is acquired and its stream opened in onCreate, then closed and released in onDestroy;
 * a shared preference shows the guide overlay only on the first open.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.JAGridView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.dialog.DeleteLineTipDialog;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cordon of a camera's motion detection, drawn over its live picture: cells of an 8 x 6 grid
 * marked by dragging rectangles or by drawing cordon lines (the cells a line crosses). The marked
 * cells are kept by the camera as "cordonRegion", one mask a row with the leftmost column in the
 * highest bit, sent as the screen is left. Opened from the motion settings with "uid_key".
 */
public class CordonSettingActivity extends BaseSettingActivity {

    /**
     * A cell's index in the grid's item list is row * COLUMNS + column, so both loops below and
     * the grid view must use these same sizes.
     */
    private static final int COLUMNS = 8;
    private static final int ROWS = 6;
    /** Cordon lines a picture may hold (the help page names the number). */
    private static final int MAX_LINES = 4;
    /**
     * Preferences file holding only the guide-shown flag.
     */
    private static final String PREFS = "cordon_setting";

    JAGLSurfaceView mGLVideoDisplay;
    FrameLayout mContentViewFl;
    JAGridView mGridView;
    TextView mChangeRectModeTv;
    ImageView mChangeRectModeIv;
    TextView mChangeLineModeTv;
    ImageView mChangeLineModeIv;
    TextView mMotionAreaTv;
    TextView mNoMotionAreaTv;
    TextView mCordonHelpTv;
    TextView mCordonResetTv;
    FrameLayout mCordonSelectAllFl;
    TextView mCordonSelectAllTv;
    ImageView mGuideIv;
    RelativeLayout mGuideRl;
    TextView mGuideTipTv;

    private DevicePlayer player;
    /**
     * Region text as read on open; compared with the rebuilt region so an unchanged cordon is not
     * written.
     */
    private String savedRegion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is set up without a device, and player stays null, so onDestroy skips the stream
        // and release calls.
        if (mDevice == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cordon_setting);
        ButterKnife.bind(this);
        // New session on the device options; onBackPressed writes the region into it.
        mOptionSession = mDeviceOptions.newSession();
        mGridView.setGridNumX(COLUMNS);
        mGridView.setGridNumY(ROWS);
        mGridView.setCallback(new JAGridView.GridCallback() {
            @Override
            public boolean canAddLine(int size) {
                // size is the number of lines already drawn, so a new line is refused once
                // MAX_LINES exist.
                return size < MAX_LINES;
            }

            @Override
            public void onGridItemTouched(JAGridView.GridItem gridItem, boolean line) {
            }

            @Override
            public void onAreaSelectionEnd(boolean anySelected) {
            }

            @Override
            public void onLineReleased() {
            }

            @Override
            public void onLineTapped(JAGridView.Line line) {
                // the delete tip asks first; its confirm removes the line
                DeleteLineTipDialog tip = new DeleteLineTipDialog(CordonSettingActivity.this);
                // The confirm removes only the tapped line and then closes the tip.
                tip.setCallback(option -> {
                    mGridView.removeLine(line);
                    tip.dismiss();
                });
                tip.show();
            }
        });
        // Kept so onBackPressed can tell whether anything changed.
        savedRegion = mDeviceOptions.getCordonRegion(true);
        showRegion(savedRegion);
        mCordonSelectAllTv.setText(getStringRes(StringResourceIds.SELECT_ALL));
        mGuideTipTv.setText(getStringRes(StringResourceIds.cordonHelpTip1));
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is written right after it is read, so the guide shows on the first open only,
        // even if it is never tapped away.
        mGuideRl.setVisibility(prefs.getBoolean("guide_shown", false) ? View.GONE : View.VISIBLE);
        prefs.edit().putBoolean("guide_shown", true).apply();
        setLineMode(false);
        startPlay();
    }

    /** Plays the channel's live picture under the grid. */
    private void startPlay() {
        player = (DevicePlayer) mDevice.getDevice().getChannelPlayer(mChannel);
        player.bindSurfaceView2(mGLVideoDisplay);
        // The stream is marked open for this channel before the channel connects; onDestroy closes
        // the stream and releases the player.
        player.acquire();
        setStreamOpen(true);
        mDevice.getDevice().connectChannels(mChannel);
    }

    private void setStreamOpen(boolean open) {
        // Stream state is a map from channel to open flag, passed under the "PROP_STREAM_STATE"
        // property.
        Map<Integer, Boolean> states = new HashMap<>();
        states.put(mChannel, open);
        Map<String, Object> props = new HashMap<>();
        props.put("PROP_STREAM_STATE", states);
        player.setProperties(props);
    }

    /** Marks the cells of a region read from the camera. */
    private void showRegion(String region) {
        mGridView.resetGridState();
        // Null, or anything that does not start with "[" after trimming, leaves every cell
        // cleared.
        if (region == null || !region.trim().startsWith("[")) {
            return;
        }
        List<Long> masks = GsonUtils.getGson().fromJson(region, new TypeToken<List<Long>>() {
        }.getType());
        List<JAGridView.GridItem> cells = mGridView.getGridItem();
        // Missing rows stay clear and masks past the sixth are ignored; bit COLUMNS - 1 - column
        // is tested, so mask 129 marks columns 0 and 7 of its row.
        for (int row = 0; row < ROWS && row < masks.size(); row++) {
            for (int column = 0; column < COLUMNS; column++) {
                if (((masks.get(row) >> (COLUMNS - 1 - column)) & 1) == 1) {
                    // buildRegion tests this same state value, so decoding and encoding agree only
                    // while both use the same number.
                    cells.get(row * COLUMNS + column).setState(11);
                }
            }
        }
        mGridView.collectSelectedIndexes();
    }

    /** The marked cells as the camera keeps them. */
    String buildRegion() {
        List<Long> masks = new ArrayList<>();
        List<JAGridView.GridItem> cells = mGridView.getGridItem();
        // Six masks are always written, blank rows included, so a cleared grid encodes as
        // "[0,0,0,0,0,0]".
        for (int row = 0; row < ROWS; row++) {
            long mask = 0;
            for (int column = 0; column < COLUMNS; column++) {
                if (cells.get(row * COLUMNS + column).getState() == 11) {
                    // Example: marking columns 0 and 2 of a row gives 128 | 32 = 160.
                    mask |= 1L << (COLUMNS - 1 - column);
                }
            }
            masks.add(mask);
        }
        return GsonUtils.getGson().toJson(masks);
    }

    private void setLineMode(boolean lineMode) {
        // Leaving line mode drops every drawn line; entering it first refreshes the selected
        // indexes.
        if (!lineMode) {
            mGridView.clearLines();
        } else {
            mGridView.collectSelectedIndexes();
        }
        mGridView.setLineMode(lineMode);
        mChangeRectModeIv.setSelected(!lineMode);
        mChangeRectModeTv.setSelected(!lineMode);
        mChangeLineModeIv.setSelected(lineMode);
        mChangeLineModeTv.setSelected(lineMode);
        // Select all and the two area labels are shown only in rectangle mode.
        mCordonSelectAllFl.setVisibility(lineMode ? View.GONE : View.VISIBLE);
        mMotionAreaTv.setVisibility(lineMode ? View.GONE : View.VISIBLE);
        mNoMotionAreaTv.setVisibility(lineMode ? View.GONE : View.VISIBLE);
    }

    void onChangeMode(View view) {
        // The R.id.Y1 view chooses line mode; any other view routed here chooses rectangle mode.
        setLineMode(view.getId() == R.id.Y1);
    }

    void onHelp() {
        // Passes MAX_LINES so the help page names the same cap that canAddLine enforces.
        Router.build("com.bravora.modulemain.activity.setting.CordonHelpActivity").with("max_line", MAX_LINES).go(this);
    }

    /**
     * Clears lines and cells on screen only; nothing is written until the screen is left.
     */
    void onReset() {
        mGridView.clearLines();
        mGridView.resetGridState();
        mGridView.collectSelectedIndexes();
    }

    void onSelectAll() {
        mGridView.selectAll();
        mGridView.collectSelectedIndexes();
    }

    void onClickGuide() {
        mGuideRl.setVisibility(View.GONE);
    }

    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        String region = buildRegion();
        // Strings are compared, so the region is written only when its encoded text differs from
        // the loaded one.
        if (!region.equals(savedRegion)) {
            mOptionSession.setValue("cordonRegion", region);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // player is null when onCreate ended early.
        if (player != null) {
            setStreamOpen(false);
            player.release(false);
        }
        super.onDestroy();
    }
}

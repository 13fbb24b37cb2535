package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;

/**
 * Base of the pages the live-view screen ({@code CommonDisplayActivityV3}) shows under its player:
 * live and playback controls in portrait and landscape, PTZ pad, presets and the float layer.
 * The screen gives each page its arguments, the shared button helper ({@link #setImageHelper})
 * and itself ({@link #attachView}), makes one page the shown one ({@link #setActive}), passes on
 * what the player reports (channel, status, video size, split, zoom) and asks every page before
 * the screen is left ({@link #canExit}, {@link #canLeave}). H is the screen's type, as the pages call it.
 */
public class DisplayFragment<H> extends BaseMVPFragment {

    /** The buttons of all pages of the screen; shared, so a pressed key shows on every bar. */
    protected DisplayImageHelper functionHelper = new DisplayImageHelper();
    /** The live-view screen that shows this page. */
    protected H mDisplayHost;
    private boolean active;

    public void setImageHelper(DisplayImageHelper helper) {
        if (helper != null) {
            functionHelper = helper;
        }
    }

    public void attachView(H host) {
        mDisplayHost = host;
    }

    /** Called by the screen when this page becomes (or stops being) the shown one. */
    public void setActive(boolean active, boolean control) {
        this.active = active;
        onVisibleChanged(active, control);
    }

    public boolean isActive() {
        return active;
    }

    /** The page was shown or hidden. */
    public void onVisibleChanged(boolean visible, boolean fromMain) {
    }

    /** The page plays recordings rather than the live stream. */
    public boolean isPlayback() {
        return false;
    }

    /** Whether the page starts its stream as soon as it is shown (argument "auto_play", on by default). */
    public boolean isAutoPlay() {
        android.os.Bundle args = getArguments();
        return args == null || args.getBoolean("auto_play", true);
    }

    /** The page's layout, for the pages that name it so. */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /** Attach the page's presenters here (with {@link #addPresenter}). */
    protected void initPresenters() {
    }

    @Override
    protected void initPresenter() {
        initPresenters();
    }

    /** False keeps the screen open (e.g. a recording must be stopped first). */
    public boolean canExit(boolean byBackKey) {
        return true;
    }

    /** The screen closes; force when it closes without asking. */
    public void onExit(boolean force) {
    }

    /** False keeps the user on the screen when another one would open (settings, album). */
    public boolean canLeave() {
        return true;
    }

    /** The back key; true when the page took it. */
    public boolean handleBackPressed(boolean fromUser) {
        return false;
    }

    public void onChannelChanged(boolean valid, int index, int channel) {
    }

    public void onStatusChanged(int type) {
    }

    public void onRegionsChanged(int count, int[] first, int[] second, int[] third) {
    }

    public void onVideoInfo(int width, int height, int orientation, int rotate) {
    }

    public void onSplitChanged(int width, int height, int splitX, int splitY) {
    }

    public void onTransformChanged(float x, float y, float scale) {
    }

    public void onStreamTypeChanged(int streamType) {
    }

    /** The ratio (width / height) the page's picture area takes. */
    public void setAspectRatio(float ratio) {
    }

    public String getSourceString(int id) {
        return getResources().getString(id);
    }

    public String getSrcString(int id) {
        return getSourceString(id);
    }

    public String getResString(int id) {
        return getSourceString(id);
    }

    public void showToast(int id) {
        if (getContext() != null) {
            ToastUtils2.show(getContext(), id);
        }
    }
}

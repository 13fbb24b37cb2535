/*
 * Abstract player holding the lifecycle flags, listeners and property map shared by all players.
 * acquire leaves idle and marks the player initialized, resume returns it to idle, and pause and
 * unpause flip a paused flag only while it is active. Properties start as typed defaults made in
 * the constructor. A PropertyStore wired to this player buffers changes and writes them back
 * through setProperties, which replaces only known keys with values of the same class. release
 * drops the surface and every listener, after which isReleased reports true.
 */
package com.dalvafen.bussiness.device;

import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.CallSuper;

import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.player.callback.PlayerExtension;
import com.dalvafen.bussiness.player.callback.PropertyHost;
import com.dalvafen.bussiness.player.callback.StreamListener;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Player {
    protected int mId;

    protected SurfaceView mSurface;
    /**
     * Volatile, so changes made by acquire and resume are seen by readers on other threads, such
     * as getPlayTime.
     */
    public volatile boolean mIdle;
    protected boolean mFullScreen;
    protected boolean mInitialized;
    protected boolean mPaused;
    protected int mSplit;
    public StreamListener mStreamSource;
    /**
     * A copy-on-write list, so iterating it is unaffected by concurrent adds; release sets it to
     * null.
     */
    public List<PlayStateListener> mListeners;
    public RecordListener mEventListener;
    public DeviceEventListener mConfig;
    protected PlaybackEventListener mObserver;
    protected PlayerExtension mExtension;
    public Map<String, Object> mProps;
    private PropertyStore mPropertyStore;

    public Player() {
        mIdle = true;
        mPaused = false;
        mSplit = 0;
        mListeners = new CopyOnWriteArrayList<>();
        // This runs before any subclass constructor body, so an overriding initProperties sees
        // subclass fields not yet initialized.
        initProperties();
    }

    public void setConfig(DeviceEventListener config) {
        mConfig = config;
    }

    public void setObserver(PlaybackEventListener observer) {
        mObserver = observer;
    }

    public final void setStreamSource(StreamListener source) {
        mStreamSource = source;
    }

    public final void setEventListener(RecordListener listener) {
        mEventListener = listener;
    }

    public abstract void startPlay(String id, int what, boolean arg);

    public abstract boolean applyOption(int i, boolean isEnable);

    public abstract int getType();

    public abstract void setOption(String flag, int what, int arg);

    @CallSuper
    public boolean acquire() {
        // Returns true on the very first call and on any call made while idle. A new player gives
        // true, a second call gives false, and after resume it gives true again.
        boolean First = mIdle;
        mIdle = false;
        if (!mInitialized) {
            First = true;
            mInitialized = true;
        }
        return First;
    }

    @CallSuper
    public boolean resume() {
        // Puts the player back to idle and clears pause; it fails if the player was never acquired
        // or is already idle.
        if (!mInitialized || mIdle) return false;
        mIdle = true;
        mPaused = false;
        return true;
    }

    @CallSuper
    public void addListener(PlayStateListener listener) {
        // contains uses equals, so a listener equal to one already held is skipped; after release
        // mListeners is null and this throws NullPointerException.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @CallSuper
    public PlayerControl bindSurfaceView2(SurfaceView view) {
        mSurface = view;
        // The base class stores the view but supplies no PlayerControl, so it returns null.
        return null;
    }

    @CallSuper
    public void bindTextureView(TextureView view) {
        // nothing
    }

    @CallSuper
    public void setFullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public abstract int getState();

    public final boolean isIdle() {
        return mIdle;
    }

    public int getSplit() {
        return mSplit;
    }

    @CallSuper
    public PlayerControl ensureSurface() {
        if (mSurface == null) {
            // The base class only checks that a surface is bound, then returns null.
            throw new IllegalArgumentException("Exec bindSurfaceView() before!");
        }
        return null;
    }

    public void setProperties(Map<String, Object> props) {
        // Keys absent from mProps, or mapped to null, are ignored. A known key takes the new value
        // only if its class matches exactly: for PROP_SCREEN_ON (Boolean false), Boolean true is
        // accepted but Integer 1 throws. Keys applied before a failing key stay applied, and a
        // null new value throws NullPointerException at getClass.
        for (String key : props.keySet()) {
            if (mProps.get(key) != null) {
                Object value = mProps.get(key);
                Object newVal = props.get(key);
                if (value.getClass() == newVal.getClass()) {
                    mProps.put(key, newVal);
                } else {
                    throw new IllegalArgumentException("value of " + key + " is illegal");
                }
            }
        }
    }

    public int getId() {
        return mId;
    }

    public PropertyStore getPropertyStore() {
        return mPropertyStore;
    }

    protected Object getProperty(String id, int index) {
        // The base class ignores index and reads straight from mProps.
        return mProps.get(id);
    }

    public abstract boolean isSupportedMode(int mode);

    @CallSuper
    public boolean pause() {
        // Only an acquired, non-idle player that is not already paused can pause.
        if (!mInitialized || mIdle || mPaused) return false;
        mPaused = true;
        return true;
    }

    public void release(boolean now) {
        mSurface = null;
        mStreamSource = null;
        // From here on, isReleased returns true and addListener would throw.
        mListeners = null;
        mEventListener = null;
        mConfig = null;
        mObserver = null;
        mExtension = null;
    }

    public abstract int queryValue(int key);

    @CallSuper
    public boolean unpause() {
        if (!mInitialized || mIdle || !mPaused) return false;
        mPaused = false;
        return true;
    }

    public final boolean isPaused() {
        return mPaused;
    }

    @CallSuper
    protected void initProperties() {
        mProps = new HashMap<>();
        mProps.put("PROP_SCREEN_ON", false);
        mProps.put("PROP_HARDWARE_ON", false);
        mPropertyStore = new PropertyStore();
        // The host forwards to this player's overridable getProperty and setProperties, so
        // subclass versions handle the store's reads and flushes.
        mPropertyStore.setHost(new PropertyHost() {
            @Override
            public Object getProperty(String id, int index) {
                return Player.this.getProperty(id, index);
            }

            @Override
            public void setProperties(Map<String, Object> props) {
                Player.this.setProperties(props);
            }
        });
    }

    @CallSuper
    public void setSplitMode(int split) {
        mSplit = split;
    }

    /** True once released (its listeners dropped). */
    public boolean isReleased() {
        return mListeners == null;
    }

    /** Frames received so far (players that count them). */
    public int getFrameCount() {
        return 0;
    }

    /** Bytes received since the last call (players that count them); read once a second, a rate. */
    public int getByteRate() {
        return 0;
    }
}

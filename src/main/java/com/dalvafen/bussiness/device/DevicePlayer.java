/*
 * Player base bound to a ChannelHost device. It needs a non-null device at construction. It
 * records the start time when acquire takes it out of idle. On release it unregisters itself from
 * the device, keyed by the bound surface's hash, before dropping the device. A per-instance
 * counter and token let callers invalidate the current run: bumpToken makes the next isCurrent
 * check fail.
 */
package com.dalvafen.bussiness.device;

import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.bravora.commonutils.pojo.Size;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DevicePlayer extends Player {
    protected static SparseArray<Object> sTags;

    public ChannelHost mDevice;
    protected final SparseArray<Size> mSizes;
    protected int mMode;
    protected int mState;

    private final AtomicInteger mCounter;
    private int mToken;
    private long mPlayStart;

    static {
        sTags = new SparseArray<>();
    }

    public DevicePlayer(@NonNull ChannelHost device) {
        super();
        mMode = 0;
        mState = -1;
        mCounter = new AtomicInteger(0);
        // super() has already run initProperties by the time this check can throw.
        if (device == null) {
            throw new IllegalArgumentException("device is null!");
        }
        mDevice = device;
        mSizes = new SparseArray<>();
        // The token starts at 1, matching the fresh counter, so isCurrent holds until a bump.
        mToken = mCounter.incrementAndGet();
    }

    public void bumpToken() {
        mCounter.incrementAndGet();
    }

    public Size getSize(int index) {
        return mSizes.get(index);
    }

    public void setMode(int mode) {
        // Only modes 0 and 1 are stored; any other value leaves mMode unchanged.
        switch (mode) {
            case 0:
            case 1:
                mMode = mode;
                return;
            default:
                return;
        }
    }

    /**
     * Each bump makes exactly one later call return false. With token 1, bumpToken sets the
     * counter to 2, so this call sees the mismatch and lowers it back to 1, and the next call
     * returns true.
     */
    protected boolean isCurrent() {
        if (mToken != mCounter.get()) {
            mCounter.decrementAndGet();
            return false;
        }
        return true;
    }

    @CallSuper
    @Override
    public void release(boolean now) {
        // This must run before super.release clears mSurface, because the key passed to
        // removeDataListener comes from mSurface.
        if (mDevice != null) {
            if (mSurface != null) {
                mDevice.removeDataListener(mSurface.hashCode(), this);
            }
            mDevice = null;
        }
        super.release(now);
    }

    public boolean isSupported() {
        return false;
    }

    public boolean acceptsIndex(int index) {
        return true;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public boolean acquire() {
        // Only an acquire that leaves idle, or the first one, needs a bound device and resets the
        // start time; after release that path throws.
        if (super.acquire()) {
            if (mDevice == null) {
                throw new IllegalStateException("device not bind!");
            }
            mPlayStart = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /** Milliseconds since the player last started playing; 0 while it is idle. */
    public long getPlayTime() {
        return mIdle ? 0 : System.currentTimeMillis() - mPlayStart;
    }
}

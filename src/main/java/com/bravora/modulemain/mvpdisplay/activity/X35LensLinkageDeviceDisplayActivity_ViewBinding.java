/*
 * Looks up every view of the lens-linkage display screen under a source view, stores each in the
 * matching activity field, and wires six clickable views to the activity's handlers. The
 * constructor does all lookups and listener setup in one pass, so the activity's fields are usable
 * as soon as it returns. unbind reverses this by nulling the fields and detaching the listeners.
 * The binder keeps the raw clickable views itself so it can detach their listeners later, and
 * target is its only link to the activity.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.LensLinkageLoadingView;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;

public class X35LensLinkageDeviceDisplayActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings were already
     * released.
     */
    private X35LensLinkageDeviceDisplayActivity target;

    /**
     * Raw views that this binder gave click listeners, held so unbind can remove exactly those
     * listeners, including one view that has no field on the activity.
     */
    private View viewDisplayAreaGun;
    private View viewCancelMobileDataTips;
    private View viewScreenshot;
    private View viewScreenshotLand;
    private View viewSettings;
    private View viewBack;

    @UiThread
    public X35LensLinkageDeviceDisplayActivity_ViewBinding(final X35LensLinkageDeviceDisplayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException whose message holds the quoted
        // field name when the id is missing or the view has another type, so a layout mismatch
        // shows up at bind time rather than as a later null.
        target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.Px, "field 'mTitleFl'", FrameLayout.class);

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mTitleTv'", TextView.class);
        target.mTitleFlowTv = Utils.findRequiredViewAsType(source, R.id.Tx, "field 'mTitleFlowTv'", TextView.class);
        // Clickable views are found untyped first and cast afterwards, because the untyped
        // reference is what the listener goes on and what unbind later detaches.
        view = Utils.findRequiredView(source, R.id.fy, "field 'mTitleSettingsIv' and method 'onSettingClicked'");
        target.mTitleSettingsIv = Utils.castView(view, R.id.fy, "field 'mTitleSettingsIv'", ImageView.class);
        viewSettings = view;
        // DebouncingOnClickListener keeps one enabled flag shared by all such listeners, so
        // several clicks delivered before the main thread runs its next posted task invoke only
        // one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClicked(v);
            }
        });
        target.mTitleContentLl = Utils.findRequiredViewAsType(source, R.id.Rx, "field 'mTitleContentLl'", LinearLayout.class);


        target.mTitlePlaybackTabFl = Utils.findRequiredViewAsType(source, R.id.cy, "field 'mTitlePlaybackTabFl'", FrameLayout.class);
        target.mTitlePlayback = Utils.findRequiredViewAsType(source, R.id.dy, "field 'mTitlePlayback'", TabLayout.class);
        target.mTitlePlaybackTabDivider = Utils.findRequiredView(source, R.id.by, "field 'mTitlePlaybackTabDivider'");
        
        target.mDisplayAreaFl = Utils.findRequiredViewAsType(source, R.id.G6, "field 'mDisplayAreaFl'", FrameLayout.class);
        // The gun display area is itself clickable and calls onDisplayAreaGunClicked; the other
        // display containers are bound without listeners.
        view = Utils.findRequiredView(source, R.id.H6, "field 'mDisplayAreaFlGun' and method 'onDisplayAreaGunClicked'");
        target.mDisplayAreaFlGun = Utils.castView(view, R.id.H6, "field 'mDisplayAreaFlGun'", FrameLayout.class);
        viewDisplayAreaGun = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is dropped here, since this handler takes no argument.
                target.onDisplayAreaGunClicked();
            }
        });
        target.mDisplayAreaLinkageView = Utils.findRequiredViewAsType(source, R.id.I6, "field 'mDisplayAreaLinkageView'", FrameLayout.class);
        target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.j7, "field 'mDisplayFloatFl'", FrameLayout.class);
        
        // The two video surfaces have different types, a JAGLSurfaceView and a GLTextureView, so a
        // layout that puts another type under either id fails the cast here.
        target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.ka, "field 'mDisplayView'", JAGLSurfaceView.class);
        target.mDisplayViewGun = Utils.findRequiredViewAsType(source, R.id.ma, "field 'mDisplayViewGun'", GLTextureView.class);
        
        target.mPlayLiveControlFloatFl = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mPlayLiveControlFloatFl'", FrameLayout.class);
        target.mPlayEventControlFloatFl = Utils.findRequiredViewAsType(source, R.id.cq, "field 'mPlayEventControlFloatFl'", FrameLayout.class);
        
        view = Utils.findRequiredView(source, R.id.ba, "field 'mDisplayScreenshotSnv' and method 'onScreenshotClicked'");
        target.mDisplayScreenshotSnv = Utils.castView(view, R.id.ba, "field 'mDisplayScreenshotSnv'", LensLinkageScreenshotNotifyView.class);
        viewScreenshot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenshotClicked(v);
            }
        });
        // The second screenshot view routes to the same onScreenshotClicked handler as the first,
        // and each passes the clicked view as the argument.
        view = Utils.findRequiredView(source, R.id.da, "field 'mDisplayScreenshotSnvLand' and method 'onScreenshotClicked'");
        target.mDisplayScreenshotSnvLand = Utils.castView(view, R.id.da, "field 'mDisplayScreenshotSnvLand'", LensLinkageScreenshotNotifyView.class);
        viewScreenshotLand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenshotClicked(v);
            }
        });
        
        //controller
        target.mPlayControlFl = Utils.findRequiredViewAsType(source, R.id.aq, "field 'mPlayControlFl'", FrameLayout.class);
        target.mPlayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mPlayLiveControlFl'", FrameLayout.class);
        target.mPlayEventControlFl = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mPlayEventControlFl'", FrameLayout.class);
        
        target.mLoadingClvBall = Utils.findRequiredViewAsType(source, R.id.mk, "field 'mLoadingClvBall'", LensLinkageLoadingView.class);
        target.mLoadingClvGun = Utils.findRequiredViewAsType(source, R.id.nk, "field 'mLoadingClvGun'", LensLinkageLoadingView.class);
        view = Utils.findRequiredView(source, R.id.Nx, "field 'mTitleBackIv' and method 'onBackClicked'");
        target.mTitleBackIv = Utils.castView(view, R.id.Nx, "field 'mTitleBackIv'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked(v);
            }
        });

        target.mRootFl = Utils.findRequiredViewAsType(source, R.id.hu, "field 'mRootFl'", OrderFrameLayout.class);
        
        target.mDiverView = Utils.findRequiredView(source, R.id.sa, "field 'mDiverView'");
        target.mLinkageView = Utils.findRequiredViewAsType(source, R.id.Hj, "field 'mLinkageView'", X35LensLinkageView.class);
        target.mLinkageSensorView = Utils.findRequiredViewAsType(source, R.id.H8, "field 'mLinkageSensorView'", X35LensLinkageSensor.class);
        
        target.mGunMcv = Utils.findRequiredViewAsType(source, R.id.Nc, "field 'mGunMcv'", MaterialCardView.class);
        target.mBallMcv = Utils.findRequiredViewAsType(source, R.id.X0, "field 'mBallMcv'", MaterialCardView.class);
        target.mDisplayGunPlayErrorView = Utils.findRequiredView(source, R.id.w8, "field 'mDisplayGunPlayErrorView'");
        
        target.mMobileDataTipsLl = Utils.findRequiredViewAsType(source, R.id.im, "field 'mMobileDataTipsLl'", LinearLayout.class);
        // This view is looked up only as a click target, because the activity has no field for it,
        // so viewCancelMobileDataTips is the only reference kept and the one unbind uses to detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.R1, "method 'onClickedCancelMobileDataTips'");
        viewCancelMobileDataTips = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickedCancelMobileDataTips();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35LensLinkageDeviceDisplayActivity target = this.target;
        // A second unbind finds target already null and throws, so a double release is reported
        // rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any view field is touched, so even if a later step fails, this binder
        // cannot release the activity a second time.
        this.target = null;

        // Every bound field goes back to null, so activity code that reads any of them after
        // unbind gets null rather than a stale view.
        target.mTitleFl = null;
        
        target.mTitleTv = null;
        target.mTitleFlowTv = null;
        target.mTitleSettingsIv = null;
        target.mTitleContentLl = null;


        target.mTitlePlaybackTabFl = null;
        target.mTitlePlayback = null;
        target.mTitlePlaybackTabDivider = null;
        

        target.mDisplayAreaFl = null;
        target.mDisplayAreaFlGun = null;
        target.mDisplayAreaLinkageView = null;
        target.mDisplayFloatFl = null;
        

        target.mDisplayView = null;
        target.mDisplayViewGun = null;
        

        target.mPlayLiveControlFloatFl = null;
        target.mPlayEventControlFloatFl = null;
        

        target.mDisplayScreenshotSnv = null;
        target.mDisplayScreenshotSnvLand = null;
        

        target.mPlayControlFl = null;
        target.mPlayLiveControlFl = null;
        target.mPlayEventControlFl = null;
        
        target.mLoadingClvBall = null;
        target.mLoadingClvGun = null;
        target.mTitleBackIv = null;

        target.mRootFl = null;
        
        target.mDiverView = null;
        target.mLinkageView = null;
        target.mLinkageSensorView = null;
        
        target.mGunMcv = null;
        target.mBallMcv = null;

        target.mDisplayGunPlayErrorView = null;

        target.mMobileDataTipsLl = null;

        // Listeners are removed from the kept raw views because the anonymous listener classes
        // capture target and would otherwise keep reaching the activity.
        viewSettings.setOnClickListener(null);
        viewSettings = null;
        viewDisplayAreaGun.setOnClickListener(null);
        viewDisplayAreaGun = null;

        viewScreenshot.setOnClickListener(null);
        viewScreenshot = null;
        viewScreenshotLand.setOnClickListener(null);
        viewScreenshotLand = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCancelMobileDataTips.setOnClickListener(null);
        viewCancelMobileDataTips = null;

    }
}

/*
 * Binds the push alert display activity's views on top of the base binding. The constructor runs
 * the base binding first, then looks up each id in source. It stores typed views in the activity's
 * fields and attaches debounced click and touch listeners that forward to the activity's handler
 * methods. Each view that has a listener is also kept in a private field, so unbind can detach the
 * listener after the activity's fields are cleared. unbind must run at most once, and it ends by
 * delegating to the base unbind.
 */
package com.bravora.modulemain.alertmessage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class PushAlertMessageDisplayActivity_ViewBinding extends BaseAlertMessageDisplayActivity_ViewBinding {
    /**
     * Set in the constructor and nulled in unbind. A null value is how a second unbind call is
     * detected.
     */
    private PushAlertMessageDisplayActivity activity;

    /**
     * These references exist only for unbind. Several of them, such as the full-screen and overlay
     * views, have no activity field, so this is the only place their listeners can be reached
     * from.
     */
    private View soundLiveView;
    private View definitionLiveView;
    private View sirenLandView;
    private View definitionLandView;
    private View closeFloatView;
    private View oneKeyCallTipsView;
    private View cloudBuyTipsView;
    private View talkingView;
    private View talkingHandUpView;
    private View talkLandView;
    private View talkingHandUpLandView;
    private View sirenView;
    private View talkView;
    private View screenShotView;
    private View recordView;
    private View saveView;
    private View moreEventView;
    private View checkPlaybackView;
    private View callNotifyView;
    private View fullScreenLiveView;
    private View fullScreenPlaybackView;
    private View fullScreenLandView;
    private View oneKeyCallTipsCloseView;
    private View recordOverlayView;
    private View stretchingView;
    private View captureOverlayView;
    private View soundOverlayView;
    private View soundOverlayLandView;
    private View displayAreaFloatView;

    /**
     * Must run on the UI thread, because it reads and changes views of the source hierarchy.
     */
    @UiThread
    public PushAlertMessageDisplayActivity_ViewBinding(PushAlertMessageDisplayActivity target, View source) {
        // The base binding runs first, so the fields it sets on the activity are ready before this
        // class adds its own.
        super(target, source);
        this.activity = target;

        // One reused local holds the view that is currently being wired, between its lookup and
        // the point where it is stored and given its listener.
        View view;
        // The description string is what the binding library reports if this id is missing from
        // source or is not a LinearLayout. A layout change that removes the id fails here, at bind
        // time.
        target.mDisplayBottomLiveLl = Utils.findRequiredViewAsType(source, R.id.E, "field 'mDisplayBottomLiveLl'", LinearLayout.class);
        target.mDisplayBottomPlaybackLl = Utils.findRequiredViewAsType(source, R.id.F, "field 'mDisplayBottomPlaybackLl'", LinearLayout.class);
        // For views that need both a field and a handler, the view is fetched untyped and then
        // cast. The same object is then kept for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.C0, "field 'mSoundLiveIv' and method 'onSoundClicked'");
        target.mSoundLiveIv = Utils.castView(view, R.id.C0, "field 'mSoundLiveIv'", ImageView.class);
        soundLiveView = view;
        // The binding library's debouncing listener drops clicks that arrive while another
        // debounced click is still being handled on the main thread. Rapid taps therefore reach
        // onSoundClicked at most once per frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSoundClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.B, "field 'mDefinitionLiveIv' and method 'onDefinitionClicked'");
        target.mDefinitionLiveIv = Utils.castView(view, R.id.B, "field 'mDefinitionLiveIv'", ImageView.class);
        definitionLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on because ids B and A both call onDefinitionClicked.
                // The handler can only tell the live control from the landscape one by the
                // argument.
                target.onDefinitionClicked(p0);
            }
        });
        // Ids q0 and Fv both trigger onSirenClicked with no argument, so the handler cannot tell
        // which one was tapped.
        view = Utils.findRequiredView(source, R.id.q0, "field 'mSirenLandIv' and method 'onSirenClicked'");
        target.mSirenLandIv = Utils.castView(view, R.id.q0, "field 'mSirenLandIv'", ImageView.class);
        sirenLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSirenClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.A, "field 'mDefinitionLandIv' and method 'onDefinitionClicked'");
        target.mDefinitionLandIv = Utils.castView(view, R.id.A, "field 'mDefinitionLandIv'", ImageView.class);
        definitionLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDefinitionClicked(p0);
            }
        });
        // This run of fields is lookup-only. These views get no listener, so unbind only nulls
        // them.
        target.mDownloadLandIv = Utils.findRequiredViewAsType(source, R.id.I, "field 'mDownloadLandIv'", ImageView.class);
        target.mTalkFlLand = Utils.findRequiredViewAsType(source, R.id.yw, "field 'mTalkFlLand'", FrameLayout.class);
        target.mSurfaceTypeLiveLlLand = Utils.findRequiredViewAsType(source, R.id.Zv, "field 'mSurfaceTypeLiveLlLand'", LinearLayout.class);
        target.mSurfaceTypePlaybackLlLand = Utils.findRequiredViewAsType(source, R.id.bw, "field 'mSurfaceTypePlaybackLlLand'", LinearLayout.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.wx, "field 'mTimeTv'", TextView.class);
        target.mSurfaceTypeLl = Utils.findRequiredViewAsType(source, R.id.aw, "field 'mSurfaceTypeLl'", LinearLayout.class);
        // mLiveStatusV and mFloatStatusV are kept as plain View with no cast, so any view type
        // under those ids binds.
        target.mLiveStatusV = Utils.findRequiredView(source, R.id.Rj, "field 'mLiveStatusV'");
        target.mSurfaceTypeTv = Utils.findRequiredViewAsType(source, R.id.cw, "field 'mSurfaceTypeTv'", TextView.class);
        target.mFloatStatusV = Utils.findRequiredView(source, R.id.Ib, "field 'mFloatStatusV'");
        target.mFloatSurfaceTypeTv = Utils.findRequiredViewAsType(source, R.id.Lb, "field 'mFloatSurfaceTypeTv'", TextView.class);
        // Id u2 both fills mCloseFloatIv and routes taps to onClickedCloseFloatWindow.
        view = Utils.findRequiredView(source, R.id.u2, "field 'mCloseFloatIv' and method 'onClickedCloseFloatWindow'");
        target.mCloseFloatIv = Utils.castView(view, R.id.u2, "field 'mCloseFloatIv'", ImageView.class);
        closeFloatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedCloseFloatWindow();
            }
        });
        target.mFloatSurfaceTypeLl = Utils.findRequiredViewAsType(source, R.id.Kb, "field 'mFloatSurfaceTypeLl'", LinearLayout.class);
        target.mFunctionMenuFl = Utils.findRequiredViewAsType(source, R.id.M, "field 'mFunctionMenuFl'", FrameLayout.class);
        target.mFunctionMenuFlLand = Utils.findRequiredViewAsType(source, R.id.N, "field 'mFunctionMenuFlLand'", FrameLayout.class);
        target.mLoadingSkeletonLl = Utils.findRequiredViewAsType(source, R.id.sk, "field 'mLoadingSkeletonLl'", LinearLayout.class);
        target.mEventListRv = Utils.findRequiredViewAsType(source, R.id.hb, "field 'mEventListRv'", JARecyclerView.class);
        // The tips layout is cast to ConstraintLayout. Any other view type under id Pn makes
        // construction fail.
        view = Utils.findRequiredView(source, R.id.Pn, "field 'mOneKeyCallTipsLayout' and method 'onOneKeyCallTipsClicked'");
        target.mOneKeyCallTipsLayout = Utils.castView(view, R.id.Pn, "field 'mOneKeyCallTipsLayout'", ConstraintLayout.class);
        oneKeyCallTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOneKeyCallTipsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.y2, "field 'mCloudBuyTipsRl' and method 'onCloudBuyTipsClicked'");
        target.mCloudBuyTipsRl = Utils.castView(view, R.id.y2, "field 'mCloudBuyTipsRl'", RelativeLayout.class);
        cloudBuyTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloudBuyTipsClicked();
            }
        });
        target.mGuideTipsLl = Utils.findRequiredViewAsType(source, R.id.Jc, "field 'mGuideTipsLl'", LinearLayout.class);
        target.mLiveFunctionLl = Utils.findRequiredViewAsType(source, R.id.Qj, "field 'mLiveFunctionLl'", LinearLayout.class);
        target.mTalkTv = Utils.findRequiredViewAsType(source, R.id.Jw, "field 'mTalkTv'", TextView.class);
        target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.Ew, "field 'mTalkIv'", ImageView.class);
        target.mTalkingFl = Utils.findRequiredViewAsType(source, R.id.Mw, "field 'mTalkingFl'", FrameLayout.class);
        // This view gets both a click listener and a touch listener, and unbind has to remove
        // both.
        view = Utils.findRequiredView(source, R.id.Nw, "field 'mTalkingIv', method 'onTalkingClicked', and method 'onTalkingTouched'");
        target.mTalkingIv = Utils.castView(view, R.id.Nw, "field 'mTalkingIv'", ImageView.class);
        talkingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTalkingClicked(p0);
            }
        });
        // The return value of onTalkingTouched decides whether the touch is consumed. When it
        // returns true, the view's own touch handling does not run and the click listener set just
        // above is not reached.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTalkingTouched(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.Cw, "field 'mTalkingHandUpLl' and method 'onHangUpClicked'");
        target.mTalkingHandUpLl = Utils.castView(view, R.id.Cw, "field 'mTalkingHandUpLl'", LinearLayout.class);
        talkingHandUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHangUpClicked();
            }
        });
        target.mTalkTipsTv = Utils.findRequiredViewAsType(source, R.id.Hw, "field 'mTalkTipsTv'", TextView.class);
        target.mTalkWaveIv = Utils.findRequiredViewAsType(source, R.id.Kw, "field 'mTalkWaveIv'", ImageView.class);
        // The landscape talk button sends clicks to onTalkClicked, while the portrait talking
        // button sends them to onTalkingClicked. Both share onTalkingTouched for touches.
        view = Utils.findRequiredView(source, R.id.Fw, "field 'mTalkIvLand', method 'onTalkClicked', and method 'onTalkingTouched'");
        target.mTalkIvLand = Utils.castView(view, R.id.Fw, "field 'mTalkIvLand'", ImageView.class);
        talkLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTalkClicked();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTalkingTouched(p0, p1);
            }
        });
        // Ids Cw and Bw both end up in onHangUpClicked.
        view = Utils.findRequiredView(source, R.id.Bw, "field 'mTalkingHandUpIvLand' and method 'onHangUpClicked'");
        target.mTalkingHandUpIvLand = Utils.castView(view, R.id.Bw, "field 'mTalkingHandUpIvLand'", ImageView.class);
        talkingHandUpLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHangUpClicked();
            }
        });
        target.mTalkWaveIvLand = Utils.findRequiredViewAsType(source, R.id.Lw, "field 'mTalkWaveIvLand'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.Fv, "field 'mSirenLl' and method 'onSirenClicked'");
        target.mSirenLl = Utils.castView(view, R.id.Fv, "field 'mSirenLl'", LinearLayout.class);
        sirenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSirenClicked();
            }
        });
        // Id Gw shares onTalkClicked with id Fw.
        view = Utils.findRequiredView(source, R.id.Gw, "field 'mTalkLl' and method 'onTalkClicked'");
        target.mTalkLl = Utils.castView(view, R.id.Gw, "field 'mTalkLl'", LinearLayout.class);
        talkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTalkClicked();
            }
        });
        target.mSirenNumTv = Utils.findRequiredViewAsType(source, R.id.Gv, "field 'mSirenNumTv'", TextView.class);
        // Id l0 here and the later id k0 both call onClickCapture.
        view = Utils.findRequiredView(source, R.id.l0, "field 'mScreenShotLl' and method 'onClickCapture'");
        target.mScreenShotLl = Utils.castView(view, R.id.l0, "field 'mScreenShotLl'", LinearLayout.class);
        screenShotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCapture();
            }
        });
        // Id b0 here and the later id a0 both call onClickRecord.
        view = Utils.findRequiredView(source, R.id.b0, "field 'mRecordLl' and method 'onClickRecord'");
        target.mRecordLl = Utils.castView(view, R.id.b0, "field 'mRecordLl'", LinearLayout.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecord();
            }
        });
        target.mRecordTv = Utils.findRequiredViewAsType(source, R.id.f0, "field 'mRecordTv'", TextView.class);
        // mSaveTv is a TextView that also acts as the button for onClickSave.
        view = Utils.findRequiredView(source, R.id.i0, "field 'mSaveTv' and method 'onClickSave'");
        target.mSaveTv = Utils.castView(view, R.id.i0, "field 'mSaveTv'", TextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        target.mBottomFunctionLl = Utils.findRequiredViewAsType(source, R.id.o1, "field 'mBottomFunctionLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.Hm, "field 'mMoreEventTv' and method 'onClickMoreEvent'");
        target.mMoreEventTv = Utils.castView(view, R.id.Hm, "field 'mMoreEventTv'", TextView.class);
        moreEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMoreEvent();
            }
        });
        target.mDiverView = Utils.findRequiredView(source, R.id.sa, "field 'mDiverView'");
        // Ids w and v are cast to TextView and also act as buttons.
        view = Utils.findRequiredView(source, R.id.w, "field 'mCheckPlaybackTv' and method 'onClickCheckPlayback'");
        target.mCheckPlaybackTv = Utils.castView(view, R.id.w, "field 'mCheckPlaybackTv'", TextView.class);
        checkPlaybackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCheckPlayback();
            }
        });
        view = Utils.findRequiredView(source, R.id.v, "field 'mCallNotifyTv' and method 'onCallTipsClicked'");
        target.mCallNotifyTv = Utils.castView(view, R.id.v, "field 'mCallNotifyTv'", TextView.class);
        callNotifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallTipsClicked();
            }
        });
        // From here on, views are bound for a handler only. They are stored solely in private
        // fields, so the activity cannot reach them by field.
        view = Utils.findRequiredView(source, R.id.L, "method 'onFullScreenClicked'");
        fullScreenLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClicked();
            }
        });
        // Ids L, K and Ox all call onFullScreenClicked without passing the view, so the handler
        // sees the same call for each.
        view = Utils.findRequiredView(source, R.id.K, "method 'onFullScreenClicked'");
        fullScreenPlaybackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.Ox, "method 'onFullScreenClicked'");
        fullScreenLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClicked();
            }
        });
        // Id io closes the tips that id Pn opens, through a separate handler.
        view = Utils.findRequiredView(source, R.id.io, "method 'onOneKeyCallTipsCloseClicked'");
        oneKeyCallTipsCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOneKeyCallTipsCloseClicked();
            }
        });
        // A second trigger for onClickRecord, in addition to id b0.
        view = Utils.findRequiredView(source, R.id.a0, "method 'onClickRecord'");
        recordOverlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecord();
            }
        });
        // Id r0 is the only route to onStretchingClicked.
        view = Utils.findRequiredView(source, R.id.r0, "method 'onStretchingClicked'");
        stretchingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStretchingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.k0, "method 'onClickCapture'");
        captureOverlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCapture();
            }
        });
        // Ids A0, B0 and the earlier C0 all feed onSoundClicked.
        view = Utils.findRequiredView(source, R.id.A0, "method 'onSoundClicked'");
        soundOverlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSoundClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.B0, "method 'onSoundClicked'");
        soundOverlayLandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSoundClicked();
            }
        });
        // The last binding. A missing H6 aborts construction after every earlier view has already
        // been wired.
        view = Utils.findRequiredView(source, R.id.H6, "method 'onDisplayAreaFloatClicked'");
        displayAreaFloatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDisplayAreaFloatClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PushAlertMessageDisplayActivity target = this.activity;
        // A second call throws, because the first call already nulled activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // activity is cleared before anything else, so the guard above trips on any later
            // call.
            this.activity = null;
            // Only fields the constructor assigned are nulled. The views are otherwise left alone,
            // apart from losing their listeners below.
            target.mDisplayBottomLiveLl = null;
            target.mDisplayBottomPlaybackLl = null;
            target.mSoundLiveIv = null;
            target.mDefinitionLiveIv = null;
            target.mSirenLandIv = null;
            target.mDefinitionLandIv = null;
            target.mDownloadLandIv = null;
            target.mTalkFlLand = null;
            target.mSurfaceTypeLiveLlLand = null;
            target.mSurfaceTypePlaybackLlLand = null;
            target.mTimeTv = null;
            target.mSurfaceTypeLl = null;
            target.mLiveStatusV = null;
            target.mSurfaceTypeTv = null;
            target.mFloatStatusV = null;
            target.mFloatSurfaceTypeTv = null;
            target.mCloseFloatIv = null;
            target.mFloatSurfaceTypeLl = null;
            target.mFunctionMenuFl = null;
            target.mFunctionMenuFlLand = null;
            target.mLoadingSkeletonLl = null;
            target.mEventListRv = null;
            target.mOneKeyCallTipsLayout = null;
            target.mCloudBuyTipsRl = null;
            target.mGuideTipsLl = null;
            target.mLiveFunctionLl = null;
            target.mTalkTv = null;
            target.mTalkIv = null;
            target.mTalkingFl = null;
            target.mTalkingIv = null;
            target.mTalkingHandUpLl = null;
            target.mTalkTipsTv = null;
            target.mTalkWaveIv = null;
            target.mTalkIvLand = null;
            target.mTalkingHandUpIvLand = null;
            target.mTalkWaveIvLand = null;
            target.mSirenLl = null;
            target.mTalkLl = null;
            target.mSirenNumTv = null;
            target.mScreenShotLl = null;
            target.mRecordLl = null;
            target.mRecordTv = null;
            target.mSaveTv = null;
            target.mBottomFunctionLl = null;
            target.mMoreEventTv = null;
            target.mDiverView = null;
            target.mCheckPlaybackTv = null;
            target.mCallNotifyTv = null;
            // Listeners are detached before the stored views are dropped. Otherwise the views
            // would keep holding listeners that still call into the activity.
            soundLiveView.setOnClickListener(null);
            soundLiveView = null;
            definitionLiveView.setOnClickListener(null);
            definitionLiveView = null;
            sirenLandView.setOnClickListener(null);
            sirenLandView = null;
            definitionLandView.setOnClickListener(null);
            definitionLandView = null;
            closeFloatView.setOnClickListener(null);
            closeFloatView = null;
            oneKeyCallTipsView.setOnClickListener(null);
            oneKeyCallTipsView = null;
            cloudBuyTipsView.setOnClickListener(null);
            cloudBuyTipsView = null;
            // The talking view needs both its click listener and its touch listener removed.
            talkingView.setOnClickListener(null);
            talkingView.setOnTouchListener(null);
            talkingView = null;
            talkingHandUpView.setOnClickListener(null);
            talkingHandUpView = null;
            talkLandView.setOnClickListener(null);
            // The landscape talk view likewise had both a click listener and a touch listener.
            talkLandView.setOnTouchListener(null);
            talkLandView = null;
            talkingHandUpLandView.setOnClickListener(null);
            talkingHandUpLandView = null;
            sirenView.setOnClickListener(null);
            sirenView = null;
            talkView.setOnClickListener(null);
            talkView = null;
            screenShotView.setOnClickListener(null);
            screenShotView = null;
            recordView.setOnClickListener(null);
            recordView = null;
            saveView.setOnClickListener(null);
            saveView = null;
            moreEventView.setOnClickListener(null);
            moreEventView = null;
            checkPlaybackView.setOnClickListener(null);
            checkPlaybackView = null;
            callNotifyView.setOnClickListener(null);
            callNotifyView = null;
            // The handler-only views at the end are reachable only through these private fields,
            // so this is where their listeners are removed.
            fullScreenLiveView.setOnClickListener(null);
            fullScreenLiveView = null;
            fullScreenPlaybackView.setOnClickListener(null);
            fullScreenPlaybackView = null;
            fullScreenLandView.setOnClickListener(null);
            fullScreenLandView = null;
            oneKeyCallTipsCloseView.setOnClickListener(null);
            oneKeyCallTipsCloseView = null;
            recordOverlayView.setOnClickListener(null);
            recordOverlayView = null;
            stretchingView.setOnClickListener(null);
            stretchingView = null;
            captureOverlayView.setOnClickListener(null);
            captureOverlayView = null;
            soundOverlayView.setOnClickListener(null);
            soundOverlayView = null;
            soundOverlayLandView.setOnClickListener(null);
            soundOverlayLandView = null;
            displayAreaFloatView.setOnClickListener(null);
            displayAreaFloatView = null;
            // The base unbind runs last, after this class has cleared its own state, which mirrors
            // the constructor calling super first.
            super.unbind();
        }
    }
}

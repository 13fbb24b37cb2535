/*
 * Connects a CordonSettingActivity to its layout. The constructor looks up each required view by
 * id in the given root and stores it into the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's handler methods. The views that carry listeners are
 * kept in this object's own fields so that unbind() can detach them. unbind() clears every field
 * it set on the activity and removes those listeners; it may run only once, and a second call
 * throws IllegalStateException.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.weight.JAGridView;
import com.bravora.modulemain.R;

public class CordonSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind() runs and null afterward, which is how unbind() detects a repeat call.
   */
  private CordonSettingActivity target;

  /**
   * These references to the clickable views are kept only so unbind() can clear their listeners;
   * each stays null until the constructor assigns it.
   */
  private View helpView;
  private View resetView;
  private View selectAllView;
  private View guideView;
  private View backView;
  private View changeRectModeView;
  private View changeLineModeView;

  @UiThread
  public CordonSettingActivity_ViewBinding(final CordonSettingActivity target, View source) {
    this.target = target;

    target.mGLVideoDisplay = Utils.findRequiredViewAsType(source, R.id.ia, "field 'mGLVideoDisplay'", JAGLSurfaceView.class);
    target.mContentViewFl = Utils.findRequiredViewAsType(source, R.id.o4, "field 'mContentViewFl'", FrameLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gc, "field 'mGridView'", JAGridView.class);
    target.mChangeRectModeTv = Utils.findRequiredViewAsType(source, R.id.c2, "field 'mChangeRectModeTv'", TextView.class);
    target.mChangeRectModeIv = Utils.findRequiredViewAsType(source, R.id.a2, "field 'mChangeRectModeIv'", ImageView.class);
    target.mChangeLineModeTv = Utils.findRequiredViewAsType(source, R.id.Z1, "field 'mChangeLineModeTv'", TextView.class);
    target.mChangeLineModeIv = Utils.findRequiredViewAsType(source, R.id.X1, "field 'mChangeLineModeIv'", ImageView.class);
    target.mMotionAreaTv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mMotionAreaTv'", TextView.class);
    target.mNoMotionAreaTv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'mNoMotionAreaTv'", TextView.class);
    // view is reused for each view that needs both a field and a listener: it is found once, cast
    // for the field, saved for unbind(), then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.y4, "field 'mCordonHelpTv' and method 'onHelp'");
    target.mCordonHelpTv = Utils.castView(view, R.id.y4, "field 'mCordonHelpTv'", TextView.class);
    helpView = view;
    // DebouncingOnClickListener drops clicks that arrive while one is still being dispatched, so
    // rapid repeated taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.z4, "field 'mCordonResetTv' and method 'onReset'");
    target.mCordonResetTv = Utils.castView(view, R.id.z4, "field 'mCordonResetTv'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReset();
      }
    });
    target.mCordonSelectAllFl = Utils.findRequiredViewAsType(source, R.id.A4, "field 'mCordonSelectAllFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.B4, "field 'mCordonSelectAllTv' and method 'onSelectAll'");
    target.mCordonSelectAllTv = Utils.castView(view, R.id.B4, "field 'mCordonSelectAllTv'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAll();
      }
    });
    target.mGuideIv = Utils.findRequiredViewAsType(source, R.id.Dc, "field 'mGuideIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.p4, "field 'mGuideRl' and method 'onClickGuide'");
    target.mGuideRl = Utils.castView(view, R.id.p4, "field 'mGuideRl'", RelativeLayout.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGuide();
      }
    });
    target.mGuideTipTv = Utils.findRequiredViewAsType(source, R.id.r4, "field 'mGuideTipTv'", TextView.class);
    // The back view and the two mode views have no field on the activity; only their listeners are
    // bound.
    view = Utils.findRequiredView(source, R.id.w3, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // Both mode views share onChangeMode and pass the clicked view v, so one handler serves the
    // rectangle and line controls.
    view = Utils.findRequiredView(source, R.id.b2, "method 'onChangeMode'");
    changeRectModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Y1, "method 'onChangeMode'");
    changeLineModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeMode(v);
      }
    });
  }

  /**
   * Reading and nulling target first makes a second call fail fast instead of writing to cleared
   * fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    CordonSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGLVideoDisplay = null;
    target.mContentViewFl = null;
    target.mGridView = null;
    target.mChangeRectModeTv = null;
    target.mChangeRectModeIv = null;
    target.mChangeLineModeTv = null;
    target.mChangeLineModeIv = null;
    target.mMotionAreaTv = null;
    target.mNoMotionAreaTv = null;
    target.mCordonHelpTv = null;
    target.mCordonResetTv = null;
    target.mCordonSelectAllFl = null;
    target.mCordonSelectAllTv = null;
    target.mGuideIv = null;
    target.mGuideRl = null;
    target.mGuideTipTv = null;

    // Listeners are removed so the views no longer hold anonymous listeners that capture the
    // activity.
    helpView.setOnClickListener(null);
    helpView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    guideView.setOnClickListener(null);
    guideView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeRectModeView.setOnClickListener(null);
    changeRectModeView = null;
    changeLineModeView.setOnClickListener(null);
    changeLineModeView = null;
  }
}

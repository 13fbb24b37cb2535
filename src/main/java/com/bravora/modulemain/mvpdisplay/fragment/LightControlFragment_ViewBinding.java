/*
 * Binds the portrait light-control fragment's views to its fields and wires all six of its click
 * targets. The two back arrows are both stored on the target and forwarded to onBackClicked; the
 * four option views forward to onLightClicked. The four options are also gathered into
 * target.mListTv, whose order is the index scheme the fragment relies on. unbind() nulls the
 * target's fields and removes each listener, and it throws if called a second time.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class LightControlFragment_ViewBinding implements Unbinder {
  private LightControlFragment target;

  /**
   * The six view fields exist only so unbind() can detach the listeners set on them.
   */
  private View view7297;

  private View view7298;

  private View view7310;

  private View view7307;

  private View view7294;

  private View view7303;

  @UiThread
  public LightControlFragment_ViewBinding(final LightControlFragment target, View source) {
    this.target = target;

    View view;
    target.mLightControlNSV = Utils.findRequiredViewAsType(source, R.id.light_control_nsv, "field 'mLightControlNSV'", NestedScrollView.class);
    // One lookup serves both the field and the click handler. castView then throws if the view is
    // not an ImageView.
    view = Utils.findRequiredView(source, R.id.light_control_back_iv, "field 'mLightControlBackIv' and method 'onBackClicked'");
    target.mLightControlBackIv = Utils.castView(view, R.id.light_control_back_iv, "field 'mLightControlBackIv'", ImageView.class);
    view7297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.light_control_back_iv_right, "field 'mLightControlBackIvRight' and method 'onBackClicked'");
    target.mLightControlBackIvRight = Utils.castView(view, R.id.light_control_back_iv_right, "field 'mLightControlBackIvRight'", ImageView.class);
    view7298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // No type check is done here because the field is declared as a plain View.
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    target.mLightControlTitleTv = Utils.findRequiredViewAsType(source, R.id.light_control_title_tv, "field 'mLightControlTitleTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mProgressTv'", TextView.class);
    target.mLightProgressBar = Utils.findRequiredViewAsType(source, R.id.light_progress_bar, "field 'mLightProgressBar'", SeekBar.class);
    target.mLightBottomFl = Utils.findRequiredViewAsType(source, R.id.light_bottom_fl, "field 'mLightBottomFl'", FrameLayout.class);
    target.mLightControlBrightTv = Utils.findRequiredViewAsType(source, R.id.light_control_bright_tv, "field 'mLightControlBrightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.standard_tv, "method 'onLightClicked'");
    view7310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_light_tv, "method 'onLightClicked'");
    view7307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.red_green_grey_tv, "method 'onLightClicked'");
    view7294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intelligent_tv, "method 'onLightClicked'");
    view7303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    // Index 0 is standard, 1 black light, 2 red-green-grey and 3 intelligent. The fragment's
    // get(0) to get(3) calls and its select values depend on this order.
    target.mListTv = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.standard_tv, "field 'mListTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.black_light_tv, "field 'mListTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.red_green_grey_tv, "field 'mListTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.intelligent_tv, "field 'mListTv'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LightControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any field is released, so a repeated unbind() stops at the
    // guard above.
    this.target = null;

    target.mLightControlNSV = null;
    target.mLightControlBackIv = null;
    target.mLightControlBackIvRight = null;
    target.mLineView = null;
    target.mLightControlTitleTv = null;
    target.mProgressTv = null;
    target.mLightProgressBar = null;
    target.mLightBottomFl = null;
    target.mLightControlBrightTv = null;
    target.mListTv = null;

    // Each listener captured the fragment, so it is removed before the reference is dropped.
    view7297.setOnClickListener(null);
    view7297 = null;
    view7298.setOnClickListener(null);
    view7298 = null;
    view7310.setOnClickListener(null);
    view7310 = null;
    view7307.setOnClickListener(null);
    view7307 = null;
    view7294.setOnClickListener(null);
    view7294 = null;
    view7303.setOnClickListener(null);
    view7303 = null;
  }
}

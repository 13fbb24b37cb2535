/*
 * Wires CloudSimPowerOnActivity's view fields and click handlers to the inflated layout, and
 * clears them again. The constructor finds each required view under source and assigns it to the
 * activity field. For the title-right icon, the confirmation row and the next button, it also
 * installs a DebouncingOnClickListener that forwards to onHelp, onSelect and onNext. Those three
 * views are kept so that unbind can detach their listeners; unbind nulls every field and can run
 * only once.
 */
package com.dalvafen.device.activity;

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

import com.dalvafen.device.R;

public class CloudSimPowerOnActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind call throws.
   */
  private CloudSimPowerOnActivity target;

  /**
   * These three view references are kept only so unbind can remove their listeners.
   */
  private View viewTitleRight;

  private View viewSelect;

  private View viewNext;

  @UiThread
  public CloudSimPowerOnActivity_ViewBinding(final CloudSimPowerOnActivity target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the id is missing or the view has the wrong type, and names the
    // field in the message.
    target.mTitleRight2Fl = Utils.findRequiredViewAsType(source, R.id.v0, "field 'mTitleRight2Fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.x0, "field 'mTitleRightIv' and method 'onHelp'");
    target.mTitleRightIv = Utils.castView(view, R.id.x0, "field 'mTitleRightIv'", ImageView.class);
    viewTitleRight = view;
    // ButterKnife's debouncing ignores further clicks until the current one's frame has passed, so
    // a double tap calls onHelp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelp(p0);
      }
    });
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.U1, "field 'mDeviceIv'", ImageView.class);
    target.mFirstTipTv = Utils.findRequiredViewAsType(source, R.id.n3, "field 'mFirstTipTv'", TextView.class);
    target.mSecondTipTv = Utils.findRequiredViewAsType(source, R.id.I7, "field 'mSecondTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.K7, "field 'mSelectLl' and method 'onSelect'");
    target.mSelectLl = Utils.castView(view, R.id.K7, "field 'mSelectLl'", LinearLayout.class);
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.J7, "field 'mSelectIv'", ImageView.class);
    target.mSelectTv = Utils.findRequiredViewAsType(source, R.id.L7, "field 'mSelectTv'", TextView.class);
    // The next button has no field; it is looked up only to attach onNext.
    view = Utils.findRequiredView(source, R.id.g5, "method 'onNext'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimPowerOnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind throw instead of nulling the
    // fields twice.
    this.target = null;

    target.mTitleRight2Fl = null;
    target.mTitleRightIv = null;
    target.mDeviceIv = null;
    target.mFirstTipTv = null;
    target.mSecondTipTv = null;
    target.mSelectLl = null;
    target.mSelectIv = null;
    target.mSelectTv = null;

    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}

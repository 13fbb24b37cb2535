/*
 * Assigns the privacy mask screen's views from a root view and wires seven clickable views. Two
 * add buttons both call add(), one view calls clear(), three color swatches share
 * onChangeColor(View), and the last is the back view. Each clickable view is also kept in its own
 * field, because unbind() needs the view itself to remove its listener after the activity's fields
 * are nulled. The three swatch background views are bound as plain fields with no listener.
 */
package com.bravora.modulemain.activity.setting;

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

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds PrivacyMaskActivity's views and click handlers from the given root view, as ButterKnife's
 * compiler writes it from the screen's annotations. unbind() undoes this once.
 */
public class PrivacyMaskActivity_ViewBinding implements Unbinder {
  private PrivacyMaskActivity target;
  /**
   * These references exist only for unbind(). The activity's own fields are nulled before the
   * listeners come off, so the views must be reachable from here.
   */
  private View mPrivacyAddTvView;
  private View mClearPrivacyMaskView;
  private View mAddPrivacyMaskView;
  private View mPrivacyMaskColorOneIvView;
  private View mPrivacyMaskColorTwoIvView;
  private View mPrivacyMaskColorThreeIvView;
  private View backView;

  @UiThread
  public PrivacyMaskActivity_ViewBinding(PrivacyMaskActivity target) {
    // Binds against the whole window through the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyMaskActivity_ViewBinding(final PrivacyMaskActivity target, View source) {
    this.target = target;

    View view;
    // Each plain lookup throws if the id is missing or the view is not of the named type; the
    // quoted text names the field in that message.
    target.mPrivacyDescriptionTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_description_tv, "field 'mPrivacyDescriptionTv'", TextView.class);
    target.mDisplayGlv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_display_glv, "field 'mDisplayGlv'", JAGLSurfaceView.class);
    target.mPrivacyMaskRv = Utils.findRequiredViewAsType(source, R.id.jrv_privacy_mask, "field 'mPrivacyMaskRv'", JARecyclerView.class);
    target.mPrivacyMaskLl = Utils.findRequiredViewAsType(source, R.id.ll_privacy_mask, "field 'mPrivacyMaskLl'", LinearLayout.class);
    target.mMaskBottomAddLl = Utils.findRequiredViewAsType(source, R.id.ll_add_btn, "field 'mMaskBottomAddLl'", LinearLayout.class);
    // Found once and then cast, so the same view serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.tv_privacy_add, "field 'mPrivacyAddTv' and method 'add'");
    target.mPrivacyAddTv = Utils.castView(view, R.id.tv_privacy_add, "field 'mPrivacyAddTv'", TextView.class);
    mPrivacyAddTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // add() takes no view, so this button and the one bound below have the same effect.
        target.add();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'mClearPrivacyMask' and method 'clear'");
    target.mClearPrivacyMask = Utils.castView(view, R.id.tv_clear, "field 'mClearPrivacyMask'", TextView.class);
    mClearPrivacyMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    // A second view that calls add(), bound to another id; either view triggers the same call.
    view = Utils.findRequiredView(source, R.id.tv_add_privacy_mask, "field 'mAddPrivacyMask' and method 'add'");
    target.mAddPrivacyMask = Utils.castView(view, R.id.tv_add_privacy_mask, "field 'mAddPrivacyMask'", TextView.class);
    mAddPrivacyMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    target.mPrivacyMaskAddLl = Utils.findRequiredViewAsType(source, R.id.ll_add_privacy_mask, "field 'mPrivacyMaskAddLl'", LinearLayout.class);
    target.mDisplayFl = Utils.findRequiredViewAsType(source, R.id.display_fl, "field 'mDisplayFl'", FrameLayout.class);
    // Background views are fields only; taps on them reach no handler here.
    target.mPrivacyMaskColorOneBgIv = Utils.findRequiredViewAsType(source, R.id.v_privacy_mask_color_one_bg, "field 'mPrivacyMaskColorOneBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.v_privacy_mask_color_one, "field 'mPrivacyMaskColorOneIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorOneIv = Utils.castView(view, R.id.v_privacy_mask_color_one, "field 'mPrivacyMaskColorOneIv'", ImageView.class);
    mPrivacyMaskColorOneIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so the shared handler receives which of the three
        // swatches was tapped.
        target.onChangeColor(v);
      }
    });
    target.mPrivacyMaskColorTwoBgIv = Utils.findRequiredViewAsType(source, R.id.v_privacy_mask_color_two_bg, "field 'mPrivacyMaskColorTwoBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.v_privacy_mask_color_two, "field 'mPrivacyMaskColorTwoIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorTwoIv = Utils.castView(view, R.id.v_privacy_mask_color_two, "field 'mPrivacyMaskColorTwoIv'", ImageView.class);
    mPrivacyMaskColorTwoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeColor(v);
      }
    });
    target.mPrivacyMaskColorThreeBgIv = Utils.findRequiredViewAsType(source, R.id.v_privacy_mask_color_three_bg, "field 'mPrivacyMaskColorThreeBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.v_privacy_mask_color_three, "field 'mPrivacyMaskColorThreeIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorThreeIv = Utils.castView(view, R.id.v_privacy_mask_color_three, "field 'mPrivacyMaskColorThreeIv'", ImageView.class);
    mPrivacyMaskColorThreeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeColor(v);
      }
    });
    // The back view has no field on the activity, only the reference kept here for unbind().
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyMaskActivity target = this.target;
    // target is nulled just below, so a second unbind() finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled so the activity no longer holds its views after unbinding.
    target.mPrivacyDescriptionTv = null;
    target.mDisplayGlv = null;
    target.mPrivacyMaskRv = null;
    target.mPrivacyMaskLl = null;
    target.mMaskBottomAddLl = null;
    target.mPrivacyAddTv = null;
    target.mClearPrivacyMask = null;
    target.mAddPrivacyMask = null;
    target.mPrivacyMaskAddLl = null;
    target.mDisplayFl = null;
    target.mPrivacyMaskColorOneBgIv = null;
    target.mPrivacyMaskColorOneIv = null;
    target.mPrivacyMaskColorTwoBgIv = null;
    target.mPrivacyMaskColorTwoIv = null;
    target.mPrivacyMaskColorThreeBgIv = null;
    target.mPrivacyMaskColorThreeIv = null;

    // Each kept view loses its listener, which releases the anonymous listener's reference to
    // target, and then the reference itself is dropped.
    mPrivacyAddTvView.setOnClickListener(null);
    mPrivacyAddTvView = null;
    mClearPrivacyMaskView.setOnClickListener(null);
    mClearPrivacyMaskView = null;
    mAddPrivacyMaskView.setOnClickListener(null);
    mAddPrivacyMaskView = null;
    mPrivacyMaskColorOneIvView.setOnClickListener(null);
    mPrivacyMaskColorOneIvView = null;
    mPrivacyMaskColorTwoIvView.setOnClickListener(null);
    mPrivacyMaskColorTwoIvView = null;
    mPrivacyMaskColorThreeIvView.setOnClickListener(null);
    mPrivacyMaskColorThreeIvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

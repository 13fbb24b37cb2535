/*
 * Looks up each required view of the 4G page in the given root, assigns it to the activity's
 * fields, and attaches debounced click listeners that call clickRecharge and onBackClicked. The
 * two clickable views are kept so unbind can detach their listeners. unbind clears every field and
 * works once; a second call finds no target and throws.
 */
package com.bravora.modulemain.activity.lte;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds the 4G page's views, the recharge button to clickRecharge and the title bar's back button
 * to onBackClicked, as ButterKnife writes it for the screen's @BindView and @OnClick.
 */
public class LTEManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check at the start of unbind relies on this.
   */
  private LTEManagerActivity target;

  private View rechargeView;

  private View backView;

  @UiThread
  public LTEManagerActivity_ViewBinding(final LTEManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mItemLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jrv_items, "field 'mRecyclerView'", JARecyclerView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fra_content, "field 'mContentLayout'", FrameLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.lin_item_error, "field 'mErrorLayout'", LinearLayout.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_item_empty, "field 'mEmptyTv'", TextView.class);
    // findRequiredView throws when the id is absent from the layout, and the description names
    // both the field and the method so the error points at this binding.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'mRechargeBtn' and method 'clickRecharge'");
    target.mRechargeBtn = Utils.castView(view, R.id.btn_recharge, "field 'mRechargeBtn'", Button.class);
    rechargeView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs clickRecharge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecharge(p0);
      }
    });
    target.otherCardIv = Utils.findRequiredViewAsType(source, R.id.id_other_store_card, "field 'otherCardIv'", ImageView.class);
    // The back button id comes from the common utils module's resources, not this module's; it
    // gets only a listener, no field.
    view = Utils.findRequiredView(source, com.bravora.commonutils.R.id.common_title_back_iv, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEManagerActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a target already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLayout = null;
    target.mRecyclerView = null;
    target.mContentLayout = null;
    target.mErrorLayout = null;
    target.mEmptyTv = null;
    target.mRechargeBtn = null;
    target.otherCardIv = null;

    // Listeners are removed so the kept views no longer hold the activity.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

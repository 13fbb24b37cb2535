/*
 * Attaches an AlertMessageListLandPopupWindow to its inflated layout. It fills eight view fields
 * and wires five clickable views to the popup's filter, next, previous and back handlers through
 * debouncing listeners. Two separate views both call onFilterClicked. The five clickable views are
 * kept so that unbind can remove their listeners after clearing the fields, and a second unbind
 * throws.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class AlertMessageListLandPopupWindow_ViewBinding implements Unbinder {
  private AlertMessageListLandPopupWindow target;

  /**
   * Filter icon, also stored as mFilterIv. viewFilter below is a second view bound to the same
   * handler.
   */
  private View viewFilterIv;

  private View viewNext;

  private View viewPrevious;

  private View viewFilter;

  private View viewBack;

  @UiThread
  public AlertMessageListLandPopupWindow_ViewBinding(AlertMessageListLandPopupWindow target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerViewLand = Utils.findRequiredViewAsType(source, R.id.Wm, "field 'mRecyclerViewLand'", RecyclerView.class);
    // One lookup serves both the mFilterIv field and onFilterClicked; castView checks that the
    // view is an ImageView.
    view = Utils.findRequiredView(source, R.id.Bb, "field 'mFilterIv' and method 'onFilterClicked'");
    target.mFilterIv = Utils.castView(view, R.id.Bb, "field 'mFilterIv'", ImageView.class);
    viewFilterIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked(v);
      }
    });
    // Views found with findRequiredViewAsType are required. A missing one, or one of another type,
    // makes this constructor throw.
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.V4, "field 'mDateTv'", TextView.class);
    // The next arrow is both the mNextIv field, whose alpha updateDateText changes, and the source
    // of onNextClicked.
    view = Utils.findRequiredView(source, R.id.jn, "field 'mNextIv' and method 'onNextClicked'");
    target.mNextIv = Utils.castView(view, R.id.jn, "field 'mNextIv'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked(v);
      }
    });
    target.mNoMessageViewLand = Utils.findRequiredViewAsType(source, R.id.on, "field 'mNoMessageViewLand'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.Ur, "field 'mPreviousIv' and method 'onPreviousClicked'");
    target.mPreviousIv = Utils.castView(view, R.id.Ur, "field 'mPreviousIv'", ImageView.class);
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviousClicked(v);
      }
    });
    // These two rows become fields only, with no handlers; showTitleBar toggles their visibility.
    target.mMessageFilterLandRl = Utils.findRequiredViewAsType(source, R.id.Wl, "field 'mMessageFilterLandRl'", RelativeLayout.class);
    target.mTitleBinocularLandLl = Utils.findRequiredViewAsType(source, R.id.Qx, "field 'mTitleBinocularLandLl'", LinearLayout.class);
    // This view has no field and serves as a second way into onFilterClicked.
    view = Utils.findRequiredView(source, R.id.h1, "method 'onFilterClicked'");
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked(v);
      }
    });
    // The back view calls onBackClicked, which dismisses the popup.
    view = Utils.findRequiredView(source, R.id.Nx, "method 'onBackClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertMessageListLandPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    // Clearing the fields releases the popup's references to its views.
    target.mRecyclerViewLand = null;
    target.mFilterIv = null;
    target.mDateTv = null;
    target.mNextIv = null;
    target.mNoMessageViewLand = null;
    target.mPreviousIv = null;
    target.mMessageFilterLandRl = null;
    target.mTitleBinocularLandLl = null;

    // Removing each listener drops the reference to the popup that the view holds through its
    // anonymous listener.
    viewFilterIv.setOnClickListener(null);
    viewFilterIv = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

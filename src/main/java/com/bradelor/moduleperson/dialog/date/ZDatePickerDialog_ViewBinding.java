/*
 * Connects ZDatePickerDialog to the views of its layout. The constructor fills the dialog's title,
 * weekday, button and pager fields from source and routes taps on cancel, confirm and the left and
 * right arrows to the dialog's handlers. unbind() later nulls those fields and detaches the four
 * listeners. The layout must already be in place when the binding is built, and unbind() may run
 * at most once.
 */
package com.bradelor.moduleperson.dialog.date;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.TextView;

/**
 * View binding of ZDatePickerDialog (ButterKnife's generated form; the annotation processor is off).
 */
public class ZDatePickerDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); that is the sign the binding was cleared.
   */
  private ZDatePickerDialog target;

  /**
   * The four tapped views are kept only so unbind() can detach their listeners, which hold the
   * dialog.
   */
  private View viewtv_cancel;
  private View viewiv_left;
  private View viewtv_confirm;
  private View viewiv_right;

  @UiThread
  public ZDatePickerDialog_ViewBinding(final ZDatePickerDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the layout lacks the id or holds
    // another view type there.
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmTv'", TextView.class);
    target.mTitleDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date_title, "field 'mTitleDateTv'", TextView.class);
    target.mSunTv = Utils.findRequiredViewAsType(source, R.id.tv_sun, "field 'mSunTv'", TextView.class);
    target.mMonTv = Utils.findRequiredViewAsType(source, R.id.tv_mon, "field 'mMonTv'", TextView.class);
    target.mTueTv = Utils.findRequiredViewAsType(source, R.id.tv_tue, "field 'mTueTv'", TextView.class);
    target.mWedTv = Utils.findRequiredViewAsType(source, R.id.tv_wed, "field 'mWedTv'", TextView.class);
    target.mThuTv = Utils.findRequiredViewAsType(source, R.id.tv_thu, "field 'mThuTv'", TextView.class);
    target.mFriTv = Utils.findRequiredViewAsType(source, R.id.tv_fri, "field 'mFriTv'", TextView.class);
    target.mSatTv = Utils.findRequiredViewAsType(source, R.id.tv_sat, "field 'mSatTv'", TextView.class);
    // The pager must be a DateViewPager; a plain ViewPager here fails the lookup.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_date, "field 'mViewPager'", DateViewPager.class);
    // tv_cancel and tv_confirm are looked up again as plain views to take their click listeners.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
    viewtv_cancel = view;
    // ButterKnife's debouncing listener drops a tap that comes before the main thread has
    // re-enabled clicks after the previous one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClickLeft'");
    viewiv_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClickConfirm'");
    viewtv_confirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClickRight'");
    viewiv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZDatePickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTv = null;
    target.mConfirmTv = null;
    target.mTitleDateTv = null;
    target.mSunTv = null;
    target.mMonTv = null;
    target.mTueTv = null;
    target.mWedTv = null;
    target.mThuTv = null;
    target.mFriTv = null;
    target.mSatTv = null;
    target.mViewPager = null;
    // Each listener is removed before its view is dropped, so the views stop holding the dialog.
    viewtv_cancel.setOnClickListener(null);
    viewtv_cancel = null;
    viewiv_left.setOnClickListener(null);
    viewiv_left = null;
    viewtv_confirm.setOnClickListener(null);
    viewtv_confirm = null;
    viewiv_right.setOnClickListener(null);
    viewiv_right = null;
  }
}

/*
 * Attaches an AddQrPairDeviceSuccessActivity to its view hierarchy: the constructor finds each
 * required view by id under the given root, stores it in the activity's field and hooks two
 * debounced click handlers, one calling onAddClicked and one passing the clicked view to
 * onClickEye. unbind reverses this once, nulling every field it set and removing both listeners,
 * and must not be called a second time.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.EditText;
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
import com.dalvafen.device.widget.FlowLayout;

public class AddQrPairDeviceSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as bindings already cleared.
   */
  private AddQrPairDeviceSuccessActivity target;
  /**
   * Kept only so unbind can detach the click listener installed on this view.
   */
  private View view2061;

  private View view2050;

  @UiThread
  public AddQrPairDeviceSuccessActivity_ViewBinding(final AddQrPairDeviceSuccessActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.l7, "field 'mResultTv'", TextView.class);
    target.mSettingNickTv = Utils.findRequiredViewAsType(source, R.id.O7, "field 'mSettingNickTv'", TextView.class);
    target.mNickEdt = Utils.findRequiredViewAsType(source, R.id.h5, "field 'mNickEdt'", EditText.class);
    target.mExampleNickTv = Utils.findRequiredViewAsType(source, R.id.H2, "field 'mExampleNickTv'", TextView.class);
    target.mUsualNickFl = Utils.findRequiredViewAsType(source, R.id.ra, "field 'mUsualNickFl'", FlowLayout.class);
    target.mSettingPwdTv = Utils.findRequiredViewAsType(source, R.id.P7, "field 'mSettingPwdTv'", TextView.class);
    target.mPwdEdt = Utils.findRequiredViewAsType(source, R.id.z6, "field 'mPwdEdt'", EditText.class);
    target.mPwdTipTv = Utils.findRequiredViewAsType(source, R.id.B6, "field 'mPwdTipTv'", TextView.class);
    target.mPwdLayout = Utils.findRequiredViewAsType(source, R.id.A6, "field 'mPwdLayout'", LinearLayout.class);
    // Looked up untyped first so one reference serves both the field cast and the click listener.
    view2061 = Utils.findRequiredView(source, R.id.G, "field 'mAddToListTv' and method 'onAddClicked'");
    target.mAddToListTv = Utils.castView(view2061, R.id.G, "field 'mAddToListTv'", TextView.class);
    // The debouncing listener drops a click that arrives before the previous debounced click is
    // released, so a fast double tap runs onAddClicked once.
    view2061.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClicked();
      }
    });
    target.mCommonTitleBackFl = Utils.findRequiredViewAsType(source, R.id.p0, "field 'mCommonTitleBackFl'", FrameLayout.class);
    view2050 = Utils.findRequiredView(source, R.id.K2, "field 'mEyePwdIv' and method 'onClickEye'");
    target.mEyePwdIv = Utils.castView(view2050, R.id.K2, "field 'mEyePwdIv'", ImageView.class);
    view2050.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEye(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddQrPairDeviceSuccessActivity target = this.target;
    // The field is read into a local and nulled before the views are cleared, so a second unbind
    // fails with this exception instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultTv = null;
    target.mSettingNickTv = null;
    target.mNickEdt = null;
    target.mExampleNickTv = null;
    target.mUsualNickFl = null;
    target.mSettingPwdTv = null;
    target.mPwdEdt = null;
    target.mPwdTipTv = null;
    target.mPwdLayout = null;
    target.mAddToListTv = null;
    target.mCommonTitleBackFl = null;
    target.mEyePwdIv = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity through target.
    view2061.setOnClickListener(null);
    view2061 = null;
    view2050.setOnClickListener(null);
    view2050 = null;
  }
}

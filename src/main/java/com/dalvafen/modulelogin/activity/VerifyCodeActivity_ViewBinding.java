/*
 * Connects VerifyCodeActivity's view fields and click handlers to a view hierarchy through
 * ButterKnife's Unbinder contract. The constructor finds each required view by resource id, casts
 * it to the field's type and assigns it to the activity. For seven views it also installs
 * DebouncingOnClickListener instances that forward clicks to the activity's handler methods. Each
 * clicked view is also kept here, so unbind can detach its listener, clear the activity's fields
 * and drop the activity reference. unbind works once; a second call throws.
 */
package com.dalvafen.modulelogin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  /**
   * Views that received a click listener, held only so unbind can remove the listener again.
   */
  private View view2131492922;

  private View view2131492935;

  private View view2131492933;

  private View view2131492932;

  private View view2131493128;

  private View view2131492889;

  private View view2131493016;

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    // Binds against the activity's decor view, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted string is the description ButterKnife puts in its error when the id is missing or
    // the view has the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTv'", TextView.class);
    target.mVerifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.verify_code_edt, "field 'mVerifyCodeEdt'", EditText.class);
    target.mPwdEdt = Utils.findRequiredViewAsType(source, R.id.password_edt, "field 'mPwdEdt'", EditText.class);
    target.mEnsurePwdEdt = Utils.findRequiredViewAsType(source, R.id.ensure_password_edt, "field 'mEnsurePwdEdt'", EditText.class);
    target.mVerifyCodeIv = Utils.findRequiredViewAsType(source, R.id.verify_code_iv, "field 'mVerifyCodeIv'", ImageView.class);
    target.mTipsLl = Utils.findRequiredViewAsType(source, R.id.tips_ll, "field 'mTipsLl'", LinearLayout.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'mTipsTv'", TextView.class);
    target.mPwdIv = Utils.findRequiredViewAsType(source, R.id.password_iv, "field 'mPwdIv'", ImageView.class);
    target.mEnsurePwdIv = Utils.findRequiredViewAsType(source, R.id.ensure_password_iv, "field 'mEnsurePwdIv'", ImageView.class);
    target.mPwdTipsLl = Utils.findRequiredViewAsType(source, R.id.pwd_tips_ll, "field 'mPwdTipsLl'", LinearLayout.class);
    target.mPwdTipsTv = Utils.findRequiredViewAsType(source, R.id.pwd_tips_tv, "field 'mPwdTipsTv'", TextView.class);
    // This view supplies both a field and a click handler, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClickConfirm'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131492922 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onClickConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm(p0);
      }
    });
    target.mReGetVerifyCodeTv = Utils.findRequiredViewAsType(source, R.id.verify_code_tv, "field 'mReGetVerifyCodeTv'", TextView.class);
    // Bound as a plain View, so no cast is done.
    target.mReGetVerifyCodeLine = Utils.findRequiredView(source, R.id.verify_code_line, "field 'mReGetVerifyCodeLine'");
    target.mSetPwdTipTv = Utils.findRequiredViewAsType(source, R.id.set_pwd_tip_tv, "field 'mSetPwdTipTv'", TextView.class);
    target.mNowLoginTv = Utils.findRequiredViewAsType(source, R.id.now_login_tv, "field 'mNowLoginTv'", TextView.class);
    target.mNowLoginView = Utils.findRequiredView(source, R.id.now_login_view, "field 'mNowLoginView'");
    view = Utils.findRequiredView(source, R.id.delete_verify_fl, "field 'mDeleteVerifyFl' and method 'onClickDeleteVerify'");
    target.mDeleteVerifyFl = Utils.castView(view, R.id.delete_verify_fl, "field 'mDeleteVerifyFl'", FrameLayout.class);
    view2131492935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteVerify(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_pwd_fl, "field 'mDeletePwdFl' and method 'onClickDeletePwd'");
    target.mDeletePwdFl = Utils.castView(view, R.id.delete_pwd_fl, "field 'mDeletePwdFl'", FrameLayout.class);
    view2131492933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeletePwd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_ensure_pwd_fl, "field 'mDeleteEnsurePwdFl' and method 'onClickDeleteEnsurePwd'");
    target.mDeleteEnsurePwdFl = Utils.castView(view, R.id.delete_ensure_pwd_fl, "field 'mDeleteEnsurePwdFl'", FrameLayout.class);
    view2131492932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteEnsurePwd(p0);
      }
    });
    // This view gets only a click handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.verify_code_ll, "method 'onClickVerifyCodeAgain'");
    view2131493128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerifyCodeAgain(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_fl, "method 'onClickBack'");
    view2131492889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.now_login_ll, "method 'onClickGoLogin'");
    view2131493016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding stops referencing the activity even though the cleanup below
    // then runs through the local copy.
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mVerifyCodeEdt = null;
    target.mPwdEdt = null;
    target.mEnsurePwdEdt = null;
    target.mVerifyCodeIv = null;
    target.mTipsLl = null;
    target.mTipsTv = null;
    target.mPwdIv = null;
    target.mEnsurePwdIv = null;
    target.mPwdTipsLl = null;
    target.mPwdTipsTv = null;
    target.mConfirmBtn = null;
    target.mReGetVerifyCodeTv = null;
    target.mReGetVerifyCodeLine = null;
    target.mSetPwdTipTv = null;
    target.mNowLoginTv = null;
    target.mNowLoginView = null;
    target.mDeleteVerifyFl = null;
    target.mDeletePwdFl = null;
    target.mDeleteEnsurePwdFl = null;

    // Each listener captures target, so removing it keeps the views from keeping the activity
    // reachable.
    view2131492922.setOnClickListener(null);
    view2131492922 = null;
    view2131492935.setOnClickListener(null);
    view2131492935 = null;
    view2131492933.setOnClickListener(null);
    view2131492933 = null;
    view2131492932.setOnClickListener(null);
    view2131492932 = null;
    view2131493128.setOnClickListener(null);
    view2131493128 = null;
    view2131492889.setOnClickListener(null);
    view2131492889 = null;
    view2131493016.setOnClickListener(null);
    view2131493016 = null;
  }
}

/*
 * The constructor looks up each required view by id under the source view and writes it into the
 * activity's fields. It wires four of those views to the activity's click handlers through
 * debouncing listeners. The same four views are kept here so that unbind can drop their listeners
 * and the reference to the activity. Unbind is meant to be called once; afterwards this object is
 * spent.
 */
package com.dalvafen.modulelogin.business;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.ThirdpartyLoginView;

/**
 * Binds MainLoginActivity's views and clicks to activity_main_login (its @BindView/@OnClick
 * numbers name these views).
 */
public class MainLoginActivity_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; null here means the bindings were already released.
   */
  private MainLoginActivity target;

  /**
   * The four clickable views are held only so that unbind can remove their listeners.
   */
  private View pswLoginView;

  private View verifyLoginView;

  private View loginProblemView;

  private View experienceView;

  @UiThread
  public MainLoginActivity_ViewBinding(final MainLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is missing or, for the AsType form, when the view
    // is of another type; the quoted text names the field in that error.
    target.mLoginRootLayout = Utils.findRequiredViewAsType(source, R.id.login_root_layout, "field 'mLoginRootLayout'", ConstraintLayout.class);
    target.mTitleWelcomeTv = Utils.findRequiredViewAsType(source, R.id.login_welcome_title_tv, "field 'mTitleWelcomeTv'", TextView.class);
    // The password and code tabs are stored as plain View, with no type check.
    view = Utils.findRequiredView(source, R.id.login_psw_tab, "field 'mPswLoginTv' and method 'onClickPswLogin'");
    target.mPswLoginTv = view;
    pswLoginView = view;
    // The debouncing listener ignores clicks that come before a reset it posts to the main thread,
    // so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPswLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_verify_tab, "field 'mVerifyLoginTv' and method 'onClickVerifyCodeLogin'");
    target.mVerifyLoginTv = view;
    verifyLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerifyCodeLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_problem_tv, "field 'mLoginProblemTv' and method 'onClickLoginProblem'");
    target.mLoginProblemTv = Utils.castView(view, R.id.login_problem_tv, "field 'mLoginProblemTv'", TextView.class);
    loginProblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginProblem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_experience_tv, "field 'mLoginExperienceTv' and method 'onClickExperience'");
    target.mLoginExperienceTv = Utils.castView(view, R.id.login_experience_tv, "field 'mLoginExperienceTv'", TextView.class);
    experienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other three handlers, the experience handler takes no view.
        target.onClickExperience();
      }
    });
    target.mLoginRadioGroup = Utils.findRequiredViewAsType(source, R.id.login_radio_group, "field 'mLoginRadioGroup'", RadioGroup.class);
    target.mThirdLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_third_layout, "field 'mThirdLoginLayout'", ThirdpartyLoginView.class);
    target.mThirdLoginTitleTv = Utils.findRequiredViewAsType(source, R.id.login_third_title_tv, "field 'mThirdLoginTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails fast instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners keeps the views from holding the activity through these anonymous
    // classes.
    pswLoginView.setOnClickListener(null);
    pswLoginView = null;
    verifyLoginView.setOnClickListener(null);
    verifyLoginView = null;
    loginProblemView.setOnClickListener(null);
    loginProblemView = null;
    experienceView.setOnClickListener(null);
    experienceView = null;
  }
}

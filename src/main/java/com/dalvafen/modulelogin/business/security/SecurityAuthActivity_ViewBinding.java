/*
 * Connects the activity's annotated fields and handlers to the inflated layout. The constructor
 * looks up each view by id, assigns it to the matching field of the target, and attaches listeners
 * that call onClickOK, onProtocolCheckedChanged and onClickBack. The views that carry listeners
 * are kept in fields, so that unbind can detach those listeners and null every bound field of the
 * target.
 */
package com.dalvafen.modulelogin.business.security;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;

public class SecurityAuthActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind finds it null and throws.
   */
  private SecurityAuthActivity target;

  private View okButtonView;

  private View protocolCheckBoxView;

  private View backView;

  @UiThread
  public SecurityAuthActivity_ViewBinding(final SecurityAuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, and the quoted field name appears in the message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.u0, "field 'mTitleTv'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.s0, "field 'mTipsTv'", TextView.class);
    target.mJALoginEditText = Utils.findRequiredViewAsType(source, R.id.N, "field 'mJALoginEditText'", JALoginEditText.class);
    // The OK view is looked up once and used both as the field and as the click source; the
    // debouncing listener ignores repeat clicks in quick succession, so one double tap does not
    // run submit twice.
    view = Utils.findRequiredView(source, R.id.V, "field 'mOKButton' and method 'onClickOK'");
    target.mOKButton = Utils.castView(view, R.id.V, "field 'mOKButton'", TextView.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOK(p0);
      }
    });
    target.mProtocolGroup = Utils.findRequiredViewAsType(source, R.id.Z, "field 'mProtocolGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.Y, "field 'mProtocolCb' and method 'onProtocolCheckedChanged'");
    target.mProtocolCb = Utils.castView(view, R.id.Y, "field 'mProtocolCb'", CheckBox.class);
    protocolCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onProtocolCheckedChanged(p0, p1);
      }
    });
    target.mProtocolTv = Utils.findRequiredViewAsType(source, R.id.j, "field 'mProtocolTv'", TextView.class);
    // The back view has no field in the activity, only a click handler, so it is kept here solely
    // for unbind.
    view = Utils.findRequiredView(source, R.id.s, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.mTitleTv = null;
    target.mTipsTv = null;
    target.mJALoginEditText = null;
    target.mOKButton = null;
    target.mProtocolGroup = null;
    target.mProtocolCb = null;
    target.mProtocolTv = null;

    // Detaching the listeners drops their references to the target, so the views stop calling into
    // the activity.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    ((CompoundButton) protocolCheckBoxView).setOnCheckedChangeListener(null);
    protocolCheckBoxView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

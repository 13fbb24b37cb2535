/*
 * Connects CordonHelpActivity's six help text fields to views found in a source view, and routes
 * back-view clicks to the no-argument onClickBack. unbind undoes both. The back view is stored so
 * unbind can remove its listener, and because target is cleared first, unbind works only once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class CordonHelpActivity_ViewBinding implements Unbinder {
  private CordonHelpActivity target;

  private View backView;

  @UiThread
  public CordonHelpActivity_ViewBinding(final CordonHelpActivity target, View source) {
    this.target = target;

    View view;
    // The ids text1 through text6 map in order to the six fields, and that order decides which
    // help line each view shows in onCreate.
    target.mCordonHelpText1 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text1, "field 'mCordonHelpText1'", TextView.class);
    target.mCordonHelpText2 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text2, "field 'mCordonHelpText2'", TextView.class);
    target.mCordonHelpText3 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text3, "field 'mCordonHelpText3'", TextView.class);
    target.mCordonHelpText4 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text4, "field 'mCordonHelpText4'", TextView.class);
    target.mCordonHelpText5 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text5, "field 'mCordonHelpText5'", TextView.class);
    target.mCordonHelpText6 = Utils.findRequiredViewAsType(source, R.id.cordon_help_text6, "field 'mCordonHelpText6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClickBack'");
    backView = view;
    // Clicks are debounced, so rapid repeated taps close the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped because this onClickBack takes no argument.
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CordonHelpActivity target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCordonHelpText1 = null;
    target.mCordonHelpText2 = null;
    target.mCordonHelpText3 = null;
    target.mCordonHelpText4 = null;
    target.mCordonHelpText5 = null;
    target.mCordonHelpText6 = null;

    // Detaching the listener releases its captured reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}

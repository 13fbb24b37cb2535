/*
 * Binds the three text views of CloudSimQuestionActivity from the inflated layout and releases
 * them again. No click listeners are attached here, because the activity's links are handled by
 * spans. The constructor throws on a missing or wrongly typed view, and unbind nulls the fields
 * and throws if it is called a second time.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class CloudSimQuestionActivity_ViewBinding implements Unbinder {
  private CloudSimQuestionActivity target;

  @UiThread
  public CloudSimQuestionActivity_ViewBinding(CloudSimQuestionActivity target, View source) {
    this.target = target;

    target.mConfigApnTv = Utils.findRequiredViewAsType(source, R.id.C0, "field 'mConfigApnTv'", TextView.class);
    target.mConfigSimTv = Utils.findRequiredViewAsType(source, R.id.K0, "field 'mConfigSimTv'", TextView.class);
    target.mActionTips = Utils.findRequiredViewAsType(source, R.id.a, "field 'mActionTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfigApnTv = null;
    target.mConfigSimTv = null;
    target.mActionTips = null;
  }
}

/*
 * Attaches a GroupNameInputActivity to its layout. Eight views go into the activity's fields.
 * Three of them get debounced listeners: the title's right area calls onCompleteClicked, the group
 * manager row calls onGroupManageClicked, and the clear icon calls onClearClicked. Lookups happen
 * in the constructor on the UI thread and throw when an id is absent or its view has the wrong
 * type. unbind nulls the fields, detaches the three listeners and throws if run twice.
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

/**
 * Binds the title views, the group name field with its clear icon and prompt, and the channel
 * management row (the ids the activity holds as numbers: 3502-3504, 3169, 3845); routes the
 * right title area to onCompleteClicked, the clear icon to onClearClicked and the row to
 * onGroupManageClicked.
 */
public class GroupNameInputActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind.
   */
  private GroupNameInputActivity target;

  /**
   * These clickable views are kept apart from the activity's fields only so unbind can remove
   * their click listeners.
   */
  private View viewTitleRight;

  private View viewManager;

  private View viewClear;

  @UiThread
  public GroupNameInputActivity_ViewBinding(final GroupNameInputActivity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.y0, "field 'mCommonTitleRightTv'", TextView.class);
    // One lookup serves both the field and the click. The view is cast to FrameLayout for
    // mCommonTitleRightFl, and the same instance gets the listener.
    viewTitleRight = Utils.findRequiredView(source, R.id.w0, "field 'mCommonTitleRightFl' and method 'onCompleteClicked'");
    target.mCommonTitleRightFl = Utils.castView(viewTitleRight, R.id.w0, "field 'mCommonTitleRightFl'", FrameLayout.class);
    viewTitleRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClicked();
      }
    });
    viewManager = Utils.findRequiredView(source, R.id.group_manager_ll, "field 'mGroupManagerLl' and method 'onGroupManageClicked'");
    target.mGroupManagerLl = Utils.castView(viewManager, R.id.group_manager_ll, "field 'mGroupManagerLl'", LinearLayout.class);
    viewManager.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupManageClicked();
      }
    });
    target.mGroupManagerTv = Utils.findRequiredViewAsType(source, R.id.group_manager_tv, "field 'mGroupManagerTv'", TextView.class);
    target.mGroupNameEdt = Utils.findRequiredViewAsType(source, R.id.group_name_edt, "field 'mGroupNameEdt'", EditText.class);
    // The clear icon is found as a View and then cast to ImageView. If the view at this id has
    // another type, the failure happens here at bind time rather than later.
    viewClear = Utils.findRequiredView(source, R.id.group_name_clear_iv, "field 'mClearIv' and method 'onClearClicked'");
    target.mClearIv = Utils.castView(viewClear, R.id.group_name_clear_iv, "field 'mClearIv'", ImageView.class);
    viewClear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClicked();
      }
    });
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.group_name_prompt_tv, "field 'mPromptTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNameInputActivity target = this.target;
    // Guards against a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;
    target.mGroupManagerLl = null;
    target.mGroupManagerTv = null;
    target.mGroupNameEdt = null;
    target.mClearIv = null;
    target.mPromptTv = null;

    // Detaching each listener removes the view's reference to the activity through the anonymous
    // listener.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewManager.setOnClickListener(null);
    viewManager = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}

/*
 * Connects the local-resources screen's views to its activity: the title-bar, cancel and edit
 * areas, the empty-state text, the prompt and resource layouts, and the resource list. Clicks on
 * the cancel and edit areas go to the activity's handlers, which receive the clicked view. unbind
 * nulls every field and detaches both listeners, and it may run only once.
 */
package com.bradelor.moduleperson.activity.resource;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.bradelor.moduleperson.R;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * View binding of NativeResourcesActivity02 (ButterKnife's generated form; the annotation processor is off).
 */
public class NativeResourcesActivity02_ViewBinding implements Unbinder {
  private NativeResourcesActivity02 target;

  private View viewcancel_frl;
  private View viewedit_frl;

  @UiThread
  public NativeResourcesActivity02_ViewBinding(NativeResourcesActivity02 target) {
    // Binds against the window's decor view, so it needs the content view already set; any missing
    // id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeResourcesActivity02_ViewBinding(final NativeResourcesActivity02 target, View source) {
    this.target = target;

    View view;
    target.mTitleBarBackFl = Utils.findRequiredViewAsType(source, R.id.photo_frl, "field 'mTitleBarBackFl'", FrameLayout.class);
    target.mTitleBarBackIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mTitleBarBackIv'", ImageView.class);
    target.mTitleCancelIv = Utils.findRequiredViewAsType(source, R.id.activity_title_tv, "field 'mTitleCancelIv'", ImageView.class);
    // One lookup fills mTitleCancleFl and also gets the cancel click listener; the view is kept in
    // viewcancel_frl for unbind.
    view = Utils.findRequiredView(source, R.id.cancel_frl, "field 'mTitleCancleFl' and method 'OnClickCancel'");
    target.mTitleCancleFl = Utils.castView(view, R.id.cancel_frl, "field 'mTitleCancleFl'", FrameLayout.class);
    viewcancel_frl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler receives the clicked view, unlike handlers that take no arguments.
        target.OnClickCancel(p0);
      }
    });
    // native_resources_cancel_fl is a separate view from cancel_frl and gets no listener here.
    target.mCancelFl = Utils.findRequiredViewAsType(source, R.id.native_resources_cancel_fl, "field 'mCancelFl'", FrameLayout.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'mCancelTv'", TextView.class);
    // edit_frl is both the mEditFl field and the trigger for onClickMode, and viewedit_frl keeps
    // it for unbind.
    view = Utils.findRequiredView(source, R.id.edit_frl, "field 'mEditFl' and method 'onClickMode'");
    target.mEditFl = Utils.castView(view, R.id.edit_frl, "field 'mEditFl'", FrameLayout.class);
    viewedit_frl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMode(p0);
      }
    });
    target.mEditTv = Utils.findRequiredViewAsType(source, R.id.edit_tv, "field 'mEditTv'", TextView.class);
    // The empty-state text, prompt, resource layout and list are only bound as fields; the
    // activity decides which of them to show.
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_vedio_tv, "field 'mEmptyTv'", TextView.class);
    target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.promot_ll, "field 'mPromptLl'", LinearLayout.class);
    target.mResourceLl = Utils.findRequiredViewAsType(source, R.id.resource_ll, "field 'mResourceLl'", LinearLayout.class);
    target.mResourceRecyclerView = Utils.findRequiredViewAsType(source, R.id.resource_list_recy, "field 'mResourceRecyclerView'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeResourcesActivity02 target = this.target;
    // target is nulled before the fields are cleared, so a repeated call fails here without
    // touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarBackFl = null;
    target.mTitleBarBackIv = null;
    target.mTitleCancelIv = null;
    target.mTitleCancleFl = null;
    target.mCancelFl = null;
    target.mCancelTv = null;
    target.mEditFl = null;
    target.mEditTv = null;
    target.mEmptyTv = null;
    target.mPromptLl = null;
    target.mResourceLl = null;
    target.mResourceRecyclerView = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity.
    viewcancel_frl.setOnClickListener(null);
    viewcancel_frl = null;
    viewedit_frl.setOnClickListener(null);
    viewedit_frl = null;
  }
}

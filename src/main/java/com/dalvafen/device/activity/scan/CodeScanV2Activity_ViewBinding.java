/*
 * Connects a CodeScanV2Activity to its inflated layout. The constructor looks up each view by id
 * in source, stores it in the activity's field, and hooks four views to debounced click handlers
 * that call the activity's methods; unbind reverses all of that. The constructor runs on the UI
 * thread once the layout exists, because every lookup is required and throws when an id is missing
 * or the view has another type. unbind may run only once, and CodeScanV4Activity_ViewBinding
 * extends this class and calls it after its own cleanup.
 */
package com.dalvafen.device.activity.scan;

import android.view.View;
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
 * Binds the views of CodeScanV2Activity by their ids; routes clicks to onAlbumClicked, onLightClicked, onManualClicked, onQRCodeNotFound.
 */
public class CodeScanV2Activity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind clears it; unbind uses the null value
   * to detect a second call.
   */
  private CodeScanV2Activity target;

  /**
   * Views with click handlers are kept in fields so unbind can detach their listeners later.
   */
  private View viewacs_album_ll;

  private View viewacs_not_found_tv;

  private View viewacs_light_ll;

  private View viewacs_add_manual_ll;

  @UiThread
  public CodeScanV2Activity_ViewBinding(final CodeScanV2Activity target, View source) {
    this.target = target;

    target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.acs_prompt_ll, "field 'mPromptLl'", LinearLayout.class);
    target.mPromptIv = Utils.findRequiredViewAsType(source, R.id.acs_prompt_iv, "field 'mPromptIv'", ImageView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.acs_prompt_tv, "field 'mPromptTv'", TextView.class);
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.acs_common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.acs_common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    target.mLightTv = Utils.findRequiredViewAsType(source, R.id.acs_light_tv, "field 'mLightTv'", TextView.class);
    target.mFlashlightIv = Utils.findRequiredViewAsType(source, R.id.acs_flashlight_iv, "field 'mFlashlightIv'", ImageView.class);
    // The view is found once as a plain View for its listener, then cast to TextView for the
    // field. The message names both the field and the method, so a missing id reports what needed
    // it.
    viewacs_not_found_tv = Utils.findRequiredView(source, R.id.acs_not_found_tv, "field 'mNotFoundTv' and method 'onQRCodeNotFound'");
    target.mNotFoundTv = Utils.castView(viewacs_not_found_tv, R.id.acs_not_found_tv, "field 'mNotFoundTv'", TextView.class);
    viewacs_album_ll = Utils.findRequiredView(source, R.id.acs_album_ll, "field 'mAlbumLl' and method 'onAlbumClicked'");
    target.mAlbumLl = Utils.castView(viewacs_album_ll, R.id.acs_album_ll, "field 'mAlbumLl'", LinearLayout.class);
    viewacs_add_manual_ll = Utils.findRequiredView(source, R.id.acs_add_manual_ll, "field 'mAddManualLl' and method 'onManualClicked'");
    target.mAddManualLl = Utils.castView(viewacs_add_manual_ll, R.id.acs_add_manual_ll, "field 'mAddManualLl'", LinearLayout.class);
    target.mAddManualTv = Utils.findRequiredViewAsType(source, R.id.acs_add_manual_tv, "field 'mAddManualTv'", TextView.class);
    target.mAlbumIv = Utils.findRequiredViewAsType(source, R.id.acs_album_iv, "field 'mAlbumIv'", ImageView.class);
    target.mAlbumTv = Utils.findRequiredViewAsType(source, R.id.acs_album_tv, "field 'mAlbumTv'", TextView.class);
    // A DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls onAlbumClicked once.
    viewacs_album_ll.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumClicked();
      }
    });
    viewacs_not_found_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQRCodeNotFound();
      }
    });
    // The light row has no field on the activity and is bound only to onLightClicked. Holding it
    // here is the only way unbind can reach its listener.
    viewacs_light_ll = Utils.findRequiredView(source, R.id.acs_light_ll, "method 'onLightClicked'");
    viewacs_light_ll.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked();
      }
    });
    viewacs_add_manual_ll.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManualClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeScanV2Activity target = this.target;
    // A repeated unbind throws instead of doing nothing, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected with the layout. Activity code
    // that reads them after unbind gets null.
    target.mPromptLl = null;
    target.mPromptIv = null;
    target.mPromptTv = null;
    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mLightTv = null;
    target.mFlashlightIv = null;
    target.mNotFoundTv = null;
    target.mAlbumLl = null;
    target.mAddManualLl = null;
    target.mAddManualTv = null;
    target.mAlbumIv = null;
    target.mAlbumTv = null;

    // Removing the listeners stops each view from holding an anonymous class that references the
    // activity.
    viewacs_album_ll.setOnClickListener(null);
    viewacs_album_ll = null;
    viewacs_not_found_tv.setOnClickListener(null);
    viewacs_not_found_tv = null;
    viewacs_light_ll.setOnClickListener(null);
    viewacs_light_ll = null;
    viewacs_add_manual_ll.setOnClickListener(null);
    viewacs_add_manual_ll = null;
  }
}

/*
 * Binds the light control popup's progress readout, progress bar, bottom frame, title and
 * brightness labels into an InitLightControlPopupWindow and routes four mode options (on, off,
 * auto, intelligent) to one shared handler. Because all four share onClickLightControl, the
 * handler receives the clicked view and must tell the options apart by it. The same four views are
 * also gathered into mListTv in that fixed order. Unbind clears the fields and removes all four
 * listeners.
 */
package com.bravora.modulemain.activity.display;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.LightProgressBar;
import com.bravora.modulemain.R;

public class SingleDisplayActivity$InitLightControlPopupWindow_ViewBinding implements Unbinder {
   /**
    * Receives the bound views, and unbind sets this to null to mark the binding as released.
    */
   private SingleDisplayActivity.InitLightControlPopupWindow target;
   private View viewSwitchOn;
   private View viewSwitchOff;
   private View viewAuto;
   private View viewIntelligent;

   @UiThread
   public SingleDisplayActivity$InitLightControlPopupWindow_ViewBinding(
       final SingleDisplayActivity.InitLightControlPopupWindow target, View source) {
      // There is no base binding to call, since this class implements Unbinder directly, so every
      // lookup starts from source.
      this.target = target;
      View view;
      target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_num_tv, "field 'mProgressTv'", TextView.class);
      target.mLightProgressBar = Utils.findRequiredViewAsType(source, R.id.light_progress_bar, "field 'mLightProgressBar'", LightProgressBar.class);
      target.mLightBottomFl = Utils.findRequiredViewAsType(source, R.id.light_control_bottom_fl, "field 'mLightBottomFl'", FrameLayout.class);
      target.mLightControlTitleTv = Utils.findRequiredViewAsType(source, R.id.light_control_title_tv, "field 'mLightControlTitleTv'", TextView.class);
      target.mLightControlBrightTv = Utils.findRequiredViewAsType(source, R.id.light_control_bright_tv, "field 'mLightControlBrightTv'", TextView.class);
      // Each option gets its own listener instance, but every listener calls the same method and
      // passes the clicked view as its argument.
      view = Utils.findRequiredView(source, R.id.light_control_switch_on, "method 'onClickLightControl'");
      viewSwitchOn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickLightControl(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.light_control_switch_off, "method 'onClickLightControl'");
      viewSwitchOff = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickLightControl(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.light_control_auto, "method 'onClickLightControl'");
      viewAuto = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickLightControl(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.light_control_intelligent, "method 'onClickLightControl'");
      viewIntelligent = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickLightControl(p0);
         }
      });
      // The four option views are looked up again as TextView, so each option must be a TextView
      // in the layout or this type check throws. The list follows the argument order: index 0 is
      // on, 1 is off, 2 is auto and 3 is intelligent.
      target.mListTv = Utils.listOf(
          Utils.findRequiredViewAsType(source, R.id.light_control_switch_on, "field 'mListTv'", TextView.class), 
          Utils.findRequiredViewAsType(source, R.id.light_control_switch_off, "field 'mListTv'", TextView.class), 
          Utils.findRequiredViewAsType(source, R.id.light_control_auto, "field 'mListTv'", TextView.class), 
          Utils.findRequiredViewAsType(source, R.id.light_control_intelligent, "field 'mListTv'", TextView.class));
   }

   @Override
   @CallSuper
   public void unbind() {
      SingleDisplayActivity.InitLightControlPopupWindow target = this.target;
      // A repeated unbind throws here instead of reaching view fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mProgressTv = null;
      target.mLightProgressBar = null;
      target.mLightBottomFl = null;
      target.mLightControlTitleTv = null;
      target.mLightControlBrightTv = null;
      // Only the list reference is dropped here; the listeners on the same option views are
      // removed through the view fields below.
      target.mListTv = null;

      viewSwitchOn.setOnClickListener(null);
      viewSwitchOn = null;
      viewSwitchOff.setOnClickListener(null);
      viewSwitchOff = null;
      viewAuto.setOnClickListener(null);
      viewAuto = null;
      viewIntelligent.setOnClickListener(null);
      viewIntelligent = null;
   }
}

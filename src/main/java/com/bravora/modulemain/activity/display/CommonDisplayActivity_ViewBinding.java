/*
 * Binds the door-bell controls of a CommonDisplayActivity layout into the activity's fields and
 * routes three click targets (hang up, talk, voice) to its handler methods, after the base display
 * binding has done its own lookups. Each clicked view is also kept in a private field so that
 * unbind can later remove its listener. Unbind clears the activity fields, removes the listeners
 * and then lets the base class release its own bindings. Each instance can be unbound only once.
 */
package com.bravora.modulemain.activity.display;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseDisplayActivity_ViewBinding;

public class CommonDisplayActivity_ViewBinding extends BaseDisplayActivity_ViewBinding {
   /**
    * Set to null by unbind, and a null value marks the binding as already released.
    */
   private CommonDisplayActivity target;
   private View viewVoice;
   private View viewTalk;
   private View viewHangUp;

   @UiThread
   public CommonDisplayActivity_ViewBinding(CommonDisplayActivity target) {
      // Uses the window's decor view as the lookup root, so the activity's content view must
      // already be set or the required lookups below fail.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public CommonDisplayActivity_ViewBinding(final CommonDisplayActivity target, View source) {
      // The base bindings are made first, so the base-class fields exist before the subclass
      // fields are filled.
      super(target, source);
      this.target = target;
      View view;
      // Each required lookup throws if the id is absent from source or the view is not of the
      // given class, and the quoted string names the member in that error message.
      target.mDisplayBaseBottomLayoutLl2 = Utils.findRequiredViewAsType(source, R.id.main_base_display_bottom_base_layout2_ll, "field 'mDisplayBaseBottomLayoutLl2'", LinearLayout.class);
      target.mTalkLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_ll, "field 'mTalkLl'", LinearLayout.class);
      target.mDisplayDoorBellLayoutLl = Utils.findRequiredViewAsType(source, R.id.display_door_bell_ll, "field 'mDisplayDoorBellLayoutLl'", LinearLayout.class);
      target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.display_door_bell_talk_iv, "field 'mTalkIv'", ImageView.class);
      target.mVoiceIv = Utils.findRequiredViewAsType(source, R.id.display_door_bell_voice_iv, "field 'mVoiceIv'", ImageView.class);
      view = Utils.findRequiredView(source, R.id.display_door_bell_hang_up_fl, "method 'onClickHangUpFl'");
      viewHangUp = view;
      // The debouncing listener ignores clicks that arrive in quick succession, so a double tap on
      // hang up reaches onClickHangUpFl once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickHangUpFl(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.display_door_bell_talk_fl, "method 'onClickTalkFl'");
      viewTalk = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickTalkFl(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.display_door_bell_voice_fl, "method 'onClickVoiceFl'");
      viewVoice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickVoiceFl(p0);
         }
      });
   }

   @Override
   public void unbind() {
      CommonDisplayActivity target = this.target;
      // A second call to unbind throws here instead of reaching the view fields it already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mDisplayBaseBottomLayoutLl2 = null;
      target.mTalkLl = null;
      target.mDisplayDoorBellLayoutLl = null;
      target.mTalkIv = null;
      target.mVoiceIv = null;

      viewHangUp.setOnClickListener(null);
      viewHangUp = null;
      viewTalk.setOnClickListener(null);
      viewTalk = null;
      viewVoice.setOnClickListener(null);
      viewVoice = null;

      // Called last, so the base class clears its bindings after this subclass has released its
      // own.
      super.unbind();
   }
}

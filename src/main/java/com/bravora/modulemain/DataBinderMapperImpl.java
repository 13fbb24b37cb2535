/*
 * Connects this module's layout resources to their binding classes for the androidx data binding
 * runtime. getDataBinder turns an R.layout id into a local index from 1 to 52 through
 * INTERNAL_LAYOUT_ID_LOOKUP and requires the root view to carry a tag. It then passes the index to
 * one of two switch helpers, holding fifty cases each, which compare the tag with the expected
 * string and construct the binding. getLayoutId maps a tag string back to its R.layout id through
 * InnerLayoutIdLookup, and convertBrIdToString maps a binding variable id to its name through
 * InnerBrLookup. All three tables are static and filled once in static initializers, so the local
 * indices, the layout table, the tag literals and the switch cases must stay in step whenever a
 * layout is added or removed.
 */
package com.bravora.modulemain;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bravora.modulemain.databinding.X35MainActivityCommonListBindingImpl;
import com.bravora.modulemain.databinding.X35MainActivityDevSettingExcelScheduleBindingImpl;
import com.bravora.modulemain.databinding.X35MainActivityNightModeBindingImpl;
import com.bravora.modulemain.databinding.X35MainActivitySettingLinkageCheckBindingImpl;
import com.bravora.modulemain.databinding.X35MainActivitySettingPrivacyAreaBindingImpl;
import com.bravora.modulemain.databinding.X35MainActivityTimeRecordScheduleBindingImpl;
import com.bravora.modulemain.databinding.X35MainDevSetting4gCardFooterBindingImpl;
import com.bravora.modulemain.databinding.X35MainDevSettingDetectAreaBindingImpl;
import com.bravora.modulemain.databinding.X35MainDevSettingDetectAreaCordonBindingImpl;
import com.bravora.modulemain.databinding.X35MainDevSettingDetectAreaPirBindingImpl;
import com.bravora.modulemain.databinding.X35MainDevSettingLayoutTitleBarBindingImpl;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderBindingImpl;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderCloudStorageBindingImpl;
import com.bravora.modulemain.databinding.X35MainDeviceSettingSectionBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogAlarmVolumeBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogCoolRecordSettingBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogDelayRecordBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogDevSettingListBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogDevSettingSetDevNameBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogFramesNightNodeTipsBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogFramesVolumeBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogLightSensLevelBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogMoveDetectionLevelSettingBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogPtzAdjustBindingImpl;
import com.bravora.modulemain.databinding.X35MainDialogSpaceDetailBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSetting4gcardDataBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingAlexaFootBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingDialogSelectBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingLinkTextBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingNightModeGroupBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingNightModeImgBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingNightModeNormalBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingNightModeText2BindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingNightModeTextBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingOnekeycallGuideFlymeBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingOnekeycallGuideHeaderBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingOnekeycallGuideMiuiBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingOnekeycallGuideOppoBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingOnekeycallGuideVivoBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingSelectSimpleBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingTextCopyBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDevSettingVideoRecordModeBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceRebootFootBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceResetFootBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingCheckBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingCheckboxBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingImgTitleItemBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingSigleBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingSimpleCheckBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemDeviceTimezoneHeadBindingImpl;
import com.bravora.modulemain.databinding.X35MainItemPrivacyAreaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper keeps no instance fields; each method reads only its arguments and the static tables
 * below, so separate instances behave the same and share one copy of each table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder reads 0 as "layout not in this module" and tests localizedLayoutId > 0
   * before going on, so a layout numbered 0 could never be reached.
   */
  private static final int LAYOUT_X35MAINACTIVITYCOMMONLIST = 1;

  /**
   * Indices follow the alphabetical order of the layout names and run without gaps. getDataBinder
   * picks a helper by (index - 1) / 50, so it is the values, not the names, that decide which
   * helper must hold each case.
   */
  private static final int LAYOUT_X35MAINACTIVITYDEVSETTINGEXCELSCHEDULE = 2;

  private static final int LAYOUT_X35MAINACTIVITYNIGHTMODE = 3;

  private static final int LAYOUT_X35MAINACTIVITYSETTINGLINKAGECHECK = 4;

  private static final int LAYOUT_X35MAINACTIVITYSETTINGPRIVACYAREA = 5;

  private static final int LAYOUT_X35MAINACTIVITYTIMERECORDSCHEDULE = 6;

  private static final int LAYOUT_X35MAINDEVSETTING4GCARDFOOTER = 7;

  private static final int LAYOUT_X35MAINDEVSETTINGDETECTAREA = 8;

  private static final int LAYOUT_X35MAINDEVSETTINGDETECTAREACORDON = 9;

  private static final int LAYOUT_X35MAINDEVSETTINGDETECTAREAPIR = 10;

  private static final int LAYOUT_X35MAINDEVSETTINGLAYOUTTITLEBAR = 11;

  private static final int LAYOUT_X35MAINDEVICESETTINGHEADER = 12;

  private static final int LAYOUT_X35MAINDEVICESETTINGHEADERCLOUDSTORAGE = 13;

  private static final int LAYOUT_X35MAINDEVICESETTINGSECTION = 14;

  /**
   * Example: index 15 gives (15 - 1) / 50 = 0, so this layout is handled by pickQualifiedThing_0,
   * as is every index from 1 to 50.
   */
  private static final int LAYOUT_X35MAINDIALOGALARMVOLUME = 15;

  private static final int LAYOUT_X35MAINDIALOGCOOLRECORDSETTING = 16;

  private static final int LAYOUT_X35MAINDIALOGDELAYRECORD = 17;

  private static final int LAYOUT_X35MAINDIALOGDEVSETTINGLIST = 18;

  private static final int LAYOUT_X35MAINDIALOGDEVSETTINGSETDEVNAME = 19;

  private static final int LAYOUT_X35MAINDIALOGFRAMESNIGHTNODETIPS = 20;

  private static final int LAYOUT_X35MAINDIALOGFRAMESVOLUME = 21;

  private static final int LAYOUT_X35MAINDIALOGLIGHTSENSLEVEL = 22;

  private static final int LAYOUT_X35MAINDIALOGMOVEDETECTIONLEVELSETTING = 23;

  private static final int LAYOUT_X35MAINDIALOGPTZADJUST = 24;

  private static final int LAYOUT_X35MAINDIALOGSPACEDETAIL = 25;

  private static final int LAYOUT_X35MAINITEMDEVSETTING4GCARDDATA = 26;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGALEXAFOOT = 27;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGDIALOGSELECT = 28;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGLINKTEXT = 29;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEGROUP = 30;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEIMG = 31;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODENORMAL = 32;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT = 33;

  /**
   * text2 sorts after text, so its index 34 follows 33. Each has its own entry in every table, and
   * their tag strings differ only by the "2", which the exact equals comparison tells apart.
   */
  private static final int LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT2 = 34;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEFLYME = 35;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEHEADER = 36;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEMIUI = 37;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEOPPO = 38;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEVIVO = 39;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGSELECTSIMPLE = 40;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGTEXTCOPY = 41;

  private static final int LAYOUT_X35MAINITEMDEVSETTINGVIDEORECORDMODE = 42;

  private static final int LAYOUT_X35MAINITEMDEVICEREBOOTFOOT = 43;

  private static final int LAYOUT_X35MAINITEMDEVICERESETFOOT = 44;

  private static final int LAYOUT_X35MAINITEMDEVICESETTING = 45;

  private static final int LAYOUT_X35MAINITEMDEVICESETTINGCHECK = 46;

  private static final int LAYOUT_X35MAINITEMDEVICESETTINGCHECKBOX = 47;

  private static final int LAYOUT_X35MAINITEMDEVICESETTINGIMGTITLEITEM = 48;

  /**
   * The constant keeps the spelling "sigle" used by the layout resource, the binding class and the
   * tag string. The lookups and the tag check only succeed while these spellings match each other.
   */
  private static final int LAYOUT_X35MAINITEMDEVICESETTINGSIGLE = 49;

  private static final int LAYOUT_X35MAINITEMDEVICESETTINGSIMPLECHECK = 50;

  /**
   * Index 51 is the first one past the fifty-case boundary: (51 - 1) / 50 = 1, so this layout and
   * the next go to pickQualifiedThing_1 rather than pickQualifiedThing_0.
   */
  private static final int LAYOUT_X35MAINITEMDEVICETIMEZONEHEAD = 51;

  /**
   * This is the highest local index. It equals the number of layouts and the initial capacities
   * given to INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_X35MAINITEMPRIVACYAREA = 52;

  /**
   * Maps R.layout ids, which are resource integers with no order or range this code can rely on,
   * to the dense local indices above. The capacity of 52 equals the number of puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(52);

  static {
    // Filled once when the class is initialised, before any method can read it. A layout left out
    // of this table gets 0 from get, so getDataBinder returns null for it even though a constant,
    // a case and a binding class exist.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_common_list, LAYOUT_X35MAINACTIVITYCOMMONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_dev_setting_excel_schedule, LAYOUT_X35MAINACTIVITYDEVSETTINGEXCELSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_night_mode, LAYOUT_X35MAINACTIVITYNIGHTMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_setting_linkage_check, LAYOUT_X35MAINACTIVITYSETTINGLINKAGECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_setting_privacy_area, LAYOUT_X35MAINACTIVITYSETTINGPRIVACYAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_activity_time_record_schedule, LAYOUT_X35MAINACTIVITYTIMERECORDSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dev_setting_4g_card_footer, LAYOUT_X35MAINDEVSETTING4GCARDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dev_setting_detect_area, LAYOUT_X35MAINDEVSETTINGDETECTAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dev_setting_detect_area_cordon, LAYOUT_X35MAINDEVSETTINGDETECTAREACORDON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dev_setting_detect_area_pir, LAYOUT_X35MAINDEVSETTINGDETECTAREAPIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dev_setting_layout_title_bar, LAYOUT_X35MAINDEVSETTINGLAYOUTTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_device_setting_header, LAYOUT_X35MAINDEVICESETTINGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_device_setting_header_cloud_storage, LAYOUT_X35MAINDEVICESETTINGHEADERCLOUDSTORAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_device_setting_section, LAYOUT_X35MAINDEVICESETTINGSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_alarm_volume, LAYOUT_X35MAINDIALOGALARMVOLUME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_cool_record_setting, LAYOUT_X35MAINDIALOGCOOLRECORDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_delay_record, LAYOUT_X35MAINDIALOGDELAYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_dev_setting_list, LAYOUT_X35MAINDIALOGDEVSETTINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_dev_setting_set_dev_name, LAYOUT_X35MAINDIALOGDEVSETTINGSETDEVNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_frames_night_node_tips, LAYOUT_X35MAINDIALOGFRAMESNIGHTNODETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_frames_volume, LAYOUT_X35MAINDIALOGFRAMESVOLUME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_light_sens_level, LAYOUT_X35MAINDIALOGLIGHTSENSLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_move_detection_level_setting, LAYOUT_X35MAINDIALOGMOVEDETECTIONLEVELSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_ptz_adjust, LAYOUT_X35MAINDIALOGPTZADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_dialog_space_detail, LAYOUT_X35MAINDIALOGSPACEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_4gcard_data, LAYOUT_X35MAINITEMDEVSETTING4GCARDDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_alexa_foot, LAYOUT_X35MAINITEMDEVSETTINGALEXAFOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_dialog_select, LAYOUT_X35MAINITEMDEVSETTINGDIALOGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_link_text, LAYOUT_X35MAINITEMDEVSETTINGLINKTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_night_mode_group, LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_night_mode_img, LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_night_mode_normal, LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_night_mode_text, LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_night_mode_text2, LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_onekeycall_guide_flyme, LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEFLYME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_onekeycall_guide_header, LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_onekeycall_guide_miui, LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEMIUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_onekeycall_guide_oppo, LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEOPPO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_onekeycall_guide_vivo, LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEVIVO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_select_simple, LAYOUT_X35MAINITEMDEVSETTINGSELECTSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_text_copy, LAYOUT_X35MAINITEMDEVSETTINGTEXTCOPY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_dev_setting_video_record_mode, LAYOUT_X35MAINITEMDEVSETTINGVIDEORECORDMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_reboot_foot, LAYOUT_X35MAINITEMDEVICEREBOOTFOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_reset_foot, LAYOUT_X35MAINITEMDEVICERESETFOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting, LAYOUT_X35MAINITEMDEVICESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting_check, LAYOUT_X35MAINITEMDEVICESETTINGCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting_checkbox, LAYOUT_X35MAINITEMDEVICESETTINGCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting_img_title_item, LAYOUT_X35MAINITEMDEVICESETTINGIMGTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting_sigle, LAYOUT_X35MAINITEMDEVICESETTINGSIGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_setting_simple_check, LAYOUT_X35MAINITEMDEVICESETTINGSIMPLECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_device_timezone_head, LAYOUT_X35MAINITEMDEVICETIMEZONEHEAD);
    // Adding a layout needs four matching pieces: a put here, a constant, a case in the helper
    // chosen by its index, and a key in InnerLayoutIdLookup. Without all four the lookups
    // disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x35_main_item_privacy_area, LAYOUT_X35MAINITEMPRIVACYAREA);
  }

  /**
   * Builds the binding for a single view inflated from one of this module's layouts. It returns
   * null for layout ids not in the table and throws RuntimeException when the root view has no
   * tag. The helper throws IllegalArgumentException when the tag does not match the layout. Each
   * successful call constructs a new binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // get yields 0 for any id missing from the table, such as a layout of another module, which
    // skips the block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once before dispatch, so a missing tag fails with the same message for
      // every layout. A tag that is present but wrong is left to the per-layout check in the
      // helper.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Splits the 52 indices into chunks of 50. Index 1 gives 0 / 50 = 0, index 50 gives 49 / 50
      // = 0, index 51 gives 50 / 50 = 1 and index 52 gives 51 / 50 = 1. Integer division
      // truncates, so an index of 101 or more would match neither case and fall through to null.
      switch((localizedLayoutId-1)/50) {
        case 0: {
          return pickQualifiedThing_0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return pickQualifiedThing_1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the layout id is not in the table or when the chunk number has no case.
    return null;
  }

  /**
   * Overload taking an array of root views. Its switch has no cases, so a known layout id returns
   * null after the tag check, and an unknown id also returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before views[0] is read, instead of throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup and zero test as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. A null tag there throws, even though the empty
      // switch below never uses the tag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no case labels this statement does nothing, and control reaches the null return
      // whatever the chunk number is.
      switch((localizedLayoutId-1)/50) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: returns the R.layout id whose tag string equals the argument, or 0
   * for null or any unknown string.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so without this test a null tag would be looked up. Returning 0
    // here gives the same result as an unknown tag, only sooner.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/x35_main_dialog_ptz_adjust_0" yields R.layout.x35_main_dialog_ptz_adjust.
    // The same name without the "layout/" prefix finds no key, so get returns null and the method
    // returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test is needed because unboxing a null Integer into the int return value would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id from InnerBrLookup, or null for an id outside 0 to
   * 102, because SparseArray.get returns null for absent keys. The first call triggers
   * initialisation of InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int id) {
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the one mapper added below (the device and commonutils modules
    // declare no binding layouts). Each call builds new instances, so
    // the returned list is not shared between callers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is required because the library mapper has the same simple name as
    // this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Handles local indices 1 to 50, with one case per layout. Each case calls equals on the
   * expected string literal, so a tag that is not a String or differs in any character fails the
   * check and throws IllegalArgumentException carrying the received tag. On a match it returns a
   * new binding built from component and view.
   */
  private ViewDataBinding pickQualifiedThing_0(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The case labels must be compile-time constants, which the LAYOUT_ fields are; the switch
    // therefore runs on the local index rather than the R.layout id.
    switch(localizedLayoutId) {
      case  LAYOUT_X35MAINACTIVITYCOMMONLIST: {
        // Example: a view inflated from x35_main_activity_common_list arrives here as index 1 and
        // must carry exactly the tag "layout/x35_main_activity_common_list_0" to get its binding.
        if ("layout/x35_main_activity_common_list_0".equals(tag)) {
          return new X35MainActivityCommonListBindingImpl(component, view);
        }
        // The message names the expected layout and the tag actually found, so a mismatch between
        // the inflated view and the requested layout id can be traced from the exception alone.
        throw new IllegalArgumentException("The tag for x35_main_activity_common_list is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINACTIVITYDEVSETTINGEXCELSCHEDULE: {
        if ("layout/x35_main_activity_dev_setting_excel_schedule_0".equals(tag)) {
          return new X35MainActivityDevSettingExcelScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_activity_dev_setting_excel_schedule is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINACTIVITYNIGHTMODE: {
        if ("layout/x35_main_activity_night_mode_0".equals(tag)) {
          return new X35MainActivityNightModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_activity_night_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINACTIVITYSETTINGLINKAGECHECK: {
        if ("layout/x35_main_activity_setting_linkage_check_0".equals(tag)) {
          return new X35MainActivitySettingLinkageCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_activity_setting_linkage_check is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINACTIVITYSETTINGPRIVACYAREA: {
        if ("layout/x35_main_activity_setting_privacy_area_0".equals(tag)) {
          return new X35MainActivitySettingPrivacyAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_activity_setting_privacy_area is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINACTIVITYTIMERECORDSCHEDULE: {
        if ("layout/x35_main_activity_time_record_schedule_0".equals(tag)) {
          return new X35MainActivityTimeRecordScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_activity_time_record_schedule is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVSETTING4GCARDFOOTER: {
        // "4g_card" here and "4gcard" in the item layout at index 26 belong to separate layouts.
        // Each has its own tag string and binding class.
        if ("layout/x35_main_dev_setting_4g_card_footer_0".equals(tag)) {
          return new X35MainDevSetting4gCardFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dev_setting_4g_card_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVSETTINGDETECTAREA: {
        if ("layout/x35_main_dev_setting_detect_area_0".equals(tag)) {
          return new X35MainDevSettingDetectAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dev_setting_detect_area is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVSETTINGDETECTAREACORDON: {
        if ("layout/x35_main_dev_setting_detect_area_cordon_0".equals(tag)) {
          return new X35MainDevSettingDetectAreaCordonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dev_setting_detect_area_cordon is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVSETTINGDETECTAREAPIR: {
        if ("layout/x35_main_dev_setting_detect_area_pir_0".equals(tag)) {
          return new X35MainDevSettingDetectAreaPirBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dev_setting_detect_area_pir is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVSETTINGLAYOUTTITLEBAR: {
        if ("layout/x35_main_dev_setting_layout_title_bar_0".equals(tag)) {
          return new X35MainDevSettingLayoutTitleBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dev_setting_layout_title_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVICESETTINGHEADER: {
        if ("layout/x35_main_device_setting_header_0".equals(tag)) {
          return new X35MainDeviceSettingHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_device_setting_header is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVICESETTINGHEADERCLOUDSTORAGE: {
        if ("layout/x35_main_device_setting_header_cloud_storage_0".equals(tag)) {
          return new X35MainDeviceSettingHeaderCloudStorageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_device_setting_header_cloud_storage is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDEVICESETTINGSECTION: {
        if ("layout/x35_main_device_setting_section_0".equals(tag)) {
          return new X35MainDeviceSettingSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_device_setting_section is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGALARMVOLUME: {
        if ("layout/x35_main_dialog_alarm_volume_0".equals(tag)) {
          return new X35MainDialogAlarmVolumeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_alarm_volume is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGCOOLRECORDSETTING: {
        if ("layout/x35_main_dialog_cool_record_setting_0".equals(tag)) {
          return new X35MainDialogCoolRecordSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_cool_record_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGDELAYRECORD: {
        if ("layout/x35_main_dialog_delay_record_0".equals(tag)) {
          return new X35MainDialogDelayRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_delay_record is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGDEVSETTINGLIST: {
        if ("layout/x35_main_dialog_dev_setting_list_0".equals(tag)) {
          return new X35MainDialogDevSettingListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_dev_setting_list is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGDEVSETTINGSETDEVNAME: {
        if ("layout/x35_main_dialog_dev_setting_set_dev_name_0".equals(tag)) {
          return new X35MainDialogDevSettingSetDevNameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_dev_setting_set_dev_name is invalid. Received: " + tag);
      }
      // "night_node" is spelled as it stands in the layout name, and the tag literal, the lookup
      // key and the error message all use that spelling.
      case  LAYOUT_X35MAINDIALOGFRAMESNIGHTNODETIPS: {
        if ("layout/x35_main_dialog_frames_night_node_tips_0".equals(tag)) {
          return new X35MainDialogFramesNightNodeTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_frames_night_node_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGFRAMESVOLUME: {
        if ("layout/x35_main_dialog_frames_volume_0".equals(tag)) {
          return new X35MainDialogFramesVolumeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_frames_volume is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGLIGHTSENSLEVEL: {
        if ("layout/x35_main_dialog_light_sens_level_0".equals(tag)) {
          return new X35MainDialogLightSensLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_light_sens_level is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGMOVEDETECTIONLEVELSETTING: {
        if ("layout/x35_main_dialog_move_detection_level_setting_0".equals(tag)) {
          return new X35MainDialogMoveDetectionLevelSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_move_detection_level_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGPTZADJUST: {
        if ("layout/x35_main_dialog_ptz_adjust_0".equals(tag)) {
          return new X35MainDialogPtzAdjustBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_ptz_adjust is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINDIALOGSPACEDETAIL: {
        if ("layout/x35_main_dialog_space_detail_0".equals(tag)) {
          return new X35MainDialogSpaceDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_dialog_space_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTING4GCARDDATA: {
        if ("layout/x35_main_item_dev_setting_4gcard_data_0".equals(tag)) {
          return new X35MainItemDevSetting4gcardDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_4gcard_data is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGALEXAFOOT: {
        if ("layout/x35_main_item_dev_setting_alexa_foot_0".equals(tag)) {
          return new X35MainItemDevSettingAlexaFootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_alexa_foot is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGDIALOGSELECT: {
        if ("layout/x35_main_item_dev_setting_dialog_select_0".equals(tag)) {
          return new X35MainItemDevSettingDialogSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_dialog_select is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGLINKTEXT: {
        if ("layout/x35_main_item_dev_setting_link_text_0".equals(tag)) {
          return new X35MainItemDevSettingLinkTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_link_text is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEGROUP: {
        if ("layout/x35_main_item_dev_setting_night_mode_group_0".equals(tag)) {
          return new X35MainItemDevSettingNightModeGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_night_mode_group is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODEIMG: {
        if ("layout/x35_main_item_dev_setting_night_mode_img_0".equals(tag)) {
          return new X35MainItemDevSettingNightModeImgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_night_mode_img is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODENORMAL: {
        if ("layout/x35_main_item_dev_setting_night_mode_normal_0".equals(tag)) {
          return new X35MainItemDevSettingNightModeNormalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_night_mode_normal is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT: {
        if ("layout/x35_main_item_dev_setting_night_mode_text_0".equals(tag)) {
          return new X35MainItemDevSettingNightModeTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_night_mode_text is invalid. Received: " + tag);
      }
      // The tag ends in "text2_0", so a view from the text layout at index 33 fails this check
      // rather than being bound with the wrong class.
      case  LAYOUT_X35MAINITEMDEVSETTINGNIGHTMODETEXT2: {
        if ("layout/x35_main_item_dev_setting_night_mode_text2_0".equals(tag)) {
          return new X35MainItemDevSettingNightModeText2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_night_mode_text2 is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEFLYME: {
        if ("layout/x35_main_item_dev_setting_onekeycall_guide_flyme_0".equals(tag)) {
          return new X35MainItemDevSettingOnekeycallGuideFlymeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_onekeycall_guide_flyme is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEHEADER: {
        if ("layout/x35_main_item_dev_setting_onekeycall_guide_header_0".equals(tag)) {
          return new X35MainItemDevSettingOnekeycallGuideHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_onekeycall_guide_header is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEMIUI: {
        if ("layout/x35_main_item_dev_setting_onekeycall_guide_miui_0".equals(tag)) {
          return new X35MainItemDevSettingOnekeycallGuideMiuiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_onekeycall_guide_miui is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEOPPO: {
        if ("layout/x35_main_item_dev_setting_onekeycall_guide_oppo_0".equals(tag)) {
          return new X35MainItemDevSettingOnekeycallGuideOppoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_onekeycall_guide_oppo is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGONEKEYCALLGUIDEVIVO: {
        if ("layout/x35_main_item_dev_setting_onekeycall_guide_vivo_0".equals(tag)) {
          return new X35MainItemDevSettingOnekeycallGuideVivoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_onekeycall_guide_vivo is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGSELECTSIMPLE: {
        if ("layout/x35_main_item_dev_setting_select_simple_0".equals(tag)) {
          return new X35MainItemDevSettingSelectSimpleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_select_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGTEXTCOPY: {
        if ("layout/x35_main_item_dev_setting_text_copy_0".equals(tag)) {
          return new X35MainItemDevSettingTextCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_text_copy is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVSETTINGVIDEORECORDMODE: {
        if ("layout/x35_main_item_dev_setting_video_record_mode_0".equals(tag)) {
          return new X35MainItemDevSettingVideoRecordModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_dev_setting_video_record_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICEREBOOTFOOT: {
        if ("layout/x35_main_item_device_reboot_foot_0".equals(tag)) {
          return new X35MainItemDeviceRebootFootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_reboot_foot is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICERESETFOOT: {
        if ("layout/x35_main_item_device_reset_foot_0".equals(tag)) {
          return new X35MainItemDeviceResetFootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_reset_foot is invalid. Received: " + tag);
      }
      // Index 45 is the plain device setting item. The check, checkbox and simple check variants
      // at 46, 47 and 50 have their own tags. Because equals needs a full match, a shared prefix
      // is not enough, and the tag of the check variant is rejected here.
      case  LAYOUT_X35MAINITEMDEVICESETTING: {
        if ("layout/x35_main_item_device_setting_0".equals(tag)) {
          return new X35MainItemDeviceSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICESETTINGCHECK: {
        if ("layout/x35_main_item_device_setting_check_0".equals(tag)) {
          return new X35MainItemDeviceSettingCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting_check is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICESETTINGCHECKBOX: {
        if ("layout/x35_main_item_device_setting_checkbox_0".equals(tag)) {
          return new X35MainItemDeviceSettingCheckboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICESETTINGIMGTITLEITEM: {
        if ("layout/x35_main_item_device_setting_img_title_item_0".equals(tag)) {
          return new X35MainItemDeviceSettingImgTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting_img_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMDEVICESETTINGSIGLE: {
        if ("layout/x35_main_item_device_setting_sigle_0".equals(tag)) {
          return new X35MainItemDeviceSettingSigleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting_sigle is invalid. Received: " + tag);
      }
      // Last case of this helper, at index 50. The next index, 51, goes to pickQualifiedThing_1.
      case  LAYOUT_X35MAINITEMDEVICESETTINGSIMPLECHECK: {
        if ("layout/x35_main_item_device_setting_simple_check_0".equals(tag)) {
          return new X35MainItemDeviceSettingSimpleCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_setting_simple_check is invalid. Received: " + tag);
      }
    }
    // getDataBinder sends only indices 1 to 50 here, and each of them has a case above, so that
    // caller never reaches this return; it covers an index without a case.
    return null;
  }

  /**
   * Second chunk, for indices 51 and 52, chosen when (index - 1) / 50 equals 1. It applies the
   * same exact tag check and the same exception as pickQualifiedThing_0.
   */
  private ViewDataBinding pickQualifiedThing_1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Example: x35_main_item_device_timezone_head maps to index 51, and (51 - 1) / 50 = 1 routes
      // it to this case.
      case  LAYOUT_X35MAINITEMDEVICETIMEZONEHEAD: {
        if ("layout/x35_main_item_device_timezone_head_0".equals(tag)) {
          return new X35MainItemDeviceTimezoneHeadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_device_timezone_head is invalid. Received: " + tag);
      }
      case  LAYOUT_X35MAINITEMPRIVACYAREA: {
        if ("layout/x35_main_item_privacy_area_0".equals(tag)) {
          return new X35MainItemPrivacyAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for x35_main_item_privacy_area is invalid. Received: " + tag);
      }
    }
    // Reached only for an index of this chunk that has no case, which none of the table's entries
    // produce.
    return null;
  }

  /**
   * Names of the binding variables by numeric id, read by convertBrIdToString. Being a nested
   * class, it is initialised on the first access to sKeys, not when the outer mapper loads,
   * because Java initialises a class on first use.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 103 covers ids 0 through 102 inclusive.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(103);

    static {
      // Ids start at 0 and run without gaps up to 102, so every id in that range has a name.
      sKeys.put(0, "_all");
      sKeys.put(1, "alpha");
      sKeys.put(2, "borderIcon");
      sKeys.put(3, "borderIconBottom");
      sKeys.put(4, "btnAction");
      sKeys.put(5, "bundle");
      sKeys.put(6, "buttonText");
      sKeys.put(7, "canEdit");
      sKeys.put(8, "checkable");
      sKeys.put(9, "checked");
      sKeys.put(10, "clickable");
      sKeys.put(11, "data");
      sKeys.put(12, "desText");
      sKeys.put(13, "description_1");
      sKeys.put(14, "description_2");
      sKeys.put(15, "devId");
      sKeys.put(16, "devModelText");
      sKeys.put(17, "devName");
      sKeys.put(18, "deviceBaseInfoText");
      sKeys.put(19, "deviceIDText");
      sKeys.put(20, "deviceImgUrl");
      sKeys.put(21, "deviceName");
      sKeys.put(22, "deviceStatusText");
      sKeys.put(23, "deviceStatusTitle");
      sKeys.put(24, "deviceVersionText");
      sKeys.put(25, "errorDrawable");
      sKeys.put(26, "hasBought");
      sKeys.put(27, "hasNewVersion");
      sKeys.put(28, "image");
      sKeys.put(29, "info");
      sKeys.put(30, "item");
      sKeys.put(31, "level");
      sKeys.put(32, "model");
      sKeys.put(33, "networkRemind");
      sKeys.put(34, "networkType4G");
      sKeys.put(35, "networkType4GTag");
      sKeys.put(36, "networkTypeAuto");
      sKeys.put(37, "networkTypeAutoTag");
      sKeys.put(38, "networkTypeWiFi");
      sKeys.put(39, "networkTypeWifiTag");
      sKeys.put(40, "onClickAdd");
      sKeys.put(41, "onClickCancel");
      sKeys.put(42, "onClickConfirm");
      sKeys.put(43, "onClickPTZ");
      sKeys.put(44, "onProgressChanged");
      sKeys.put(45, "onStopTrackingTouch");
      sKeys.put(46, "option1");
      sKeys.put(47, "option2");
      sKeys.put(48, "option3");
      sKeys.put(49, "option4");
      sKeys.put(50, "option5");
      sKeys.put(51, "placeDrawable");
      sKeys.put(52, "progress");
      sKeys.put(53, "progressStr");
      sKeys.put(54, "rightIconId");
      sKeys.put(55, "rightIconMax");
      sKeys.put(56, "rightIconSubtitle");
      sKeys.put(57, "rightImage");
      sKeys.put(58, "rightText");
      sKeys.put(59, "rightTextBg");
      sKeys.put(60, "rightTextColor");
      sKeys.put(61, "rightTextName");
      sKeys.put(62, "rtlDirection");
      sKeys.put(63, "sensLevel");
      sKeys.put(64, "showCheckBox");
      sKeys.put(65, "showDevModel");
      sKeys.put(66, "showErr");
      sKeys.put(67, "showHelpIcon");
      sKeys.put(68, "showNext");
      sKeys.put(69, "showStatus");
      sKeys.put(70, "spannableString");
      sKeys.put(71, "storageStatus");
      sKeys.put(72, "subTitle");
      sKeys.put(73, "subTitleOnline");
      sKeys.put(74, "supportSwitchNetworkType");
      sKeys.put(75, "time");
      sKeys.put(76, "title");
      sKeys.put(77, "titleBarName");
      sKeys.put(78, "titleColor");
      sKeys.put(79, "titleRightIcon");
      sKeys.put(80, "titleRightImage");
      sKeys.put(81, "titleRightText");
      sKeys.put(82, "visibility");
      sKeys.put(83, "vm");
      // Ids 1 to 83 are in alphabetical order, and a second alphabetical run starts here at 84.
      // SparseArray keeps its keys sorted by number, so the order of the names does not affect
      // lookups.
      sKeys.put(84, "actionText");
      sKeys.put(85, "clickListener");
      sKeys.put(86, "cloudOpened");
      sKeys.put(87, "deviceId");
      sKeys.put(88, "empty");
      sKeys.put(89, "icon");
      sKeys.put(90, "levelDesc");
      sKeys.put(91, "levelIcon");
      sKeys.put(92, "onAddClick");
      sKeys.put(93, "onCloseClick");
      sKeys.put(94, "onSeekStop");
      sKeys.put(95, "serviceDetail");
      sKeys.put(96, "serviceName");
      // "subtitle" here and "subTitle" at 72 are different names with different ids because the
      // strings are case-sensitive; the same holds for "devId" at 15 and "deviceId" at 87.
      sKeys.put(97, "subtitle");
      sKeys.put(98, "viewModel");
      sKeys.put(99, "volume");
      sKeys.put(100, "volumeChangeListener");
      sKeys.put(101, "volumeStopListener");
      // This is the last id. convertBrIdToString returns null for 103 and above and for negative
      // ids.
      sKeys.put(102, "volumeText");
    }
  }

  /**
   * Maps a tag string to its R.layout id, read by getLayoutId, and is initialised lazily like
   * InnerBrLookup. Each key equals the tag literal in the matching helper case, so getLayoutId and
   * getDataBinder recognise the same tags.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 52 is the initial capacity passed to HashMap, not a limit; a later put beyond it is still
     * accepted.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(52);

    static {
      // Every key is "layout/" plus the layout name plus "_0", the same string that the matching
      // case in pickQualifiedThing_0 or pickQualifiedThing_1 compares the view tag with.
      sKeys.put("layout/x35_main_activity_common_list_0", R.layout.x35_main_activity_common_list);
      sKeys.put("layout/x35_main_activity_dev_setting_excel_schedule_0", R.layout.x35_main_activity_dev_setting_excel_schedule);
      sKeys.put("layout/x35_main_activity_night_mode_0", R.layout.x35_main_activity_night_mode);
      sKeys.put("layout/x35_main_activity_setting_linkage_check_0", R.layout.x35_main_activity_setting_linkage_check);
      sKeys.put("layout/x35_main_activity_setting_privacy_area_0", R.layout.x35_main_activity_setting_privacy_area);
      sKeys.put("layout/x35_main_activity_time_record_schedule_0", R.layout.x35_main_activity_time_record_schedule);
      sKeys.put("layout/x35_main_dev_setting_4g_card_footer_0", R.layout.x35_main_dev_setting_4g_card_footer);
      sKeys.put("layout/x35_main_dev_setting_detect_area_0", R.layout.x35_main_dev_setting_detect_area);
      sKeys.put("layout/x35_main_dev_setting_detect_area_cordon_0", R.layout.x35_main_dev_setting_detect_area_cordon);
      sKeys.put("layout/x35_main_dev_setting_detect_area_pir_0", R.layout.x35_main_dev_setting_detect_area_pir);
      sKeys.put("layout/x35_main_dev_setting_layout_title_bar_0", R.layout.x35_main_dev_setting_layout_title_bar);
      sKeys.put("layout/x35_main_device_setting_header_0", R.layout.x35_main_device_setting_header);
      sKeys.put("layout/x35_main_device_setting_header_cloud_storage_0", R.layout.x35_main_device_setting_header_cloud_storage);
      sKeys.put("layout/x35_main_device_setting_section_0", R.layout.x35_main_device_setting_section);
      sKeys.put("layout/x35_main_dialog_alarm_volume_0", R.layout.x35_main_dialog_alarm_volume);
      sKeys.put("layout/x35_main_dialog_cool_record_setting_0", R.layout.x35_main_dialog_cool_record_setting);
      sKeys.put("layout/x35_main_dialog_delay_record_0", R.layout.x35_main_dialog_delay_record);
      sKeys.put("layout/x35_main_dialog_dev_setting_list_0", R.layout.x35_main_dialog_dev_setting_list);
      sKeys.put("layout/x35_main_dialog_dev_setting_set_dev_name_0", R.layout.x35_main_dialog_dev_setting_set_dev_name);
      sKeys.put("layout/x35_main_dialog_frames_night_node_tips_0", R.layout.x35_main_dialog_frames_night_node_tips);
      sKeys.put("layout/x35_main_dialog_frames_volume_0", R.layout.x35_main_dialog_frames_volume);
      sKeys.put("layout/x35_main_dialog_light_sens_level_0", R.layout.x35_main_dialog_light_sens_level);
      sKeys.put("layout/x35_main_dialog_move_detection_level_setting_0", R.layout.x35_main_dialog_move_detection_level_setting);
      sKeys.put("layout/x35_main_dialog_ptz_adjust_0", R.layout.x35_main_dialog_ptz_adjust);
      sKeys.put("layout/x35_main_dialog_space_detail_0", R.layout.x35_main_dialog_space_detail);
      sKeys.put("layout/x35_main_item_dev_setting_4gcard_data_0", R.layout.x35_main_item_dev_setting_4gcard_data);
      sKeys.put("layout/x35_main_item_dev_setting_alexa_foot_0", R.layout.x35_main_item_dev_setting_alexa_foot);
      sKeys.put("layout/x35_main_item_dev_setting_dialog_select_0", R.layout.x35_main_item_dev_setting_dialog_select);
      sKeys.put("layout/x35_main_item_dev_setting_link_text_0", R.layout.x35_main_item_dev_setting_link_text);
      sKeys.put("layout/x35_main_item_dev_setting_night_mode_group_0", R.layout.x35_main_item_dev_setting_night_mode_group);
      sKeys.put("layout/x35_main_item_dev_setting_night_mode_img_0", R.layout.x35_main_item_dev_setting_night_mode_img);
      sKeys.put("layout/x35_main_item_dev_setting_night_mode_normal_0", R.layout.x35_main_item_dev_setting_night_mode_normal);
      sKeys.put("layout/x35_main_item_dev_setting_night_mode_text_0", R.layout.x35_main_item_dev_setting_night_mode_text);
      sKeys.put("layout/x35_main_item_dev_setting_night_mode_text2_0", R.layout.x35_main_item_dev_setting_night_mode_text2);
      sKeys.put("layout/x35_main_item_dev_setting_onekeycall_guide_flyme_0", R.layout.x35_main_item_dev_setting_onekeycall_guide_flyme);
      sKeys.put("layout/x35_main_item_dev_setting_onekeycall_guide_header_0", R.layout.x35_main_item_dev_setting_onekeycall_guide_header);
      sKeys.put("layout/x35_main_item_dev_setting_onekeycall_guide_miui_0", R.layout.x35_main_item_dev_setting_onekeycall_guide_miui);
      sKeys.put("layout/x35_main_item_dev_setting_onekeycall_guide_oppo_0", R.layout.x35_main_item_dev_setting_onekeycall_guide_oppo);
      sKeys.put("layout/x35_main_item_dev_setting_onekeycall_guide_vivo_0", R.layout.x35_main_item_dev_setting_onekeycall_guide_vivo);
      sKeys.put("layout/x35_main_item_dev_setting_select_simple_0", R.layout.x35_main_item_dev_setting_select_simple);
      sKeys.put("layout/x35_main_item_dev_setting_text_copy_0", R.layout.x35_main_item_dev_setting_text_copy);
      sKeys.put("layout/x35_main_item_dev_setting_video_record_mode_0", R.layout.x35_main_item_dev_setting_video_record_mode);
      sKeys.put("layout/x35_main_item_device_reboot_foot_0", R.layout.x35_main_item_device_reboot_foot);
      sKeys.put("layout/x35_main_item_device_reset_foot_0", R.layout.x35_main_item_device_reset_foot);
      sKeys.put("layout/x35_main_item_device_setting_0", R.layout.x35_main_item_device_setting);
      sKeys.put("layout/x35_main_item_device_setting_check_0", R.layout.x35_main_item_device_setting_check);
      sKeys.put("layout/x35_main_item_device_setting_checkbox_0", R.layout.x35_main_item_device_setting_checkbox);
      sKeys.put("layout/x35_main_item_device_setting_img_title_item_0", R.layout.x35_main_item_device_setting_img_title_item);
      sKeys.put("layout/x35_main_item_device_setting_sigle_0", R.layout.x35_main_item_device_setting_sigle);
      sKeys.put("layout/x35_main_item_device_setting_simple_check_0", R.layout.x35_main_item_device_setting_simple_check);
      // The values are R.layout ids, the keys of INTERNAL_LAYOUT_ID_LOOKUP, not the local indices.
      // So getLayoutId and INTERNAL_LAYOUT_ID_LOOKUP chain: tag to R.layout id here, then R.layout
      // id to local index there.
      sKeys.put("layout/x35_main_item_device_timezone_head_0", R.layout.x35_main_item_device_timezone_head);
      sKeys.put("layout/x35_main_item_privacy_area_0", R.layout.x35_main_item_privacy_area);
    }
  }
}

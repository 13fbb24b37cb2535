/*
 * Maps data binding variable ids to names and layout tags to layout ids for this module.
 * collectDependencies lists two other mappers whose bindings are combined with this one.
 * convertBrIdToString reads a table of 84 names, filled once when InnerBrLookup is first used.
 * bindingIds and LayoutIds.sKeys hold no entries, so getLayoutId returns 0 for any tag and both
 * getDataBinder overloads return null without building a binding.
 */
package com.dalvafen.eseecloud30;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public
class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two dependency mappers added below, and each call creates new
    // instances of them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bravora.modulemain.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for any id outside 0..83, since SparseArray.get yields null for missing keys.
    return InnerBrLookup.sKeys.get(id);
  }

  /**
   * Empty, so get returns the default 0 for every layout id and the localizedLayoutId > 0 branches
   * below are not entered.
   */
  private static final SparseIntArray bindingIds = new SparseIntArray(0);

  private static class InnerBrLookup {
    /**
     * Nested holder whose static block runs on the first access to sKeys, not when the outer
     * mapper loads; id 0 holds "_all" and ids 1..83 hold the variable names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(84);

    static {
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
    }
  }

  private static class LayoutIds {
    /**
     * Empty, so the lookup in getLayoutId finds nothing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map lookup; an unknown tag also returns 0, because the null
    // Integer is checked before unboxing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = bindingIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tag is required only when the layout id is known here; a view without one throws
      // RuntimeException rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = bindingIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The first view's tag is checked on behalf of the whole array of root views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}

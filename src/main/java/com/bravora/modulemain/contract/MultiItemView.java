/*
 * Extends DeviceView with what a multi-item screen needs: item lists with a type, counts per key,
 * selection and scale controls, refresh and progress state, and page opening. Any implementer must
 * also satisfy DeviceView.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import com.bravora.modulemain.playback.control.DeviceView;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;
import java.util.Map;

public interface MultiItemView extends DeviceView {

    public void hideProgress();

    public void setChannelCount(int count);

    public void showEventControlFloat2();

    public void showEmptyState();

    public void showTitle(String itemType);

    /**
     * type is passed with the list, so one method serves several item kinds.
     */
    public void showItems(List<MultiItemData> items, int type);

    /**
     * data is a plain Object, so the receiver has to decide what type it holds based on type.
     */
    public void showExtra(String type, Object data);

    public void openPage(String url, Bundle bundle);

    public void setPlayerOption(boolean expanded, int position);

    public void showMessage(String msg);

    public void setSelectedIndex(int index);

    public void setScale(float scale);

    /**
     * A query the presenter can ask the view before it changes selection state.
     */
    public boolean isSelectionMode();

    /**
     * counts maps string keys to Integer values, with total passed separately.
     */
    public void showCounts(Map<String, Integer> counts, int total);

    public void setRefreshing(boolean refreshing);

    public void setScaleAllowed(boolean allowed);

}

/*
 * Declares click, long-click and text-change callbacks for ListItemInfo rows, each given the item
 * and its position. The child variants add the tapped View and a mode int.
 */
package com.bravora.modulemain.event;

import android.view.View;

import com.dalvafen.modulelist.pojo.list.ListItemInfo;

public interface ListItemCallback {

    void onItemClick(ListItemInfo data, int position);

    void onItemChildClick(View view, ListItemInfo data, int position, int mode, Object... extra);

    void onItemTextChanged(ListItemInfo data, int position, int mode, CharSequence text);

    void onItemLongClick(ListItemInfo data, int position, int mode);

    /**
     * mode and otherMode are adjacent ints, so keep their order.
     */
    void onItemChildLongClick(View view, ListItemInfo data, int position, int mode, int otherMode);

}

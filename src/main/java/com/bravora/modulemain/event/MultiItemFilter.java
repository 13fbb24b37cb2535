/*
 * Declares a predicate that decides, per mode and position, whether a MultiItemData passes.
 */
package com.bravora.modulemain.event;

import com.bravora.modulemain.pojo.MultiItemData;

public interface MultiItemFilter {

    boolean accept(int mode, MultiItemData data, int position);

}

/*
 * Gives any implementing item one integer type, read through getItemType.
 */
package com.bravora.commonutils.adapter.quick.type;

public interface ItemTyped {
    int getItemType();
}

/*
 * Posted by ThumbCallback through runOnUiThread. It drops that callback's row from the activity's
 * advancedItems and from the adapter's list, then redraws the whole adapter.
 */
package com.bravora.modulemain.activity.setting;

class RemoveItemTask implements Runnable {

    final ThumbCallback thumbCallback;

    RemoveItemTask(ThumbCallback thumbCallbackX) {
        this.thumbCallback = thumbCallbackX;
    }

    @Override
    public void run() {
        thumbCallback.activity.advancedItems.remove(this.thumbCallback.info);
        thumbCallback.activity.adapter.getItems().remove(this.thumbCallback.info);
        thumbCallback.activity.adapter.notifyDataSetChanged();

    }
}

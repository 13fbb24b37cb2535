/*
 * Reports the upload of the edited private store as the delete result, status 1 being success and
 * anything else failure, using the manager, wrapper and listener held by the DeleteCallback that
 * started it.
 */
package com.dalvafen.modulelist.analytics;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

class DeleteRefreshCallback extends ResultCallback<Integer, BaseInfo> {
    final DeleteCallback deleteCallback;

    DeleteRefreshCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
        deleteCallback.manager.onDeleteResult(deleteCallback.wrapper, statusCode == 1, deleteCallback.listener);
    }

}

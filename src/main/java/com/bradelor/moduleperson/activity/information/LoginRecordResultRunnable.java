/*
 * Applies one login record response to LoginRecordActivity. It first dismisses the loading dialog
 * if this request showed one. It then shows one of three layouts: the list when records arrive,
 * the empty layout for a successful empty result, or, for a failure, the no-network layout or a
 * toast. When records arrive, it advances the activity's paging offset, replaces the adapter on a
 * pull refresh, sets the footer status on a load-more, stores the total, appends every record and
 * unlocks scrolling.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.Toast;

import com.bradelor.moduleperson.adapter.LoginRecordAdapter;
import com.dalvafen.http.pojo.user.LoginInfoDetail;
import com.dalvafen.http.pojo.user.LoginRecordInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.List;

class LoginRecordResultRunnable implements Runnable {
    final LoginRecordResultCallback callback;
    final Integer resultCode;
    final LoginRecordInfo recordInfo;
    final IOException error;

    LoginRecordResultRunnable(LoginRecordResultCallback callback, Integer resultCode, LoginRecordInfo recordInfo, IOException error) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.recordInfo = recordInfo;
        this.error = error;
    }

    @Override
    public void run() {
        if (callback.showLoading) {
            callback.activity.dismissLoading();
        }
        // Success needs result code 1 with a non-null body and data. Anything else, including a
        // delivered IOException, takes the failure branch.
        if (resultCode == 1 && recordInfo != null && recordInfo.getData() != null) {
            List<LoginInfoDetail> recordInfos = recordInfo.getData().getList();
            if (recordInfos == null || recordInfos.size() == 0) {
                callback.activity.logLayout.setVisibility(View.GONE);
                callback.activity.mLayoutNoLog.setVisibility(View.VISIBLE);
                callback.activity.mLayoutNoNet.setVisibility(View.GONE);
            } else {
                callback.activity.logLayout.setVisibility(View.VISIBLE);
                callback.activity.mLayoutNoLog.setVisibility(View.GONE);
                callback.activity.mLayoutNoNet.setVisibility(View.GONE);

                // A pull refresh restarts at the first page. The offset becomes one page (for
                // example 10), and the adapter is dropped so that a new one is built below without
                // the old items.
                if (callback.loadType.equals("pull")) {//下拉刷新
                    callback.activity.hasData = true;
                    callback.activity.loadedCount = 0; //重置当前页数
                    callback.activity. loadedCount = callback.activity.loadedCount + callback.activity.pageSize;
                    callback.activity.adapter = null;
                } else {
                    callback.activity.hasData = true;
                    // Both the initial load ("") and load-more ("up") add one page to the offset,
                    // for example from 10 to 20.
                    callback.activity. loadedCount = callback.activity.loadedCount + callback.activity.pageSize;
                    if (callback.loadType.equals("up")) {
                        // loadMore set noMoreData when it requested the final page, so this result
                        // shows the no-more footer and clears the flag.
                        if (callback.activity.noMoreData) {
                            callback.activity.adapter.setLoadStatus(LoginRecordAdapter.LoadStatus.LOADING_NO_MORE);
                            callback.activity.noMoreData = false;
                        } else {
                            callback.activity.adapter.setLoadStatus(LoginRecordAdapter.LoadStatus.CLICK_LOAD_MORE);
                        }
                        callback.activity.loginLogRefresh.setEnabled(true);
                    }
                }
                callback.activity.total = recordInfo.getData().getTotal();
                // A new adapter is built on the first success and after each pull refresh. Its
                // load-more listener lets the adapter's footer call loadMore.
                if (callback.activity.adapter == null) {
                    callback.activity.adapter = new LoginRecordAdapter(callback.activity);
                    callback.activity.loginLogRecyclerview.setAdapter(callback.activity.adapter);
                    callback.activity.adapter. setOnLoadMoreListener(new LoginRecordAdapter.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            callback.activity.loadMore();
                        }
                    });
                }
                // Records are appended, so a load-more page extends the existing list, while a
                // fresh adapter starts with this page alone.
                for (int i = 0; i < recordInfos.size(); i++) {
                    LoginInfoDetail info = recordInfos.get(i);
                    callback.activity.adapter.addItem(info);
                }
                callback.activity.adapter.notifyDataSetChanged();
                // Unlocks the scrolling that loadMore locked while the page was loading.
                callback.activity.layoutManager.setScrollEnabled(true);
            }
        } else {//没有获取到数据，就显示显示无网络照片
            callback.activity.hasData = false;
            // Only requests that showed a dialog, the first load and reload, replace the screen
            // with the no-network layout. A refresh or load-more that fails keeps the list and
            // shows a toast.
            if (callback.showLoading) {
                callback.activity.logLayout.setVisibility(View.GONE);
                callback.activity.mLayoutNoLog.setVisibility(View.GONE);
                callback.activity.mLayoutNoNet.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(callback.activity, callback.activity.getSourceString(StringResourceIds.string_load_failed), Toast.LENGTH_SHORT).show();
            }
            callback.activity.layoutManager.setScrollEnabled(true);
            // A failed load-more restores pull-to-refresh and switches the footer to
            // click-to-load-more, so the user can retry.
            if (callback.loadType.equals("up")) {
                callback.activity.loginLogRefresh.setEnabled(true);
                //点击加载更多
                callback.activity.adapter.setLoadStatus(LoginRecordAdapter.LoadStatus.CLICK_LOAD_MORE);
                callback.activity.adapter.notifyLoadStatusChanged();
            }
        }
    }
}

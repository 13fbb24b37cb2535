/*
 * Shows system messages of four categories in a RecyclerView inside a pull-to-refresh and
 * load-more layout, fetching pages of 10 through the presenter. The presenter answers in
 * showMessages with a reason code that picks the list, empty, failed, offline or no-more state.
 * List results go to appendMessages, which advances offset and fills the adapter. After the first
 * broadcast, every connectivity change reloads the first page. Tapping a message routes by
 * category, type and path to announcement, web, alarm, cloud store or service map screens.
 * Visibility from onHiddenChanged gates toasts and sends event 43 with the newest message's
 * creation time.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import app.cloud.ApiManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.pojo.device.database.ReadSystemMessageInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.ScrollLinearLayoutManager;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.X35SystemMessageAdapter;
import com.bravora.modulemain.contract.SystemMessagePresenter;
import com.bravora.modulemain.contract.SystemMessageView;
import com.bravora.modulemain.mvpdisplay.presenter.X35SystemMessagePresenter;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class X35SystemMessageFragment extends BaseMVPFragment implements SystemMessageView, X35SystemMessageAdapter.OnMessageClickListener {

    //读取系统消息
    private final ReadSystemMessageInfo readInfo = new ReadSystemMessageInfo();
    private long requestId;
    private X35SystemMessageAdapter messageAdapter;
    private ScrollLinearLayoutManager layoutManager;
    private MessageDialog confirmDialog;
    /**
     * Bound to the looper of the thread that builds the fragment. It carries the network reload,
     * the one-second delayed page loads and the posted adapter refreshes, and onDestroyView clears
     * and nulls it.
     */
    private Handler handler = new Handler();
    /**
     * Count of messages requested so far. A pull sets it to pageSize (10) and each later page adds
     * pageSize, so after a pull and two load-mores it is 30.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Creation time of the first item of the latest first page. It stays 0 until one arrives, and
     * while it is 0 neither setArguments nor onHiddenChanged sends event 43.
     */
    private int lastCreateTime = 0;
    /**
     * Copied from addTop at the end of every showMessages call; loadMore reads it only once offset
     * has reached totalCount.
     */
    private boolean hasMore = false;
    /**
     * The first connectivity broadcast after registering is ignored; each later one reloads the
     * first page.
     */
    private boolean networkFirstEvent = false;
    /**
     * Set by loadMore when it fetches the last partial page or a hasMore page, and cleared when an
     * "up" page is appended.
     */
    private boolean loadingMore = false;
    /**
     * Starts false and changes only in onHiddenChanged. It gates the failure toasts and decides
     * whether appendMessages passes first-page items to presenter.deleteMessage.
     */
    private boolean isVisibleToUser = false;
    private int totalCount; // 一共多少条消息
    /**
     * Registered in initPresenter. Every list request goes through its loadMessages, which takes
     * the type list, offset, count, a flag and a direction.
     */
    private final SystemMessagePresenter presenter = new X35SystemMessagePresenter();
    /**
     * Holds the message types as the JSON array ["1","2","3","4"], passed as the first argument of
     * every loadMessages call. The uid local in onItemClick is a different value.
     */
    private String uid;
    private List<String> messageTypes;
    /**
     * Set by the host through setItemProcessedListener; otherwise it stays null.
     */
    private ItemProcessedListener itemProcessedListener;

    @BindView(7737)
    RecyclerView sysMsgRecyclerview;
    @BindView(7343)
    SmartRefreshLayout mListContentSrl;
    @BindView(7921)
    TextView noMessageTv;
    @BindView(7928)
    LinearLayout noSystemMessageLl;
    @BindView(8995)
    LinearLayout showSystemMessageLl;
    @BindView(8597)
    TextView resetLoadData;
    @BindView(7927)
    ImageView noSystemMessageIv;

    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Only an "action" of 5 triggers the event, and only after a first page has set
        // lastCreateTime.
        if (args != null && args.containsKey("action")
                && args.getInt("action", -1) == 5) {
            if (lastCreateTime != 0) {
                readInfo.setMessageId(lastCreateTime);
                //通知系统页面更新列表状态
                EventDispatcher.send(43, readInfo);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_system_message;
    }

    @Override
    protected void initPresenter() {
        addPresenter(presenter);
    }

    @Override
    protected void initView() {
        // Order matters: the adapter and list exist before the first load returns to showMessages,
        // and messageTypes is created before initTypesAndLoad adds to it. The receiver is
        // registered last.
        initRecyclerView();
        initMessageTypes();
        initTypesAndLoad();
        registerNetworkReceiver();
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @RequiresApi(api = 21)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Only connectivity changes are handled; any other action falls through the
                // switch.
                case "android.net.conn.CONNECTIVITY_CHANGE": {
                    if (!networkFirstEvent) {
                        networkFirstEvent = true;
                    } else {
                        if (handler != null) {
                            // Posted to the handler so the reload runs on the handler's thread
                            // rather than inside onReceive. It is skipped once onDestroyView has
                            // nulled the handler.
                            handler.post(() -> refreshAfterNetworkChange());
                        }
                    }
                    break;
                }
            }
        }

        private void refreshAfterNetworkChange() {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                reloadMessages(true);
            } else {
                reloadMessages(false);
            }
        }
    }

    /**
     * Resets paging and requests the first 10 messages as a "pull" with addTop true, the same
     * request resetLoadClick sends.
     */
    private void reloadMessages(boolean isNetConnected) {
        offset = 0;
        pageSize = 10;
        presenter.loadMessages(uid, 0, 10, true, "pull");
    }

    private void loadMore() {
        if (messageAdapter == null) {
            return;
        }
        // Example with totalCount 25 and pageSize 10: at offset 10 the second branch loads the
        // next full page with loadingMore false, and at offset 20 the first branch loads the last
        // partial page with loadingMore true. At offset 30 a page is still requested if hasMore is
        // set; otherwise the layout is told there is no more data. Each loading branch refreshes
        // the adapter before scheduling.
        if (offset >= totalCount - pageSize && offset < totalCount) {
            loadingMore = true;
            messageAdapter.notifyDataSetChanged();
            loadPageDelayed(offset, pageSize);
        } else if (offset < totalCount - pageSize) {
            loadingMore = false;
            messageAdapter.notifyDataSetChanged();
            loadPageDelayed(offset, pageSize);
        } else if (hasMore) {
            loadingMore = true;
            messageAdapter.notifyDataSetChanged();
            loadPageDelayed(offset, pageSize);
        } else {
            mListContentSrl.finishLoadMoreWithNoMoreData();
        }
    }

    private void loadPageDelayed(int offset, int pageSize) {
        // The parameters shadow the fields, so the request uses the offset and page size current
        // when it was scheduled. It runs one second later as an "up" load with addTop false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMessages(uid, offset, pageSize, false, "up");
            }
        }, 1000);
    }

    /**
     * Opens the cloud store with the given from code and the system-notification refer tag, adding
     * uid_key only when uid is non-empty. In local mode it returns without any message, unlike the
     * cloudstore case in onItemClick, which offers login.
     */
    private void openCloudStore(String uid, int from) {
        // 离线模式下不允许跳转到商城
        if (ApiManager.peekInstance().isLocalMode()) {
            return;
        }
        IRouter cloudStoreBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        cloudStoreBuilder.with("from", from);
        cloudStoreBuilder.with(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_SYSTEM_NOTIFICATION.referTag);
        if (!TextUtils.isEmpty(uid)) {
            cloudStoreBuilder.with("uid_key", uid);
        }
        cloudStoreBuilder.go(this);
    }

    private void gotoLogin() {
        //退出离线模式并跳转登录
        ApiManager.peekInstance().setLocalMode(false);
        // Every activity in ActivityStack is finished, then the login screen starts with NEW_TASK;
        // local mode is switched off before either step.
        ActivityStack.getInstance().finishAll();
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
        builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.go(this);
    }

    private void showLoginDialog() {
        // The dialog is built once: the first call creates it, shows it and then sets its texts
        // and listener, and later calls reshow it only if it is hidden. Confirm leads to
        // gotoLogin, while cancel and dismissal do nothing; onDestroyView dismisses and drops it.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(getContext());
            confirmDialog.show();

            confirmDialog.messageView.setText(StringResourceIds.login_required_tip);
            confirmDialog.rightButton.setText(StringResourceIds.confirm);
            confirmDialog.rightButton.setTextColor(getResources().getColor(com.bradelor.moduleperson.R.color.dialog_confirm_text));
            confirmDialog.leftButton.setText(StringResourceIds.cancel);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    gotoLogin();
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!confirmDialog.isShowing()){
            confirmDialog.show();
        }
    }

    private void initMessageTypes() {
        messageTypes = new ArrayList<>();
        ProcessDetectHelper.getInstance();
    }

    private void initTypesAndLoad() {
        messageTypes.add("1");
        messageTypes.add("2");
        messageTypes.add("3");
        messageTypes.add("4");
        // Gson turns the list into the JSON text ["1","2","3","4"], and the first page is then
        // requested as a "pull" with addTop false.
        uid = GsonUtils.getGson().toJson(messageTypes);
        presenter.loadMessages(uid, 0, 10, false, "pull");
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the host activity; onDestroyView unregisters it from the same activity.
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    private void initRecyclerView() {
        messageAdapter = new X35SystemMessageAdapter(getActivity()); // 创建适配器对象
        messageAdapter.setOnMessageClickListener(this);
        sysMsgRecyclerview.setAdapter(messageAdapter); // 给RecyclerView设置适配器

        layoutManager = new ScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        sysMsgRecyclerview.setLayoutManager(layoutManager);

        // Pull-to-refresh re-requests the first page with addTop false, while load-more goes
        // through the paging rules in loadMore.
        mListContentSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMessages(uid, 0, 10, false, "pull");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * The three empty-panel states share one layout. They differ in image and text, in whether the
     * retry text resetLoadData shows (only on load failure), and in which toast they give while
     * the page is visible.
     */
    private void showNoMessages() {
        showSystemMessageLl.setVisibility(View.GONE);
        noSystemMessageLl.setVisibility(View.VISIBLE);
        noSystemMessageIv.setImageResource(R.mipmap.ic_message_empty);
        noMessageTv.setText(StringResourceIds.no_system_message);
        resetLoadData.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        showSystemMessageLl.setVisibility(View.GONE);
        noSystemMessageLl.setVisibility(View.VISIBLE);
        noSystemMessageIv.setImageResource(R.mipmap.ic_message_error);
        noMessageTv.setText(StringResourceIds.load_failed);
        resetLoadData.setVisibility(View.VISIBLE);
        if (isVisibleToUser) {
            ToastUtils2.showToast(getActivity(), StringResourceIds.request_failed);
        }
    }

    private void showNetworkError() {
        showSystemMessageLl.setVisibility(View.GONE);
        noSystemMessageLl.setVisibility(View.VISIBLE);
        noSystemMessageIv.setImageResource(R.mipmap.ic_message_error);
        noMessageTv.setText(StringResourceIds.network_unavailable);
        resetLoadData.setVisibility(View.GONE);
        if (isVisibleToUser) {
            Toast.makeText(getContext(), getString(StringResourceIds.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    public void appendMessages(List<SystemMessageInfo.DataBean.ListBean> messages, final String direction, boolean addTop) {
        // A pull restarts paging: offset becomes pageSize and the adapter is dropped, so a fresh
        // one is attached below and replaces whatever the list showed. Other directions add
        // pageSize, and an "up" page also clears loadingMore.
        if (direction.equals("pull")) {
            offset = 0;
            offset += pageSize;
            messageAdapter = null;
        } else {
            offset += pageSize;
            if (direction.equals("up") && loadingMore) {
                loadingMore = false;
            }
        }
        // With addTop set and the page visible, a toast is shown: no network if the device is
        // offline, a failed request otherwise.
        if (addTop && isVisibleToUser) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils2.showToast(getActivity(), StringResourceIds.network_unavailable);
            } else {
                ToastUtils2.showToast(getActivity(), StringResourceIds.request_failed);
            }
        }
        // After a pull, rebuilds the adapter and attaches it to the list with this fragment as
        // click listener, as initRecyclerView does.
        if (messageAdapter == null) {
            messageAdapter = new X35SystemMessageAdapter(getActivity());
            sysMsgRecyclerview.setAdapter(messageAdapter);
            messageAdapter.setOnMessageClickListener(this);
        }
        if (messageAdapter != null) {
            for (int i = 0; i < messages.size(); i++) {
                SystemMessageInfo.DataBean.ListBean info = messages.get(i);
                if (info == null) {
                    continue;
                }
                if (info.getGoInterface() != null && info.getGoInterface().getGoParam() != null) {
                    // Copies the id from the item's go parameters onto the item when both levels
                    // are present.
                    info.setEseeid(info.getGoInterface().getGoParam().getEseeid());
                }
                // An offset of 10 marks the first page, since pageSize is 10 throughout.
                // First-page items go in at base 0, the first item's creation time is kept for
                // event 43, and each refresh is posted to the handler; while the page is not
                // visible, each item is also passed to presenter.deleteMessage with
                // onMessageProcessed as its callback. Later pages insert at offset - 10, for
                // example base 10 for the page that brought offset to 20, and refresh at once.
                if (offset == 10) {
                    if (!isVisibleToUser) {
                        presenter.deleteMessage(messages.get(i), addTop, i, messages.size(), (item, success, idx, total) -> onMessageProcessed(item, success, idx, total));
                    }
                    if (i == 0) {
                        lastCreateTime = messages.get(0).getCreateTime();
                    }
                    messageAdapter.addItem(info, offset - 10, i);
                    handler.post(() -> notifyAdapterChanged());
                } else {
                    messageAdapter.addItem(info, offset - 10, i);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void notifyAdapterChanged() {
        messageAdapter.notifyDataSetChanged();
    }

    private void onMessageProcessed(SystemMessageInfo.DataBean.ListBean message, boolean addTop, int index, int total) {
        // No host sets a listener (the message centre creates the page bare): without one there is no one to tell.
        if (itemProcessedListener != null) {
            itemProcessedListener.onItemProcessed();
        }
    }

    @Override
    public void onItemClick(X35SystemMessageAdapter.MessageItem item, int position) {
        if (item != null) {
            int type = item.getType();
            // This uid is the item's own value and shadows the field that holds the type list.
            String uid = item.getUid();
            String category = item.getCategory();
            String content = item.getContent();
            String path = item.getPath();
            // Items with an empty path are ignored. This early return skips the row refresh at the
            // end, as do the returns for a null alarm uid and for the local-mode cloud store.
            if (path.isEmpty()) {
                return;
            }
            // Category "4" opens the announcement screen with the message content, whatever the
            // type. Otherwise type 1 opens path in the web activity and type 2 treats path as a
            // target name.
            if (category.equals("4")) {
                Bundle bundle = new Bundle();
                bundle.putString("message_content", content);
                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.AnnouncementMessageActivity");
                builder.with("from", 12);
                builder.with(bundle);
                builder.go(getContext());
            } else {
                if (1 == type) {
                    if (getActivity() != null) {
                        BaseCommonH5Activity.launchNotBelongStore(getActivity(), path);
                    }
                } else if (2 == type) {
                    if (!TextUtils.isEmpty(path)) {
                        switch (path) {
                            case "alarmmessage": {
                                if (uid == null) {
                                    return;
                                }
                                IRouter builder = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
                                builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                builder.with("uid_key", uid);
                                builder.go(this);
                                break;
                            }
                            case "iotstore": {
                                openCloudStore(uid, 22);
                                break;
                            }
                            case "cloudstore": {
                                // In local mode the cloud store needs login, so the login dialog
                                // is offered instead. The from code is 24 with a uid and 12
                                // without one.
                                if (ApiManager.peekInstance().isLocalMode()) {
                                    showLoginDialog();
                                    return;
                                }
                                IRouter cloudStoreBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                cloudStoreBuilder.with(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_SYSTEM_NOTIFICATION.referTag);
                                if (!TextUtils.isEmpty(uid)) {
                                    cloudStoreBuilder.with("uid_key", uid);
                                    cloudStoreBuilder.with("from", 24);
                                } else {
                                    cloudStoreBuilder.with("from", 12);
                                }
                                cloudStoreBuilder.go(this);
                                break;
                            }
                            case "servicemap": {
                                Locale locale = getResources().getConfiguration().locale;
                                String systemCountry = locale.getCountry();
                                // The service map opens only when the system country is CN, HK, TW
                                // or MO and ODM_STYLE is on; every other case shows the
                                // unsupported toast.
                                if ("CN".equals(systemCountry) || "HK".equals(systemCountry)
                                        || "TW".equals(systemCountry) || "MO".equals(systemCountry)) {
                                    if (ListConstants.ODM_STYLE) {
                                        IRouter builder = Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity");
                                        builder.go(this);
                                    } else {
                                        ToastUtils2.showToast(getActivity(), StringResourceIds.service_map_unsupported);
                                    }
                                } else {
                                    ToastUtils2.showToast(getActivity(), StringResourceIds.service_map_unsupported);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Redraws the tapped row once the item has been handled, including taps with a null item.
        messageAdapter.notifyItemChanged(position);
    }

    public void setItemProcessedListener(ItemProcessedListener itemProcessedListener) {
        this.itemProcessedListener = itemProcessedListener;
    }

    @OnClick({8597})
    public void resetLoadClick() {
        // resetLoadData is bound to the same id number as this click handler, so this is the retry
        // text shown by showLoadFailed. It starts only the refresh animation, resets paging and
        // requests the first page directly with addTop true.
        mListContentSrl.autoRefreshAnimationOnly();
        offset = 0;
        pageSize = 10;
        presenter.loadMessages(uid, 0, 10, true, "pull");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisibleToUser = true;
            // When neither the list nor the empty panel is showing, the refresh animation is
            // started as a loading cue.
            if (noSystemMessageLl.getVisibility() == View.GONE && showSystemMessageLl.getVisibility() == View.GONE) {
                mListContentSrl.autoRefreshAnimationOnly();
            }
            // Each time the page is shown after a first page has loaded, event 43 reports
            // lastCreateTime as the read message id.
            if (lastCreateTime != 0) {
                readInfo.setMessageId(lastCreateTime);
                //通知系统页面更新列表状态
                EventDispatcher.send(43, readInfo);
            }
        } else {
            isVisibleToUser = false;
        }
    }

    @Override
    public void hideLoading() {
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
    }

    @Override
    public void showToast(int message) {
        ToastUtils2.showToast(getActivity(), message);
    }

    @Override
    public void showMessages(int reason, int totalNum, List<SystemMessageInfo.DataBean.ListBean> messageList, String direction, boolean addTop) {
        // 请求出错且无网络时，按无网络处理（reason=4）
       if (reason == 3) {
            if (getContext() != null) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    reason = 4;
                }
            }

        }
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
        // Reason 1 is a page of messages: totalCount is updated, the list panel is shown and, on a
        // pull, the adapter is cleared before appendMessages; an empty or null list appends
        // nothing. Reason 2 records the total and shows the empty state. Codes outside 1 to 5 only
        // stop the indicators.
        if (reason == 1) {
            totalCount = totalNum;
            showSystemMessageLl.setVisibility(View.VISIBLE);
            noSystemMessageLl.setVisibility(View.GONE);
            if (direction.equals("pull")) {
                messageAdapter.clearData();
            }
            if (messageList != null && messageList.size() > 0) {
                appendMessages(messageList, direction, addTop);
            }

        } else if (reason == 2) {
            totalCount = totalNum;
            showNoMessages();
        } else if (reason == 3) {
            //请求出错
            showLoadFailed();
        } else if (reason == 4) {
            //无网络
            showNetworkError();
        } else if (reason == 5) {
            //没有更多数据
            ToastUtils2.showToast(getActivity(), StringResourceIds.no_more_data);
            mListContentSrl.finishLoadMoreWithNoMoreData();
        }
        // Runs for every reason, so a failed or empty response also overwrites hasMore.
        hasMore = addTop;
    }

    public void showMessage(String message, boolean isRemind) {
        showNotification(message, isRemind, -1);
    }

    /**
     * Returns when the fragment is detached or the message is empty. isRemind chooses the last
     * argument, 1 or 0, and showMessage passes -1 as the action code.
     */
    public void showNotification(String message, boolean isRemind, int actionCode) {
        if (getContext() == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (isRemind) {
            ToastUtils2.showResultToast(getContext(), message,
                    actionCode,
                    1);
        } else {
            ToastUtils2.showResultToast(getContext(), message,
                    actionCode,
                    0);
        }
    }

    public void showError(int resId) {
        showErrorMessage(getString(resId));
    }

    public void showErrorMessage(String errorMessage) {
        showMessage(errorMessage, false);
    }

    @Override
    public void onDestroyView() {
        if (messageAdapter != null) {
            messageAdapter = null;
        }
        // Removing all callbacks drops pending delayed page loads and posted adapter refreshes, so
        // none of them runs after the views are gone. The handler is then nulled, which the
        // receiver checks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
        // Pairs with registerNetworkReceiver in initView, so the receiver is registered once per
        // view.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Called from onMessageProcessed, the callback handed to presenter.deleteMessage for
     * first-page items.
     */
    public interface ItemProcessedListener {
        void onItemProcessed();
    }
}

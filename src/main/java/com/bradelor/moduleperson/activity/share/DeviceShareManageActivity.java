/*
 * Lets the user review and remove the device shares they have granted. onCreate binds the views,
 * builds the adapter and requests the share list; usernames are fixed up before the list is posted
 * to the adapter on the main thread. The Edit button moves editMode through 1, 2 and 3, and
 * entering edit mode raises a popup delete bar whose DeleteHolder shows whether anything is
 * selected. Confirming the delete dialog removes a user through IotShareManager for devices where
 * isLvDevice is true, shows a tip dialog when that path covers several users or devices, or sends
 * the selected share ids to the server. Both server requests keep their handle in requestId5 so
 * onDestroy can cancel the pending one.
 */
package com.bradelor.moduleperson.activity.share;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.DeviceShareRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.CommonItemDecoration;
import com.dalvafen.bussiness.iot.IotShareManager;
import com.dalvafen.bussiness.iot.callback.IotCallback;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.share.ShareRemoveInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备分享
 */
public class DeviceShareManageActivity extends BaseActivity implements
        DeviceShareRecycleAdapter.OnItemSelectListener, MessageDialog.DialogListener {

    /**
     * Resource ids handed to CommonItemDecoration for the list divider's colour and its left, top
     * and right dimensions.
     */
    private static final int dividerColor = R.color.G;
    private static final int decorationLeft = R.dimen.b;
    private static final int decorationTop = R.dimen.c;
    private static final int decorationRight = R.dimen.e;

    /**
     * Index 0 of each array styles the enabled delete bar and index 1 the disabled one;
     * iconsPressed is used in detail mode and iconsNormal otherwise.
     */
    private static final int[] tintColors = {R.color.f, R.color.c};
    private static final int[] iconsNormal = {R.mipmap.x0, R.mipmap.y0};
    private static final int[] iconsPressed = {R.mipmap.l0, R.mipmap.m0};

    @BindView(R2.id.j9)
    JARecyclerView mShareRecyclerView;
    @BindView(R2.id.q8)
    LinearLayout mPromptLl;
    @BindView(R2.id.I2)
    TextView mEmptyTv;
    @BindView(R2.id.L1)
    FrameLayout mEditFl;
    @BindView(R2.id.N1)
    TextView mEditTv;
    @BindView(R2.id.I1)
    FrameLayout mCancelFl;
    @BindView(R2.id.J1)
    TextView mCancelTv;
    @BindView(R2.id.C1)
    FrameLayout mTitleBarBackFl;

    private DeviceShareRecycleAdapter adapter;

    /**
     * Built lazily by the first showPopup, when the recycler view already has a height that the
     * animators are derived from.
     */
    private PopupWindow popupWindow;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private MessageDialog deleteDialog;
    private MessageDialog countDialog;
    private MessageDialog nicknameDialog;

    /**
     * 1 = not editing; 2 = editing with the label offering select all; 3 = everything selected
     * with the label offering deselect all. Written only by onClickEdit, onSelectChanged and
     * exitEditMode.
     */
    private int editMode = 1;
    /**
     * Null until the popup is first built, which is why onSelectChanged and deleteShare check it
     * before use.
     */
    private DeleteHolder deleteHolder;

    /**
     * Created during activity construction on the main thread, so Runnables posted from network
     * callbacks run their UI work there.
     */
    private Handler handler = new Handler();

    /**
     * Handle of the server request in flight, zero when none; loadShareUsers and deleteShare both
     * write it, so starting one replaces the other's handle.
     */
    private long requestId5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w);
        ButterKnife.bind(this);

        initBackButton();

        setTitleText(getSourceString(StringResourceIds.SHARE_MANAGE_TITLE));

        // The adapter must exist before initViews attaches it to the recycler view, and the list
        // is requested only once both are ready.
        initAdapter();
        initViews();

        loadShareUsers();
    }

    @Override
    protected int getThemeColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    public void initBackButton() {
        // The back arrow unwinds the innermost state first: it leaves edit mode, then detail mode,
        // and only then finishes. onBackPressed uses the same order.
        findViewById(R.id.C1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEditMode()) {
                    exitEditMode();
                } else if (adapter.isDetailMode()) {
                    adapter.setDetailMode(false);
                } else {
                    finish();
                }
            }
        });
    }

    private void initAdapter() {
        List<DeviceWrapper> devices = new ArrayList<>();
        adapter = new DeviceShareRecycleAdapter(this);
        adapter.setOnItemSelectListener(this);
    }

    private void initViews() {
        final boolean isRtlLayout = TextUtilsCompat.getLayoutDirectionFromLocale(
                Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // In right-to-left locales the back frame is rotated half a turn so it faces the other
        // edge.
        if (isRtlLayout) {
            mTitleBarBackFl.setRotation(180f);
        }

        // 根据ODM_STYLE，设置取消文本的颜色
        mCancelTv.setText(getSourceString(StringResourceIds.CANCEL));
        if (ListConstants.ODM_STYLE) {
            mCancelTv.setTextColor(getResources().getColor(R.color.S));
        }

        mEditTv.setText(getSourceString(StringResourceIds.EDIT));
        mEmptyTv.setText(getSourceString(StringResourceIds.NO_SHARE_DEVICE));

        mShareRecyclerView.setAdapter(adapter);
        mShareRecyclerView.addItemDecoration(new CommonItemDecoration(this,
                dividerColor, decorationLeft, decorationTop, decorationRight));
        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list is shown and the empty prompt hidden until a load result decides otherwise.
        mShareRecyclerView.setVisibility(View.VISIBLE);
        mPromptLl.setVisibility(View.GONE);
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.j1, null);
        deleteHolder = new DeleteHolder(contentView);

        // The content is not attached yet, so it is measured with unspecified specs to get the
        // bar's natural height. The animators then run between the list's current height and that
        // height minus the bar's; for example, 1200 and 150 give 1200 to 1050.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(width, height);

        int deleteBarHeight = contentView.getMeasuredHeight();
        int recyclerViewHeight = mShareRecyclerView.getHeight();
        createAnimators(recyclerViewHeight, recyclerViewHeight - deleteBarHeight);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.a);
        // Consuming ACTION_OUTSIDE keeps outside touches from dismissing the bar, so rows can
        // still be tapped while it stays up; dismissPopup is what closes it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        // Each dismissal plays hideAnimator, which runs the show values in reverse over 200 ms
        // instead of 500.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideAnimator.start();
            }
        });
    }

    @OnClick(R2.id.L1)
    void onClickEdit(View view) {
        // Ignored while the empty prompt replaces the list, since there is nothing to edit.
        if (mShareRecyclerView.getVisibility() == View.GONE) return;
        // The first tap enters edit mode (1 to 2). The next tap selects all and moves to 3 only if
        // selectAll(true) reports success. A further tap clears the selection and returns to 2.
        switch (editMode) {
            case 1:
                adapter.setEditMode(true);
                showPopup(mEditTv);
                mTitleBarBackFl.setVisibility(View.INVISIBLE);
                mCancelFl.setVisibility(View.VISIBLE);
                // 当编辑状态为进入编辑模式时, 改变按钮的文字, 为全选
                mEditTv.setText(getSourceString(StringResourceIds.SELECT_ALL));
                editMode = 2;
                break;
            case 2:
                if (adapter.selectAll(true)) {
                    deleteHolder.updateState(true);
                    mEditTv.setText(getSourceString(StringResourceIds.DESELECT_ALL));
                    editMode = 3;
                }
                break;
            case 3:
                adapter.selectAll(false);
                deleteHolder.updateState(false);
                mEditTv.setText(getSourceString(StringResourceIds.SELECT_ALL));
                editMode = 2;
                break;
        }
    }

    @OnClick(R2.id.I1)
    void OnClickCancel(View view) {
        // Guards against a cancel tap when editMode is already 1.
        if (editMode == 1) return;
        exitEditMode();
    }

    private void exitEditMode() {
        // The bar is reset and editMode set back to 1, so the next Edit tap enters edit mode again
        // from the start.
        deleteHolder.updateState(false);
        dismissPopup();
        adapter.setEditMode(false);
        mCancelFl.setVisibility(View.INVISIBLE);
        mTitleBarBackFl.setVisibility(View.VISIBLE);
        mEditTv.setText(getSourceString(StringResourceIds.EDIT));
        editMode = 1;
    }

    private void createAnimators(int start, int end) {
        // Built only once, so later popups keep the heights measured on the first call.
        if (showAnimator != null) return;
        showAnimator = AnimUtils.createAnimator(start, end, 500, mShareRecyclerView);
        hideAnimator = AnimUtils.createAnimator(end, start, 200, mShareRecyclerView);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showPopup(View anchor) {
        // Returning early while showing stops a repeat call from restarting the show animation.
        if (popupWindow != null && popupWindow.isShowing()) return;
        if (popupWindow == null) {
            initPopup();
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The bar starts disabled because nothing is selected on entering edit mode.
        deleteHolder.updateState(false);
        showAnimator.start();
    }

    private void showDeleteDialog() {
        // Created, configured and hooked to this activity once, then reused. The activity is the
        // listener, so the dialog's buttons call confirm and cancel here.
        if (deleteDialog == null) {
            deleteDialog = new MessageDialog(this);
            deleteDialog.show();
            deleteDialog.setListener(this);
            deleteDialog.messageView.setText(StringResourceIds.DELETE_CONFIRM);
            deleteDialog.rightButton.setText(StringResourceIds.REMOVE);
            deleteDialog.rightButton.setTextColor(getResources().getColor(R.color.w));
            deleteDialog.leftButton.setText(StringResourceIds.CANCEL);
            deleteDialog.leftButton.setTextColor(getResources().getColor(R.color.x));
            deleteDialog.setMessageMargins(18f, 27f, 18f, 21f);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void showCountDialog(int countShareUser) {
        if (countDialog == null) {
            countDialog = new MessageDialog(this);
            countDialog.show();
            countDialog.useSingleButton();
            countDialog.rightButton.setText(StringResourceIds.OK);
            countDialog.setMessageMargins(14f, 27f, 14f, 21f);
        }

        // The user count is formatted into the tip text; if formatting throws, the text is shown
        // unformatted.
        String desc = getString(StringResourceIds.SHARE_USER_COUNT_TIP);
        try {
            desc = String.format(desc, countShareUser + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDialog.messageView.setText(desc);
        if (!countDialog.isShowing()) {
            countDialog.show();
        }
    }

    private void showNicknameDialog(String name) {
        if (nicknameDialog == null) {
            nicknameDialog = new MessageDialog(this);
            nicknameDialog.show();
            nicknameDialog.useSingleButton();
            nicknameDialog.rightButton.setText(StringResourceIds.OK);
            nicknameDialog.setMessageMargins(25f, 36f, 25f, 33f);
        }

        // The device nickname is formatted into the tip; a formatting exception leaves the raw
        // text.
        String desc = getString(StringResourceIds.SHARE_DEVICE_NAME_TIP);
        try {
            desc = String.format(desc, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nicknameDialog.messageView.setText(desc);
        if (!nicknameDialog.isShowing()) {
            nicknameDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same unwinding order as the title-bar back button.
        if (adapter.isEditMode()) {
            exitEditMode();
        } else if (adapter.isDetailMode()) {
            adapter.setDetailMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending request, if any; the callbacks reset requestId5 to zero once they
        // complete.
        if (requestId5 != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId5);
            requestId5 = 0;
        }

        dismissPopup();

        // Each dialog is dismissed and dropped so none is left open on the destroyed activity's
        // window.
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }

        if (countDialog != null) {
            if (countDialog.isShowing()) {
                countDialog.dismiss();
            }
            countDialog = null;
        }

        if (nicknameDialog != null) {
            if (nicknameDialog.isShowing()) {
                nicknameDialog.dismiss();
            }
            nicknameDialog = null;
        }
    }

    @Override
    public void onDismiss2(boolean clicked) {
    }

    @Override
    public void cancel(View v) {}

    @Override
    public void confirm(View v) {
        List<DeviceInfo> deviceList = adapter.getSelectedDevices();
        // In detail mode the first selected device decides. If isLvDevice is true, a single
        // selected user is removed through the IoT path, and several users show the count tip
        // instead.
        if (adapter.isDetailMode()) {
            DeviceInfo info = deviceList.get(0);
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(info.getEseeid());
            if (wrapper.isLvDevice()) {
                List<ShareUserInfo> users = adapter.getSelectedUsers();
                if (users.size() > 1) {
                    showCountDialog(users.size());
                } else {
                    removeShareUser(wrapper, users.get(0));
                }
                return;
            }
        } else {
            // Outside detail mode, the first selected device with isLvDevice ends the loop. With
            // several devices selected it shows the nickname tip. With one device it removes that
            // device's only target user, shows the count tip for several, or stops if there are
            // none.
            int countDelete = deviceList.size();
            for (DeviceInfo info : deviceList) {
                DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(info.getEseeid());
                if (wrapper.isLvDevice()) {
                    if (countDelete > 1) {
                        showNicknameDialog(wrapper.getInfo().getNickname());
                    } else {
                        List<ShareUserInfo> users = info.getTarget_user();
                        if (users == null) {
                            return;
                        }
                        if (users.size() > 1) {
                            showCountDialog(users.size());
                        } else {
                            removeShareUser(wrapper, users.get(0));
                        }
                    }
                    return;
                }
            }
        }

        // Reached when no isLvDevice case applied; every selected share id is sent to the server
        // in a single request as one string.
        deleteShare(adapter.getSelectedShareIds().toString());
    }

    @Override
    public void onSelectChanged(View view, boolean isSelectAll, int selectCount) {
        if (isSelectAll) {
            mEditTv.setText(getSourceString(StringResourceIds.DESELECT_ALL));
            editMode = 3;
        } else {
            mEditTv.setText(getSourceString(StringResourceIds.SELECT_ALL));
            editMode = 2;
        }
        if (deleteHolder != null) {
            deleteHolder.updateState(selectCount > 0);
        }
    }

    /**
     * Removes the share using the device's IoT id (its third-party device id). On success the list drops the user,
     * switches to the empty prompt if nothing is left, and leaves edit mode in either case.
     */
    private void removeShareUser(DeviceWrapper deviceWrapper, ShareUserInfo deviceShareInfo) {
        showDefaultLoading();

        // The IoT id comes from the device's third-party info, not from the eseeid used to find
        // the wrapper.
        final String iotID = deviceWrapper.getInfo().getThirdDeviceInfo().getThirdDeviceId();
        IotShareManager.getInstance().removeShare(iotID, new IotCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();

                // removeSharedUser takes no argument, so the adapter picks the row to drop from
                // its own state.
                adapter.removeSharedUser();
                if (DeviceShareManageActivity.this.adapter.isEmpty()) {
                    mShareRecyclerView.setVisibility(View.GONE);
                    mPromptLl.setVisibility(View.VISIBLE);
                    mEditFl.setVisibility(View.GONE);
                }

                exitEditMode();
            }

            @Override
            public void onFailed(int code, String error) {
                // On failure, edit mode and the selection are kept, so the user can confirm again.
                dismissLoading();
                Toast.makeText(
                        DeviceShareManageActivity.this,
                        error,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    private void deleteShare(String shareId) {
        // UI work in the callback is posted to handler so it runs on the main thread, and it is
        // skipped if the activity is finishing.
        showDefaultLoading();
        requestId5 = ApiManager.peekInstance().getTokenModule().removeShare(
                UserPreferences.getInstance().getAccessToken(),
                shareId, 1, ShareRemoveInfo.class,
                new ResultCallback<Integer, ShareRemoveInfo>() {
                    @Override
                    public void onResultBack(final Integer code, ShareRemoveInfo info, IOException e) {
                        // Cleared first so that onDestroy does not try to cancel a request that
                        // has already finished.
                        requestId5 = 0;
                        if (isFinishing()) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // A code of 1 means success. Edit mode is left only when
                                // removeSelectedItems returns 0; otherwise it stays open with the
                                // bar disabled for further deletions.
                                if (code == 1) {
                                    int countDelete = adapter.removeSelectedItems();
                                    if (deleteHolder != null) {
                                        deleteHolder.updateState(false);
                                    }

                                    if (countDelete == 0) {
                                        exitEditMode();
                                    }

                                    // Once no items remain, the empty prompt replaces the list and
                                    // the Edit button is hidden.
                                    if (adapter.isEmpty()) {
                                        mShareRecyclerView.setVisibility(View.GONE);
                                        mPromptLl.setVisibility(View.VISIBLE);
                                        mEditFl.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(DeviceShareManageActivity.this,
                                            getSourceString(StringResourceIds.DELETE_FAILED), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    private void loadShareUsers() {
        showDefaultLoading();
        requestId5 = ApiManager.peekInstance().getTokenModule().getShareDeviceList(
                UserPreferences.getInstance().getAccessToken(), DeviceListInfo.class,
                new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(final Integer code, DeviceListInfo info, IOException e) {
                        requestId5 = 0;
                        // Success needs code 1, a non-null list and a positive count. Anything
                        // else, including an account with no shares, goes to onListFailed.
                        if (code == 1 && info.getList() != null && info.getCount() > 0) {
                            for (DeviceInfo deviceInfo : info.getList()) {
                                if (deviceInfo.getTarget_user() == null) {
                                    continue;
                                }
                                // Usernames are fixed before posting: a null name becomes the
                                // default label and an encrypted one is decrypted, so the adapter
                                // receives display names.
                                for (ShareUserInfo share : deviceInfo.getTarget_user()) {
                                    if (share.getUsername() == null) {
                                        share.setUsername(getSourceString(StringResourceIds.DEFAULT_USERNAME));
                                    } else if (StringUtils2.isEncrypted(share.getUsername())) {
                                        share.setUsername(EncryptionUtil.decrypt(share.getUsername()));
                                    }
                                }
                            }
                            handler.post(() -> onListLoaded(info));
                        } else {
                            handler.post(() -> onListFailed(code));
                        }
                    }

                    private void onListFailed(Integer code) {
                        if (isFinishing()) return;
                        // Only code -1 shows a toast; other failures, such as an empty list with
                        // code 1, just show the empty prompt.
                        if (code == -1) {
                            Toast.makeText(DeviceShareManageActivity.this, getSourceString(StringResourceIds.LOAD_FAILED),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                        mPromptLl.setVisibility(View.VISIBLE);
                        mShareRecyclerView.setVisibility(View.GONE);
                    }

                    private void onListLoaded(DeviceListInfo info) {
                        if (isFinishing()) return;
                        // The Edit button is shown only after a successful load.
                        mEditFl.setVisibility(View.VISIBLE);

                        adapter.setData(info.getList());
                        dismissLoading();
                    }
                });
    }

    /**
     * Holds the popup delete bar's views, bound from the popup's content view. Its label and icon
     * depend on adapter.isDetailMode at the moment updateState runs: detail mode shows REMOVE,
     * otherwise DELETE.
     */
    public class DeleteHolder {

        @BindView(R2.id.b2)
        LinearLayout mDeleteLl;
        @BindView(R2.id.a2)
        ImageView mDeleteIv;
        @BindView(R2.id.c2)
        TextView mDeleteTv;

        DeleteHolder(View contentView) {
            ButterKnife.bind(this, contentView);

            mDeleteTv.setText(getSourceString(StringResourceIds.DELETE));
        }

        /**
         * enable true picks index 0 of the icon and tint arrays, false picks index 1. For example,
         * disabled outside detail mode gives iconsNormal[1] with tintColors[1]. A disabled layout
         * also does not perform its click, so the delete dialog cannot open.
         */
        public void updateState(boolean enable) {
            if (enable) {
                if (adapter.isDetailMode()) {
                    mDeleteIv.setImageResource(iconsPressed[0]);
                    mDeleteTv.setText(getSourceString(StringResourceIds.REMOVE));
                } else {
                    mDeleteIv.setImageResource(iconsNormal[0]);
                    mDeleteTv.setText(getSourceString(StringResourceIds.DELETE));
                }
                mDeleteTv.setTextColor(getResources().getColor(tintColors[0]));
            } else {
                if (adapter.isDetailMode()) {
                    mDeleteIv.setImageResource(iconsPressed[1]);
                    mDeleteTv.setText(getSourceString(StringResourceIds.REMOVE));
                } else {
                    mDeleteIv.setImageResource(iconsNormal[1]);
                    mDeleteTv.setText(getSourceString(StringResourceIds.DELETE));
                }
                mDeleteTv.setTextColor(getResources().getColor(tintColors[1]));
            }
            mDeleteLl.setEnabled(enable);
        }

        @OnClick(R2.id.b2)
        public void onClickDelete(View view) {
            showDeleteDialog();
        }
    }
}

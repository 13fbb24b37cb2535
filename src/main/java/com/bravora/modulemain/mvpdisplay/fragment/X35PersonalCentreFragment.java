/*
 * Shows the personal-centre menu as a recycler list and turns row taps into navigation, dialogs
 * and app-update actions. initView runs initData, which builds the rows, the handler and the
 * account lookup, then attaches the adapter and the click listener, so the adapter must exist
 * before those two steps. The first row has type 0 and carries a nested list of header entries
 * (ids 0, 1, 2), which addShareItemIfNeeded, ensureDefaultItems and resetItems extend or rebuild.
 * The presenter reports update checks and APK download state through the VolumeView callbacks.
 * Those callbacks refresh rows 11 and 12, the shared DownloadManager2 callback, a progress
 * notification and the process keep-alive flag.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import app.cloud.ApiManager;

import com.bradelor.moduleperson.activity.information.PersonalInformationActivity;
import com.bradelor.moduleperson.activity.order.MyOrderActivity;
import com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity;
import com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02;
import com.bradelor.moduleperson.activity.setting.SettingActivity;
import com.bradelor.moduleperson.activity.share.DeviceShareManageActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.bradelor.moduleperson.activity.systemmessage.SystemMessageActivity;
import com.bradelor.moduleperson.dialog.ShareUIDDialog;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.PVStatisticsLogger;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.dalvafen.modulelogin.update.UpdateManager;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.ProgressDialog;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.X35PersonCentreAdapter;
import com.bravora.modulemain.contract.VolumeView;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.activity.X35DemoCentreActivity;
import com.bravora.modulemain.mvpdisplay.presenter.AppUpdatePresenter;
import com.bravora.modulemain.utils.DownloadManager2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class X35PersonalCentreFragment extends BaseMVPFragment implements VolumeView {

	/**
	 * True between onResume and onPause; the account callback only touches the header while it is
	 * true.
	 */
	private boolean resumed;
	/**
	 * Registered with the base fragment in initPresenter; every update action and visibility flag
	 * goes through it.
	 */
	private final AppUpdatePresenter presenter = new AppUpdatePresenter();
	/**
	 * Post-decremented in onResume, so the share-entry check runs on the resumes that see 3, 2 and
	 * 1, and is skipped from the fourth resume on.
	 */
	private int remainingResumeChecks = 3;
	private X35PersonCentreAdapter adapter;
	/**
	 * Stays null until onNewIntent starts an update with in-app download disabled.
	 * notificationBuilder is created at the same moment, so the downloadNotifier null checks also
	 * guard every use of the builder.
	 */
	private DownloadNotifier downloadNotifier;
	private ProcessDetectHelper.ProcessDetector processDetector;
	private androidx.core.app.NotificationCompat.Builder notificationBuilder;
	/**
	 * Created in initData and cleared in onDestroyView; the account lookup posts its result
	 * through it, so a result arriving after the view is gone is dropped.
	 */
	private Handler handler;

	/**
	 * Created lazily and reused; onDestroyView dismisses and clears it so the next view gets a
	 * dialog for the current activity.
	 */
	private LoginPromptDialog loginPromptDialog;

	@BindView(R2.id.person_centre_content_rv)
	JARecyclerView mContentRv;

	public X35PersonalCentreFragment() {
		// 提前初始化用户偏好设置单例
		UserPreferences.getInstance();
	}

	/**
	 * No-op without an attached activity; the isShowing check keeps a second tap from calling show
	 * on a dialog already on screen.
	 */
	private void showLoginPromptDialog() {
		if(getActivity() == null) {
			return;
		}
		if(loginPromptDialog == null) {
			loginPromptDialog = new LoginPromptDialog(getActivity());
		}
		if(!loginPromptDialog.isShowing()) {
			loginPromptDialog.show();
		}
	}

	private ShareUIDDialog shareUidDialog;

	/**
	 * update runs before the visibility check, so an already visible dialog still gets the new
	 * uid.
	 */
	private void showShareUidDialog(@NonNull String uid) {
		if(getActivity() == null) {
			return;
		}
		if(shareUidDialog == null) {
			shareUidDialog = new ShareUIDDialog(getActivity());
		}
		shareUidDialog.update(uid);
		if(!shareUidDialog.isShowing()) {
			shareUidDialog.show();
		}
	}

	private ProgressDialog messageDialog;

	/**
	 * A visible dialog is dismissed and shown again, so the same instance restarts with the new
	 * text and the progress bar shown or hidden per showProgressBar.
	 */
	private void showMessageDialog(boolean showProgressBar, String displayText) {
		if (getActivity() == null) {
			return;
		}

		if (null != this.messageDialog && this.messageDialog.isShowing()) {
			this.messageDialog.dismiss();
		}
		if (null == this.messageDialog) {
			this.messageDialog = new ProgressDialog(getActivity());
		}

		messageDialog.show();
		messageDialog.messageView.setText(displayText);
		messageDialog.progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
	}

	/**
	 * 列表中没有 id 为 2 的条目时重新生成头部条目
	 */
	private void ensureDefaultItems() {
		// Only top-level rows from getItems are checked, not the entries nested in the header row;
		// when none has id 2, resetItems(true) rebuilds the header.
		List<X35PersonCentreAdapter.AdapterItem> list = adapter.getItems();
		for (X35PersonCentreAdapter.AdapterItem item : list) {
			if (item.getItemId() == 2) {
				return;
			}
		}
		resetItems(true);
	}

	private ButtonDialog confirmDialog;

	/**
	 * Skips when the fragment is detached, being removed or has no activity, and returns early
	 * while the dialog is already up so its text and listeners are not rebuilt. The progress
	 * dialog is dismissed first so the two do not overlap.
	 */
	private void showConfirmDialog(boolean isForceUpdateVersion) {
		if(isDetached() || isRemoving() || getActivity() == null){
			return;
		}
		if (null != this.messageDialog && this.messageDialog.isShowing()) {
			this.messageDialog.dismiss();
		}
		if (null == confirmDialog) {
			confirmDialog = new ButtonDialog(getActivity());
		}
		if(confirmDialog.isShowing()){
			return;
		}
		confirmDialog.show();
		// The dialog is reused, so the cancel button is made visible again here; otherwise a
		// previous forced-update showing would leave it hidden.
		confirmDialog.cancelBtn.setVisibility(View.VISIBLE);
		String cancelContent;
		String okContent;
		if (isForceUpdateVersion) {
			cancelContent = getSourceString(StringResourceIds.FORCE_UPDATE_MESSAGE);
			okContent = getSourceString(StringResourceIds.FORCE_UPDATE_CONFIRM);
			confirmDialog.cancelBtn.setVisibility(View.GONE);
		} else {
			cancelContent = getSourceString(StringResourceIds.UPDATE_MESSAGE);
			okContent = getSourceString(StringResourceIds.UPDATE_CONFIRM);
		}
		// cancelContent holds the message body and okContent the confirm label, both picked by the
		// force flag above.
		confirmDialog.contentTv.setText(cancelContent);
		confirmDialog.confirmBtn.setText(okContent);
		confirmDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.person_centre_dialog_text_size));
		confirmDialog.confirmBtn.setTextColor(getResources().getColor(R.color.person_centre_dialog_confirm_color));
		confirmDialog.cancelBtn.setText(getSourceString(StringResourceIds.UPDATE_CANCEL));
		confirmDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.person_centre_dialog_text_size));
		// The listener captures isForceUpdateVersion, which onConfirmClick receives as
		// confirmUpdate.
		confirmDialog.confirmBtn.setOnClickListener(v -> onConfirmClick(isForceUpdateVersion, v));
		confirmDialog.cancelBtn.setOnClickListener(v -> onCancelClick(v));
	}

	/**
	 * Only onFinish acts: it closes messageDialog if still visible, reading the field at that
	 * moment, so nothing happens once onDestroyView has cleared it. onRequestTimeout runs it for
	 * 3000 ms with 1000 ms ticks.
	 */
	private class DismissDialogTimer extends CountDownTimer {
		public DismissDialogTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (null != messageDialog && messageDialog.isShowing()) {
				messageDialog.dismiss();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_x35_personal_centre;
	}

	// WooCloud 入口，仅在 ODM 配置开启时显示
	private boolean wooCloudEnabled;
	/**
	 * Builds every row in display order and hands the list to the adapter, then fetches account
	 * info, which needs the handler created here.
	 */
	private void initData() {
		this.adapter = new X35PersonCentreAdapter(true);
		this.handler = new Handler();
		List<X35PersonCentreAdapter.AdapterItem> items = new ArrayList<>();
		List<X35PersonCentreAdapter.AdapterItem> shareItems = new ArrayList<>();
		// Both checks are needed because the style may be null. The click cases 16 to 20 read the
		// style without a null check and rely on those rows existing only when this is true.
		wooCloudEnabled = JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle() != null
				&& JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().isEnableAdd();

		// 头部条目
		shareItems.add(new X35PersonCentreAdapter.AdapterItem(1,
				0,
				0,
				0, null));

		if (presenter.isShareDeviceEnabled()) {
			shareItems.add(new X35PersonCentreAdapter.AdapterItem(1,
					1,
					0,
					0, null));
		}
		if (presenter.checkDeviceFlag(false) && presenter.isFirstLaunch()) {
			shareItems.add(new X35PersonCentreAdapter.AdapterItem(1,
					2,
					0,
					0, null));
		}
		// Header row: type 0 with the nested shareItems list as its data, which
		// addShareItemIfNeeded later edits in place.
		items.add(new X35PersonCentreAdapter.AdapterItem(0, 0, 0,
				0, null, shareItems));

		if (wooCloudEnabled) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					16,
					R.mipmap.ic_person_woo_store,
					StringResourceIds.WOO_CLOUD_STORE,
					null, 0, null));
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					17,
					R.mipmap.ic_person_woo_home,
					StringResourceIds.WOO_CLOUD_HOME,
					null, 1, null));
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					18,
					R.mipmap.ic_person_support,
					StringResourceIds.WOO_CLOUD_CUSTOMER_SUPPORT,
					null, 1, null));
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					19,
					R.mipmap.ic_person_woo_warranty,
					StringResourceIds.WOO_CLOUD_WARRANTY,
					null, 1, null));
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					20,
					R.mipmap.ic_person_woo_data_plan,
					StringResourceIds.WOO_CLOUD_DATA_PLAN_4G,
					null, 1, null));
		}

		// The fifth argument depends on the rows before it. Without WooCloud, items holds only the
		// header (size 1), giving 0. With WooCloud it holds 6 rows, giving 1, and the store row
		// carries the 0 instead.
		items.add(new X35PersonCentreAdapter.AdapterItem(1,
				3,
				R.mipmap.ic_person_setting,
				StringResourceIds.PERSON_SETTING,
				null, items.size() > 1 ? 1 : 0, null));

		if (presenter.checkDeviceFlag(false)) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					15,
					R.mipmap.ic_person_order,
					StringResourceIds.PERSON_MY_ORDER,
					null, 1, null));
		}
		JAODMManager.initManager();
		if (!this.presenter.isPicVideoHidden()) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					6,
					R.mipmap.ic_person_resources,
					StringResourceIds.PERSON_NATIVE_RESOURCES,
					null, 1, null));
		}

		items.add(new X35PersonCentreAdapter.AdapterItem(1,
				7,
				R.mipmap.ic_person_share_manage,
				StringResourceIds.PERSON_DEVICE_SHARE_MANAGE,
				null, 1, null));
		if (presenter.isOnlineServiceShown()) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					8,
					wooCloudEnabled ? R.mipmap.ic_person_support_woo : R.mipmap.ic_person_support,
					StringResourceIds.PERSON_SUPPORT_CENTER,
					null, 1, null));
		}
		items.add(new X35PersonCentreAdapter.AdapterItem(1,
				9,
				R.mipmap.ic_person_privacy,
				StringResourceIds.PERSON_PRIVACY_SETTING,
				null, 1, null));
		items.add(new X35PersonCentreAdapter.AdapterItem(1,
				14,
				R.mipmap.ic_person_account,
				StringResourceIds.PERSON_ACCOUNT,
				null, 1, null));
		// Version row, type 2, showing the version name from AppUtils as its text.
		items.add(new X35PersonCentreAdapter.AdapterItem(2,
				10,
				R.mipmap.ic_person_version,
				StringResourceIds.PERSON_VERSION,
				AppUtils.getVersionName(getContext()), 2, null));

		this.adapter.setItems(items);
		// Fetched once here; each later keep-alive change goes through it and is skipped when it
		// is null.
		this.processDetector = ProcessDetectHelper.getDetector();
		fetchUserInfo();
	}

	private void bindItemClick() {
		if (adapter != null) {
			// Forwards to onItemClick; nothing is bound if initData has not created the adapter.
			adapter.setOnItemClickListener((position, adapterItem) -> X35PersonalCentreFragment.this.onItemClick(position, adapterItem));
		}
	}

	@Override
	protected void initPresenter() {
		this.addPresenter(this.presenter);
	}

	@Override
	protected void initView() {
		// Order matters: initData creates the adapter that initRecyclerView attaches and
		// bindItemClick listens on.
		initData();
		initRecyclerView();
		bindItemClick();
	}

	private void initRecyclerView() {
		mContentRv.setLayoutManager(new LinearLayoutManager(X35PersonalCentreFragment.this.getContext()));
		mContentRv.setAdapter(adapter);
	}

	/**
	 * 获取账号的邮箱和手机号
	 */
	private void fetchUserInfo() {
		// With no access token the lookup is skipped, so the stored mail and mobile stay as they
		// were.
		String accessToken = UserPreferences.getInstance().getAccessToken();
		if(TextUtils.isEmpty(accessToken)){
			return;
		}
		// 获取账号信息，主要获取账号下的email、telPhone字段
		ApiManager.peekInstance().getAccountModule().getUserInfo(accessToken, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
			@Override
			public void onResultBack(Integer errorCode, LoginUserInfo userInfo, IOException e) {
				// Only error code 1 with a non-null user is used; anything else is ignored.
				if (errorCode == 1) {
					if(userInfo == null){
						return;
					}
					// Copied to a local so the field cannot be cleared between the null check and
					// the post; a null field means the view is gone and the result is dropped.
					Handler handler = X35PersonalCentreFragment.this.handler;
					if (handler == null) {
						return;
					}
					handler.post(() -> saveUserInfo(userInfo));
				}
			}

			// Stores mail and mobile, then extends the header only while resumed; a paused
			// fragment picks the entry up on a later onResume while remainingResumeChecks lasts.
			private void saveUserInfo(LoginUserInfo userInfo) {
				UserPreferences.getInstance().setBindMail(userInfo.getEmail());
				UserPreferences.getInstance().setBindMobile(userInfo.getMobile());
				if(resumed){
					addShareItemIfNeeded();
				}
			}
		});
	}

	/**
	 * Cases use the same numbers as the row ids built in initData and resetItems and passed to
	 * updateItem. For rows 0, 2, 4, 7 and 15, a true isUserLoggedIn shows the login prompt instead
	 * of opening the page.
	 */
	private void onItemClick(int position, X35PersonCentreAdapter.AdapterItem adapterItem) {
		Intent intent;
		switch (position) {
			case 0:
				if (presenter.isUserLoggedIn()) {
					showLoginPromptDialog();
				} else {
					intent = new Intent(this.requireContext(), PersonalInformationActivity.class);
					this.startActivity(intent);
				}
				break;
			case 1:
				String shareUid = presenter.getShareUid();
				// Without a share uid the tap does nothing.
				if(shareUid != null){
					showShareUidDialog(shareUid);
				}
				break;
			case 2:
				if (presenter.isUserLoggedIn()) {
					showLoginPromptDialog();
				} else {
					intent = new Intent(this.requireContext(), CloudStoreActivity03.class)
							.putExtra(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_SHOP_ME.referTag)
							.putExtra("from", 12);
					this.startActivity(intent);
				}
				break;
			case 3:
				intent = new Intent(this.requireContext(), SettingActivity.class);
				this.startActivity(intent);
				break;
			case 4:
				if (presenter.isUserLoggedIn()) {
					showLoginPromptDialog();
				} else {
					intent = new Intent(this.requireContext(), SystemMessageActivity.class);
					startActivity(intent);
				}
				break;
			case 5:
				intent = new Intent(this.requireContext(), X35DemoCentreActivity.class);
				this.startActivity(intent);
				break;
			case 6:
				startActivity(new Intent(this.requireContext(), NativeResourcesActivity02.class));
				break;
			case 7:
				if (presenter.isUserLoggedIn()) {
					showLoginPromptDialog();
				} else {
					startActivity(new Intent(requireContext(), DeviceShareManageActivity.class));
				}
				break;
			case 8:
				intent = new Intent(this.requireContext(), SupportCenterActivity.class);
				this.startActivity(intent);
				break;
			case 9:
				intent = new Intent(this.requireContext(), PrivacySettingActivity.class);
				this.startActivity(intent);
				break;
			case 10:
			case 11:
				// Results arrive through onSaveFinished, onUpgradeRequired or onRequestTimeout,
				// each of which closes or replaces this dialog.
				showMessageDialog(true, getSourceString(StringResourceIds.CHECKING_VERSION));
				this.presenter.checkAppUpdate(true);
				break;
			case 13:
				// 取消下载：取消通知并释放进程保活
				if (presenter.cancelUpdate()) {
					// Nothing happens if cancelUpdate returns false. On success, row 11 is reset
					// the same way as after a finished or failed download.
					this.adapter.updateItem(new X35PersonCentreAdapter.AdapterItem(0,
							11,
							0,
							0, null, null));
					if (presenter.isInAppDownloadDisabled() && downloadNotifier != null) {
						downloadNotifier.cancel(0);
						// The builder is reused for later downloads, so its ongoing flag is
						// cleared here as well.
						notificationBuilder.setOngoing(false);
					}
					if (processDetector != null && processDetector.isKeepingAlive()) {
						processDetector.setKeepAlive(false, 1);
					}
				}
				break;
			case 14:
				startActivity(new Intent(requireContext(), com.bradelor.moduleperson.business.cancellation.CancellationActivity.class));
				break;
			case 15:
				if (presenter.isUserLoggedIn()) {
					showLoginPromptDialog();
				} else if (presenter.checkDeviceFlag(true)) {
					// 有设备支持能力 13 时进入订单页，否则进入云存储商店
					boolean hasCapableDevice = false;
					// Devices whose capability list is null are skipped; the first one containing
					// 13 ends the scan.
					for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
						List<Integer> capabilities = wrapper.getInfo().getCapabilities();
						if (capabilities != null && capabilities.contains(13)) {
							hasCapableDevice = true;
							break;
						}
					}
					if (hasCapableDevice) {
						startActivity(new Intent(requireContext(), MyOrderActivity.class));
					} else {
						startActivity(new Intent(requireContext(), CloudStoreActivity03.class).putExtra("from", 31));
					}
				} else {
					// Worked case: device status 1 opens the store with from 30, and any other
					// status uses 31, the same value the branch above uses when no device has
					// capability 13.
					int from = presenter.getDeviceStatus() == 1 ? 30 : 31;
					startActivity(new Intent(requireContext(), CloudStoreActivity03.class).putExtra("from", from));
				}
				break;
			case 16: {
				// Cases 16 to 20 dereference the WooCloud style directly; they are only reachable
				// through rows added when wooCloudEnabled was true.
				BaseCommonH5Activity.startActivity(this
						, JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().getStoreUrl()
						, null);
			}
				break;
			case 17: {
				BaseCommonH5Activity.startActivity(this
						, JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().getHomeUrl()
						, null);
			}
				break;
			case 18: {
				BaseCommonH5Activity.startActivity(this
						, JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().getCustomerSupportUrl()
						, null);
			}
				break;
			case 19: {
				BaseCommonH5Activity.startActivity(this
						, JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().getWarrantyUrl()
						, null);
			}
				break;
			case 20: {
				BaseCommonH5Activity.startActivity(this
						, JAODMManager.mJAODMManager.getJaMe().getWooCloudStyle().getDataPlan4GUrl()
						, null);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * confirmUpdate carries isForceUpdateVersion. true starts the presenter's update intent if one
	 * exists and dismisses the dialog; false starts it and leaves the dialog open.
	 */
	private void onConfirmClick(boolean confirmUpdate, View view) {
		// Without a context nothing is started and the dialog stays open.
		if (getContext() == null) {
			return;
		}
		if (!confirmUpdate) {
			Intent intent = presenter.buildInstallIntent();
			if (null != intent) {
				this.startActivity(intent);
			}
		} else {
			Intent intent = presenter.buildInstallIntent();
			if (null != intent) {
				this.startActivity(intent);
			}
			confirmDialog.dismiss();
		}
	}

	private void onCancelClick(View view) {
		confirmDialog.dismiss();
	}

	/**
	 * 在头部条目中补充分享设备条目
	 */
	private void addShareItemIfNeeded() {
		// Edits the nested list of the first type-0 row in place and pushes it with
		// updateHeaderItems; if that row has no data, the loop ends without an update.
		if(adapter == null){
			return;
		}
		List<X35PersonCentreAdapter.AdapterItem> itemList = this.adapter.getItems();
		for(X35PersonCentreAdapter.AdapterItem item : itemList){
			if(item.getType() != 0){
				continue;
			}
			if(item.getData() == null){
				break;
			}
			@SuppressWarnings("unchecked") List<X35PersonCentreAdapter.AdapterItem> shareItemList = (List<X35PersonCentreAdapter.AdapterItem>) item.getData();
			if(presenter.isShareDeviceEnabled()){
				boolean shareDevice = false;
				for (X35PersonCentreAdapter.AdapterItem shareItem: shareItemList){
					// The id-1 check keeps repeated calls, from onResume and from the account
					// callback, from adding the share entry twice.
					if(shareItem.getItemId() == 1){
						shareDevice = true;
						break;
					}
				}
				if(!shareDevice){
					shareItemList.add(new X35PersonCentreAdapter.AdapterItem(1,
							1,
							0,
							0, null));
				}
			}
			// Runs even when sharing is disabled, pushing the list unchanged.
			adapter.updateHeaderItems(shareItemList);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.adapter != null) {
			this.adapter.pause();
		}
		// Cleared so an account result arriving while paused stores the data but leaves the list
		// alone.
		this.resumed = false;
		presenter.onPageVisible(false);
		// Logs the end of the page view under the tag "PMy"; onResume logs its start.
		PVStatisticsLogger.getInstance()
				.trackFragment("PMy", false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending account-result post; fetchUserInfo's callback then sees the null
		// handler and stops.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Each dialog is dismissed if visible and cleared, so the next view lazily builds new ones
		// for the then-current activity.
		if (loginPromptDialog != null) {
			if (loginPromptDialog.isShowing()) {
				loginPromptDialog.dismiss();
			}
			loginPromptDialog = null;
		}
		if (this.shareUidDialog != null) {
			if (this.shareUidDialog.isShowing()) {
				this.shareUidDialog.dismiss();
			}
			this.shareUidDialog = null;
		}
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.dismiss();
			}
			messageDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adapter != null) {
			this.adapter.resume();
		}
		// Set before addShareItemIfNeeded and ensureDefaultItems so a later account result also
		// updates the header.
		this.resumed = true;
		presenter.onPageVisible(true);
		PVStatisticsLogger.getInstance()
				.trackFragment("PMy", true);
		if (this.remainingResumeChecks-- > 0) {
			this.addShareItemIfNeeded();
		}
		// Runs on every resume, after the limited share check.
		ensureDefaultItems();
	}


	@Override
	public void resetItems(boolean flag) {
		// A false flag is a no-op.
		if (!flag) {
			return;
		}
		// Rebuilds the same header entries as initData under the same conditions, using the
		// constructor with a null data list, and replaces the header through updateHeaderItems.
		List<X35PersonCentreAdapter.AdapterItem> items = new ArrayList<>();
		items.add(new X35PersonCentreAdapter.AdapterItem(1,
				0,
				0,
				0, null, null));

		if (presenter.isShareDeviceEnabled()) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					1,
					0,
					0, null, null));
		}
		if (presenter.checkDeviceFlag(false) && presenter.isFirstLaunch()) {
			items.add(new X35PersonCentreAdapter.AdapterItem(1,
					2,
					0,
					0, null, null));
		}

		if (this.adapter != null) {
			this.adapter.updateHeaderItems(items);
		}
	}

	@Override
	public void onUpgradeRequired(String message) {
		// The message is not used; the dialog shows the fixed forced-update text with no cancel
		// button.
		showConfirmDialog(true);
	}

	@Override
	public void onRequestTimeout() {
		// Shown without the spinner and closed by the timer about 3 s later.
		showMessageDialog(false, getSourceString(StringResourceIds.CHECK_VERSION_TIMEOUT));
		new DismissDialogTimer(3000L, 1000L).start();
	}

	@Override
	public void onDownloadProgress(int progress) {
		// Each progress value goes to the shared DownloadManager2 callback, to row 12 as Integer
		// data, and to the notification when one exists.
		DownloadManager2.DownloadCallback downloadCallback = DownloadManager2.getInstance().getCallback();
		if (downloadCallback != null) {
			downloadCallback.onProgress(progress);
		}

		if (this.adapter != null) {
			this.adapter.updateItem(new X35PersonCentreAdapter.AdapterItem(0,
					12,
					0,
					0, null, Integer.valueOf(progress)));
		}

		if(getContext() == null){
			return;
		}
		if (presenter.isInAppDownloadDisabled() && downloadNotifier != null) {
			// Progress is on a 0 to 100 scale, so 42 shows a bar at 42 and the text "42%". The
			// ongoing flag keeps the notification from being swiped away during the download.
			notificationBuilder.setProgress(100, progress, false)
					.setContentTitle(AppUtils.getAppName(getContext()))
					.setContentText(progress + "%")
					.setOngoing(true)
					.setAutoCancel(false);
			// Notification id 0 is shared with cancel(0) and the download-complete notice, so each
			// replaces the previous one.
			downloadNotifier.showNotification(0, notificationBuilder);
		}
	}

	@Override
	public void onSaveFinished(@Nullable String savePath, @Nullable String version, boolean isChina, boolean forceUpdate, boolean needsUpdate) {
		// The callback gets status 0 only when both path and version are present and the update is
		// forced or UpdateManager.needsCheckToday(isChina) holds. Example: forceUpdate false,
		// needsUpdate true and needsCheckToday false gives no callback.
		if (savePath != null && version != null) {
			DownloadManager2.DownloadCallback downloadCallback = DownloadManager2.getInstance().getCallback();
			if (downloadCallback != null && (forceUpdate || UpdateManager.needsCheckToday(isChina))) {
				// The last argument is true when either needsUpdate or forceUpdate is true.
				downloadCallback.onStatusChanged(0, version, isChina, needsUpdate || forceUpdate);
			}
		}
		if (null != messageDialog && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}

		if (this.adapter != null) {
			this.adapter.updateItem(new X35PersonCentreAdapter.AdapterItem(0,
					11,
					0,
					0, null, null));
		}
	}

	@Override
	public void onDownloadComplete(@NonNull String apkFilePath, boolean forceUpdate) {
		DownloadManager2.DownloadCallback downloadCallback = DownloadManager2.getInstance().getCallback();
		if (downloadCallback != null) {
			// Status 1 carries the APK path; failure uses 2 with null, and a save uses 0 with the
			// version.
			downloadCallback.onStatusChanged(1, apkFilePath, forceUpdate, true);
		}

		if (null != messageDialog && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
		if (this.adapter != null) {
			this.adapter.updateItem(new X35PersonCentreAdapter.AdapterItem(0,
					11,
					0,
					0, null, null));
		}
		// The keep-alive started in onNewIntent is released before the context check, so it is
		// freed even when the notification cannot be built.
		if (processDetector != null && processDetector.isKeepingAlive()) {
			processDetector.setKeepAlive(false, 1);
		}
		if (presenter.isInAppDownloadDisabled() && downloadNotifier != null) {
			if(getContext() == null){
				return;
			}
			File apk = new File(apkFilePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri contentUri = FileProvider.getUriForFile(getContext(),
						AppUtils.getPackageName(getContext()) + ".fileProvider",
						apk);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(contentUri,
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// From Android O, without permission to request installs, the tap opens the
				// unknown-sources screen from ApkDownloadTask instead of the installer.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						&& !getContext().getPackageManager().canRequestPackageInstalls()) {
					intent = ApkDownloadTask.createUnknownSourcesIntent(getContext(), 1);
				}
			} else {
				intent.setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			PendingIntent pendingIntent;
			// From Android S, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is set;
			// earlier versions get no flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(getContext(),
						0,
						intent,
						PendingIntent.FLAG_IMMUTABLE);
			} else {
				pendingIntent = PendingIntent.getActivity(getContext(),
						0,
						intent,
						0);
			}

			// setProgress(0, 0, false) removes the bar; the notice can be dismissed, opens the
			// install intent on tap and clears itself once tapped.
			notificationBuilder.setContentTitle(AppUtils.getAppName(getContext()) + getSourceString(StringResourceIds.DOWNLOAD_COMPLETE))
					.setContentText(getSourceString(StringResourceIds.CLICK_TO_INSTALL))
					.setProgress(0, 0, false)
					.setOngoing(false)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			downloadNotifier.showNotification(0, notificationBuilder);
		}
	}

	@Override
	public void onDownloadFailed(boolean forceUpdate) {
		DownloadManager2.DownloadCallback downloadCallback = DownloadManager2.getInstance().getCallback();
		if (downloadCallback != null) {
			// Status 2 with no path; the row, the notification and the keep-alive are then reset
			// the same way as after a cancel in onItemClick.
			downloadCallback.onStatusChanged(2, null, forceUpdate, true);
		}

		if (this.adapter != null) {
			this.adapter.updateItem(new X35PersonCentreAdapter.AdapterItem(0,
					11,
					0,
					0, null, null));
		}
		if (presenter.isInAppDownloadDisabled() && downloadNotifier != null) {
			downloadNotifier.cancel(0);
			notificationBuilder.setOngoing(false);
		}
		if (processDetector != null && processDetector.isKeepingAlive()) {
			processDetector.setKeepAlive(false, 1);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only from value 28 starts an update, and only while nothing is downloading, so a
		// repeated intent does not start a second one.
		int from = intent.getIntExtra("from", 0);
		if (28 == from && !presenter.isDownloading()) {
			presenter.startUpdate();

			if (processDetector != null) {
				// The second argument 1 matches the one used when keep-alive is released after
				// completion, failure or cancel.
				processDetector.setKeepAlive(true, 1);
			}
			// Created once, on the first update with in-app download disabled, and reused for
			// later downloads under notification id 0.
			if (presenter.isInAppDownloadDisabled() && downloadNotifier == null) {
				downloadNotifier = new DownloadNotifier(getContext());
				notificationBuilder = downloadNotifier.createBuilder(getContext(), 0);
			}
		}
	}

	@Override
	public void onUnreadCountChanged(int count) {
		// Row 8 is refreshed for any non-negative count; the badge shows only for a positive one.
		if (count >= 0) {
			if (null != this.adapter) {
				// The icon choice repeats initData so the refreshed row keeps the same icon.
				this.adapter.refreshItem(new X35PersonCentreAdapter.AdapterItem(1,
						8,
						wooCloudEnabled ? R.mipmap.ic_person_support_woo : R.mipmap.ic_person_support,
						StringResourceIds.PERSON_SUPPORT_CENTER,
						null, count > 0));
			}
		}
	}

}

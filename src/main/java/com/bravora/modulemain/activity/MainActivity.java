/*
 * Runs the app's home screen: a ViewPager that cannot be swiped, holding tab fragments whose set,
 * order and icons are chosen from ODM configuration flags, under a title bar whose add and home
 * buttons animate in and out as pages change. onCreate runs a fixed sequence (read configuration,
 * restore saved state, create lists and helpers, build tabs, handle push and deep links), and
 * later callbacks rely on the state it leaves. Person-center callbacks drive a version-update
 * status dialog; its requests are queued while the activity is paused and replayed from onResume.
 * The screen also shows first-use guide overlays, routes add-device actions by configuration and
 * granted permissions, and keeps a prioritized flag that the overridden hasPermission reports.
 */
package com.bravora.modulemain.activity;

import app.cloud.ApiManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.builder.SupportCenterBuilder;
import com.bradelor.moduleperson.builder.SupportCenterBuilderFactory;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.http.log.event.PushTypeLog;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.cache.helpcenter.dao.ServiceRecordDao;
import com.dalvafen.modulelist.cache.helpcenter.entity.ServiceRecord;
import com.dalvafen.modulelogin.dialog.VersionUpdatePlainDialog;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.network.NetworkChecker;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.CustomViewpager;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.MainFragmentAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.dialog.MenuPopupWindow;
import com.bravora.modulemain.fragment.DemoCenterFragment2;
import com.bravora.modulemain.fragment.DeviceListFragmentV2;
import com.bravora.modulemain.fragment.GroupListFragmentV2;
import com.bravora.modulemain.fragment.PersonCenterFragment02;
import com.bravora.modulemain.fragment.StoreFragment;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 主页
 */
public class MainActivity extends CommonV2Activity implements ViewPager.OnPageChangeListener,
        PersonCenterFragment02.UpdateListener, ProcessDetectHelper.OnDetectListener, ProcessDetectHelper.ProcessDetector,
		PermissionHelper.PermissionCallback, VersionUpdatePlainDialog.PlainVersionUpdateListener, ServiceConnection {

    private final static String TAG = "MainActivity";
    /**
     * Shows the APK download notification; notification id 0 is cancelled before an install starts
     * and again in onDestroy.
     */
    DownloadNotifier apkDownloader;

    /* 标题栏右侧布局：添加按钮 */
    @BindView(5630)
    FrameLayout mAddTitleBarRightFl;

    @BindView(5629)
    FrameLayout mAddTitleBarRight2Fl;

    @BindView(5631)
    ImageView mTitleAddIv;

    /* 标题栏：消息 */
    @BindView(5626)
    FrameLayout mTitleMessageFl;
    @BindView(5627)
    ImageView mTitleMessageIv;
    @BindView(5619)
    FrameLayout mTitleHomeFl;
    @BindView(5620)
    ImageView mTitleHomeIv;
    @BindView(5634)
    FrameLayout mTitleStoreFl;

    /* 标题栏左侧布局：标题 */
	@BindView(5616)
	FrameLayout mTitleFl;
    @BindView(5636)
    TextView mTitleTv;

    /* 标题栏left布局：返回 */
    @BindView(5614)
    FrameLayout mTitleBackFl;

    /* 分组/设备切换 */
    @BindView(5858)
    LinearLayout mDeviceSWLl;
    @BindView(5859)
    TextView mDeviceSWTv;
    @BindView(6610)
    TextView mGroupSWTv;

    /* 底部Tab布局 */
    @BindView(7437)
    LinearLayout mainContentButtomLl;
    @BindView(5850)
    LinearLayout mActionDeviceLl;
    @BindView(5784)
    LinearLayout mActionDemoCenterLl;
    @BindView(8944)
    LinearLayout mActionStoreLl;
    @BindView(7489)
    LinearLayout mActionMapLl;
    @BindView(5516)
    LinearLayout mActionCloudLl;
    @BindView(7450)
    LinearLayout mActionPersonCenterLl;

    /**
     * The same id is handled by onClick, which opens the native resources page instead of
     * switching the ViewPager.
     */
    @BindView(5758)
    LinearLayout mCutPicLl;
    @BindView(7438)
    ImageView mMainCutPicIv;
    @BindView(7439)
    TextView mMainCutPicTv;

    @BindView(7440)
    ImageView mDemosCenterIv;
    @BindView(7441)
    TextView mDemosCenterTv;

    @BindView(7447)
    ImageView mDeviceIv;
    @BindView(7448)
    TextView mDeviceTv;

    @BindView(7482)
    ImageView mStoreIv;
    @BindView(7483)
    TextView mStoreTv;

    @BindView(7445)
    ImageView mMapIv;
    @BindView(7446)
    TextView mMapTv;

    @BindView(8007)
    ImageView mOnlineFfIv;
    @BindView(8008)
    LinearLayout mOnlineFfLl;
    @BindView(8009)
    TextView mOnlineFfTv;

    @BindView(7435)
    ImageView mCloudIv;
    @BindView(7436)
    TextView mCloudTv;

    @BindView(7449)
    ImageView mPersonCenterIv;
    @BindView(7452)
    TextView mPersonCenterTv;
    @BindView(7451)
    ImageView mPersonCenterRedDotIv;

    //人员管理第三方风格
    @BindView(8163)
    FrameLayout personCenterFl;

    /**
     * 内容ViewPager
     */
    @BindView(5745)
    CustomViewpager mCustomViewPager;
    /**
     * Its measured height is what bindGuideLayout uses to place the cloud-guide tip above the
     * highlighted area.
     */
    @BindView(7442)
    LinearLayout mainFragmentContentLl;
    /**
     * Created once in setupViews from the finished fragments list; showCloudGuide and
     * showDeviceGuide ask it which fragment is on screen.
     */
    private MainFragmentAdapter fragmentAdapter;
    /** 当前ViewPager显示的Index */
    private int currentPageIndex = 0;
    /** 上一次显示的Index */
    private int lastPageIndex = 0;

    /**
     * tab图片
     */
    private List<ImageView> tabIcons;

    /**
     * tab标题
     */
    private List<TextView> tabTitles;

    /**
     * fragment列表
     */
    private List<BaseFragment> fragments;
    /**
     * fragment展示icon变化资源文件
     */
    private static List<Integer> unselectedTabIcons;
    /**
     * Parallel to unselectedTabIcons, tabIcons and tabTitles: index i in all four describes bottom
     * tab i, so setupViews must append to all four together for every visible tab. The lists are
     * static but are replaced with new lists in each initData.
     */
    private static List<Integer> selectedTabIcons;

    /* 各Tab是否显示 */
    private static boolean showDeviceTab = true;
    /**
     * Static, so each value lasts past the activity instance. applyOdmConfig reassigns every flag
     * except showCutPicTab on each creation.
     */
    private static boolean showGroupSwitch = true;
    private static boolean showCutPicTab = true;
    private static boolean showDemoCenterTab = true;
    private static boolean showStoreTab = true;
    private static boolean showPersonCenterTab = true;
    private static boolean showMapTab = true;
    private static boolean showCloudTab = true;

    /**
     * Each reference is matched against the fragments list with indexOf to find its ViewPager
     * position; a hidden tab gives -1, which the click handlers treat as "do nothing".
     */
    private BaseFragment deviceFragment, groupFragment, storeFragment, cutPicFragment, demoCenterFragment, mapFragment, cloudFragment;
    private PersonCenterFragment02 personCenterFragment;
    /**
     * Built on first use in showAddDeviceMenu and reused, so its item listener is attached only
     * once.
     */
    private MenuPopupWindow menuPopupWindow;

    /**
     * Both stay null until the add button's height is known; until then updateLastIndex records
     * the index without animating.
     */
    private ValueAnimator showTitleAnimator;
    private ValueAnimator hideTitleAnimator;
    /**
     * Views that the show/hide title animators resize; updateTabStates adds or removes the home
     * button depending on which list page is shown.
     */
    private List<View> titleAnimViews;

    /**
     * Paired with notificationPriority: updatePermission changes this flag only when the caller's
     * task priority is at least the stored one, and hasPermission returns it.
     */
    private boolean notificationGranted;
    /**
     * Refreshed from PackageManager.canRequestPackageInstalls on Android O and above, both before
     * installing and on each resume.
     */
    private boolean canRequestInstall = false;

	/* 未resume时记录的状态提示 */
	private int pendingStatusType = -1;
	/**
	 * Holds the text of a state-0 update notice that arrived while paused; pendingStatusType of -1
	 * means nothing is queued.
	 */
	private String pendingStatusText = "";

	/* 记录是否选中设备列表 */
	private boolean deviceSelected = true;
	/* 个人中心退出状态， 用于判断是否需要退出MainActivity */
	private boolean finishOnExit;
	/**
	 * Created once and reused; each call to showPermissionDialog replaces its texts and listener
	 * so the buttons match the latest request.
	 */
	private MessageDialog permissionRationaleDialog;
	/* 版本更新状态对话框 */
	private VersionUpdatePlainDialog statusDialog;
	/* 相机权限被拒提示 */
	private ButtonDialog cameraDeniedDialog;
	/**
	 * Registered on the local broadcast manager in initData and unregistered in onDestroy.
	 */
	private HomeSideReceiver homeSideReceiver;
	/* 当前Activity处于resume状态 */
	private boolean isResumed;
	/**
	 * 登录提示
	 */
	private LoginPromptDialog loginPromptDialog;
	/**
	 * 添加设备菜单加载动画
	 */
	private LoadingDialog addDeviceDialog;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * acts.
	 */
	private long lastBackPressTime;
	/**
	 * Set when the install had to wait for the unknown-sources permission; checkPendingState
	 * installs once that permission is present and then clears it.
	 */
	private boolean pendingInstall;
	private ButtonDialog installDialog;
	/**
	 * Created on the first tap of the message button and reused afterwards.
	 */
	private ButtonDialog notificationDialog;
	/**
	 * Height of the add button area, saved across recreation so the title animators can be built
	 * without waiting for layout.
	 */
	private int addViewHeight;
	/**
	 * True when the configured add-device type is above 0; it picks the add icon and the default
	 * branch of showAddDeviceMenu.
	 */
	private boolean hasAddDevice;
	/**
	 * Receives onResume, onPause and onStop from this activity and reports logout results through
	 * onDetectLogout.
	 */
	private ProcessDetectHelper processDetectHelper;
	/* 设置页引导页 */
	private AppPrefs settingGuideHelper;
	/**
	 * Non-null only while its guide is shown; the guide's onRemoved callback sets it back to null.
	 */
	private Controller deviceGuideController;
	/**
	 * Non-null while the cloud guide exists; showCloudGuide uses it to avoid building a second
	 * guide unless the anchor moved.
	 */
	private Controller cloudGuideController;
	/* 云存储引导页黑块位置 */
	private int lastGuideY;
	/* 是否可以检测动态显示引导页 */
	private boolean isGuideListening;

	/* 引导页黑块UI监听 */
	private ViewTreeObserver.OnGlobalLayoutListener guideLayoutListener;
	/* 权限请求回调 */
	private PermissionHelper permissionHelper;
	/* 个人中心页是否显示标题栏 */
	private boolean showTitleBar = false;
	/* 界面第一次创建 */
	private boolean firstResume = true;
	/* 跳出检测的优先级 */
	private int notificationPriority = -1;
	/* 清理上次添加日志 */
	private boolean needDeviceCleanup = false;
	/* 已同步客服信息 */
	private boolean personInfoSynced = false;
	/* 是否在中国地区 */
	private Boolean isInChina;

	/**
	 * Copies ODM configuration into the static tab flags and layout switches. It must run before
	 * setupViews, which builds the tab list from these flags.
	 */
	private void applyOdmConfig() {
		// The group switch may be turned off again below when the ODM style shows the map tab.
		showGroupSwitch = odmManager.getJaIndex().getCameraGroup().isEnable();
		mAddTitleBarRightFl.setVisibility(View.GONE);
		mAddTitleBarRight2Fl.setVisibility(View.VISIBLE);

		// These store and demo-center values are replaced in both branches below, so the
		// bottom-item value or the defaults decide them in the end.
		showStoreTab = odmManager.getJaodmConfigInfo().isSquareEnable();
		odmManager.getJaGeneral().isSupportOnlineKF();
		showDemoCenterTab = odmManager.getJaodmConfigInfo().isDemoCenter();
		Log.d(TAG, "initODMInfo: --->" + AppUtils.getVersionName(this));
		int bottomAddDeviceItem = odmManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
		// A value of 0 means no custom tab set: device, demo center, map, cloud and person center
		// are shown and the store is hidden.
		if (0 == bottomAddDeviceItem) {
			showDeviceTab = true;
			showDemoCenterTab = true; //演示中心
			showStoreTab = false; //商城
			showMapTab = true; //地图
			showCloudTab = true; //云存储
			showPersonCenterTab = true; //个人中心
		} else {
			// Otherwise isBitSet is queried at positions 0 to 5, each position driving one tab:
			// device, demo center, store, map, person center, cloud.
			showDeviceTab = StringUtils2.isBitSet(bottomAddDeviceItem, 0);
			showDemoCenterTab = StringUtils2.isBitSet(bottomAddDeviceItem, 1);
			showStoreTab = StringUtils2.isBitSet(bottomAddDeviceItem, 2);
			showMapTab = StringUtils2.isBitSet(bottomAddDeviceItem, 3);
			showPersonCenterTab = StringUtils2.isBitSet(bottomAddDeviceItem, 4);
			showCloudTab = StringUtils2.isBitSet(bottomAddDeviceItem, 5);
			StringUtils2.isBitSet(bottomAddDeviceItem, 6);
		}
		// In the ODM style the map tab takes the group switch's place, so the two are never both
		// enabled.
		if (showMapTab && ListConstants.ODM_STYLE) {
			showGroupSwitch = false;
		}
		JAMe jaMe = odmManager.getJaMe();
		// The title bar on the person-center page follows the configuration only in local mode;
		// when not in local mode it is forced off.
		if(jaMe != null) {
			showTitleBar = jaMe.isHideInformationItem();
			if(!ApiManager.peekInstance().isLocalMode()) {
				showTitleBar = false;
			}
		}

		int navRightItemClickAction = odmManager.getJaIndex().getMyDevice().getNavRightItem();
		if(0 != navRightItemClickAction) {
			StringUtils2.isBitSet(navRightItemClickAction, 0);
			StringUtils2.isBitSet(navRightItemClickAction, 1);
			StringUtils2.isBitSet(navRightItemClickAction, 2);
		}
		int addDeviceFirstRank = odmManager.getJaAddDeviceKinds().getAddDeviceType();
		// The add-device type gives two flags: any positive value enables the add flow, and
		// exactly 2 selects the newer add style read by showAddDeviceMenu.
		hasAddDevice = addDeviceFirstRank > 0;
		DensityUtils.isNewAddStyle = addDeviceFirstRank == 2;
	}

	/**
	 * Outside local mode, or when TUTK push is configured, the launch intent is checked for push
	 * data and the activity stack is initialised; otherwise the device list is only refreshed.
	 */
	private void initPush() {
		Log.d(TAG, "initPush: ----->" + ApiManager.peekInstance().isLocalMode());
		boolean isTUTKPush = isTutkPushEnabled();
		if (!ApiManager.peekInstance().isLocalMode() || isTUTKPush) {
			handlePushIntent(getIntent(), false);
            ActivityStack.getDefault().init();
		} else {
			if (DeviceListManager.getInstance() != null) {
				DeviceListManager.getInstance().refresh();
			}
		}
	}

	/** 根据配置信息显示UI */
	private void setupViews() {
		/* 更新右上角添加图标 */
		if(hasAddDevice) {
			// With an add flow configured, the add icon is replaced before any style branch below
			// may change it again.
			mTitleAddIv.setImageResource(R.mipmap.M1);
		}
        int sdk = Build.VERSION.SDK_INT;
        // Below Android R the status bar is made transparent, so the title and the group switch
        // get extra top padding equal to its height, and the title frame is raised to at least the
        // normal title height plus that height.
        if (sdk < Build.VERSION_CODES.R){
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(MainActivity.this);
            addPadding(mTitleFl, 0, statusBarHeight,0,0);
            if (!ListConstants.ODM_STYLE){
                addPadding(mDeviceSWLl, 0, statusBarHeight,0,0);
            }
            int normalHeight = getResources().getDimensionPixelSize(R.dimen.g);
            ViewGroup.LayoutParams params = mTitleFl.getLayoutParams();
            if (params != null) {
                if (params.height < (normalHeight + statusBarHeight)){
                    params.height = (normalHeight + statusBarHeight);
                    mTitleFl.setLayoutParams(params);
                }
            }
            StatusBarUtils.setTransparent(MainActivity.this);
        }
        // Three layouts: the default one with bottom tabs, ODM_DIFFERENT_STYLE with a side menu
        // and no bottom bar, and ODM_STYLE with a white title bar and dark status bar icons.
        if(!ListConstants.ODM_DIFFERENT_STYLE && !ListConstants.ODM_STYLE) {
            mainContentButtomLl.setVisibility(View.VISIBLE);
            personCenterFl.setVisibility(View.GONE);
            mGroupSWTv.setVisibility(View.VISIBLE);
            mDeviceSWTv.setVisibility(View.VISIBLE);
        } else {
            if (ListConstants.ODM_DIFFERENT_STYLE) {
                mTitleTv.setText(StringResourceIds.Ia);
                mGroupSWTv.setVisibility(View.GONE);
                mDeviceSWTv.setVisibility(View.GONE);
                mainContentButtomLl.setVisibility(View.GONE);
                personCenterFl.setVisibility(View.VISIBLE);

                //修改消息按钮位置
                FrameLayout.LayoutParams messParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                messParam.rightMargin = DensityUtils.dp2px(MainActivity.this, 43);
                messParam.topMargin = DensityUtils.dp2px(MainActivity.this, 13);
                messParam.gravity = Gravity.END;
                mTitleMessageFl.setLayoutParams(messParam);
            } else if (ListConstants.ODM_STYLE) {
                if (StatusBarUtils2.canSetLightMode(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
                    }
                    StatusBarUtils2.setLightMode(this, true);
                }
                mTitleAddIv.setImageResource(R.mipmap.c);
                mTitleTv.setText(StringResourceIds.xo);
                mTitleTv.setTextColor(Color.BLACK);
                mTitleFl.setBackgroundColor(Color.WHITE);
                mTitleMessageIv.setImageResource(R.mipmap.B8);

                mGroupSWTv.setVisibility(View.GONE);
                mDeviceSWTv.setVisibility(View.GONE);
                personCenterFl.setVisibility(View.GONE);
            }
        }

		// In right-to-left locales the switch backgrounds are swapped and the add icon is mirrored
		// around its vertical axis.
		if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat
				.LAYOUT_DIRECTION_RTL) {
			mDeviceSWTv.setBackgroundResource(R.drawable.b0);
			mGroupSWTv.setBackgroundResource(R.drawable.a0);
			mTitleAddIv.setRotationY(180);
		}

		mDeviceTv.setText(getResources().getString(StringResourceIds.u));
		mMainCutPicTv.setText(String.format("%s/%s", getStringById(StringResourceIds.P0), getStringById(StringResourceIds.Q0)));
		mDemosCenterTv.setText(getResources().getString(StringResourceIds.b1));
		mStoreTv.setText(getResources().getString(StringResourceIds.c1));
		mMapTv.setText(getResources().getString(StringResourceIds.ho));
		mOnlineFfTv.setText(StringResourceIds.ks);
		mCloudTv.setText(getResources().getString(StringResourceIds.c1));
		mPersonCenterTv.setText(getResources().getString(StringResourceIds.d1));

        // The home button is shown only when the configuration supports the home setting;
        // updateTabStates and the title animators later change it per page.
        if (!JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
            mTitleHomeFl.setVisibility(View.GONE);
        }else{
            mTitleHomeFl.setVisibility(View.VISIBLE);
        }

        // With the group switch on, the group list becomes ViewPager page 0 and the device list
        // page 1, but it gets no entry in the tab lists; updateTabStates makes up for that offset.
        if (!ListConstants.ODM_DIFFERENT_STYLE && !ListConstants.ODM_STYLE) {
            if (showGroupSwitch) {
                /* 支持分组 */
                groupFragment = findFragment(GroupListFragmentV2.class);
                if (groupFragment == null) {
                    groupFragment = new GroupListFragmentV2();
                }
                fragments.add(groupFragment);

                mDeviceSWLl.setVisibility(View.VISIBLE);

                mDeviceSWTv.setText(StringResourceIds.Ia);
                mGroupSWTv.setText(StringResourceIds.qa);
                int titleweight = getResources().getDimensionPixelSize(R.dimen.g);
                // Each switch label may be at most half of the width left after two title-height
                // squares. Example: screen 1080 px, title dimension 144 px gives (1080 - 288) / 2
                // = 396 px.
                int maxWeight = (getResources().getDisplayMetrics().widthPixels - titleweight*2)/2;
                mDeviceSWTv.setMaxWidth(maxWeight);
                mDeviceSWTv.setMaxHeight(titleweight);
                mGroupSWTv.setMaxWidth(maxWeight);
                mGroupSWTv.setMaxHeight(titleweight);

                // Disables the selected side of the switch and enables the other, so mGroupSWTv
                // being enabled means the device list is selected.
                updateSwitchTabs(deviceSelected);
            } else {
                mDeviceSWLl.setVisibility(View.GONE);
            }
        }

        // In the side-menu layout the device list is the only page and no bottom-tab entries are
        // added for it.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            DeviceListFragmentV2 deviceListFragment = (DeviceListFragmentV2) findFragment(DeviceListFragmentV2.class);
            if (deviceListFragment == null) {
                deviceListFragment = new DeviceListFragmentV2();
            }
            // The device list reports its anchor view for the cloud guide and asks for the
            // add-device guide through these two callbacks.
            deviceListFragment.setActionListener(new DeviceListFragmentV2.ActionListener() {
                @Override
                public void onAction(View anchor) {
                    showCloudGuide(anchor, false);
                }

                @Override
                public void hideGuide() {
                    showDeviceGuide();
                }
            });
            deviceFragment = deviceListFragment;
            fragments.add(deviceFragment);

        } else {
            // For every visible tab the fragment, title view, icon view and both icon resources
            // are appended together, keeping the four parallel lists aligned.
            if (showDeviceTab) {
                DeviceListFragmentV2 deviceListFragment = (DeviceListFragmentV2) findFragment(DeviceListFragmentV2.class);
                if (deviceListFragment == null) {
                    deviceListFragment = new DeviceListFragmentV2();
                }
                deviceListFragment.setActionListener(new DeviceListFragmentV2.ActionListener() {
                    @Override
                    public void onAction(View anchor) {
                        showCloudGuide(anchor, false);
                    }

                    @Override
                    public void hideGuide() {
                        showDeviceGuide();
                    }
                });
                deviceFragment = deviceListFragment;
                fragments.add(deviceFragment);
                mActionDeviceLl.setVisibility(View.VISIBLE);
                tabTitles.add(mDeviceTv);
                tabIcons.add(mDeviceIv);
                if(ListConstants.ODM_STYLE) {
                    unselectedTabIcons.add(R.mipmap.D0);
                    selectedTabIcons.add(R.mipmap.C0);
                } else {
                    unselectedTabIcons.add(R.mipmap.la);
                    selectedTabIcons.add(R.mipmap.ma);
                }
            } else {
                mActionDeviceLl.setVisibility(View.GONE);
            }
        }

        // The picture/video tab is added only when the configuration enables it and showCutPicTab
        // is still true.
        if(JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()){
            if (showCutPicTab) {
                cutPicFragment =  findFragment(BaseFragment.class);
                if (cutPicFragment == null) {
                    cutPicFragment = new BaseFragment();
                }
                fragments.add(cutPicFragment);
                mCutPicLl.setVisibility(View.VISIBLE);
                tabTitles.add(mMainCutPicTv);
                tabIcons.add(mMainCutPicIv);
                unselectedTabIcons.add(R.mipmap.f4);
                selectedTabIcons.add(R.mipmap.g4);
            } else {
                mCutPicLl.setVisibility(View.GONE);
            }
        }else{
            mCutPicLl.setVisibility(View.GONE);
        }

        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            if (showDemoCenterTab) {
                demoCenterFragment = findFragment(DemoCenterFragment2.class);
                if (demoCenterFragment == null) {
                    demoCenterFragment = new DemoCenterFragment2();
                }
                fragments.add(demoCenterFragment);
                mActionDemoCenterLl.setVisibility(View.VISIBLE);
                tabTitles.add(mDemosCenterTv);
                tabIcons.add(mDemosCenterIv);
                if(ListConstants.ODM_STYLE) {
                    unselectedTabIcons.add(R.mipmap.c0);
                    selectedTabIcons.add(R.mipmap.b0);
                } else {
                    unselectedTabIcons.add(R.mipmap.ja);
                    selectedTabIcons.add(R.mipmap.ka);
                }
            } else {
                mActionDemoCenterLl.setVisibility(View.GONE);
            }
        }

        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            if (showStoreTab) {
                storeFragment = findFragment(StoreFragment.class);
                if (storeFragment == null) {
                    storeFragment = new StoreFragment();
                }
                fragments.add(storeFragment);
                mActionStoreLl.setVisibility(View.VISIBLE);
                tabTitles.add(mStoreTv);
                tabIcons.add(mStoreIv);
                unselectedTabIcons.add(R.mipmap.na);
                selectedTabIcons.add(R.mipmap.oa);
            } else {
                mActionStoreLl.setVisibility(View.GONE);
            }
        }

        // The map tab is offered only in the ODM style and when isInChina is true; isInChina must
        // already be set, from saved state or from initData.
        if (ListConstants.ODM_STYLE && isInChina) {
            if (showMapTab) {
                mapFragment = findFragment(BaseFragment.class);
                if (mapFragment == null) {
                    mapFragment = new BaseFragment();
                }
                fragments.add(mapFragment);
                mActionMapLl.setVisibility(View.VISIBLE);
                tabTitles.add(mMapTv);
                tabIcons.add(mMapIv);
                unselectedTabIcons.add(R.mipmap.r6);
                selectedTabIcons.add(R.mipmap.r6);
            } else {
                mActionMapLl.setVisibility(View.GONE);
            }
        }

        if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
			// The cloud tab also needs cloud storage enabled in the user's habit preferences.
			if (showCloudTab && HabitPrefs.isEnableCloudStore()) {
                cloudFragment = findFragment(BaseFragment.class);
                if (cloudFragment == null) {
                    cloudFragment = new BaseFragment();
                }
                fragments.add(cloudFragment);
                mActionCloudLl.setVisibility(View.VISIBLE);
                tabTitles.add(mCloudTv);
                tabIcons.add(mCloudIv);
                unselectedTabIcons.add(R.mipmap.e4);
                selectedTabIcons.add(R.mipmap.e4);
			} else {
				mActionCloudLl.setVisibility(View.GONE);
			}
		}

		setupOnlineKf();

        // In the side-menu layout the person center is not a page; addLeftMenuFragment places it
        // in the sliding menu instead.
        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            if (showPersonCenterTab) {
                personCenterFragment = (PersonCenterFragment02) findFragment(PersonCenterFragment02.class);
                if (personCenterFragment == null) {
                    personCenterFragment = new PersonCenterFragment02();
                }
                personCenterFragment.setUpdateListener(this);
                fragments.add(personCenterFragment);
                mActionPersonCenterLl.setVisibility(View.VISIBLE);
                tabTitles.add(mPersonCenterTv);
                tabIcons.add(mPersonCenterIv);
                if(ListConstants.ODM_STYLE) {
                    unselectedTabIcons.add(R.mipmap.C6);
                    selectedTabIcons.add(R.mipmap.B6);
                } else {
                    unselectedTabIcons.add(R.mipmap.pa);
                    selectedTabIcons.add(R.mipmap.qa);
                }
            } else {
                mActionPersonCenterLl.setVisibility(View.GONE);
            }
        }

        /* 配置单页面ViewPager */
        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        // The adapter takes the finished list, so the list order is the ViewPager page order that
        // every indexOf lookup depends on.
        fragmentAdapter.setFragments(fragments);
        mCustomViewPager.setAdapter(fragmentAdapter);
        // Swiping is turned off so only tab clicks change pages, and every page is kept
        // off-screen-alive so no fragment is destroyed when another tab is selected.
        mCustomViewPager.setScroll(false);
        mCustomViewPager.setOffscreenPageLimit(fragments.size());

		// On a fresh start with the group switch, the first page comes from the switch state: page
		// 1 (device list) when the device side is selected, else page 0 (group list).
		if (showGroupSwitch && !ListConstants.ODM_DIFFERENT_STYLE && lastPageIndex == 0) {
			/* 初始化默认展示 */
			currentPageIndex = mGroupSWTv.isEnabled() ? 1 : 0;
			mCustomViewPager.setCurrentItem(currentPageIndex, false);
		}

		mTitleBackFl.setVisibility(View.GONE);
        // The back button is always hidden here; the home button returns only when the remembered
        // page is the list page.
        if (lastPageIndex == 0 && JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
            mTitleHomeFl.setVisibility(View.VISIBLE);
        }

		/* 初始化标题动画 */
		initTitleAnimation();
		// The title animators must exist before updateTabStates may add the home button to
		// titleAnimViews.
		updateMessageTip();

		updateTabStates(currentPageIndex);

        // Only the side-menu layout enables sliding, after its menu fragment is attached.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            addLeftMenuFragment();
            slidingMenu.setSlidingEnabled(true);
        } else {
            slidingMenu.setSlidingEnabled(false);
        }
	}

	/**
	 * Starts installing the downloaded APK. On Android O and above it first sets the leave-app
	 * flag with priority 1; without install permission it opens the unknown-sources settings page
	 * and leaves pendingInstall set so checkPendingState can finish on return.
	 */
	private void installDownloadedApk() {
		apkDownloader.cancel(0);

		// The APK is expected at the download path named after the app, with an .apk suffix.
		final String savePath = FileUtil.getDownloadPath(AppUtils.getAppName(this) + ".apk");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			canRequestInstall = getPackageManager().canRequestPackageInstalls();
			updatePermission(true, 1);
			if (canRequestInstall) {
				File apkFile = new File(savePath);
				Intent intent = ApkDownloadTask.getInstallIntent(this, apkFile, false);
				startActivity(intent);
			} else {
				pendingInstall = true;
				startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
			}
		} else {
			File file = new File(savePath);
			ApkDownloadTask.install(this, file, false);
		}
	}

	/**
	 * 根据界面显示信息
	 *
	 * @param lastIndex 关闭添加页面后需要返回的Fragment Index，再使用{@link #onSaveInstanceState(Bundle)} 存储
	 */
	private void updateLastIndex(int lastIndex) {
		// With the group switch, pages 0 and 1 are both the list page, so indices above 0 are
		// shifted down by one: device page 1 becomes 0 and demo-center page 2 becomes 1.
		if (showGroupSwitch && lastIndex > 0) {
			--lastIndex;
		}
		/* 根据隐藏页面更新动画效果 */
		if (showTitleAnimator != null && hideTitleAnimator != null) {
			// The add and home buttons slide in when returning to the list page from another page,
			// and slide out when leaving it while the add button is still visible.
			if (lastIndex == 0) {
				if (this.lastPageIndex != 0) {
					hideTitleAnimator.end();
					showTitleAnimator.start();
				}
			} else if (this.lastPageIndex == 0 && mAddTitleBarRight2Fl.getVisibility() == View.VISIBLE) {
				showTitleAnimator.end();
				hideTitleAnimator.start();
			}
		}
		this.lastPageIndex = lastIndex;
	}

	/**
	 * 更新首页icon样式
	 */
	private void updateHomeIcon() {
		// Home side preference 1 selects one icon; every other value selects the other.
		int position = HabitPrefs.getHomeSide();
		if (position == 1) {
			mTitleHomeIv.setImageResource(R.mipmap.Q2);
		} else {
			mTitleHomeIv.setImageResource(R.mipmap.z2);
		}
	}

    private void setupOnlineKf() {
    }

	/**
	 * 根据Tab Index高亮对应标题和图标
	 *
	 * @param position Tab Index
	 */
	private void updateTabStates(int position) {
		// With the group switch, ViewPager position 0 (group list) and 1 (device list) both map to
		// tab 0, and later pages shift down by one. Example with pages [group, device, demo,
		// person]: position 2 highlights tabTitles[1], the demo tab.
		if (showGroupSwitch) {
			/* 开启分组时计算真实Tab Index */
			if (position > 0) {
				position -= 1;
				// On the device list the home button joins the animated views and is shown; on the
				// group list it is removed from them and hidden.
				if (position == 0) {
					if (!titleAnimViews.contains(mTitleHomeFl) && JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
						titleAnimViews.add(mTitleHomeFl);
					}
					if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
						mTitleHomeFl.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
					titleAnimViews.remove(mTitleHomeFl);
				}
				mTitleHomeFl.setVisibility(View.GONE);
			}
			// The group/device switch is visible only on the list page.
			if (position == 0) {
				mDeviceSWLl.setVisibility(View.VISIBLE);
			} else {
				mDeviceSWLl.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < tabTitles.size(); ++i) {
			TextView tab = tabTitles.get(i);
			if (i == position) {
				if(ListConstants.ODM_STYLE) {
					tab.setTextColor(getResources().getColor(R.color.p0));
				} else {
					// Outside the ODM style the selected color is parsed from the configured theme
					// color string, so that value must be a color Color.parseColor accepts.
					tab.setTextColor(Color.parseColor(odmManager.getJaodmConfigInfo().getThemeColor()));
				}
				tabIcons.get(i).setImageResource(selectedTabIcons.get(i));
				/* 刷新标题栏显示 */
				String tip = tab.getText().toString();
				// The title text normally copies the selected tab's label; on the list page it is
				// blank with the group switch, or a fixed string in the ODM style.
				if (showGroupSwitch) {
					/* 开启分组时不显示标题 */
					if (position == 0) {
						tip = "";
					}
				} else if(ListConstants.ODM_STYLE) {
					if(position == 0) {
						tip = getStringById(StringResourceIds.xo);
					}
				}
                if (!ListConstants.ODM_DIFFERENT_STYLE) {
                    setTitleText(tip);
                }
			} else {
				/* 未选中 */
				tab.setTextColor(getResources().getColor(R.color.C0));
				tabIcons.get(i).setImageResource(unselectedTabIcons.get(i));
			}
		}
	}

	/**
	 * 切换标签栏显示
	 *
	 * @param index Tab Index
	 */
	private void switchToTab(int index) {
		// Leaving page 0 removes any guide overlay, since both guides point at views on the list
		// page.
		if (index != 0) {
			if (cloudGuideController != null) {
				cloudGuideController.remove();
			}
			if (deviceGuideController != null) {
				deviceGuideController.remove();
			}
		}
		// The page is set first, then tab highlights, then the remembered index (which runs the
		// title animation), then the store title bar.
		mCustomViewPager.setCurrentItem(index, false);
		updateTabStates(index);
		updateLastIndex(index);
        updateStoreTitleVisibility(index);
	}

    /**
     * Sends a local broadcast carrying an int action; the store title buttons send 1 for back, 2
     * for forward and 3 for refresh.
     */
    private void sendWebViewAction(int action) {
        Intent actionIntent = new Intent("action_handle_web_view");
        Bundle bundle = new Bundle();
        bundle.putInt("key_handle_web_view", action);
        actionIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
    }

	/** 用于记录个人中心是否需要展示小红点 */
	private boolean hasPersonUpdate, hasPersonNotice;

	/**
	 * 根据状态判断是否需要展示小红点
	 */
	private void updateRedDot() {
		// The person-center red dot shows while either an update or a notice is pending;
		// onStateChanged sets the update flag.
		if (hasPersonUpdate || hasPersonNotice) {
			mPersonCenterRedDotIv.setVisibility(View.VISIBLE);
		} else {
			mPersonCenterRedDotIv.setVisibility(View.GONE);
		}
	}

	/**
	 * With isLocationPermission true the confirm button opens the app's settings page; otherwise
	 * it requests the location permissions with code 102 and tells permissionHelper that request
	 * 102 is pending, and onRequestPermissionsResult passes the answer back to it.
	 */
	private void showPermissionDialog(final boolean isLocationPermission) {
		if (permissionRationaleDialog == null) {
			permissionRationaleDialog = new MessageDialog(this);
		}
		if (!permissionRationaleDialog.isShowing()) {
			permissionRationaleDialog.show();
		}
		permissionRationaleDialog.leftButton.setText(StringResourceIds.M);
		permissionRationaleDialog.rightButton.setText(isLocationPermission ? StringResourceIds.Lq : StringResourceIds.f);
		permissionRationaleDialog.messageView.setText(StringResourceIds.Nu);
		permissionRationaleDialog.setListener(new MessageDialog.DialogListener() {
			@Override
			public void confirm(View v) {
				if (isLocationPermission) {
					LocationUtils.openAppSettings(MainActivity.this);
				} else {
					ActivityCompat.requestPermissions(MainActivity.this, PermissionConstants.LOCATION_PERMISSIONS, 102);
					permissionHelper.onRequested(102);
				}
			}

			@Override
			public void onDismiss2(boolean clicked) {
			}

			@Override
			public void cancel(View v) {
			}
		});
	}

	/**
	 * Shown when a tab or deep link needs an account while the app runs in local mode.
	 */
	private void showLoginDialog() {
		if (loginPromptDialog == null) {
			loginPromptDialog = new LoginPromptDialog(this);
		}
		if (!loginPromptDialog.isShowing()) {
			loginPromptDialog.show();
		}
	}

	/**
	 * 显示云存储引导页
	 */
	private void showCloudGuide(final View anchor, final boolean isConfigChanged) {
		// Places the cloud-storage guide around the anchor. A layout listener watches the anchor's
		// screen Y; when it differs from lastGuideY it reposts this method 150 ms later with
		// isConfigChanged true, so the highlight follows the anchor.
		if (anchor == null) {
			return;
		}
		if (!isFinishing()) {
			// The listener is built once and reused; it always refers to the anchor passed on the
			// call that built it.
			if (guideLayoutListener == null) {
				guideLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					private void reshow(View view) {
						if (!isFinishing()) {
							showCloudGuide(view, true);
						}
					}

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						anchor.getLocationOnScreen(location);
						// An unchanged Y means the guide is still in place; after a move the
						// listener removes itself because the repost adds it again.
						if (lastGuideY == location[1]) {
							return;
						}
						if (!isFinishing()) {
							anchor.postDelayed(() -> reshow(anchor), 150);
						}
						anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				};
			}
			anchor.getViewTreeObserver().addOnGlobalLayoutListener(guideLayoutListener);
			isGuideListening = true;
			if (settingGuideHelper == null) {
				settingGuideHelper = new AppPrefs(this, "setting");
			}
			/* 当前引导页未关闭时开始计算引导页数据 */
			if (settingGuideHelper.isShowCloudNewGuide()) {
				// The guide is drawn only while the device list is the current page; otherwise
				// listening stops.
				if (!fragmentAdapter.getItem(mCustomViewPager.getCurrentItem()).equals(deviceFragment)) {
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(guideLayoutListener);
					isGuideListening = false;
					return;
				}
				/* 不是替换则检测是否已加载Controller */
				if (!isConfigChanged && cloudGuideController != null) {
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(guideLayoutListener);
					isGuideListening = false;
					return;
				}
				/* 位置过高则中止本次执行 */
				int[] location = new int[2];
				anchor.getLocationOnScreen(location);
				// Anchors above 120 dp from the top of the screen are skipped. Example at density
				// 3: 360 px, so an anchor at Y 300 px gets no guide.
				float minHeight = 96 + 24;
				float realScreenHeight = DensityUtils.dp2px(this, minHeight);
				if (location[1] < (int) realScreenHeight) {
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(guideLayoutListener);
					isGuideListening = false;
					return;
				}
				lastGuideY = location[1];
				/* Android 11 及以上减去状态栏高度 */
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					int realY = location[1] - StatusBarUtils2.getStatusBarHeight(this);
					if (realY >= 0) {
						location[1] = realY;
					}
				}
				// The highlight is the anchor widened by 4 dp on each side and 12 dp above and
				// below. Example at density 3 (h_i 12): anchor at (100, 800), 200 x 60 px gives
				// rect (88, 764, 312, 896).
				float h = DensityUtils.dp2px(this, 4);
				int h_i = (int) h;
				RectF rectF = new RectF(location[0] - h_i,
						location[1] - 3 * h_i,
						location[0] + anchor.getWidth() + h_i,
						location[1] + anchor.getHeight() + 3 * h_i);
				/* 配置变化需要移除再添加 */
				if (isConfigChanged && cloudGuideController != null) {
					cloudGuideController.remove();
				}
				cloudGuideController = NewbieGuide.with(this)
						.addGuidePage(GuidePage.newInstance()
								.setLayoutRes(R.layout.I5)
								.setEverywhereCancelable(false)
								.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
									@Override
									public void onLayoutInflated(View view, Controller controller) {
										bindGuideLayout(rectF, h_i, view, controller);
									}
								})
								.addHighLightWithOptions(rectF, HighLight.Shape.ROUND_RECTANGLE,
										DensityUtils.dp2px(this, 10),
										new HighlightOptions.Builder()
												.build()))
						.setOnGuideChangedListener(new OnGuideChangedListener() {
							@Override
							public void onRemoved(Controller controller) {
								// Only the removal of the current controller resets state, so a
								// guide replaced during a reshow does not clear the newer one.
								if (controller.equals(cloudGuideController)) {
									cloudGuideController = null;
									if (!isFinishing()) {
										anchor.getViewTreeObserver().removeOnGlobalLayoutListener(guideLayoutListener);
										isGuideListening = false;
									}
								}
							}

							@Override
							public void onShowed(Controller controller) {

							}
						})
						.alwaysShow(true)
						.setLabel("NEW_CLOUD_GUIDE")
						.build();
				// The layout listener is attached again if an earlier step had detached it, so
				// later moves are still tracked.
				if (cloudGuideController != null) {
					if (!isGuideListening) {
						anchor.getViewTreeObserver().addOnGlobalLayoutListener(guideLayoutListener);
						isGuideListening = true;
					}
					cloudGuideController.show();
				}
			}
		}
	}

	/**
	 * Fills the cloud guide page. Both the mask and the OK button dismiss it, the button sits
	 * below the highlight, and the tip block sits above the highlight.
	 */
	private void bindGuideLayout(RectF highLightRect, int extraPadding, View contentView, Controller controller) {
		FrameLayout clickMask = contentView.findViewById(R.id.r3);
		TextView btnOK = contentView.findViewById(R.id.Ni);
		TextView txtTip = contentView.findViewById(R.id.Kc);
		txtTip.setText(getStringById(StringResourceIds.Hr) + "\n" + getStringById(StringResourceIds.Ir));
		View.OnClickListener listener = v -> dismissGuide(controller, v);
		clickMask.setOnClickListener(listener);
		btnOK.setOnClickListener(listener);
		FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) btnOK.getLayoutParams();
		if (ps != null) {
			// Example with extraPadding 12 and rect bottom 896: top margin 896 + 72 = 968 px, end
			// margin 48 px.
			int margin = extraPadding * 6;
			ps.topMargin = (int) (highLightRect.bottom + margin);
			ps.setMarginEnd(4 * extraPadding);
			btnOK.setLayoutParams(ps);
		}
		LinearLayout tipContainer = contentView.findViewById(R.id.t3);
		ps = (FrameLayout.LayoutParams) tipContainer.getLayoutParams();
		if (ps != null) {
			/* 提示布局底部对齐高亮区域顶部 */
			float contentHeight = mainFragmentContentLl.getHeight();
			float highLightHeight = highLightRect.bottom - highLightRect.top;
			// Bottom margin equals contentHeight minus rect.top, which puts the tip's bottom edge
			// on the highlight's top. Example: content 1600, top 764, bottom 896 gives (1600 -
			// 896) + 132 = 868.
			ps.bottomMargin = (int) ((int) (contentHeight - highLightRect.bottom) + highLightHeight);
			tipContainer.setLayoutParams(ps);
		}
		// The page is made visible only after the new margins are applied, on the next frame.
		contentView.post(() -> contentView.setVisibility(View.VISIBLE));
	}

	/**
	 * 隐藏新手引导页
	 *
	 * @param controller 引导页Controller
	 * @param clickedView 点击的View
	 */
	private void dismissGuide(Controller controller, View clickedView) {
		// The preference is cleared first so the guide is not offered again; removing the
		// controller then triggers showCloudGuide's onRemoved cleanup.
		if (settingGuideHelper != null) {
			settingGuideHelper.setShowCloudNewGuide(false);
		}
		if (controller != null) {
			controller.remove();
		}
	}

	/**
	 * 显示首次添加设备引导页
	 */
	private void showDeviceGuide() {
		// Shows a guide around the add icon, once per preference and only while the device list is
		// the current page.
		if (settingGuideHelper == null) {
			settingGuideHelper = new AppPrefs(this, "setting");
		}
		if (!settingGuideHelper.isShowNewGuide() ||
				!fragmentAdapter.getItem(mCustomViewPager.getCurrentItem()).equals(deviceFragment)) {
			return;
		}
		HighlightOptions options = new HighlightOptions.Builder()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the highlighted add icon only closes the guide; onRemoved then
						// clears the preference.
						deviceGuideController.remove();
					}
				})
				.build();
        deviceGuideController = NewbieGuide.with(this)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.J5)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(final View view, final Controller controller) {
                                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        /* 等待View刷新 */
                                        if (view.getHeight() > 0) {

                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            int padding_5 = DensityUtils.dp2px(MainActivity.this, 5);
                                            ImageView imageView = view.findViewById(R.id.Mc);

                                            int titleHeight = ((ViewGroup) mTitleAddIv.getParent()).getBottom();
                                            int statusTopMargin = 0;

                                            /* 未包含状态栏时补上状态栏高度 */
                                            int[] location = new int[2];
                                            view.getLocationInWindow(location);
                                            // A guide view at window Y 0 lies under the status
                                            // bar, so its height is added to the arrow and text
                                            // offsets.
                                            if (location[1] == 0) {
                                                statusTopMargin = StatusBarUtils2.getStatusBarHeight(view.getContext());
                                            }
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                            if (layoutParams != null) {
                                                layoutParams.topMargin = titleHeight / 2 + statusTopMargin;
                                                // The arrow's end margin is the add icon width plus
                                                // 20 dp. Example at density 3: icon 72 px + 60 px =
                                                // 132 px.
                                                layoutParams.setMarginEnd(mTitleAddIv.getWidth() + 2 * padding_5 + 2* padding_5);
                                                imageView.setLayoutParams(layoutParams);
                                            }
                                            // 1 is the right-to-left layout direction value, where
                                            // the arrow is mirrored.
                                            if (1 == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                                                imageView.setRotationY(180);
                                            }

                                            TextView textView = view.findViewById(R.id.zc);
                                            textView.setText(StringResourceIds.bl);
                                            layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                                            if (layoutParams != null) {
                                                layoutParams.topMargin += titleHeight / 2 + statusTopMargin;
                                                textView.setLayoutParams(layoutParams);
                                            }
                                            view.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        })
                        .addHighLightWithOptions(mTitleAddIv, HighLight.Shape.CIRCLE, 0, DensityUtils.dp2px(this, 5),
                                options))
                .alwaysShow(true)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onRemoved(Controller controller) {
                        if (settingGuideHelper != null) {
                            settingGuideHelper.setShowNewGuide(false);
                        }
                        deviceGuideController = null;
                    }

                    @Override
                    public void onShowed(Controller controller) {

                    }
                })
                .setLabel("NEW_GUIDE")
                .build();
        deviceGuideController.show();
	}

	/**
	 * 显示相机权限提示
	 */
	private void showCameraPermissionDialog() {
		// The dialog is built and styled once; its confirm button opens the app's settings page so
		// the camera permission can be granted there.
		if (cameraDeniedDialog == null) {
			cameraDeniedDialog = new ButtonDialog(this);
			cameraDeniedDialog.show();
			cameraDeniedDialog.titleTv.setVisibility(View.VISIBLE);
			cameraDeniedDialog.titleTv.setText(StringResourceIds.z);
			cameraDeniedDialog.contentTv.setText(StringResourceIds.A);
			cameraDeniedDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.b));
			cameraDeniedDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s));
			cameraDeniedDialog.cancelBtn.setText(StringResourceIds.M);
			cameraDeniedDialog.cancelBtn.setTextColor(getResources().getColor(R.color.f));

			cameraDeniedDialog.confirmBtn.setText(StringResourceIds.f);
			cameraDeniedDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));

			cameraDeniedDialog.setListener(new ButtonDialog.AlertDialogListener() {
				@Override
				public void onAlertDialogClick(View v) {
					if (v.getId() == SizedDialog.confirmButtonId) {
						LocationUtils.openAppSettings(MainActivity.this);
					}
				}
			});
		}
		if (!cameraDeniedDialog.isShowing()) {
			cameraDeniedDialog.show();
		}
	}

	/**
	 * Does nothing once the activity is finishing; otherwise it shows the dialog on the UI thread
	 * so callers on any thread can use it.
	 */
	private void postStatusDialog(final int type, final String title, final String content) {
		if (isFinishing()) {
			return;
		}
		runOnUiThread(() -> showStatusDialog(type, title, content));

	}

	/**
	 * Dialog types: 0 is the update notice, 2 the error, 3 the install prompt. The first call
	 * passes the type to the constructor; later calls switch the existing dialog, and other types
	 * only show it again.
	 */
	private void showStatusDialog(int type, String title, String content) {
		if (statusDialog == null) {
			statusDialog = new VersionUpdatePlainDialog(MainActivity.this, type, title, content);
			statusDialog.setListener(MainActivity.this);
			statusDialog.show();
		} else {
			if (!statusDialog.isShowing()) {
				statusDialog.show();
			}
			switch (type) {
				case 0:
					statusDialog.showDefault(title, content);
					break;
				case 2:
					statusDialog.showError(false, title, content);
					break;
				case 3:
					statusDialog.showInstall(title, content);
					break;
			}
		}
		// The time of each update notice is recorded in habit preferences.
		if (type == 0) {
			/* 记录对话框展示时间 */
			HabitPrefs.setShowApkDownloadTime(System.currentTimeMillis());
		}
	}

	/**
	 * 刷新个人中心数据
	 */
	private void refreshPersonCenter() {
		// Without a network, the error dialog (type 2) replaces the whole refresh.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			postStatusDialog(2, null, null);
			return;
		}
		if (showTitleBar) {
			mTitleFl.setVisibility(View.VISIBLE);
		} else {
			mTitleFl.setVisibility(View.GONE);
		}
		// The person center is a page only outside the side-menu layout; when indexOf gives -1 no
		// page switch happens.
		int position = fragments.indexOf(personCenterFragment);
		if (position  >= 0) {
			switchToTab(position);
		}
		// With finishOnExit the dialog stays up and its progress is reset to 0; otherwise it is
		// closed before the update starts.
		if (finishOnExit) {
			onProgressChanged(0);
		} else if (statusDialog != null) {
			statusDialog.dismiss();
		}
		personCenterFragment.startUpdate();
	}

	/** 记录启动次数 */
	private void recordLaunchCount() {
		// Counts launches per GMT calendar day in the ad settings. Example: last launch 23:00 GMT,
		// this one 01:00 GMT the next day, not the same day, so the count resets to 1.
		long currentTime = System.currentTimeMillis();
		long last24TimeStamp = AdSettings.getSettings().getLastLaunchTime();
		/* 更新最新的时间 */
		AdSettings.getSettings().setLastLaunchTime(System.currentTimeMillis());
		/* 按GMT时区判断 */
		boolean is24 = TimeUtils2.isSameDay(last24TimeStamp, currentTime, "GMT");
		if (is24) {
			int curTime = AdSettings.getSettings().getLaunchCount();
			AdSettings.getSettings().setLaunchCount(curTime + 1);
		} else {
			/* 次数回归1 */
			AdSettings.getSettings().setLaunchCount(1);
		}
	}

	/**
	 * 恢复数据
	 *
	 * @param savedInstanceState 保存操作状态
	 */
	private void restoreState(@Nullable Bundle savedInstanceState) {
		// Runs before initData and setupViews, so a restored isInChina stops initData from reading
		// the locale again, and a restored lastPageIndex decides the first page and the home
		// button's visibility.
		if (savedInstanceState != null) {
			Log.d(TAG, "savedInstanceState != null");
			addViewHeight = savedInstanceState.getInt("add_view_height");
			if (savedInstanceState.containsKey("is_in_china")) {
				isInChina = savedInstanceState.getBoolean("is_in_china");
			}
			lastPageIndex = savedInstanceState.getInt("last_index");
			deviceSelected = savedInstanceState.getBoolean("device_selected");
			if (savedInstanceState.getBoolean("is_title_visible")) {
				mTitleFl.setVisibility(View.VISIBLE);
				if (savedInstanceState.getBoolean("is_store_visible")) {
					mTitleStoreFl.setVisibility(View.VISIBLE);
				}
			} else {
				mTitleFl.setVisibility(View.GONE);
			}

			/* 不在首页时隐藏按钮 */
			if (lastPageIndex > 0) {
				mTitleHomeFl.setVisibility(View.GONE);
				mAddTitleBarRight2Fl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int progress) {
		// Callers must make sure statusDialog exists; onProgressChanged checks that it is showing
		// first.
		statusDialog.showProgress(progress);
	}

	/**
	 * 更换Tab标签后的背景色和文字
	 */
	private void updateSwitchTabs(boolean showDeviceList) {
		// The selected side is disabled and dimmed and the other stays clickable, which is why the
		// click handlers read mGroupSWTv.isEnabled() to know the selection.
		if (showDeviceList) {
			/* 选中设备 */
			setSwitchEnabled(mGroupSWTv);
			setSwitchDisabled(mDeviceSWTv);
		} else {
			/* 选中分组 */
			setSwitchEnabled(mDeviceSWTv);
			setSwitchDisabled(mGroupSWTv);
		}
	}

	/* 设置Tab不可用 */
	private void setSwitchDisabled(TextView tabTxt) {
		tabTxt.setEnabled(false);
		tabTxt.setTextColor(getResources().getColor(R.color.A));
	}

	/* 设置Tab可用 */
	private void setSwitchEnabled(TextView tabTxt){
		tabTxt.setEnabled(true);
		tabTxt.setTextColor(getResources().getColor(R.color.f1));
	}

	/* 在原有padding上增加padding */
	private void addPadding(View view, int left, int top, int right, int bottom) {
		if (view == null) {
			return;
		}
		int paddingLeft = view.getPaddingLeft() + left;
		int paddingStart = view.getPaddingStart() + left;
		int paddingTop = view.getPaddingTop() + top;
		int paddingRight = view.getPaddingRight() + right;
		int paddingEnd = view.getPaddingEnd() + right;
		int paddingBottom = view.getPaddingBottom() + bottom;
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
	}

	/**
	 * 通过class获取具体Fragment对象
	 *
	 * @param clazz 目标class类
	 * @return 没找到就返回空
	 */
	private BaseFragment findFragment(Class<? extends BaseFragment> clazz) {
		// Matches by simple class name only: a subclass does not match its parent class, and
		// BaseFragment.class returns the first fragment whose class is named exactly BaseFragment.
		// A null class or an empty manager gives null.
		if (clazz != null) {
			List<Fragment> result = getSupportFragmentManager().getFragments();
			if (!result.isEmpty()) {
				for (Fragment fragment : result) {
					if (fragment.getClass().getSimpleName().equals(clazz.getSimpleName())) {
						return (BaseFragment) fragment;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 处理外部链接跳转
	 */
	private void handleDeepLink() {
		// The action extra is tested for substrings in a fixed order, so the first match wins;
		// actions without a match are ignored.
		String action = getIntent().getStringExtra(ActivityStack.KEY_ACTION);
		if (action != null) {
			if (action.contains("cloudstore")) {
				IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
				builder.with("from", 12);
				builder.go(MainActivity.this);
			} else if (action.contains("iotstore")) {
				IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
				builder.with("from", 22);
				builder.go(MainActivity.this);
			} else if (action.contains("servicemap")) {
				// The service map opens only when the map tab exists at an index above 0; in local
				// mode a login prompt is shown instead, and without the tab a toast is shown.
				if (fragments != null && mapFragment != null && fragments.indexOf(mapFragment) > 0) {
					if (ApiManager.peekInstance().isLocalMode()) {
						showLoginDialog();
					} else {
						IRouter builder = Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity");
						builder.go(this);
					}
				} else {
					ToastUtils2.show(this, StringResourceIds.bp);
				}
			}
		}
	}

	/**
	 * 右上角添加按钮动作
	 */
	private void showAddDeviceMenu() {
		/* 根据配置更新右侧加号动作，默认原始弹窗 */
		int navRightItem = odmManager.getJaIndex().getMyDevice().getNavRightItem();
		// The configured right-item action picks the route: 1 opens the type list, 2 shows a
		// loader and then a scanner, 4 needs location permission before smart link, and any other
		// value falls through to the default.
		IRouter builder;
		switch (navRightItem) {
			case 1:
				builder = Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity");
				builder.go(this);
				break;
			case 2:
				if (addDeviceDialog == null) {
					addDeviceDialog = new LoadingDialog(this);
				}
				if (!addDeviceDialog.isShowing()) {
					addDeviceDialog.show();
				}
				// The loader stays up until ConfirmUtils reports whether a smart scan applies;
				// openScanner then dismisses it and routes the scan.
				ConfirmUtils.checkSmartScan(this, smartScan -> openScanner(smartScan));
				break;
			case 4:
				if (!LocationUtils.hasLocationPermission(this)) {
					LocationUtils.requestLocationPermission(this);
				} else {
					builder = Router.build("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity");
					builder.go(this);
				}
				break;
			default:
				if(hasAddDevice) {
					// The newer add style sets addDeviceStatus to 0 and clears the add log, so the
					// next onResume uploads a result through uploadAppStats.
					if (DensityUtils.isNewAddStyle) {
						DensityUtils.addDeviceStatus = 0;
						AddDeviceBaseV2Log.clean();
						if(JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
							builder = Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity");
							builder.go(this);
						} else {
							if (addDeviceDialog == null) {
								addDeviceDialog = new LoadingDialog(this);
							}
							if (!addDeviceDialog.isShowing()) {
								addDeviceDialog.show();
							}
							ConfirmUtils.checkSmartScan(this, smartScan -> openCodeScanV5(smartScan));
						}
					} else {
						builder = Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity");
						builder.go(this);
					}
				} else {
					// Without a configured add flow, a popup menu opens: item 0 is the type list,
					// item 1 needs the camera permission for the code scanner, and item 2 needs
					// location for smart link. Each tap on the button toggles the menu.
					if (menuPopupWindow == null) {
						menuPopupWindow = new MenuPopupWindow(this, mAddTitleBarRight2Fl);
						/* 菜单项点击 */
						menuPopupWindow.setOnMenuItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(int index) {
								IRouter builder = null;
								switch (index) {
									case 0:
										builder = Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity");
										builder.go(MainActivity.this);
										break;
									case 1:
										if (!LocationUtils.hasCameraPermission(MainActivity.this)) {
											LocationUtils.requestCameraPermission(MainActivity.this);
										} else {
											builder = Router.build("com.dalvafen.device.activity.scan.CodeScanActivity");
											builder.go(MainActivity.this);
										}
										break;
									case 2:
										if (!LocationUtils.hasLocationPermission(MainActivity.this)) {
											LocationUtils.requestLocationPermission(MainActivity.this);
										} else {
											builder = Router.build("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity");
											builder.go(MainActivity.this);
										}
									default:
										break;
								}
							}
						});
					}
					/* 切换菜单显示 */
					if (menuPopupWindow.isMenuShowing()) {
						menuPopupWindow.dismissMenu();
					} else {
						menuPopupWindow.showMenu();
					}
				}
		}
	}

	/**
	 * Dismisses the loader that showAddDeviceMenu left showing. A smart scan opens directly; the
	 * plain code scanner needs the camera permission first.
	 */
	private void openScanner(boolean isSmartScan) {
		if (addDeviceDialog != null && addDeviceDialog.isShowing()) {
			addDeviceDialog.dismiss();
		}
		if (isSmartScan) {
			IRouter builder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
			builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.go(MainActivity.this);
		} else {
			if (!LocationUtils.hasCameraPermission(this)) {
				LocationUtils.requestCameraPermission(this);
			} else {
				IRouter builder = Router.build("com.dalvafen.device.activity.scan.CodeScanActivity");
                builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.go(MainActivity.this);
			}
		}
	}

    /**
     * Like openScanner but opens the V5 code scanner without checking the camera permission.
     */
    private void openCodeScanV5(boolean isSmartScan) {
        if (addDeviceDialog != null && addDeviceDialog.isShowing()) {
            addDeviceDialog.dismiss();
        }
        if (isSmartScan) {
            IRouter builder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
            builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.go(MainActivity.this);
        } else {
            IRouter builder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
            builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.go(MainActivity.this);
        }
    }

    /**
	 * 更新消息按钮展示信息
	 */
	private void updateMessageTip() {
		Log.e(TAG, "handleNotificationTip: ------>"+LocationUtils.isNotificationEnabled(this));
		// While notifications are off, the message button is shown as a bell that leads to the
		// notification settings; once they are on it is hidden.
		if (!LocationUtils.isNotificationEnabled(this)) {
			if(ListConstants.ODM_STYLE) {
				mTitleMessageIv.setImageResource(R.mipmap.B8);
			} else {
				mTitleMessageIv.setImageResource(R.mipmap.O3);
			}
			mTitleMessageFl.setVisibility(View.VISIBLE);
		} else {
			mTitleMessageFl.setVisibility(View.GONE);
		}
		String tempTitleIcon = odmManager.getJaIndex().getMyDevice().getLogoAtTile();
		if(!TextUtils.isEmpty(tempTitleIcon)) {
			// A configured logo name is looked up as a mipmap resource; 0 means no such resource
			// and the logo is skipped.
			int tempResIconId = getResources().getIdentifier(tempTitleIcon, "mipmap", getPackageName());
			if(tempResIconId > 0) {
				mTitleMessageFl.setVisibility(View.VISIBLE);
				mTitleMessageIv.setImageResource(tempResIconId);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleMessageIv.getLayoutParams();
				// Switching the message button to WRAP_CONTENT width also marks it as a logo:
				// onClickMessage ignores taps when the width is WRAP_CONTENT.
				layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
				mTitleMessageIv.setLayoutParams(layoutParams);

				layoutParams = (FrameLayout.LayoutParams) mTitleMessageFl.getLayoutParams();
				layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.setMarginStart(DensityUtils.dp2px(this, 15));
				mTitleMessageFl.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 处理推送消息跳转
	 */
	private void handlePushIntent(Intent intent, boolean mainStack) {
		boolean handled = false;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Non-empty push info is passed to ActivityStack. Otherwise the device list is
				// refreshed, except for calls from onNewIntent, which pass mainStack true.
				String info = bundle.getString(ActivityStack.KEY_PUSH_INFO, "");
				if (!TextUtils.isEmpty(info)) {
					handled = true;
					ActivityStack.getInstance().handlePush(this, info);
				}
			}
		}
		if (!handled) {
			if (!mainStack && DeviceListManager.getInstance() != null) {
				DeviceListManager.getInstance().refresh();
			}
		}
	}

	/**
	 * 检测是否有待处理事项
	 */
	private void checkPendingState() {
		// Marks the activity resumed, then replays a queued status: state 0 becomes the notice
		// dialog with its text, 1 the install dialog (type 3), and 2 the error dialog.
		isResumed = true;
		if (pendingStatusType == 0) {
			postStatusDialog(0, null, pendingStatusText);
		} else if (pendingStatusType == 1) {
			postStatusDialog(3, null, null);
		} else if (pendingStatusType == 2) {
			postStatusDialog(2, null, null);
		}
		pendingStatusType = -1;
		// A finished download closes an install dialog that is still showing and resets the
		// download state.
		if (ApkDownloadTask.isFinished()) {
			if (installDialog != null && installDialog.isShowing()) {
				Log.d(TAG, "onResume: 1-->" + ApkDownloadTask.isFinished() + "--22-->" + (installDialog != null) + "--33-->" + installDialog.isShowing());
				ApkDownloadTask.resetState();
				installDialog.dismiss();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			canRequestInstall = getPackageManager().canRequestPackageInstalls();
			// Finishes an install postponed by installDownloadedApk once the user has allowed
			// unknown sources, then clears the priority-1 leave-app flag.
			if (pendingInstall) {
				if (canRequestInstall) {
					pendingInstall = false;
					String path = FileUtil.getDownloadPath(AppUtils.getAppName(this)) + ".apk";
					File apkFile = new File(path);
					Intent intent = ApkDownloadTask.getInstallIntent(this, apkFile, false);
					startActivity(intent);
				}
				// The call passes priority 1 so it can clear the flag installDownloadedApk set;
				// onResume's later call with -1 cannot.
				if (hasPermission()) {
					updatePermission(false, 1);
				}
			}
		}
	}

	/**
	 * 初始化标题动画
	 */
	private void initTitleAnimation() {
		// The add button is always animated, and the home button only when the home setting is
		// supported.
		titleAnimViews = new ArrayList<>();
		titleAnimViews.add(mAddTitleBarRight2Fl);
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
            titleAnimViews.add(mTitleHomeFl);
        }
		if (addViewHeight != 0) {
			createTitleAnimators(addViewHeight);
		} else {
			// Without a saved height the button is measured after its first layout, since its
			// height is 0 before then.
			mAddTitleBarRight2Fl.post(new Runnable() {
				@Override
				public void run() {
					addViewHeight = mAddTitleBarRight2Fl.getHeight();
					createTitleAnimators(addViewHeight);
				}
			});
		}
	}

	private void createTitleAnimators(int addViewHeight) {
		Log.d(TAG, "initAnimator-->" + addViewHeight);
		// Both animators run 200 ms. The show animator makes the views visible when it starts, and
		// the hide animator makes them invisible when it ends, so nothing flickers at zero height.
		showTitleAnimator = AnimUtils.createHeightAnimator(0, addViewHeight, 200, titleAnimViews);
		showTitleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				for (View v : titleAnimViews) {
					v.setVisibility(View.VISIBLE);
				}
			}
		});
		hideTitleAnimator = AnimUtils.createHeightAnimator(addViewHeight, 0, 200, titleAnimViews);
		hideTitleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				for (View v : titleAnimViews) {
					v.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化页面级数据信息
	 */
	private void initData() {
		// Sets up per-instance state: the push channel report, the home-side receiver, the region
		// flag, fresh tab lists and the process detector with its four rules. setupViews depends
		// on these lists existing.
		reportPushChannel();
		homeSideReceiver = new HomeSideReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_home_side");
		LocalBroadcastManager.getInstance(this).registerReceiver(homeSideReceiver, intentFilter);

		personInfoSynced = false;
		// If not restored, the region flag is true for the country codes CN, HK, TW and MO in the
		// current locale.
		if (isInChina == null) {
			String countryCode = getResources().getConfiguration().locale.getCountry();
			isInChina = "CN".equals(countryCode) || "HK".equals(countryCode) || "TW".equals(countryCode) || "MO".equals(countryCode);
		}
		unselectedTabIcons = new ArrayList<>();
		selectedTabIcons = new ArrayList<>();
		fragments = new ArrayList<>();
		tabTitles = new ArrayList<>();
		tabIcons = new ArrayList<>();
		processDetectHelper = new ProcessDetectHelper();
		processDetectHelper.setOnDetectListener(this);
		processDetectHelper.addRule(processDetectHelper.new BackgroundDetectRule(this));
		processDetectHelper.addRule(processDetectHelper.new LockScreenDetectRule(this));
		processDetectHelper.addRule(processDetectHelper.new ForegroundDetectRule(this));
		processDetectHelper.addRule(processDetectHelper.new TaskDetectRule(this));
		// The static detector is this activity until onDestroy sets it to null.
		ProcessDetectHelper.setProcessDetector(this);
		apkDownloader = new DownloadNotifier(this);
		pendingInstall = false;
		LocalCacheManager.cleanExpiredRecords(null);
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		addPageChangeListener();

		personCenterFl.setOnClickListener((arg) -> {
			toggleMenu();
		});

		// While the side menu is open, the title and the content are dimmed to half alpha; closing
		// restores full alpha.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				mTitleFl.setAlpha(0.5F);
				mCustomViewPager.setBackgroundColor(getResources().getColor(R.color.f));
				mainFragmentContentLl.setAlpha(0.5F);
			}
		});

		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				mTitleFl.setAlpha(1);
				mainFragmentContentLl.setAlpha(1);
			}
		});
	}

	/**
	 * 注册页面切换监听
	 */
	private void addPageChangeListener() {
		mCustomViewPager.addOnPageChangeListener(this);
	}

    private void uploadAppStats() {
        // Uploads the current add-device log, or a new one, with result 0, and sets
        // needDeviceCleanup so onPause clears the log.
        AddDeviceBaseV2Log addDeviceLog = AddDeviceBaseV2Log.getCurrent();
        if (addDeviceLog == null) {
            addDeviceLog = new AddDeviceV2Log();
        }
        addDeviceLog.setResult(0);
        addDeviceLog.upload();
        needDeviceCleanup = true;
    }

    /*
     * 仅中国以外的用户需要配置客服信息
     */
    private void syncPersonInfo(){
        // The support center is set up only outside China. The bind id is the second "-"-separated
        // part of the access token, for example "a-b-c" gives "b"; a token without "-" returns
        // early, and personInfoSynced stays false, so onResume tries again.
        if (isInChina) {
            return;
        }
        String userBindid = "";
        try {
            String accessToken = UserPreferences.getInstance().getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                userBindid = "";
            } else {
                userBindid = accessToken.split("-")[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        // A stored service record of type 2 for this id is needed, as is cached support center
        // info; without either the sync stops and is retried on the next resume.
        ServiceRecord record = ServiceRecordDao.getInstance(this).query(userBindid, 2);
        if (record == null){
            return;
        }
        SupportCenterInfo.DataBean sdkInfo = HelpCenterCache.getInstance().getLayeredCache(this).getSupportCenterInfo();
        if (sdkInfo == null) {
            return;
        }
        //获取品牌归属列表
        List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongInfo = sdkInfo.getDeviceBelongList();

        AppServiceInfo.DataBean appInfo = GsonUtils.getGson().fromJson(record.getData(),AppServiceInfo.DataBean.class);

        SupportCenterBuilder builder = SupportCenterBuilderFactory.newBuilder(this);
        builder.setDeviceBelongList(deviceBelongInfo);
        builder.withSubtitle(record.getSubtitle());
        builder.withTitle(record.getTitle());
        builder.withAppServiceInfo(appInfo);
        builder.withHint("");
        builder.withShowHelp(false);
        builder.withShowService(false);
        builder.withShowCenter(true);
        builder.setLabels(Collections.emptyList());
        builder.build();
        // Set only after the builder has run, so a sync is repeated until it succeeds.
        personInfoSynced = true;
    }

	/**
	 * 上报推送类型
	 */
	private void reportPushChannel() {
		UserPreferences preferences = UserPreferences.getInstance();
		int pushType = preferences.getPushType();
		// A push type of -1 is derived from the account once and stored: empty gives 0, a phone
		// number 3, an email 5 for login type 2 or else 2, the wechat prefix 4, the line prefix 7,
		// anything else 1. The type is uploaded on every creation.
		if (pushType == -1) {
			String account = preferences.getAccount();
			if (TextUtils.isEmpty(account)) {
				pushType = 0;
			} else {
				if (StringUtils2.isPhoneNumber(account)) {
					/* 手机号 */
					pushType = 3;
				} else if (StringUtils2.isEmail(account)) {
					/* 邮箱 */
					if (preferences.getLoginType() == 2) {
						pushType = 5;
					} else {
						pushType = 2;
					}
				} else if (account.startsWith("0_wechat_")) {
					/* 微信登录 */
					pushType = 4;
				} else if (account.startsWith("0_line_")) {
					/* LINE登录 */
					pushType = 7;
				} else {
					pushType = 1;
				}
			}
			preferences.setPushType(pushType);
		}
		PushTypeLog pushStatsLog = new PushTypeLog();
		pushStatsLog.setPushType(pushType);
		pushStatsLog.upload();
	}

	@OnClick(5619)
	void onClickHome(View v) {
	}

	@OnClick(5758)
	public void onClick() {
		/* 跳转资源管理页面 */
		IRouter builder = Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity");
		builder.go(MainActivity.this);
	}

	/**
	 * 点击设备标签
	 */
	@OnClick(5850)
	void onClickAction(View v) {
		// The device tab opens the group page when the group side of the switch is selected, that
		// is when mGroupSWTv is disabled.
		int nextPageIndex = fragments.indexOf(deviceFragment);
		/* 分组开启且选中分组时，切换至分组页 */
		if (showGroupSwitch && !mGroupSWTv.isEnabled()) {
			nextPageIndex = fragments.indexOf(groupFragment);
		}
		if (nextPageIndex >= 0) {
			mTitleFl.setVisibility(View.VISIBLE);
			switchToTab(nextPageIndex);
		}
	}

	@OnClick(5784)
	void onClickDemoCenter(View v) {
		int nextPageIndex = fragments.indexOf(demoCenterFragment);
		if (nextPageIndex >= 0) {
			mTitleFl.setVisibility(View.VISIBLE);
			switchToTab(nextPageIndex);
		}
	}

	@OnClick(8944)
	void onClickStore(View v) {
		int nextPageIndex = fragments.indexOf(storeFragment);
		if (nextPageIndex >= 0) {
			mTitleFl.setVisibility(View.VISIBLE);
			switchToTab(nextPageIndex);
		}
	}

	@OnClick(5633)
	void onClickStoreBack(View v) {
		sendWebViewAction(1);
	}

	@OnClick(5635)
	void onClickStoreNext(View v) {
		sendWebViewAction(2);
	}

	@OnClick(5628)
	void onClickStoreRefresh(View v) {
		sendWebViewAction(3);
	}

	/**
	 * 点击云存储标签
	 */
	@OnClick(5516)
	void onClickCloud(View v) {
		// The cloud tab does not switch pages: it opens the cloud store activity with source 12,
		// or a login prompt in local mode.
		int nextPageIndex = fragments.indexOf(cloudFragment);
		if (nextPageIndex >= 0) {
			if (ApiManager.peekInstance().isLocalMode()) {
				showLoginDialog();
			} else {
				IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
				builder.with("from", 12);
				builder.go(MainActivity.this);
			}
		}
	}

	/**
	 * 点击地图标签
	 */
	@OnClick(7489)
	void onClickMap(View v) {
		// The map tab opens the network map activity, or a login prompt in local mode, without
		// changing the page.
		int nextPageIndex = fragments.indexOf(mapFragment);
		if (nextPageIndex >= 0) {
			if (ApiManager.peekInstance().isLocalMode()) {
				showLoginDialog();
			} else {
				IRouter builder = Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity");
				builder.go(MainActivity.this);
			}
		}
	}

	@OnClick(8008)
	void onClickOnlineKf(View v) {
	}

	/**
	 * 点击个人中心标签
	 */
	@OnClick(7450)
	void onClickPersonCenter(View v) {
		// The title bar on this page follows showTitleBar from applyOdmConfig.
		int nextPageIndex = fragments.indexOf(personCenterFragment);
		if (nextPageIndex >= 0) {
			if (showTitleBar) {
				mTitleFl.setVisibility(View.VISIBLE);
			} else {
				mTitleFl.setVisibility(View.GONE);
			}
			switchToTab(nextPageIndex);
		}
	}

	/**
	 * 点击添加按钮
	 */
	@OnClick(5629)
	void onClickAdd(View v) {
		/* 根据分组选中状态加载不同页面 */
		if (showGroupSwitch && !mGroupSWTv.isEnabled()) {
			IRouter builder = Router.build("com.dalvafen.device.activity.common.GroupChannelSelectActivity");
			builder.go(MainActivity.this);
		} else {
			if (!LocationUtils.hasLocationPermission(this)) {
				showPermissionDialog(false);
			} else {
				showAddDeviceMenu();
			}
		}
	}

	/**
	 * 消息bar点击
	 */
	@OnClick(5626)
	void onClickMessage(View v) {
		/* 自定义logo时不处理点击 */
		if (v.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return;
		}
		/* 通知已开启则不处理 */
		if (LocationUtils.isNotificationEnabled(this)) {
			return;
		}
		if (notificationDialog == null) {
			notificationDialog = new ButtonDialog(this);
			notificationDialog.show();
			notificationDialog.contentTv.setText(StringResourceIds.sc);
			notificationDialog.cancelBtn.setText(StringResourceIds.M);

			notificationDialog.confirmBtn.setText(StringResourceIds.Lq);
			notificationDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));
			notificationDialog.cancelBtn.setTextColor(getResources().getColor(R.color.C0));

			notificationDialog.setListener(new ButtonDialog.AlertDialogListener() {

				@Override
				public void onAlertDialogClick(View v) {
					// Cancel only hides the dialog. Confirm opens the app's notification settings,
					// or the app details page when no activity handles that intent.
					if (v.getId() == notificationDialog.cancelBtn.getId()) {
						/* 隐藏 */
                        notificationDialog.dismiss();
					} else {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
							intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
						} else {
							intent.putExtra("app_package", getPackageName());
							intent.putExtra("app_uid", getApplicationInfo().uid);
						}
						/* 无法打开通知设置时进入应用详情页 */
						if (intent.resolveActivity(getPackageManager()) == null) {
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
						}
						startActivity(intent);
						// Leaving for settings sets the flag with priority -1, which the next
						// onResume's updatePermission(false, -1) clears again.
						if(!hasPermission()) {
							updatePermission(true, -1);
						}
						if(ListConstants.ODM_STYLE) {
							mTitleMessageIv.setImageResource(R.mipmap.B8);
						} else {
							mTitleMessageIv.setImageResource(R.mipmap.N3);
						}
					}
				}
			});
		} else {
			notificationDialog.show();
		}
	}

	/**
	 * 点击Top设备Tab
	 */
	@OnClick(5859)
	void onClickDeviceTab(View v) {
		// Selects the device side and shows ViewPager page 1; the add icon depends on whether an
		// add flow is configured and is mirrored in right-to-left locales.
		deviceSelected = true;
		updateSwitchTabs(true);
		mCustomViewPager.setCurrentItem(1, false);
		mTitleAddIv.setImageResource(!hasAddDevice ? R.mipmap.U1 : R.mipmap.M1);
		if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat
				.LAYOUT_DIRECTION_RTL) {
			mTitleAddIv.setRotationY(180.f);
		}
	}

	/**
	 * 点击Top分组Tab
	 */
	@OnClick(6610)
	void onClickGroupTab(View v) {
		// Selects the group side, shows page 0, and hides the soft keyboard.
		deviceSelected = false;
		updateSwitchTabs(false);
		mCustomViewPager.setCurrentItem(0, false);
		mTitleAddIv.setImageResource(R.mipmap.M1);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request 102 (location) goes to permissionHelper, which calls back into
		// onPermissionGranted, onPermissionDenied or onPermissionNeverAsk. Request 103 is handled
		// as the camera request: granted opens the code scanner, otherwise the settings prompt
		// appears.
		if (grantResults != null && grantResults.length > 0) {
			switch (requestCode) {
				case 102:
					permissionHelper.onResult(requestCode, grantResults);
					break;
				case 103:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						IRouter builder = Router.build("com.dalvafen.device.activity.scan.CodeScanActivity");
						builder.go(this);
					} else {
						showCameraPermissionDialog();
					}
					break;
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.E5);

		// The behind view is the sliding menu's layout; addLeftMenuFragment later fills it in the
		// side-menu layout.
		setBehindContentView(R.layout.B5);

        /* 重置VmPolicy，允许file:// Uri */
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        ButterKnife.bind(this);

		// The order matters: configuration flags first, then saved state (which can supply
		// isInChina and the last page), then the lists and helpers, and only then the views that
		// read all of these.
		applyOdmConfig();

		restoreState(savedInstanceState);

		initData();

		setupViews();

		initPush();

		bindListeners();

		handleDeepLink();

		recordLaunchCount();
        AdInstance splashAd = AdManager.getSplashAd(this);
        if (splashAd != null) {
            splashAd.init(getApplication());
            splashAd.create(this, savedInstanceState);
        }
		AdInstance interstitialAd = AdManager.getInterstitialAd(this);
		if (interstitialAd != null) {
			interstitialAd.init(getApplication());
			interstitialAd.create(this, savedInstanceState);
        }
		// The helper is created last; it is first used when the rationale dialog's confirm button
		// is tapped.
		permissionHelper = new PermissionHelper();
		permissionHelper.setCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		}
		// Add-device status 0 means an add flow started from this screen, so its log is uploaded;
		// status 1 is only reset, and -1 means none.
		int status = DensityUtils.addDeviceStatus;
		if (status == 0) {
			uploadAppStats();
			DensityUtils.addDeviceStatus = -1;
		} else if (status == 1) {
			DensityUtils.addDeviceStatus = -1;
		}
		/* 检测是否有待处理状态 */
		checkPendingState();
		updateHomeIcon();

		if (NetworkUtils.needsCheck(this)) {
			NetworkChecker.check(this);
		}
		if (hasPermission()) {
			updatePermission(false, -1);
		}
		processDetectHelper.onResume();

		// Retries the support center setup on each resume until one succeeds.
		if (!personInfoSynced) {
			syncPersonInfo();
		}
	}

	@Override
	public void onClose2() {
		// On close the dialog is dismissed, and when the person center asked to exit, every other
		// activity is finished and then this one.
		statusDialog.dismiss();
		if (finishOnExit) {
			ActivityStack.getInstance().finishAllExcept(MainActivity.class);
			finish();
		}
	}

	@Override
	public void onCancel() {
		ActivityStack.getInstance().exitApp();
	}

	@Override
	public void onInstall() {
		/* 跳转去安装APP */
		installDownloadedApk();
	}

	@Override
	public void onRetry() {
		refreshPersonCenter();
	}

	@Override
	public void onDownload() {
		refreshPersonCenter();
	}

    @Override
	public void onBackPressed() {
		// A first press shows a toast; a second one within 2000 ms acts. Example: presses at 10000
		// and 11500 ms, 1500 ms apart, so the second moves the task to the background, unless the
		// shown person center handles it.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, StringResourceIds.Cr, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			/* 位于个人中心页时先交给个人中心处理返回键 */
			if (fragments != null && personCenterFragment != null
					&& mCustomViewPager != null) {
				int index = fragments.indexOf(personCenterFragment);
				final boolean personCenterShown = mCustomViewPager.getCurrentItem() == index;
				if (personCenterShown && personCenterFragment.handleBackPressed()) {
					return;
				}
			}
			moveTaskToBack(true);
		}
	}

	@Override
	public void onPermissionNeverAsk(int type) {
		showPermissionDialog(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones restoreState reads; is_in_china is written only once the
		// region is known.
		outState.putInt("add_view_height", addViewHeight);
		outState.putInt("last_index", lastPageIndex);
		if (isInChina != null) {
			outState.putBoolean("is_in_china", isInChina);
		}
		outState.putBoolean("device_selected", deviceSelected);
		outState.putBoolean("is_title_visible", mTitleFl.getVisibility() == View.VISIBLE);
		outState.putBoolean("is_store_visible", mTitleStoreFl.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here until the next resume, state changes from the person center are queued instead
		// of shown.
		isResumed = false;
		processDetectHelper.onPause();
		if (needDeviceCleanup) {
			AddDeviceBaseV2Log.clean();
			needDeviceCleanup = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		processDetectHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Every page fragment gets the result, whatever tab is showing.
        for (BaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	protected void onDestroy() {
		// Releases what this instance set up: the download notification, receivers, the static
		// process detector, guide overlays and the login dialog.
		apkDownloader.cancel(0);
		if (homeSideReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(homeSideReceiver);
		}
		if (NetworkUtils.isRegistered()) {
			NetworkUtils.unregister(this);
		}
		ProcessDetectHelper.setProcessDetector(null);
		processDetectHelper.release();
		settingGuideHelper = null;
		if (deviceGuideController != null) {
			deviceGuideController.remove();
			deviceGuideController = null;
		}
		if (cloudGuideController != null) {
			cloudGuideController.remove();
			cloudGuideController = null;
		}
		if (loginPromptDialog != null && loginPromptDialog.isShowing()) {
			loginPromptDialog.dismiss();
		}
		guideLayoutListener = null;
		personInfoSynced = false;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Only the first fragment whose user-visible hint is true gets the intent; push data is
        // then handled without refreshing the device list.
        for (BaseFragment fragment : fragments) {
            if (fragment.getUserVisibleHint()) {
                fragment.onNewIntent(intent);
                break;
            }
        }
		handlePushIntent(intent, true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
        // Only the device list fragment is told about window focus changes.
        BaseFragment fragment = deviceFragment;
        if (fragment != null) {
            fragment.onWindowFocusChanged(hasFocus);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.i(TAG, "onPageSelected: ------>" + position);
		// Keeps the current index for setupViews and updates the tab highlight for page changes
		// that do not come from switchToTab.
		currentPageIndex = position;
		updateTabStates(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i(TAG, "onPageScrollStateChanged: ------->" + state);
	}

	@Override
	public void onProgressChanged(int percent) {
		// Progress is forwarded only while the status dialog is showing, and always on the UI
		// thread.
		if (statusDialog != null && statusDialog.isShowing()) {
			runOnUiThread(() -> updateProgress(percent));
		}
	}

	/**
	 * Places a new person center fragment in the sliding menu container under the tag
	 * "TAG_LEFT_MENU". It is not in the fragments list, so indexOf on it gives -1.
	 */
	protected void addLeftMenuFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		personCenterFragment = new PersonCenterFragment02();
		personCenterFragment.setUpdateListener(this);
		transaction.replace(R.id.Hb, personCenterFragment, "TAG_LEFT_MENU");
		transaction.commit();
	}

	@Override
	public void onStateChanged(int state, String text, boolean isExit) {
		// Person center states: 0 is a new version (red dot plus the notice dialog), 1 the install
		// prompt and 2 an error. Each is shown now if resumed, or else queued for
		// checkPendingState.
		finishOnExit = isExit;
		switch (state) {
			case 0:
				hasPersonUpdate = true;
				updateRedDot();
				if (isResumed) {
					postStatusDialog(0, null, text);
				} else {
					pendingStatusType = 0;
					pendingStatusText = text;
				}
				break;
			case 1:
			case 2:
				if (isResumed) {
					postStatusDialog(state == 1 ? 3 : 2, null, null);
				} else {
					pendingStatusType = state;
					pendingStatusText = text;
				}
				break;
		}
	}

	@Override
	public void onDetectLogout(int detectType) {
		// Each of the three logout results finishes every other activity and then this one.
		if (detectType == ProcessDetectHelper.RESULT_LOGOUT
				|| detectType == ProcessDetectHelper.RESULT_FORCE_LOGOUT
				|| detectType == ProcessDetectHelper.RESULT_SESSION_LOGOUT) {
			try {
				ActivityStack.getInstance().finishAllExcept(MainActivity.class);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPermissionGranted(int type) {
		showAddDeviceMenu();
	}

	@Override
	public void onPermissionDenied(int index) {
		showPermissionDialog(false);
	}

    private void updateStoreTitleVisibility(int position) {
        // The store page swaps the message button for the store's back, forward and refresh
        // controls; other pages hide those controls and show the message button again while
        // notifications are off.
        if (fragments.get(position) instanceof StoreFragment) {
            if (mTitleStoreFl.getVisibility() != View.VISIBLE) {
                mTitleStoreFl.setVisibility(View.VISIBLE);
            }
            if (mTitleMessageFl.getVisibility() == View.VISIBLE) {
                mTitleMessageFl.setVisibility(View.GONE);
            }
        } else {
            if (mTitleStoreFl.getVisibility() == View.VISIBLE) {
                mTitleStoreFl.setVisibility(View.GONE);
            }
            if (!LocationUtils.isNotificationEnabled(this)) {
                mTitleMessageFl.setVisibility(View.VISIBLE);
            }
        }
    }

	/** 设置跳出检测忽略状态，仅优先级不低于当前值时生效 */
	@Override
	public void updatePermission(boolean granted, int task) {
		// Lower-priority calls cannot overwrite the flag. Example: after (true, 1) the priority is
		// 1, so onResume's (false, -1) is ignored until checkPendingState's (false, 1) clears the
		// flag and resets the priority to -1.
		if (notificationPriority <= task) {
			notificationGranted = granted;
			if (notificationGranted) {
				notificationPriority = task;
			} else {
				notificationPriority = -1;
			}
		}
	}

	/** 跳出检测是否被忽略 */
	@Override
	public boolean hasPermission() {
		return notificationGranted;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

    private class HomeSideReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("action_update_home_side");
        }
    }

    private boolean isTutkPushEnabled() {
        // True when any configured push entry has the value "TUTK"; initPush then handles push
        // intents even in local mode.
        List<JAGeneral.PushInfoBean> pushArray = JAODMManager.mJAODMManager.getJaGeneral().getPushInfo();
        for (JAGeneral.PushInfoBean model : pushArray) {
            if (model.getValue().equals("TUTK")) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Extends the capture screen to turn a scanned or album-picked code into a device-add action.
 * Camera results and decoded album images both reach handleResult, which sends the text through
 * handleScanText. There, a URL carrying a token binds the device through a server call. Other text
 * is either returned as device content with a user and password or parsed as a JSON code, and
 * anything else shows a toast and restarts scanning after 2.5 s. Album images are decoded off the
 * main thread and handed back through the handler as message 111. A successful bind sets added,
 * after which the light, manual and album controls do nothing.
 */
package com.dalvafen.device.activity.scan;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.zxing.android.CaptureActivity;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import app.cloud.ApiManager;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CodeScanActivity extends CaptureActivity {
    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    /**
     * Optional scroll container, and its presence selects between two screen layouts. When
     * present, the preview size is fixed and the container is placed below the system bars. When
     * absent, the base preview is used and initViews sets up the manual-add and tip views.
     */
    @Nullable
    @BindView(R2.id.nsv_scan_container)
    NestedScrollView mContainerNsv;
    @Nullable
    @BindView(R2.id.ll_scan_light)
    LinearLayout mLightLl;
    @Nullable
    @BindView(R2.id.iv_scan_light)
    ImageView mLightIv;
    @BindView(R2.id.tv_scan_prompt)
    TextView mPromptTv;
    @BindView(R2.id.ll_scan_manual)
    LinearLayout mAddManualLl;
    @BindView(R2.id.tv_scan_manual)
    TextView mAddManualTv;
    @BindView(R2.id.ll_scan_album)
    LinearLayout mAlbumLl;
    @BindView(R2.id.tv_scan_album)
    TextView mAlbumTv;

    private LinearLayout flashLl;
    /**
     * True when the caller passed key_from_id; results then go back to the caller through
     * setResult instead of opening AddIDDeviceActivity.
     */
    private boolean fromId;
    /**
     * Takes ApiManager's isLocalMode value; when true, handleToken refuses token codes.
     */
    private boolean loggedIn;

    /**
     * Becomes true in loadAddDeviceKinds when any add-device kind has config way 3 or 4; it shows
     * the manual-add entry and enables the content path in handleScanText.
     */
    private boolean manualAddSupported = false;

    /**
     * Thread decoding an album bitmap; onScanStopped interrupts it and clears this field.
     */
    private ImageDecodeThread decodeThread;
    private AlertDialog permissionDialog;
    private AlertDialog storageDialog;
    /**
     * Set once a token bind succeeds; from then on the light, manual and album handlers ignore
     * clicks while the page waits to finish.
     */
    protected boolean added;

    @Override
    protected Point getPreviewSize() {
        if (null == mContainerNsv) {
            return super.getPreviewSize();
        } else {
            return new Point(0, 1);
        }
    }

    @Override
    protected void onSystemBarsChanged(boolean statusVisible, Rect statusBarRect, Rect navigationBarRect) {
        // Without the container the base class handles the bars. With it, the container is pushed
        // below them only while its top margin is still 0, so later bar changes leave an already
        // placed container alone.
        if (null == mContainerNsv) {
            super.onSystemBarsChanged(statusVisible, statusBarRect, navigationBarRect);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainerNsv.getLayoutParams();
            if (null != params && params.topMargin == 0) {
                // Placing the container needs a measured height, and before the first layout it is
                // 0. A global layout listener therefore waits for a positive height, removes
                // itself so it acts once, then places the container.
                if (mContainerNsv.getHeight() > 0) {
                    layoutContainer(statusBarRect);
                } else {
                    mContainerNsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mContainerNsv.getHeight() > 0) {
                                mContainerNsv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                layoutContainer(statusBarRect);
                            }
                        }
                    });
                }
            }
        }
    }

    private void layoutContainer(Rect statusBarRect) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainerNsv.getLayoutParams();
        if (null != params) {
            // The top margin is the status bar rect's bottom plus the top inset, e.g. 80 + 24 =
            // 104 px; the container is only made visible after this placement.
            int statusBarHeight = StatusBarUtils2.getTopInset(this);
            params.topMargin = statusBarRect.bottom + statusBarHeight;
            mContainerNsv.setLayoutParams(params);
            mContainerNsv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_scan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads manualAddSupported, so the device kinds must be loaded before the views
        // are set up.
        loadAddDeviceKinds();
        initFromIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending restart-scan, finish-page and decode messages so none runs on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera dialog is closed when leaving, and the light icon is reset to its off image.
        if (null != permissionDialog && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (null != mLightIv) {
            mLightIv.setImageResource(R.mipmap.icon_light_off);
        }
    }

    private void loadAddDeviceKinds() {
        // Any null in the chain leaves manualAddSupported false.
        JAAddDeviceKinds jaAddDeviceKinds = JAODMManager.mJAODMManager.getJaAddDeviceKinds();
        if (null == jaAddDeviceKinds) {
            return;
        }
        List<JAAddDeviceKinds.KindsBean> kinds = jaAddDeviceKinds.getKinds();
        if (null == kinds) {
            return;
        }
        for (JAAddDeviceKinds.KindsBean bean : kinds) {
            // One matching kind is enough, so the loop stops at the first.
            if (bean.getConfigWay() == 3 || bean.getConfigWay() == 4) {
                manualAddSupported = true;
                break;
            }
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        fromId = intent.getBooleanExtra("key_from_id", false);
        loggedIn = ApiManager.peekInstance().isLocalMode();
    }

    private void initViews() {
        setupStatusBar();
        mCommonTitleTv.setText(StringResourceIds.scanTitle);
        mCommonTitleTv.setVisibility(View.GONE);
        mPromptTv.setText(StringResourceIds.scanPrompt);
        mAlbumTv.setText(StringResourceIds.album);
        findViewById(R.id.scan_title_extra_view).setVisibility(View.GONE);
        // Without the scroll container, the manual-add entry shows only when supported. When it is
        // hidden, the album entry loses its end margin so it is not offset by the missing
        // neighbour.
        if (null == mContainerNsv) {
            if (manualAddSupported) {
                mAddManualTv.setText(StringResourceIds.addManually);
            } else {
                mAddManualLl.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAlbumLl.getLayoutParams();
                if (null != params) {
                    params.setMarginEnd(0);
                    mAlbumLl.setLayoutParams(params);
                }
            }
            TextView hintTv = findViewById(R.id.scan_tip_tv);
            hintTv.setText(getSourceString(StringResourceIds.scanTip));
            TextView promptTv = findViewById(R.id.scan_prompt_tv);
            promptTv.setText(StringResourceIds.scanPrompt);
        } else {
            // With the container, the album entry is moved down by the status bar height.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAlbumLl.getLayoutParams();
            if (null != params) {
                params.topMargin = StatusBarUtils.getStatusBarHeight(this);
                mAlbumLl.setLayoutParams(params);
            }
        }
        flashLl = findViewById(R.id.scan_flash_ll);
        // The flash row toggles the light and shows the state toggleLight returns, with 1 showing
        // the on icon; clicks after a successful add are ignored.
        flashLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!added) {
                    int state = toggleLight();
                    if (null != mLightIv) {
                        mLightIv.setImageResource(state == 1 ? R.mipmap.icon_light_on : R.mipmap.icon_light_off);
                    }
                }
            }
        });

//        纠正顶部控制栏距离顶部距离
        FrameLayout frameLayout = findViewById(R.id.scan_top_fl);
        // The top bar is made transparent, the status bar text is set light, and the bar is moved
        // down by the status bar height so it does not sit under it.
        frameLayout.setBackgroundColor(0);
        StatusBarUtils2.setStatusBarDarkText(this, false);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        if (null != params) {
            params.topMargin = statusBarHeight;
            frameLayout.setLayoutParams(params);
        }
        StatusBarUtils.refreshStatusBar(this);
    }

    @Override
    protected void onCameraUnavailable() {
        showCameraDialog();
    }

    @Override
    protected void onScanStopped() {
        super.onScanStopped();
        // Stopping the scan interrupts any album decode and drops it, so scanBitmap creates a
        // fresh thread next time.
        if (null != decodeThread) {
            decodeThread.interrupt();
            decodeThread = null;
        }
    }

    private void showCameraDialog() {
        // The dialog is built once and reused; later calls only show it again when hidden. Cancel
        // closes the scan page, and Settings opens the app's settings page.
        if (null == permissionDialog) {
            permissionDialog = new AlertDialog(this);
            permissionDialog.show();
            permissionDialog.setTitle(StringResourceIds.cameraPermissionTitle);
            permissionDialog.setMessage(StringResourceIds.cameraPermissionMessage);
            permissionDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.dialog_left_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            permissionDialog.setRightButton(StringResourceIds.settings, getResources().getColor(R.color.dialog_right_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationUtils.openAppSettings(CodeScanActivity.this);
                }
            });
        }

        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void showStoragePermissionDialog() {
        // Built once like the camera dialog, but Cancel is given no listener, so unlike the camera
        // dialog it does not finish the page.
        if (null == storageDialog) {
            storageDialog = new AlertDialog(this);
            storageDialog.show();
            storageDialog.titleView.setText(getSourceString(StringResourceIds.storagePermissionTitle));
            storageDialog.messageView.setText(getSourceString(StringResourceIds.storagePermissionMessage));
            storageDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.dialog_left_text), null);
            storageDialog.setRightButton(StringResourceIds.settings, getResources().getColor(R.color.dialog_right_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationUtils.openAppSettings(CodeScanActivity.this);
                }
            });
        }

        if (!storageDialog.isShowing()) {
            storageDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 101 is handled as the storage request. A grant opens the image picker with
        // the same request code 0x28F as onAlbumClicked, and a denial shows the storage dialog. An
        // empty result array, as for a cancelled request, does nothing.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0x28F);
                } else {
                    showStoragePermissionDialog();
                }
            }
        }
    }

    @Override
    public void onScanResult(Result result, Bitmap barcode, float scaleFactor, boolean needVibrate) {
        // Camera results reach the same handler as album results, with needVibrate passed on as
        // the scanning flag.
        super.onScanResult(result, barcode, scaleFactor, needVibrate);
        handleResult(result, needVibrate);
    }

    private void handleResult(Result result, boolean needScan) {
        // A null result means no readable code; only a toast is shown, and scanning is not
        // restarted here.
        if (null != result) {
            String content = result.getText();
            handleScanText(content, needScan);
        } else {
            showToast(StringResourceIds.qrCodeUnrecognized);
        }
    }

    /**
     * 处理扫码内容
     *
     * @param text     扫码结果
     * @param scanning 是否正在进行扫码
     */
    private void handleScanText(String text, boolean scanning) {
        // Credentials are reset to the defaults on each scan, so values parsed from an earlier
        // code never carry over.
        this.user = "admin";
        this.password = "";
        boolean resolved = false;
        // Order matters: a URL with a non-empty token query parameter wins over every other
        // format.
        if (handleUrlToken(text, scanning)) {
            return;
        }
        if (manualAddSupported) {
            // Text that is not plain content is split into parameters: non-empty u and p values
            // replace the user and password. When content is extracted it replaces the text; if
            // none is extracted, the text falls through to the JSON check.
            if (!WifiUtils.isPlainContent(text)) {
                HashMap<String, String> params = WifiUtils.parseParams(text);

                if (!TextUtils.isEmpty(params.get("u"))) {
                    this.user = params.get("u");
                }
                if (!TextUtils.isEmpty(params.get("p"))) {
                    this.password = params.get("p");
                }
                String content = WifiUtils.parseContent(text);
                if (null != content) {
                    resolved = true;
                    text = content;
                }
            } else {
                resolved = true;
            }
        }
        // Resolved content is always accepted because returnContent returns true; only unresolved
        // text is tried as a JSON code.
        if (resolved) {
            if (returnContent(text)) return;
        } else if (handleJsonCode(text)) return;

        // Nothing matched: after a toast, scanning restarts 2.5 s later through the handler, which
        // onDestroy clears.
        showToast(StringResourceIds.qrCodeUnrecognized);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartScan();
            }
        }, 2500);
    }

    private boolean handleUrlToken(String url, boolean isScanning) {
        String token = null;
        try {
            // Uri.parse accepts any text, but getQueryParameter throws for opaque URIs such as
            // mailto:x, and the catch turns that into no token.
            Uri uri = Uri.parse(url);
            token = uri.getQueryParameter("token");
        } catch (Exception ignored) {
        }

        // 如果解析到token则直接添加
        if (!TextUtils.isEmpty(token)) {
            handleToken(token, isScanning);
            return true;
        }
        return false;
    }

    private boolean handleJsonCode(String text) {
        TutkQRCodeInfo code = null;
        try {
            // Text that is not valid JSON throws and is logged, leaving code null so the method
            // reports no match.
            code = GsonUtils.getGson().fromJson(text, TutkQRCodeInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != code) {
            // A parsed but empty code counts as unrecognized.
            if (code.isEmpty()) {
                return false;
            }
            // From the ID flow the code goes back on the original intent as the result; otherwise
            // AddIDDeviceActivity is opened with it. Both branches finish this page.
            if (fromId) {
                Intent intent = getIntent();
                intent.putExtra("key_code_data", code);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(this, AddIDDeviceActivity.class);
                intent.putExtra("key_code_data", code);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * Credentials sent along with resolved content; handleScanText resets them to these defaults
     * before each parse.
     */
    private String user = "admin";
    private String password = "";

    private boolean returnContent(String text) {
        // Always reports success. The three extras are the same in both branches, and only the
        // delivery differs: setResult for the ID flow, a new AddIDDeviceActivity otherwise.
        if (fromId) {
            Intent intent = getIntent();
            intent.putExtra("key_content_data", text);
            intent.putExtra("key_content_user", user);
            intent.putExtra("key_code_pwd", password);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent(this, AddIDDeviceActivity.class);
            intent.putExtra("key_content_data", text);
            intent.putExtra("key_content_user", user);
            intent.putExtra("key_code_pwd", password);
            startActivity(intent);
        }
        finish();
        return true;
    }

    /**
     * Created during construction on the main thread, so its messages, including what 111 from
     * DecodeUriTask, run scanBitmap on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                Log.i("mHandler", "111");
                scanBitmap((Bitmap) msg.obj);
            }
        }
    };

    private void scanBitmap(Bitmap bitmap) {
        Log.i("scanningImage", "bitmap-->" + bitmap);
        // A failed decode arrives as null and ends here without showing the loading indicator.
        if (null == bitmap) {
            return;
        }
        showLoading();
        decodeThread = new ImageDecodeThread();
        decodeThread.setBitmap(bitmap);
        // The decode result goes to handleResult on the UI thread with scanning false, so a null
        // result only shows a toast.
        decodeThread.setCallback(new ImageDecodeThread.DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result, false);
                    }
                });
            }
        });


        decodeThread.start();
    }

    /**
     * Decodes the picked image off the main thread on API 29 and above. Any failure yields null,
     * and onPostExecute passes the bitmap to the handler as message 111.
     */
    class DecodeUriTask extends AsyncTask<Uri, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            Uri imageUri = params[0];
            Bitmap bitmap = null;
            try {
                bitmap = decodeUriBitmap(imageUri);
                Log.i("scanningImage", "bitmap1" + bitmap);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            Message m = new Message();
            m.what = 111;
            m.obj = result;
            handler.sendMessage(m);

        }
    }

    public void scanImageUri(Uri imageUri) {
        String imagePath = "";
        // Above API 28 the image is read through a file descriptor in the background. Older
        // versions resolve a file path and decode it on the calling thread, and an unresolvable
        // path ends silently.
        if (Build.VERSION.SDK_INT > 28) {//Android Q
            DecodeUriTask task = new DecodeUriTask();
            task.execute(imageUri);
        } else {
            //4.4及以上系统使用第一种方法
            if (Build.VERSION.SDK_INT >= 19) {
                imagePath = resolveUriPath(imageUri);

            } else {//4.4以下系统使用第二种方法
                imagePath = queryFilePath(imageUri, null);
            }
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            Bitmap bitmap = decodeSampledFile(imagePath);

            scanBitmap(bitmap);

        }

    }

    public Bitmap decodeUriBitmap(Uri uri) throws IOException {
        ParcelFileDescriptor pfd = null;
        pfd = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fd = pfd.getFileDescriptor();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, and the sample size then shrinks large images. For
        // example, 3000x2000 gives 4 (750x500) and 2000x1000 gives 2, while 1300x1300 stays at 1
        // because the limits are strict.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        if (options.outWidth > 2800 || options.outHeight > 2800) {
            options.inSampleSize = 4;
        } else if (options.outWidth > 1300 || options.outHeight > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // The second pass on the same descriptor decodes the pixels with that sample size.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        pfd.close();
        Log.i("scanningImage", "getBitmapFromUri" + bitmap);
        return bitmap;
    }

    private String resolveUriPath(Uri uri) {
        String path = null;
        // Document URIs are resolved by authority, other content URIs are queried directly, and
        // file URIs give their path; anything else returns null.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id such as image:42 yields 42 and the selection _id=42 on
                // external images.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A downloads document id that is not numeric yields no path.
                try {
                    // The document id is appended as a numeric id to the public downloads URI.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    path = queryFilePath(contentUri, null);
                } catch (NumberFormatException ignored) {
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    private String queryFilePath(Uri uri, String selection) {
        String path = null;
        // Only the first row's DATA column is read; no cursor, no row or no such column gives
        // null.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Same two-pass decode and sample thresholds as decodeUriBitmap, but reading from a file path.
     */
    private Bitmap decodeSampledFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 转换成bitmap，解析出来的宽高存储在options里
        BitmapFactory.decodeFile(path, options);
        // 根据options计算采样率
        if (options.outWidth > 2800 || options.outHeight > 2800) {
            options.inSampleSize = 4;
        } else if (options.outWidth > 1300 || options.outHeight > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with RESULT_OK are scanned; a cancelled pick does nothing.
        if (requestCode == 0x28F) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                scanImageUri(uri);
            }
        }
    }


    @OnClick(R2.id.ll_scan_light)
    public void onLightClicked() {
        // Unlike the flash row, this click does not update the light icon.
        if (!added) {
            toggleLight();
        }
    }

    @OnClick(R2.id.ll_scan_manual)
    public void onManualClicked() {
        if (!added) {
            // From the ID flow the page just closes back to the caller with no result set here;
            // otherwise the ID-add page opens first.
            if (!fromId) {
                startActivity(new Intent(this, AddIDDeviceActivity.class));
            }
            finish();
        }
    }

    @OnClick(R2.id.ll_scan_album)
    public void onAlbumClicked() {
        if (!added) {
            // Without storage permission the request is made instead, and
            // onRequestPermissionsResult opens the picker when request code 101 is granted.
            if (LocationUtils.hasStoragePermission(this)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 0x28F);
            } else {
                LocationUtils.requestStoragePermission(this);
            }
        }
    }

    private void addDeviceByCode(String code, final boolean isScanning) {
        showLoading();
        // Binds the scanned token for the current access token; requestId holds the pending
        // request and is reset to 0 when the callback arrives.
        requestId = ApiManager.peekInstance().getTokenModule().bindShare(UserPreferences.getInstance().getAccessToken(), code, 2, DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {
            @Override
            public void onResultBack(Integer integer, DeviceInfo baseInfo, IOException e) {
                Log.d("CodeScanActivity", "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + baseInfo + "]");
                requestId = 0L;
                dismissLoading();
                // A scanning camera resumes before the result is shown.
                if (isScanning) {
                    restartScan();
                }
                // 1 means added: the list update is broadcast and the page finishes 1.5 s later.
                // -1 shows a network error, and any other value shows the server error.
                if (integer == 1) {
                    added = true;
                    LocalBroadcastManager.getInstance(CodeScanActivity.this).sendBroadcast(new Intent("action_update_list"));
                    CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_success, StringResourceIds.addDeviceSuccess);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPage(true);
                        }
                    }, 1500);
                } else if (integer == -1) {
                    CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.networkError);
                } else {
                    showErrorInfo(baseInfo);
                }
                // Every outcome is logged, success and failure alike.
                reportAddResult(integer, baseInfo);
            }
        });
    }

    private void showErrorInfo(BaseInfo baseInfo) {
        // A null baseInfo switches on 0 and falls to the default generic message.
        switch (baseInfo != null ? baseInfo.getError() : 0) {
            case 3520:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.qrCodeInvalid);
                break;
            case 3522:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.qrCodeInvalid);
                break;
            case 3523:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.qrCodeInvalid);
                break;
            case 3524:
            case 3525:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.snBlacklisted);
                break;
            case 3526:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.addDeviceRestricted);
                break;
            case 3004:
                CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.deviceAlreadyOwned);
                break;
            default:
                // Unlisted codes show the server's description when it has one.
                if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getError_description())) {
                    CodeScanActivity.this.showResultToastText(R.mipmap.icon_toast_fail, baseInfo.getError_description());
                } else {
                    CodeScanActivity.this.showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.addDeviceFailed);
                }
                break;
        }
    }

    protected void reportAddResult(int integer, DeviceInfo baseInfo) {
        // Reuses the current add log or starts a new one.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (null==log){
            log=new AddDeviceV2Log();
        }
        log.setAddType(5);
        if (baseInfo != null) {
            log.setDeviceId(baseInfo.getEseeid());
            // Outcomes other than 1 and -1 are logged as the server error code, e.g. result 0 with
            // error 3004 logs 3004; without baseInfo the raw value stays.
            if (integer != 1 && integer != -1) {
                integer = baseInfo.getError();
            }
        }
        log.setResult(integer);
        log.upload();
    }

    private void handleToken(String token, boolean isScanning) {
        // When the local-mode flag is set, the token is refused with a toast and scanning resumes
        // if it was running; otherwise it is bound to the account.
        if (loggedIn) {
            showResultToast(R.mipmap.icon_toast_fail, StringResourceIds.localModeNotSupported);
            if (isScanning) {
                restartScan();
            }
        } else {
            addDeviceByCode(token, isScanning);
        }
    }
}

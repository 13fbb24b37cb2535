/*
 * Drives an OpenGL ES video view by attaching a GLVideoRender to a JAGLSurfaceView and turning
 * touches into screen selection, paging, zoom and split-layout changes, while forwarding frames,
 * images, OSD data, loading masks and recording calls to the renderer. onTouch routes
 * single-pointer events to a GestureDetector and multi-pointer events to a ScaleGestureDetector;
 * the inner listeners call the renderer and report through the optional PlayerCallback. GL work is
 * queued with queueEvent and UI follow-ups with surfaceView.post. The type numbers passed with
 * startAnimation, scale and position calls match the cases in onAnimationEnd, which finishes page
 * swipes, split switches and auto-animation steps. After release the renderer and view are null,
 * and isReleased guards the frame paths.
 */
package com.app.jagles.player;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.jagles.callback.RenderCallback;
import com.app.jagles.utils.BitmapUtil;
import com.app.jagles.video.GLVideoRender;
import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.dalvafen.bussiness.command.ActionCallback;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 播放器基于OpenGL ES的控制器
 */
public class VideoController implements PlayerControl, View.OnTouchListener, RenderCallback {

    /**
     * Set by setSplit when a split is requested while a layout animation is still running; the
     * deferred step in onAnimationEnd case 1 then clears it instead of applying its own pending
     * split.
     */
    private boolean pendingRefresh;

    /**
     * Cleared by release, so code that runs later (queued runnables, posts) must check isReleased
     * or null first.
     */
    private JAGLSurfaceView surfaceView;

    /**
     * Kept so release can unregister it; on every layout pass it hands the new width and height to
     * the renderer.
     */
    private final View.OnLayoutChangeListener layoutListener;

    /**
     * Null after release; most public methods dereference it directly.
     */
    public GLVideoRender renderer;

    /**
     * 手势检测器
     */
    private final GestureDetector gestureDetector;
    /**
     * Held as a field because onTouch must call scheduleReset on it after a single-pointer
     * ACTION_UP.
     */
    private final GestureListener gestureListener;

    /**
     * 缩放手势检测器
     */
    private final ScaleGestureDetector scaleDetector;

    /**
     * Last known video size per screen index, created lazily by setTextureSize, pushFrame,
     * startRecord and startLocalPlay and read by applyAspect and getVideoSize; an index outside
     * 0..35 throws.
     */
    private final Size[] screenSizes = new Size[36];

    /**
     * Set by setScreenReady and read by isScreenReady, with the same 0..35 index range.
     */
    private final boolean[] screenReady = new boolean[36];

    /**
     * 是否支持滑动翻页
     */
    private boolean pageSwipeEnabled = true;

    /**
     * When false, onDoubleTap returns at once and multi-pointer events never reach the scale
     * detector; setDisplayMode clears it for display mode 5.
     */
    private boolean scaleEnabled = true;

    /**
     * 是否启用双击切换分屏
     */
    private boolean doubleTapSplitEnabled = true;

    /**
     * Set by setScreenCount; bounds valid hits in selectScreenAt, page screen counts in switchPage
     * and the per-screen loops in applyAspect and setForcePlay.
     */
    private int screenCount = 1;

    /**
     * Screens per page for each split mode; the split mode is the index into this array, rowCounts
     * and layouts, so all three must keep the same order.
     */
    private static final int[] splitCounts = new int[]{1, 4, 6, 8, 9, 13, 16};
    /**
     * Per split mode, used only by updateOffset to size the swipe slide distance.
     */
    private static final int[] rowCounts = new int[]{2, 2, 3, 4, 3, 4, 4};
    /**
     * Each row is {left, top, width, height} measured in twelfths of the view; hitScreen converts
     * them to pixels, and the row index is the slot within a page.
     */
    private static final int[][] layoutSingle = {
            {0, 0, 12, 12}
    };

    /**
     * Four equal 6x6 cells in a 2x2 grid.
     */
    private static final int[][] layoutQuad = {
            {0, 0, 6, 6},
            {6, 0, 6, 6},
            {0, 6, 6, 6},
            {6, 6, 6, 6}
    };

    /**
     * One 8x8 cell at the top left plus five 4x4 cells along the right and bottom edges.
     */
    private static final int[][] layout6 = {
            {0, 0, 8, 8},
            {8, 0, 4, 4},
            {8, 4, 4, 4},
            {0, 8, 4, 4},
            {4, 8, 4, 4},
            {8, 8, 4, 4}
    };

    /**
     * One 9x9 cell plus seven 3x3 cells around its right and bottom edges.
     */
    private static final int[][] layout8 = {
            {0, 0, 9, 9},
            {9, 0, 3, 3},
            {9, 3, 3, 3},
            {9, 6, 3, 3},
            {0, 9, 3, 3},
            {3, 9, 3, 3},
            {6, 9, 3, 3},
            {9, 9, 3, 3}
    };

    /**
     * Nine equal 4x4 cells in a 3x3 grid.
     */
    private static final int[][] layout9 = {
            {0, 0, 4, 4},
            {4, 0, 4, 4},
            {8, 0, 4, 4},
            {0, 4, 4, 4},
            {4, 4, 4, 4},
            {8, 4, 4, 4},
            {0, 8, 4, 4},
            {4, 8, 4, 4},
            {8, 8, 4, 4},
    };

    /**
     * Twelve 3x3 cells around the border plus one 6x6 cell in the centre at (3,3), thirteen cells
     * in all.
     */
    private static final int[][] layout13 = {
            {0, 0, 3, 3}, {3, 0, 3, 3}, {6, 0, 3, 3}, {9, 0, 3, 3},
            {0, 3, 3, 3}, {3, 3, 6, 6}, {9, 3, 3, 3},
            {0, 6, 3, 3}, {9, 6, 3, 3},
            {0, 9, 3, 3}, {3, 9, 3, 3}, {6, 9, 3, 3}, {9, 9, 3, 3},
    };

    /**
     * Sixteen equal 3x3 cells in a 4x4 grid.
     */
    private static final int[][] layout16 = {
            {0, 0, 3, 3}, {3, 0, 3, 3}, {6, 0, 3, 3}, {9, 0, 3, 3},
            {0, 3, 3, 3}, {3, 3, 3, 3}, {6, 3, 3, 3}, {9, 3, 3, 3},
            {0, 6, 3, 3}, {3, 6, 3, 3}, {6, 6, 3, 3}, {9, 6, 3, 3},
            {0, 9, 3, 3}, {3, 9, 3, 3}, {6, 9, 3, 3}, {9, 9, 3, 3}
    };

    /**
     * Indexed by split mode, filled once in the static block in the same order as splitCounts.
     */
    private static final List<int[][]> layouts = new ArrayList<>(7);

    static {
        if (layouts.isEmpty()) {
            layouts.add(layoutSingle);
            layouts.add(layoutQuad);
            layouts.add(layout6);
            layouts.add(layout8);
            layouts.add(layout9);
            layouts.add(layout13);
            layouts.add(layout16);
        }
    }

    /**
     * Optional; every use checks for null, so without it gestures still drive the renderer but
     * nothing is reported.
     */
    private PlayerCallback callback;
    /**
     * 是否由外部接管双指缩放
     */
    private boolean externalZoom;
    /**
     * 当前是否处于放大状态
     */
    private boolean zoomed;
    /**
     * 预设比例用尽后多屏画面的缩放锁定
     */
    private boolean zoomLocked;

    /**
     * Set only through setScaleAllowed; lets a double tap zoom in GestureListener.allowScale even
     * when screenCount is above one.
     */
    private boolean allowScale;

    //双击放大的预设比例
    private float[] presetScales;
    //是否正在自动播放动画
    private boolean autoAnimating;

    /**
     * 是否处于反转模式
     */
    private boolean reverseMode = false;

    //控制缩放倍数
    private int maxScale = 8;
    /**
     * Together with inputLockX and awaitingLayout, makes onTouch swallow events until three
     * seconds after lastActionTime; getLockCount counts the three flags.
     */
    private boolean inputLockZ;
    //是否正处于布局切换动画中
    private boolean awaitingLayout;
    /**
     * Same role as inputLockZ in onTouch and getLockCount.
     */
    private boolean inputLockX;

    /**
     * Static, so one value is shared by every controller; updateOffset computes it on first use
     * and the surface-changed callback resets it to null.
     */
    private static Float cachedOffset = null;

    /**
     * Start time for the three-second lock timeout in onTouch, stamped when a swipe page animation
     * or a double-tap split switch begins.
     */
    private long lastActionTime;

    /**
     * Set once a second pointer appears and cleared on ACTION_UP, so the renderer's own down and
     * up handling is skipped for the whole multi-touch sequence.
     */
    private boolean multiTouch = false;

    /**
     * Frames counted since showLoading reset it; pushFrame hides the loading mask once the count
     * passes 15. Shared by all screens.
     */
    private int loadingFrames;
    /**
     * Set by setReversed; in split modes hitScreen maps y into a centred 16:9 band, and
     * moveToScreen adjusts the zoom-in target.
     */
    private boolean x35Display;
    /**
     * Stored by setTextureVerticalOffset and added to the vertical target when moveToScreen zooms
     * a screen in while x35Display is set.
     */
    private float textureOffset = 0f;

    /**
     * Split mode to return to when a double tap in single-screen mode restores a multi-screen
     * layout; moveToScreen records it when leaving a split.
     */
    private int targetSplitMode = 0;
    /**
     * With pendingScreen and pendingPage, the arguments onAnimationEnd case 1 passes to
     * applySplit: pendingScreen holds the destination split mode and pendingPage the tapped screen
     * index.
     */
    private int pendingSplitMode = 0;
    private int pendingScreen = 0;
    private int pendingPage = 0;

    /**
     * Written from the UI thread and the animation callback; set when a double tap is sent in a
     * non-zero display mode, and whichever comes first, animation type 3 ending or the next
     * confirmed single tap, clears it and calls syncZoom.
     */
    private volatile boolean doubleTapPending;

    /**
     * 下一帧是否需要清除鱼眼参数标记
     */
    private boolean fishEyeResetPending;

    //多屏画面的位置与缩放记录，用于双击切换后还原
    private final float[][] savedPositions = new float[16][3];

    /**
     * Per page slot, replaced by refreshPositions with arrays from the renderer; a slot whose
     * three values are all zero counts as never recorded, and moveToScreen then refuses to restore
     * it.
     */
    private final float[][] savedScales = new float[16][3];


    /**
     * Order matters: surfaceView must be assigned before GestureListener is built because its
     * constructor reads the view's context, and maxScale from the ODM preview settings replaces
     * the default of 8.
     */
    public VideoController(@NonNull JAGLSurfaceView view, boolean clip) {
        renderer = new GLVideoRender(view.getContext(), clip);
        renderer.setAnimationCallback(this);
        surfaceView = view;
        surfaceView.setRenderer(renderer);
        surfaceView.setOnTouchListener(this);
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                renderer.changeSizeOnLayoutChanged(right - left, bottom - top);
                renderer.setWindowSize(right - left, bottom - top);
            }
        };
        surfaceView.addOnLayoutChangeListener(layoutListener);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(view.getContext(), gestureListener);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleDetector());
        maxScale = (int) JAODMManager.mJAODMManager.getJaPreviewPlayback().getScaleMax();
    }

    /**
     * 赋值当前选中的窗格/单屏
     *
     * @param splitMode 分屏模式
     * @param x         屏幕坐标X
     * @param y         屏幕坐标Y
     * @return 负数表示未选中有效窗格
     */
    private int selectScreenAt(int splitMode, int pageIndex, float x, float y) {
        // hitScreen yields a global index (slot plus page offset); indices at or past screenCount
        // are rejected. Example: quad mode page 1 covers 4..7, so with screenCount 6 taps on slots
        // 2 and 3 give 6 and 7 and return -1.
        int selected = hitScreen(splitMode, pageIndex, x, y);
        if (selected < 0 || selected >= screenCount) {
            return -1;
        } else {
            renderer.selectScreen(selected);
            return selected;
        }
    }

    /**
     * 记录当前页各画面的位置与缩放
     */
    private void refreshPositions(int splitMode) {
        // Only the current page is saved, into page-relative slots; kind 0 of getObjectPosition
        // fills savedPositions and kind 1 fills savedScales, keyed by slot so moveToScreen can
        // find them with clickScreen modulo the page size.
        int page = renderer.getPage();
        for (int i = 0; i < splitCounts[splitMode]; i++) {
            int screen = i + page * splitCounts[splitMode];
            savedPositions[i] = renderer.getObjectPosition(0, false, screen);
            savedScales[i] = renderer.getObjectPosition(1, false, screen);
        }
    }

    /**
     * Returns the global index of the layout cell under (x, y), or -1. Cell edges are exclusive,
     * so a point exactly on a border hits nothing. Example: a 1200x720 view in quad mode gives
     * units 100 and 60; a tap at (700, 100) misses cell 0 (x must be under 600) and hits cell 1
     * (600 < x < 1200, 0 < y < 360), returning 1 plus page times 4.
     */
    private int hitScreen(int splitMode, int pageIndex, float x, float y) {
        int width = surfaceView.getWidth();
        int unitX = width / 12;
        int unitY = surfaceView.getHeight() / 12;
        // Example: width 1200 gives a 675 px band; with a height of 1000 the top margin is 162 px,
        // so y is shifted up by 162 and each vertical unit becomes 56 px.
        if (x35Display && splitMode != 0) {
            int handledHeight = width * 9 / 16;
            int missedPixel = (surfaceView.getHeight() - handledHeight) / 2;
            //画面按16:9居中显示，纵向需扣除上下留白
            unitY = handledHeight / 12;
            y -= missedPixel;
        }
        int[][] layout = layouts.get(splitMode);
        for (int i = 0; i < layout.length; i++) {
            int[] rect = layout[i];
            int realW = rect[0] * unitX + rect[2] * unitX;
            int realH = rect[1] * unitY + rect[3] * unitY;
            if (x < realW && y < realH
                    && x > rect[0] * unitX
                    && y > rect[1] * unitY) {
                return i + pageIndex * splitCounts[splitMode];
            }
        }
        return -1;
    }


    /**
     * 按步长缩放当前选中的画面
     *
     * @param isAdd 缩放步长
     */
    private boolean zoomBy(int splitMode, float isAdd) {
        // The first argument is the direction passed by setMatrixValues: computeScale flips the
        // step sign when it is 0, a positive value always marks the view zoomed, and 0 clears
        // zoomed only once the scale is back to exactly 1.0. Steps larger than 0.5 animate in 40
        // frames, others in 10; type 368 clears awaitingLayout when the animation ends.
        float[] scale = computeScale(splitMode, isAdd);
        if (scale == null) {
            return false;
        } else {
            int step = Math.abs(isAdd) > 0.5f ? 40 : 10;
            renderer.scale(scale, step, 1000, false, true, renderer.getSelectScreenIndex(), false, 368);
            if (splitMode > 0) {
                zoomed = true;
            } else if (Float.compare(1.0f, scale[0]) == 0) {
                zoomed = false;
            }
            if (callback != null) {
                callback.onScaleChanged(scale[0], scale[1], scale[2]);
            }
            currentScale = scale[0];
            return true;
        }
    }

    /**
     * Reused target array for the non-reverse 360 step of the auto animation.
     */
    private float[] savedPosition;

    /**
     * Last scale reported through onScaleChanged; compared with new values to avoid duplicate
     * reports and used to choose the next preset in doubleTapShrink.
     */
    private float currentScale = 1.0f;

    /**
     * -1 until enableAutoAnimation(true) registers the repeating timer task; pause, resume and
     * remove calls all use this id.
     */
    private int animationTaskId = -1;

    /**
     * Swing angle for the reverse-mode steps, moved by one per step in stepAnimation;
     * startAutoAnimation seeds it from the current yaw when that is non-zero.
     */
    private float animationAngle = 0.001f;

    /**
     * Direction of the swing in stepAnimation: true adds one per step, false subtracts one.
     */
    private boolean animationReverse = false;

    /**
     * Starts the motion for the current display mode and returns false only for modes 3 and 11,
     * where it also clears autoAnimating and posts onAutoAnimationStop. In mode 1 the angle
     * animation carries type 180 or 360, so when it ends onAnimationEnd calls stepAnimation while
     * autoAnimating stays true, chaining the motion.
     */
    private boolean startAutoAnimation() {
        switch (renderer.getDisplayMode()) {
            case 0:
                return true;
            case 1: {
                float[] position = renderer.getObjectPosition(0, false, 0);
                float[] angle = renderer.getObjectPosition(2, false, 0);
                if (reverseMode) {
                    // Depth is animated to 1.75 only when it is not already there; the angle work
                    // below runs either way.
                    if (position[2] != 1.75f) {
                        position[2] = 1.75f;
                        renderer.startAnimation(position, 100, 80000, false, 0, false, 0, false, 180);
                    }
                    if (angle[1] != 0) {
                        animationAngle = angle[1];
                    }
                    // The pitch and roll are levelled first; only when they are already zero does
                    // the swing start here, otherwise the level-out animation's type 180 end
                    // starts it.
                    if (angle[0] != 0 || angle[2] != 0) {
                        angle[0] = 0;
                        angle[2] = 0;
                        renderer.startAnimation(angle, 100, 80000, false, 2, false, 0, false, 180);
                    } else {
                        stepAnimation(180);
                    }
                } else {
                    if (position[2] != 3f) {
                        position[2] = 3f;
                        renderer.startAnimation(position, 100, 80000, false, 0, false, 0, false, 360);
                    }
                    // Already at a 45 degree tilt with zero yaw, so the current angle is animated
                    // as is; otherwise the tilt is set to 45, yaw to 0 and the roll advanced by 90
                    // degrees.
                    if (angle[0] == 45f && angle[1] == 0) {
                        renderer.startAnimation(angle, 100, 80000, false, 2, false, 0, false, 360);
                    } else {
                        angle[0] = 45f;
                        angle[1] = 0;
                        angle[2] = angle[2] + 90f;
                        renderer.startAnimation(angle, 100, 80000, false, 2, false, 0, false, 360);
                    }
                }

                return true;
            }
            case 4: {
                // Both objects, indices 0 and 1, get the same small horizontal drift.
                for (int i = 0; i < 2; i++) {
                    float[] position = {-0.003f, 0f, 0f};
                    renderer.startAnimation(position, 10, 10, true, 0, true, i, false, 4);
                }
                return true;
            }
            case 5: {
                // All four objects, indices 0 to 3, get the same step on the third component,
                // passed as kind 2.
                for (int i = 0; i < 4; i++) {
                    float[] position = {0f, 0f, 0.05f};
                    renderer.startAnimation(position, 1, 10, true, 2, false, i, false, 5);
                }
                return true;
            }
            case 2: {
                float[] position = {0.003f, 0f, 0f};
                renderer.startAnimation(position, 10, 1000, true, 0, true, 0, false, 2);
                return true;
            }
            case 3:
            case 11:
                autoAnimating = false;
                if (callback != null) {
                    // Posted through the view, so the stop callback runs on the view's thread
                    // regardless of who called.
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAutoAnimationStop();
                        }
                    });
                }
                return false;
            default: {
                return true;
            }
        }
    }

    /**
     * One swing step for type 180 or 360; each step carries the same type, so onAnimationEnd calls
     * back here while autoAnimating is set. For type 180 the angle walks down from its start to
     * -37, turns, climbs to 37 and turns again, one degree per step.
     */
    private void stepAnimation(int type) {
        if (type == 360) {
            if (reverseMode) {
                if (animationAngle >= 45) {
                    animationReverse = true;
                } else if (animationAngle <= -45) {
                    animationReverse = false;
                }
                animationAngle = animationReverse ? animationAngle + 1 : animationAngle - 1;
                float[] angle = {0f, animationAngle, 0f};
                renderer.startAnimation(angle, 15, 500, false, 2, false, 0, true, type);
            } else {
                // Non-reverse 360 step: tilt fixed at 45, yaw 0 and the roll advanced a full 360
                // degrees from its current value.
                savedPosition = renderer.getObjectPosition(2, false, 0);
                savedPosition[0] = 45f;
                savedPosition[1] = 0f;
                savedPosition[2] = savedPosition[2] + 360f;
                renderer.startAnimation(savedPosition, 10000, 0, false, 2, false, 0, false, type);
            }
        } else if (type == 180) {
            if (animationAngle <= -36) {
                animationReverse = true;
            }
            if (animationAngle >= 36) {
                animationReverse = false;
            }
            animationAngle = animationReverse ? animationAngle + 1 : animationAngle - 1;
            float[] angle = {0f, animationAngle, 0f};
            renderer.startAnimation(angle, 15, 500, false, 2, false, 0, true, type);
        }
    }

    /**
     * 计算翻页动画的水平偏移量，只计算一次
     *
     * @param orgOffset 画面当前的水平位置
     * @param splitMode 分屏模式
     */
    private void updateOffset(float orgOffset, int splitMode) {
        // Only the first call after a reset computes the value. Single mode: 1.08 times 2 is 2.16,
        // times 16/9 in landscape is 3.84. Split modes use the first position seen; quad with x
        // 0.5 gives 0.5 / (2 - 1) * 2 * 2 = 2.0.
        if (cachedOffset != null) return;
        if (splitMode == 0) {
            cachedOffset = 1.08f * 2f;
            if (isLandscape()) {
                cachedOffset = cachedOffset * 16f / 9f;
            }
        } else {
            cachedOffset = (orgOffset / (rowCounts[splitMode] - 1)) * rowCounts[splitMode] * 2f;
        }
    }

    /**
     * 切换页面；滑动翻页时只执行翻页动画，动画结束后再更新页面
     *
     * @param from       起始页
     * @param to         目标页
     * @param pageCount  总页数
     * @param backOrNext 回退or翻下一页
     */
    private void switchPage(int from, int to, int pageCount, boolean backOrNext, boolean... fromSwipe) {
        // Two paths. A swipe slides the current page out and the target page in, stores from and
        // to in savedScreen and savedPage, and lets animation type 2 call back in later without
        // the swipe flag. The direct path checks the target, sets the page and selection and
        // reports them through updatePageStates.
        int splitMode = renderer.getWindowSplitMode();
        int target;
        if (splitMode == 0) {
            target = to;
        } else {
            target = pageOffset(splitMode, to);
        }
        if (fromSwipe.length > 0 && fromSwipe[0]) {
            savedScreen = from;
            savedPage = to;
            lastActionTime = System.currentTimeMillis();
            // Walks the source page from its last screen down to its first while offset walks the
            // target page in step; quad from page 0 to 1 pairs 3..0 with 7..4.
            int startIndex = (from + 1) * splitCounts[splitMode] - 1;
            int targetIndex = (to + 1) * splitCounts[splitMode] - 1;
            for (int i = startIndex, offset = targetIndex; i >= splitCounts[splitMode] * from; i--, offset--) {
                float[] pos = renderer.getObjectPosition(0, false, i);
                updateOffset(pos[0], splitMode);
                // backOrNext true sends the old screen right and starts the incoming one on the
                // left; false does the opposite.
                float offsetX = backOrNext ? pos[0] + cachedOffset : pos[0] - cachedOffset;
                float[] nextNode = {backOrNext ? pos[0] - cachedOffset : pos[0] + cachedOffset, pos[1], pos[2]};
                renderer.position(offsetX, pos[1], pos[2], 60, 3000, false, false, i, true,
                        i == splitCounts[splitMode] * (from + 1) - 1 ? 2 : -1);
                renderer.setObjectVisibility(true, offset);
                renderer.transformObject(nextNode, 0, false, offset);
                renderer.position(pos[0], pos[1], pos[2], 60, 3000, false, false, offset, true, -1);
            }
        } else {
            // In split modes the target is the page's first screen; a page starting past
            // screenCount is ignored.
            if (target >= screenCount) {
                return;
            }
            int src = renderer.getSelectScreenIndex();
            renderer.setPage(to);
            if (target != src) {
                renderer.selectScreen(target);
                if (callback != null) {
                    callback.onScreenSelected(true, src, target);
                }
            }
            updatePageStates(from, to, pageCount, splitMode, target);
        }
    }

    /**
     * Holds the source page of the last swipe, read back by onAnimationEnd case 2.
     */
    private int savedScreen;

    /**
     * Holds the target page of the last swipe, read back by onAnimationEnd case 2.
     */
    private int savedPage;

    /**
     * Returns false without side effects when the modes match. Otherwise sets the new mode and the
     * page that holds screenIndex, fixes keep-aspect, and reports which screens stay, appear and
     * disappear. operateType is 1 when leaving single mode, 2 when entering it and 3 between two
     * split modes.
     */
    private boolean applySplit(int curSplitMode, int pageIndex, int screenIndex, int count, int dstSplitMode, boolean fromLayout) {
        boolean handled = curSplitMode != dstSplitMode;
        if (!handled) {
            return false;
        }
        // Example: screen 5 in quad mode is on page 5 / 4 = 1; in single mode the page is the
        // screen index itself.
        int dstPage = dstSplitMode == 0 ? screenIndex : screenIndex / splitCounts[dstSplitMode];
        renderer.setWindowSplitMode(dstSplitMode);
        if (surfaceView.getILoadingMask() != null) {
            surfaceView.getILoadingMask().setSplit(dstSplitMode);
        }
        renderer.setPage(dstPage);
        int pageCount = renderer.getPageCount();
        int operateType;
        if (curSplitMode == 0) {
            operateType = 1;
            applyAspect(false, 0);
        } else {
            if (dstSplitMode == 0) {
                operateType = 2;
                // When called from the end of a layout animation (fromLayout), onAnimationEnd case
                // 1 has already set keep-aspect, so it is not redone here.
                if (!fromLayout) {
                    /*
                     * 横屏播放下 如果是全屏状态 则拉伸显示视频
                     * 非全屏显示视频
                     */
                    applyAspect(!isLandscape() || !HabitPrefs.isEnableLandFullScreen(), 0);
                }
            } else {
                operateType = 3;
            }
        }
        List<Integer> intersection = new ArrayList<>();
        List<Integer> newArrays = new ArrayList<>();
        List<Integer> oldArrays = new ArrayList<>();
        // Example with nine screens: leaving single mode on page 5 marks {5}; quad page 1 marks
        // {4,5,6,7}; so kept is [5], new is [4,6,7] and removed is empty.
        boolean[] curPageMask = pageMask(curSplitMode, pageIndex, count);
        boolean[] dstPageMask = pageMask(dstSplitMode, renderer.getPage(), count);
        for (int i = 0; i < curPageMask.length; i++) {
            if (curPageMask[i]) {
                if (dstPageMask[i]) {
                    intersection.add(i);
                } else {
                    oldArrays.add(i);
                }
            } else {
                if (dstPageMask[i]) {
                    newArrays.add(i);
                }
            }
        }
        // Empty lists become null, so the callback receives null rather than a zero-length array.
        int[] arrayInt = toIntArray(intersection);
        int[] newArrayInt = toIntArray(newArrays);
        int[] oldArrayInt = toIntArray(oldArrays);
        if (surfaceView.getILoadingMask() != null) {
            surfaceView.getILoadingMask().setPage(dstPage);
        }
        if (callback != null) {
            callback.onScreenListChanged(operateType, arrayInt, newArrayInt, oldArrayInt);
            callback.onPageChanged(pageCount, dstPage, dstSplitMode, screenIndex);
        }
        return true;
    }

    /**
     * Only display mode 1 is synced: the effective scale is (depth + 1) times the x scale, e.g.
     * depth 1 and scale 1.5 report 3.0. currentScale is updated only when a callback exists.
     */
    private void syncZoom() {
        switch (renderer.getDisplayMode()) {
            case 0: {
                break;
            }
            case 1: {
                float[] position = renderer.getObjectPosition(0, false, 0);
                float[] scale = renderer.getObjectScale(false, 0);
                float realScale = (position[2] + 1.0f) * scale[0];
                if (Float.compare(currentScale, realScale) != 0) {
                    if (callback != null) {
                        callback.onScaleChanged(realScale, realScale, realScale);
                        currentScale = realScale;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any exception while reading the configuration is treated as portrait.
     */
    private boolean isLandscape() {
        try {
            Configuration configuration = surfaceView.getContext().getResources().getConfiguration();
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns null for an empty list, otherwise a same-order int copy.
     */
    private static int[] toIntArray(List<Integer> list) {
        if (!list.isEmpty()) {
            int[] keyInt = new int[list.size()];
            for (int j = 0; j < list.size(); j++) {
                keyInt[j] = list.get(j);
            }
            return keyInt;
        } else {
            return null;
        }
    }

    /**
     * Returns a native pointer to RGBA data; pushFrame replaces the frame pointer with it and sets
     * the length to width times height times 4.
     */
    private long convertYuv(int width, int height, byte[] yuv420sp, int length) {
        return renderer.nativeConvertYUV2RGBA(width, height, yuv420sp, length);
    }

    private long offsetData(long pointer, int offset) {
        return renderer.nativeOffsetData(pointer, offset);
    }

    /**
     * While auto-animating, mode 3 turns the auto animation off and reports the stop; any other
     * mode stops the current animation and resumes the timer so its next tick starts the motion
     * for the new mode. Mode 5 disables pinch and double-tap scaling, and mode 1 re-enables
     * rendering.
     */
    @Override
    public void setDisplayMode(final int mode) {
        if (autoAnimating) {
            if (mode == 3) {
                enableAutoAnimation(false);
                if (callback != null) {
                    callback.onAutoAnimationStop();
                }
            } else {
                renderer.stopAnimation();
                TimerManager.getInstance().resumeTask(animationTaskId);
            }
        }
        setScaleEnabled(mode != 5);
        renderer.setDisplayMode(mode);
        if (mode == 1) {
            renderEnabled = true;
        }
    }

    @Override
    public void hideLoading(final int screen) {
        // Uses the view's loading mask when one exists; otherwise the renderer's own loading
        // overlay is dismissed on the GL thread.
        if (surfaceView != null) {
            LoadingMask mask = surfaceView.getILoadingMask();
            if (mask != null) {
                mask.hideLoading(screen);
            } else {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (renderer != null) {
                            renderer.dismissLoading(screen);
                        }
                    }
                });
            }
        }
    }

    public void release() {
        // Order: timer task removed first so it cannot call the renderer, then the renderer is
        // destroyed and dropped, the layout listener removed, and pending continuous-zoom
        // runnables cleared with the handler.
        TimerManager.getInstance().removeTask(animationTaskId);
        renderer.destroy();
        renderer.DirectDestroy();
        renderer = null;
        surfaceView.removeOnLayoutChangeListener(layoutListener);
        surfaceView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setDoubleTapSplitEnabled(boolean enabled) {
        doubleTapSplitEnabled = enabled;
    }

    public void drawOsd(final int x, final int y, final long len, final int type) {
        // Skipped while rendering is disabled or after release; the texture work runs on the GL
        // thread.
        if (!renderEnabled || isReleased()) return;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.doOSDTexture(x, y, len, type);
            }
        });
    }

    public void drawOsdText(final String text) {
        if (!renderEnabled || TextUtils.isEmpty(text) || isReleased()) return;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.doOSDTexture2(text);
            }
        });
    }

    public void setTextureSize(final int width, final int height, final int mode, final int index) {
        if (isReleased()) return;
        // A size change is reported only for positive dimensions, on first record or when it
        // differs from the stored size; the renderer's hardware texture is set either way.
        Size size = screenSizes[index];
        if (size == null) {
            screenSizes[index] = new Size(width, height);
            if (width > 0 && height > 0) {
                if (callback != null) {
                    callback.onVideoSizeChanged(index);
                }
            }
        } else {
            boolean changed = size.getWidth() != width || size.getHeight() != height;
            size.setWidth(width);
            size.setHeight(height);
            if (width > 0 && height > 0 && changed) {
                if (callback != null) {
                    callback.onVideoSizeChanged(index);
                }
            }
        }
        renderer.setHardwareTexture(width, height, mode);
    }

    public void pushFrame(int width,  int height, final byte[] data, long pointer, int length, final int outWidth, boolean duplicate, final int format, final int index, final int uuid, final long ts) {
        // Format 2 uses the second half of the buffer: height and length are halved and the
        // pointer advanced by the new length, so 1920x2160 with length L becomes 1920x1080 read
        // from pointer + L/2. Format 1 halves only the height.
        if (isReleased()) return;
        int realHeight;
        if (format == 2) {
            realHeight = height / 2;
            length = length / 2;
            pointer = offsetData(pointer, length);
        } else if (format == 1) {
            realHeight = height / 2;
        } else {
            realHeight = height;
        }
        // Sizes here are keyed by uuid, and a change is reported on first record or any
        // difference, including zero dimensions.
        Size size = screenSizes[uuid];
        if (size == null) {
            screenSizes[uuid] = new Size(width, realHeight);
            if (callback != null) {
                callback.onVideoSizeChanged(uuid);
            }
        } else {
            boolean changed = size.getWidth() != width || size.getHeight() != realHeight;
            size.setWidth(width);
            size.setHeight(realHeight);
            if (changed) {
                if (callback != null) {
                    callback.onVideoSizeChanged(uuid);
                }
            }
        }
        // duplicate converts the YUV bytes to RGBA natively; at 1920x1080 the new length is 1920 *
        // 1080 * 4 = 8,294,400.
        if (duplicate) {
            pointer = convertYuv(width, realHeight, data, length);
            length = width * realHeight * 4;
        }
        if (!isReleased()) {
            final long framePointer = pointer;
            final int frameLength = length;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after release, so the renderer is checked again on the
                    // GL thread.
                    if (renderer == null) return;
                    if (fishEyeResetPending) {
                        fishEyeResetPending = false;
                        renderer.CleanFishEyeParameterFlag(false, ts);
                    }
                    LoadingMask mask = surfaceView.getILoadingMask();
                    if (mask != null) {
                        // After showLoading resets the counter, the first 16 frames only count;
                        // from the 17th frame on, each frame hides the mask for its uuid if still
                        // shown.
                        if (loadingFrames > 15) {
                            if (mask.isLoading(uuid)) {
                                mask.hideLoading(uuid);
                            }
                        } else {
                            loadingFrames++;
                        }
                    }
                    renderer.doTexture(width, realHeight, data, framePointer
                            , frameLength, outWidth, false, index, uuid, ts);
                }
            });
        }
    }

    public void setKeepAspect(int width, int height, int index) {
        renderer.setKeepAspect(width, height, index);
    }

    /**
     * conn is static on GLVideoRender, so the userSet value is shared by every renderer.
     */
    public void setRenderListener(ActionCallback callback, long userSet) {
        if (renderer != null) {
            renderer.setRenderListener(callback);
            GLVideoRender.conn = userSet;
        }
    }

    @Override
    public boolean isRecording() {
        return renderer.isRecording();
    }

    private boolean renderEnabled = true;

    @Override
    public void enableRender() {
        renderEnabled = true;
    }

    public void startRecord(final String url, final int width, final int duration, final int channel, final float lastTs) {
        renderer.startRecord(url, width, duration, channel, lastTs);
    }

    @Override
    public void setScreenCount(final int count) {
        // Both the local count used for hit testing and paging and the renderer's own count are
        // updated.
        screenCount = count;
        renderer.setScreenCount(count);
    }

    @Override
    public void setBorderColor(final int color) {
        // Applied on the GL thread and skipped if the renderer is gone by then.
        if (surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.setBorderColor(color);
                    }
                }
            });
        }
    }

    public void writeAudio(byte[] audioRecord) {
        if (renderer != null && audioRecord != null) {
            renderer.writeAudioFrame(audioRecord);
        }
    }

    @Override
    public void setCaptureCallback(PlayStateListener l) {
        renderer.setCaptureCallback(l);
    }

    @Override
    public void setScreenReady(int screen) {
        // The index must be within 0..35, otherwise this throws.
        screenReady[screen] = true;
    }

    @Override
    public Size getVideoSize(int index) {
        // The result is taken from the renderer's selected screen index, bounded by the 36 slots;
        // null if out of range or not yet recorded.
        int screenNumber = renderer.getSelectScreenIndex();
        if (screenNumber >= 0 && screenNumber < screenSizes.length) {
            return screenSizes[screenNumber];
        }
        return null;
    }

    @Override
    public void setPresetScales(float[] data) {
        // A non-null array switches double taps to stepping through these scales in order; null
        // restores the fixed 2x zoom.
        presetScales = data;
    }

    @Override
    public void setPageSwipeEnabled(boolean enable) {
        pageSwipeEnabled = enable;
    }

    @Override
    public void setTextureVerticalOffset(float offset, int time) {
        // Kept for moveToScreen as well as passed to the renderer.
        textureOffset = offset;
        renderer.setTexutureVerticalOffset(offset, time);
    }

    @Override
    public void setRecordCallback(final RecordListener callback) {
        renderer.setRecordCallback(callback);
    }

    @Override
    public void setScaleEnabled(boolean enable) {
        // Read by onDoubleTap and onTouch; setDisplayMode overwrites it on each mode change.
        scaleEnabled = enable;
    }

    @Override
    public void cleanTexture() {
        // nothing to clean once released (the surface's other player released it)
        if (renderer != null) {
            renderer.cleanTexture();
        }
    }

    /**
     * Returns half the bitmap's height: top true takes the rows from height/2 down, false the rows
     * from 0. For 1000 rows true gives rows 500..999; an odd height leaves the last row out.
     */
    private Bitmap cropHalf(Bitmap bitmap, boolean top) {
        Matrix m = new Matrix();
        return Bitmap.createBitmap(bitmap, 0, top ? (bitmap.getHeight() / 2) : 0, bitmap.getWidth(),
                bitmap.getHeight() / 2, m, true);
    }

    @Override
    public void startRecord(final String path, final int texture, final int screen, boolean bottomHalf) {
        // Loads the image at path, keeps half of it (bottomHalf chooses which, see cropHalf) and
        // uploads it as a texture on the GL thread; the size is recorded and reported only the
        // first time this screen gets one.
        final Bitmap bitmap = BitmapUtil.loadBitmap(path);
        if (bitmap == null) return;
        final Bitmap cropped = cropHalf(bitmap, bottomHalf);
        Size size = screenSizes[screen];
        if (size == null) {
            screenSizes[screen] = new Size(cropped.getWidth(), cropped.getHeight());
            if (callback != null) {
                callback.onVideoSizeChanged(screen);
            }
        }
        if (cropped == null) return;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.loadImageTexture(cropped, texture, screen);
            }
        });
    }

    @Override
    public boolean isScreenReady(int screen) {
        // Same 0..35 range as setScreenReady; unset slots read false.
        return screenReady[screen];
    }

    @Override
    public void capture(String path, int width, int height) {
        renderer.capture(path, width, height);
    }

    @Override
    public boolean isAutoAnimating() {
        return autoAnimating;
    }

    @Override
    public void setReverseMode(boolean reverse) {
        // While auto-animating, the running animation is stopped and the timer resumed so the next
        // tick restarts in the new mode; screen 0 is then reset without animation.
        if (reverseMode != reverse) {
            if (autoAnimating) {
                renderer.stopAnimation();
                TimerManager.getInstance().resumeTask(animationTaskId);
            }
            reverseMode = reverse;
            resetPosition(false, 0);
        }
    }

    @Override
    public void disableRender() {
        renderEnabled = false;
    }

    @Override
    public boolean isLoadingShow(int index) {
        // Prefers the view's loading mask; falls back to the renderer's overlay, and false once
        // the view is released.
        if (surfaceView != null) {
            LoadingMask mask = surfaceView.getILoadingMask();
            if (mask != null) {
                return mask.isLoading(index);
            }
            if (renderer != null) {
                return renderer.isLoadingShow(index);
            }
        }
        return false;
    }

    @Override
    public void requestFishEyeReset() {
        fishEyeResetPending = true;
    }

    @Override
    public void showLoading(final int index) {
        // With a mask, the frame counter restarts so pushFrame waits 16 frames before hiding it;
        // without one, the renderer shows its overlay on the GL thread.
        if (surfaceView != null) {
            LoadingMask mask = surfaceView.getILoadingMask();
            if (mask != null) {
                loadingFrames = 0;
                mask.showLoading(index);
                return;
            }
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.showLoading(index);
                }
            });
        }
    }

    /**
     * 以画面中心为焦点还原到原始比例
     */
    @Override
    public void resetScale(int duration) {
        // No-op unless zoomed. The step count grows with the distance to 1.0, e.g. a scale of 3
        // gives 30; the view centre is converted with toScenePoint so the image shrinks about what
        // is shown there, and type 366 clears awaitingLayout at the end.
        if (!zoomed) {
            return;
        }
        int index = renderer.getSelectScreenIndex();
        int step = (int) (Math.abs(1.0f - currentScale) * 15.0f);
        PointF point = toScenePoint(surfaceView.getWidth() / 2.0f, surfaceView.getHeight() / 2.0f, index);
        renderer.scaleTo(1.0f, point.x, point.y, step, duration, false, true, index, false, 366);
        if (callback != null) {
            callback.onScaleChanged(1.0f, 1.0f, 1.0f);
            currentScale = 1.0f;
        }
        zoomed = false;
    }


    /**
     * Handles single-pointer gestures fed by onTouch: taps select screens, double taps zoom or
     * switch layouts, scrolls report swipe direction or drag the image, and flings change pages.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * True while a swipe reset is scheduled; stops handleScroll from reporting direction 0
         * during that delay.
         */
        private boolean moving = false;
        private float downX;
        private float downY;
        /**
         * 15 dp in pixels; movement within it in both axes counts as no swipe.
         */
        private float touchSlop;
        /**
         * Last reported swipe direction: 0 none, 1 left, 2 right, 3 up, 4 down, derived from the
         * sign of the movement since onDown.
         */
        private int swipeAt = 0;
        /**
         * Runs 400 ms after a lift that ended with a direction, reporting 0; a new directional
         * scroll removes it first.
         */
        private Runnable swipeRestConsumer = new Runnable() {
            @Override
            public void run() {
                swipeAt = 0;
                if (callback != null) {
                    callback.onSwipeDirection(swipeAt);
                }
            }
        };

        public GestureListener() {
            // Reads surfaceView, so this listener must be created after the controller's view
            // field is set.
            touchSlop = DensityUtils.dp2px(surfaceView.getContext(), 15f);
        }

        public void scheduleReset() {
            // Only a lift that ended with a non-zero direction schedules the reset to 0.
            if (swipeAt != 0) {
                moving = true;
                surfaceView.postDelayed(swipeRestConsumer, 400);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the start point for handleScroll; returning false does not stop the detector
            // from tracking the gesture.
            downX = e.getX();
            downY = e.getY();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * 双击放大画面
         *
         * @param screen      画面索引
         * @param x           x
         * @param y           y
         * @param ignoreCount 是否忽略多屏限制
         * @param splitMode   分屏模式
         * @return 是否已放大
         */
        private boolean allowScale(int screen, float x, float y, boolean ignoreCount, int splitMode) {
            // With presets: only in single mode, not zoomed and not locked, zooms to the first
            // preset about the tapped point converted by toScenePoint, e.g. 2.5 animates in (2.5 -
            // 1) * 15 = 22 steps. Without presets: zooms to min(maxScale, 2), or 2 when maxScale
            // is not positive, about the raw tap point in 15 steps.
            if (presetScales != null) {
                if (splitMode != 0 || zoomed || zoomLocked) {
                    return false;
                } else {
                    zoomed = true;
                    float scale = presetScales[0];
                    PointF pf = toScenePoint(x, y, screen);
                    renderer.scaleTo(scale, pf.x, pf.y, (int) ((scale - 1) * 15), 600, false, true, screen, false, 366);
                    if (callback != null) {
                        callback.onScaleChanged(scale, scale, scale);
                        currentScale = scale;
                    }
                    return true;
                }
            }
            // allowScale here is the field set by setScaleAllowed, not this method. Several screens
            // need it or ignoreCount.
            if (!ignoreCount && screenCount > 1 && !allowScale) {
                return false;
            } else {
                zoomed = true;
                int scale = maxScale > 0 ? Math.min(maxScale, 2) : 2;
                int step = (scale - 1) * 15;
                renderer.scaleTo((float) scale, x,
                        y, step, 600, false, true, screen, false, 366);
                if (callback != null) {
                    callback.onScaleChanged(scale, scale, scale);
                    currentScale = scale;
                }
                return true;
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Tried in order: renderer-side double tap for non-zero display modes, shrinking when
            // already zoomed, selecting the tapped screen and zooming it, then, if enabled,
            // switching between single and split layout about that screen.
            if (!scaleEnabled) return true;
            float downX = e.getX();
            float downY = e.getY();
            if (handleDoubleTapMode(downX, downY)) {
                return true;
            }
            int splitScreen = renderer.getSelectScreenIndex();
            int splitMode = renderer.getWindowSplitMode();
            if (doubleTapShrink(splitScreen, downX, downY, splitMode)) {
                return true;
            }
            int tapTo = updateSelection(splitMode, renderer.getPage(), splitScreen, downX, downY);
            if (allowScale(tapTo, downX, downY, false, splitMode)) {
                return true;
            }
            if (doubleTapSplitEnabled) {
                // A false result means there was no saved layout to restore, so the tap is
                // consumed without reporting a switch.
                if (!moveToScreen(tapTo, splitMode)) {
                    return true;
                }
                if (callback != null) {
                    callback.onDoubleTapSwitch(renderer.getPageCount(), renderer.getPage(), pendingScreen, pendingPage);
                }
                // A synthetic up at the tap point is fed back to the detector so it sees an up
                // event for this double-tap sequence.
                MotionEvent obtain = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, downX, downY, 0);
                gestureDetector.onTouchEvent(obtain);
            } else {
                // Split switching is off: single mode may zoom even with several screens; if it
                // still does not zoom there, zoomLocked is cleared so the next double tap can zoom
                // again.
                if (!allowScale(tapTo, downX, downY, splitMode == 0, splitMode)) {
                    if (screenCount > 1 && splitMode == 0) {
                        if (zoomLocked) {
                            zoomLocked = false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent mEvent) {
            // Taps can be confirmed after release, when the renderer is gone.
            if (renderer == null) {
                return true;
            }
            int selected = renderer.getSelectScreenIndex();
            int splitMode = renderer.getWindowSplitMode();
            int pageIndex = renderer.getPage();
            // Only in display mode 0 does a tap move the selection to the screen under the finger.
            if (renderer.getDisplayMode() == 0) {
                selected = updateSelection(splitMode, pageIndex, selected, mEvent.getX(), mEvent.getY());
            }
            if (callback != null) {
                callback.onSingleTap(renderer.getPageCount(), pageIndex, splitMode, selected);
                // A double tap in a non-zero display mode leaves the zoom to sync on the next
                // confirmed tap if its animation end has not done so already.
                if (doubleTapPending) {
                    doubleTapPending = false;
                    syncZoom();
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Every tap-up is also passed to the renderer as a pointer down at that point.
            renderer.doTapOrMouseDown((int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Unzoomed, mode 0 with one screen: only the swipe direction is reported. Zoomed or
            // other display modes: the finger drags the image of the selected screen.
            if (!zoomed && renderer.getDisplayMode() == 0) {
                if (screenCount == 1) {
                    handleScroll(e2.getX(), e2.getY());
                }
            } else {
                renderer.doTapOrMouseMove((int) e2.getX(), (int) e2.getY(), reverseMode, renderer.getSelectScreenIndex());
            }
            return true;
        }

        private void handleScroll(float upX, float upY) {
            if (callback == null) {
                return;
            }
            // Example: down at x 100, now at x 40, slop 45 px, little vertical change: 60 exceeds
            // the slop and the vertical distance and is negative, so direction 1.
            int direction = 0;
            float diffX = upX - downX;
            float diffY = upY - downY;
            float absDiffX = Math.abs(diffX);
            float absDiffY = Math.abs(diffY);
            if (absDiffX <= touchSlop && absDiffY <= touchSlop) {
                direction = 0;
            } else if (absDiffX > absDiffY) {
                moving = false;
                surfaceView.removeCallbacks(swipeRestConsumer);
                direction = diffX < 0 ? 1 : 2;
            } else {
                moving = false;
                surfaceView.removeCallbacks(swipeRestConsumer);
                direction = diffY < 0 ? 3 : 4;
            }
            // Only changes are reported, so a continued scroll in the same direction sends one
            // callback.
            if (swipeAt == direction) {
                return;
            }
            // A return inside the slop while a reset is pending is left to the delayed reset
            // instead of being reported now.
            if (direction == 0 && moving) {
                return;
            }
            swipeAt = direction;
            callback.onSwipeDirection(swipeAt);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Paging only when swiping is enabled, nothing is zoomed and display mode is 0.
            if (!pageSwipeEnabled
                    || zoomed
                    || renderer.getDisplayMode() != 0) {
                return true;
            }
            // A fling counts only with horizontal speed of at least 100, horizontal travel of at
            // least 200 px and more horizontal than vertical travel (the vertical part uses raw
            // screen coordinates).
            float offsetY = Math.abs(e2.getRawY() - e1.getRawY());
            float offsetX = Math.abs(e1.getX() - e2.getX());
            if (Math.abs(velocityX) < 100 || offsetX < 200 || offsetX < offsetY) {
                return true;
            }
            int pageCount = renderer.getPageCount();
            if (pageCount <= 1) {
                return true;
            }
            int target;
            boolean backOrNext;
            int current = renderer.getPage();
            // Right-to-left moves forward, wrapping from the last page to 0; left-to-right moves
            // back, wrapping from 0 to the last page.
            if (e1.getX() > e2.getX()) {
                target = current + 1;
                if (target >= pageCount) {
                    target = 0;
                }
                backOrNext = false;
            } else {
                target = current - 1;
                if (target < 0) {
                    target = pageCount - 1;
                }
                backOrNext = true;
            }
            switchPage(current, target, pageCount, backOrNext, true);
            return true;
        }

        /**
         * Returns false when not zoomed so onDoubleTap carries on. With presets it steps to the
         * first preset above currentScale, e.g. presets {2, 4} at 2 go to 4; past the last preset
         * it returns to 1.0, and in single mode with several screens it locks and returns false so
         * the tap can also switch layout. Without presets it resets to 1.0.
         */
        private boolean doubleTapShrink(int index, float x, float y, int splitMode) {
            if (!zoomed) {
                return false;
            }
            if (presetScales != null) {
                Float nextScale = null;
                for (int i = 0; i < presetScales.length; i++) {
                    if (currentScale < presetScales[i]) {
                        nextScale = presetScales[i];
                        break;
                    }
                }
                int step;
                if (nextScale == null) {
                    if (screenCount > 1 && splitMode == 0) {
                        zoomLocked = true;
                        zoomed = false;
                        float[] scale = renderer.getObjectScale(true, index);
                        // Step count from the current x scale, e.g. 3.0 gives 20 steps; type 367
                        // clears awaitingLayout when done.
                        step = (int) ((scale[0] - 1) * 10);
                        renderer.scale(new float[]{1.0f, 1.0f, 1.0f}, step, 600, false, true, index, false, 367);
                        if (callback != null) {
                            callback.onScaleChanged(1.0f, 1.0f, 1.0f);
                            currentScale = 1.0f;
                        }
                        return false;
                    }
                    nextScale = 1.0f;
                    zoomed = false;
                }
                // Example: from 2 to 4 is 30 steps; from 4 back to 1.0 is 45.
                step = (int) (Math.abs(nextScale - currentScale) * 15);
                PointF point = toScenePoint(x, y, index);
                renderer.scaleTo(nextScale, point.x, point.y, step, 600
                        , false, true, index, false, 366);
                if (callback != null) {
                    callback.onScaleChanged(nextScale, nextScale, 1.0f);
                    currentScale = nextScale;
                }
                return true;
            }
            zoomed = false;
            float[] scale = renderer.getObjectScale(true, index);
            int step = (int) ((scale[0] - 1) * 10);
            renderer.scale(new float[]{1.0f, 1.0f, 1.0f}, step, 600, false, true, index, false, 367);
            if (callback != null) {
                callback.onScaleChanged(1.0f, 1.0f, 1.0f);
                currentScale = 1.0f;
            }
            return true;
        }

        private boolean handleDoubleTapMode(float x, float y) {
            int mode = renderer.getDisplayMode();
            // Any non-zero display mode consumes the double tap here; mode 5 picks its target with
            // the quad layout on page 0.
            if (mode != 0) {
                int refreshTarget = 0;
                if (mode == 5) {
                    refreshTarget = hitScreen(1, 0, x, y);
                }
                if (callback != null) {
                    // Only sent when a callback exists; the type 3 it carries makes onAnimationEnd
                    // clear doubleTapPending and sync the zoom.
                    renderer.doDoubleTap(reverseMode ? 1 : 0, callback.getDoubleTapType(), refreshTarget, 0, 3);
                    doubleTapPending = true;
                }
                return true;
            }
            return false;
        }

        /**
         * Animates the tapped screen toward the other layout and leaves the split change itself to
         * onAnimationEnd case 1, which the position animation's type 1 triggers. Returns false
         * only when restoring a split whose slot was never recorded.
         */
        private boolean moveToScreen(int clickScreen, int splitMode) {
            int newScreen;
            float[] offset;
            float[] scale;
            if (splitMode == 0) {
                if (presetScales != null && zoomLocked) {
                    zoomLocked = false;
                }
                newScreen = targetSplitMode;
                int savedIndex = clickScreen;
                // Example: returning to quad with screen 6 tapped uses slot 6 % 4 = 2.
                if (clickScreen >= splitCounts[targetSplitMode]) {
                    savedIndex = clickScreen % splitCounts[targetSplitMode];
                }
                offset = savedPositions[savedIndex];
                scale = savedScales[savedIndex];
                if (scale[0] == 0 && scale[1] == 0 && scale[2] == 0) {
                    return false;
                }
            } else {
                // Zooming in fills the view: scale 2 at the origin, with x35Display adding the
                // vertical texture offset and a vertical scale of 1.2.
                newScreen = 0;
                targetSplitMode = splitMode;
                offset = new float[3];
                scale = new float[]{2f, 2f, 1f};
                if (x35Display) {
                    offset[1] += textureOffset;
                    scale[1] = 1.2f;
                }
            }
            // Locks touch input (see onTouch) until the layout animation ends or three seconds
            // pass.
            awaitingLayout = true;
            lastActionTime = System.currentTimeMillis();
            pendingSplitMode = splitMode;
            pendingScreen = newScreen;
            pendingPage = clickScreen;
            if (splitMode == 0) {
                applyAspect(false, 0);
            }
            // The scale animation carries type 0, which onAnimationEnd ignores; only the position
            // animation's type 1 finishes the switch.
            renderer.scale(scale, 40, 3000, false, false, clickScreen, true, 0);
            renderer.position(offset[0], offset[1], offset[2], 60, 3000, false, false, clickScreen, true, 1);
            return true;
        }

        /**
         * Returns the screen under the finger when it is valid and differs from the current one,
         * reporting the change; otherwise the current screen is kept.
         */
        private int updateSelection(int splitMode, int pageIndex, int dstScreen, float x, float y) {
            int screen = selectScreenAt(splitMode, pageIndex, x, y);
            if (screen >= 0 && screen != dstScreen) {
                if (callback != null) {
                    callback.onScreenSelected(true, dstScreen, screen);
                }
                return screen;
            }
            return dstScreen;
        }
    }

    /**
     * 最小显示比例1.0,组合缩放
     *
     * @param splitMode 缩放方向
     * @param isAdd     增加 or 减小
     * @return 已达到边界时返回null
     */
    private float[] computeScale(int splitMode, float isAdd) {
        // Reads the selected screen's scale, adds the step to x and y and clamps them to [1,
        // maxScale]; returns null when already at 1.0 and shrinking or at the maximum and growing.
        // Example: maxScale 8, scale 7.8, step +0.5 gives 8.3, clamped to 8; the next call returns
        // null, which ends continuous zoom.
        int selectScreen = renderer.getSelectScreenIndex();
        float[] shiftParam = renderer.getObjectScale(true, selectScreen);
        if (splitMode == 0) {
            isAdd = -isAdd;
        }
        float maxValue = maxScale * 1.0f;
        if (Float.compare(1.0f, shiftParam[0]) == 0 && isAdd < 0) {
            return null;
        }
        if (Float.compare(maxValue, shiftParam[0]) == 0 && isAdd > 0) {
            return null;
        }
        shiftParam[0] += isAdd;
        shiftParam[1] += isAdd;
        if (shiftParam[0] < 1.0f) {
            shiftParam[0] = 1.0f;
            shiftParam[1] = 1.0f;
        } else if (shiftParam[0] > maxValue) {
            shiftParam[0] = maxValue;
            shiftParam[1] = maxValue;
        }
        return shiftParam;
    }

    /**
     * Created lazily by setMatrixValues on the calling thread's looper; release clears and drops
     * it.
     */
    private Handler handler;

    /**
     * First global screen index on a page, e.g. page 2 in the 6-screen mode starts at 12.
     */
    private static int pageOffset(int mode, int page) {
        return page * splitCounts[mode];
    }

    /**
     * Full pages hold the mode's count; any page past the full ones gets the remainder. Example:
     * 10 screens in quad mode give 4, 4 and 2; with an exact multiple a page past the end gets 0.
     */
    private static int screensOnPage(int mode, int curPage, int count) {
        int pageSize = count / splitCounts[mode];
        int left = count % splitCounts[mode];
        if (curPage > pageSize - 1) {
            return left;
        }
        return splitCounts[mode];
    }

    /**
     * @return 指定页上已创建的画面索引
     */
    private static boolean[] pageMask(int mode, int curPage, int count) {
        // Flags the global indices shown on that page in a 36-slot array; a page whose range runs
        // past 35 makes the fill throw.
        boolean[] flags = new boolean[36];
        int offset = pageOffset(mode, curPage);
        int size = screensOnPage(mode, curPage, count);
        Arrays.fill(flags, offset, size + offset, true);
        return flags;
    }

    /**
     * Reports the screens on the old and new page. Example in quad mode with 10 screens, from page
     * 0 to 2: new {8, 9}, old {0, 1, 2, 3}. The type is 0 in single mode and 3 in split modes, and
     * the mask page is updated before the callbacks.
     */
    private void updatePageStates(int prevPage, int toPage, int pageCount, int splitMode, int screenIndex) {
        int opType = 0;
        int activeCount = screensOnPage(splitMode, toPage, screenCount);
        int[] dstActive = new int[activeCount];
        int prevCount = screensOnPage(splitMode, prevPage, screenCount);
        int[] prevActive = new int[prevCount];

        int dstPageOffset = pageOffset(splitMode, toPage);
        int srcPageOffset = pageOffset(splitMode, prevPage);
        int maxSize = Math.max(activeCount, prevCount);
        for (int i = 0; i < maxSize; i++) {
            if (i < activeCount) {
                dstActive[i] = dstPageOffset + i;
            }
            if (i < prevCount) {
                prevActive[i] = srcPageOffset + i;
            }
        }
        if (splitMode != 0) {
            opType = 3;
        }
        if (surfaceView.getILoadingMask() != null) {
            surfaceView.getILoadingMask().setPage(toPage);
        }
        if (callback != null) {
            callback.onScreenListChanged(opType, null, dstActive, prevActive);
            callback.onPageChanged(pageCount, toPage, splitMode, screenIndex);
        }
    }

    @Override
    public void setSplit(final int splitMode) {
        int curSplitMode = renderer.getWindowSplitMode();
        // A negative current mode is treated as single mode.
        if (curSplitMode < 0) {
            curSplitMode = 0;
        }
        // A layout animation is in flight, so its deferred applySplit in onAnimationEnd case 1
        // must be skipped in favour of this request.
        if (awaitingLayout) {
            pendingRefresh = true;
        }
        if (applySplit(curSplitMode, renderer.getPage(), renderer.getSelectScreenIndex(), renderer.getScreenCount(), splitMode, false)) {
            // Saves the new page's slots so a later double-tap switch can restore them.
            refreshPositions(splitMode);
        }
    }

    @Override
    public void recordWithAudio(boolean withAudio) {
        renderer.recordWithAudio(withAudio);
    }

    @Override
    public void resetPosition(boolean animate, int screen) {
        renderer.resetPosition(animate, screen);
    }

    @Override
    public void setReversed(boolean reversed) {
        // Only enabling in single mode forces keep-aspect on all screens; disabling leaves
        // keep-aspect as it is.
        x35Display = reversed;
        if (reversed) {
            int splitMode = renderer.getWindowSplitMode();
            if (splitMode < 0) {
                splitMode = 0;
            }
            if (splitMode == 0) {
                applyAspect(true, 0);
            }
        }
        renderer.setIsX35Display(reversed);
    }

    @Override
    public void onAnimationEnd(int type) {
        // 180 and 360 chain auto-animation steps; 366 to 368 clear awaitingLayout after zoom
        // animations; 3 syncs zoom after a renderer double tap; 2 completes a swipe page switch; 1
        // completes a double-tap layout switch.
        switch (type) {
            case 180:
            case 360:
                if (autoAnimating) {
                    stepAnimation(type);
                }
                break;
            case 366:
            case 367:
            case 368:
                awaitingLayout = false;
                break;
            case 3:
                doubleTapPending = false;
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        syncZoom();
                    }
                });
                break;
            case 2: {
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (renderer == null) return;
                        int pageCount = renderer.getPageCount();
                        // Re-enters switchPage on the direct path with the swipe's stored pages,
                        // then snaps positions back.
                        switchPage(savedScreen, savedPage, pageCount, false, false);
                        renderer.resetPosition(false, 0);
                    }
                });
                break;
            }
            case 1:
                // Only when switching to single mode without a newer setSplit pending: keep-aspect
                // is enabled unless the view is landscape with landscape full screen turned on.
                if (renderer != null && !pendingRefresh && pendingScreen == 0) {
                    applyAspect(!(isLandscape() && HabitPrefs.isEnableLandFullScreen()), 0);
                }
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (renderer == null) return;
                        // A setSplit during the animation already applied its own layout, so the
                        // stored pending switch is dropped.
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        } else {
                            applySplit(pendingSplitMode, renderer.getPage(), pendingPage, screenCount, pendingScreen, true);
                        }
                        renderer.resetPosition(false, 0);
                        awaitingLayout = false;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void removeImageTexture(final int texture) {
        // Only removes when the renderer reports an image loaded; the removal runs on the GL
        // thread.
        if (renderer.isImageLoaded()) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.removeImageTexture(texture);
                }
            });
        }
    }

    @Override
    public void setForceTextureRatio(float value) {
        renderer.setODMForceTextureRatio(value);
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stopRecord(final boolean keep) {
        renderer.stopRecord(keep);
    }

    /**
     * The timer task is created once; every 5000 ms tick stops the running animation and starts a
     * fresh one. Disabling pauses the task rather than removing it, so a later enable reuses the
     * same id.
     */
    @Override
    public boolean enableAutoAnimation(boolean isEnable) {
        autoAnimating = isEnable;
        if (isEnable) {
            if (animationTaskId == -1) {
                animationTaskId = TimerManager.getInstance().addTask(5000, new TimerManager.TimerListener() {
                    @Override
                    public void onTimer(int taskId) {
                        renderer.stopAnimation();
                        startAutoAnimation();
                    }
                });
            }
            return startAutoAnimation();
        } else {
            TimerManager.getInstance().pauseTask(animationTaskId);
            renderer.stopAnimation();
            return true;
        }
    }

    @Override
    public void setExternalZoom(boolean enable) {
        externalZoom = enable;
    }

    @Override
    public void setBorderColor(final int color, final int width) {
        if (surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.setBorderColor(color, width);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReverseMode() {
        return reverseMode;
    }

    @Override
    public void setKeepAspectEnabled(boolean enable, int screen) {
        renderer.enabledKeepAspect(enable, screen);
    }

    @Override
    public int getWindowSplitMode() {
        return renderer.getWindowSplitMode();
    }

    @Override
    public void setFrameProcessor(final FrameProcessor processor) {
        // Wraps the caller's processor: a surface change re-records the current page's slots and
        // drops the cached swipe offset; creation pushes maxScale to the renderer, then on the
        // view's thread reports screen 0 as the visible list and forwards to the processor.
        renderer.setSurfaceCallback(new FrameProcessor() {
            @Override
            public void onSurfaceChanged(int width, int height) {
                refreshPositions(renderer.getWindowSplitMode());
                cachedOffset = null;
            }

            @Override
            public void onSurfaceCreated(final int width, final int height) {
                renderer.setScaleMax(maxScale);
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onScreenListChanged(0, null, new int[]{0}, null);
                        }
                        if (processor != null) {
                            processor.onSurfaceCreated(width, height);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAspect(int screenIndex) {
        // Non-zero display modes get the wheel call on screen 0 and sync through syncZoom; mode 0
        // targets the given screen, reports the new scale if it moved by at least 0.1 and clears
        // zoomed.
        if (renderer.getDisplayMode() != 0) {
            renderer.doTapOrMouseWheel(0, -100, 0, 0, 0, reverseMode);
            syncZoom();
        } else {
            renderer.doTapOrMouseWheel(0, -100, 0, 0, screenIndex, reverseMode);
            float[] scale = renderer.getObjectScale(true, screenIndex);
            if (Math.abs(currentScale - scale[0]) >= 0.1) {
                if (callback != null) {
                    callback.onScaleChanged(scale[0], scale[1], scale[2]);
                    currentScale = scale[0];
                }
            }
            zoomed = false;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Disabled views still consume events. The renderer gets the view size on every event.
        if (!v.isEnabled()) return true;
        if (renderer != null) {
            renderer.setWindowSize(v.getWidth(), v.getHeight());
            // While any lock is set, events are swallowed; after three seconds from lastActionTime
            // all three locks are cleared and the event is processed.
            if (inputLockX || awaitingLayout || inputLockZ) {
                // 超过3s则解除锁定，以防异常退不出
                if (System.currentTimeMillis() - lastActionTime > 3000) {
                    inputLockX = false;
                    awaitingLayout = false;
                    inputLockZ = false;
                } else {
                    return true;
                }
            }
            // getAction is not masked, so pointer down and up events for extra fingers fall into
            // the default case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (event.getPointerCount() == 1 && !multiTouch) {
                        renderer.doTapOrMouseDown((int) event.getX(), (int) event.getY());
                    }
                    // Any touch pauses the auto-animation timer; ACTION_UP resumes it only when
                    // auto animation is on.
                    TimerManager.getInstance().pauseTask(animationTaskId);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (event.getPointerCount() == 1 && !multiTouch) {
                        renderer.doTapOrMouseUp((int) event.getX(), (int) event.getY(), reverseMode);
                    }
                    if (autoAnimating) {
                        TimerManager.getInstance().resumeTask(animationTaskId);
                    }
                    multiTouch = false;
                    break;
                }
                default:
                    break;
            }
            // One pointer goes to the gesture detector; two or more mark multi-touch and reach the
            // scale detector only when scaling is enabled.
            if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    gestureListener.scheduleReset();
                }
            } else {
                multiTouch = true;
                if (scaleEnabled) {
                    scaleDetector.onTouchEvent(event);
                }
            }
        }
        return true;
    }

    /**
     * Pinch handling: in display mode 0 only single mode zooms the screen selected at gesture
     * start, about a focus fixed at the start, or hands the factor to the callback when external
     * zoom is on; other display modes zoom by one wheel step in the pinch direction.
     */
    private class ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {

        private int scaleScreen = 0;
        private PointF focusPoint;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            // Factors within 1% of 1.0 are not consumed, so the detector keeps accumulating them.
            if (Math.abs(scale - 1.0f) < 0.01f) {
                return false;
            }
            if (renderer.getDisplayMode() == 0) {
                if (renderer.getWindowSplitMode() != 0) {
                    return true;
                }
                if (externalZoom && callback != null) {
                    //由外部接管缩放
                    callback.onExternalScale(scale, false);
                    return true;
                }
                // The factor is truncated to int, e.g. 1.05 becomes 1 and 0.95 becomes 0; the
                // resulting scale is read back, reported on change, and sets zoomed when above
                // 1.0.
                renderer.doTapOrMouseWheel(0, (int) scale, (int) focusPoint.x, (int) focusPoint.y, scaleScreen, reverseMode);
                float[] shiftParam = renderer.getObjectScale(true, scaleScreen);
                if (Float.compare(currentScale, shiftParam[0]) != 0) {
                    if (callback != null) {
                        callback.onScaleChanged(shiftParam[0], shiftParam[1], shiftParam[2]);
                        currentScale = shiftParam[0];
                    }
                }
                zoomed = shiftParam[0] > 1.0f;
                return true;
            }
            renderer.doTapOrMouseWheel(0, scale > 1.0f ? 1 : -1, (int) detector.getFocusX(), (int) detector.getFocusY(), 0, reverseMode);
            syncZoom();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus is converted once with toScenePoint at gesture start and cleared in
            // onScaleEnd, so the zoom centre stays fixed during the pinch.
            scaleScreen = renderer.getSelectScreenIndex();
            if (focusPoint == null) {
                focusPoint = toScenePoint(detector.getFocusX(), detector.getFocusY(), scaleScreen);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            focusPoint = null;
            // Tells the external zoom handler the gesture has ended with a factor of 0.
            if (externalZoom && callback != null) {
                callback.onExternalScale(0, true);
            }
        }
    }


    @Override
    public boolean isKeepAspectEnabled(int index) {
        return renderer.isKeepAspectEnabled(index);
    }

    @Override
    public void startLocalPlay(String path, final int texture, final int index) {
        // Loads the image, records its size only the first time this index gets one, and uploads
        // the texture on the GL thread.
        final Bitmap bitmap = BitmapUtil.loadBitmap(path);
        if (bitmap == null) return;
        Size size = screenSizes[index];
        if (size == null) {
            screenSizes[index] = new Size(bitmap.getWidth(), bitmap.getHeight());
            if (callback != null) {
                callback.onVideoSizeChanged(index);
            }
        }
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.loadImageTexture(bitmap, texture, index);
            }
        });
    }

    @Override
    public void setTimeout(int screenIndex) {
        // No-op when the screen is already selected. In single mode a screen is a page, so the
        // selection moves by paging without animation; in split modes only the selection changes
        // and is reported.
        int src = renderer.getSelectScreenIndex();
        if (src == screenIndex) return;
        if (renderer.getWindowSplitMode() == 0) {
            int pageCount = renderer.getPageCount();
            switchPage(src, screenIndex, pageCount, false, false);
        } else {
            renderer.selectScreen(screenIndex);
            if (callback != null) {
                callback.onScreenSelected(false, src, screenIndex);
            }
        }
    }

    @Override
    public void startRecord(String path, final int screen) {
        renderer.startRecord(path, screen);
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    public boolean isReleased() {
        // True once either the renderer or the view has been dropped by release.
        return renderer == null || surfaceView == null;
    }

    @Override
    public void setMatrixValues(final int direction, final float... speed) {
        // Continuous zoom applies only in display mode 0 and single mode; a negative direction
        // stops any running repeat.
        int displayMode = renderer.getDisplayMode();
        if (displayMode != 0 || renderer.getWindowSplitMode() != 0) {
            return;
        }
        if (direction < 0) {
            //停止连续缩放
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return;
        }
        // Missing speed means a step of 0; the first step runs at once, and further steps repeat
        // every 120 ms until zoomBy reaches a bound and returns false.
        final float step = speed.length > 0 ? speed[0] : 0;
        if (!zoomBy(direction, step)) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zoomBy(direction, step)) {
                    handler.postDelayed(this, 120);
                }
            }
        }, 120);
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    @Override
    public void setForcePlay(boolean keepAspect) {
        // With several screens this only applies in single mode; then every screen gets the same
        // keep-aspect setting.
        if (screenCount > 1) {
            int videoFormat = getWindowSplitMode();
            if (videoFormat != 0) {
                return;
            }
        }
        for (int i = 0; i < screenCount; i++) {
            renderer.enabledKeepAspect(keepAspect, i);
        }
    }

    @Override
    public void setScaleAllowed(boolean enabled) {
        allowScale = enabled;
    }

    @Override
    public void renderFrame(int vertexRow, int vertexColumn, float param3, float param4, float param5,
                            float param6, float param7, float param8, int flip, byte[] data, int length, boolean update) {
        // Passes the fish-eye parameters through to the renderer unchanged.
        renderer.SetFishEyeParameters(vertexRow, vertexColumn, param3, param4, param5, param6, param7, param8,
                flip, data, length, update);

    }

    @Override
    public int getDisplayMode() {
        // -1 after release instead of touching the dropped renderer.
        return isReleased() ? -1 : renderer.getDisplayMode();
    }

    /**
     * Maps a view point into the zoomed scene using the screen's scale and position. Example: a
     * 1000x800 view, scale 2, position 0: x 750 gives dx = (500 - 750) / 500 / 2 / 2 = -0.125, so
     * posX = (1 + 0.25) * 500 = 625, nearer the centre than the raw tap.
     */
    private PointF toScenePoint(float x, float y, int screen) {
        float[] scale = renderer.getObjectScale(true, screen);
        float[] position = renderer.getObjectPosition(0, true, screen);
        float width = surfaceView.getWidth() / 2f;
        float height = surfaceView.getHeight() / 2f;
        float dx = (width - x) / width / 2 / scale[0];
        float dy = (height - y) / height / 2 / scale[0];
        dx -= position[0];
        dy -= position[1];
        float posX = (1.0f - dx / 0.5f) * width;
        float posY = (1.0f - dy / 0.5f) * height;
        return new PointF(posX, posY);
    }

    // 刷新所有画面的保持比例设置，可延迟执行
    private void applyAspect(final boolean force, int delay) {
        // A positive delay re-runs this with delay 0 from the view's queue.
        if (delay > 0) {
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyAspect(force, 0);
                }
            }, delay);
        } else {
            boolean aspect = force;
            // force true enables keep-aspect with each screen's recorded size (screens without one
            // are only flagged); false disables it and clears the aspect to 0x0.
            for (int i = 0; i < screenCount; i++) {
                setKeepAspectEnabled(aspect, i);
                if (aspect) {
                    Size size = screenSizes[i];
                    if (size != null) {
                        setKeepAspect(size.getWidth(), size.getHeight(), i);
                    }
                } else {
                    setKeepAspect(0, 0, i);
                }
            }
        }
    }

    @Override
    public int getLockCount() {
        // Counts how many of the three touch locks are currently set, from 0 to 3.
        return (inputLockX ? 1 : 0) + (inputLockZ ? 1 : 0) + (awaitingLayout ? 1 : 0);
    }
}

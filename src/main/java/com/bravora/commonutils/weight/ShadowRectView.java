/*
 * Draws a translucent rectangle with a border, corner icons and centred text, and lets the user
 * move it or resize it from three corners inside an area bounded by minOffsetX/Y and
 * maxWidth/maxHeight. Touches go through a GestureDetector: onDown picks a touchMode from where
 * the finger lands, onScroll moves or resizes and then clamps, and updateRect rebuilds the bounds
 * and icon positions, notifies the listener and redraws. Corner bitmaps are decoded on a
 * HandlerThread and appended to a list that drawing reads under the same lock. The top-right
 * corner acts as a tap target rather than a resize handle, and status 2 accepts touches only
 * there.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bravora.commonutils.R;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

// 阴影矩形View（支持拖动、调整大小）
public class ShadowRectView extends View implements GestureDetector.OnGestureListener {
    /**
     * Main-thread handler: message 1, sent by BitmapLoadTask after it adds a bitmap on the worker
     * thread, triggers invalidate so the redraw runs on the UI thread.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                invalidate();
            }
        }
    };
    //颜色配置
    private int backgroundColor = Color.parseColor("#7F000000");
    private int borderColor = Color.parseColor("#FF36C4B5");
    private int textColor = Color.WHITE;
    //监听接口
    private ShadowRectListener listener;
    //矩形尺寸
    private float minWidth;
    private float minHeight;
    private float rectWidth;
    private float rectHeight;
    /**
     * Initial size as a fraction of the measured view; updateRect later sets them to
     * rectWidth/maxWidth and rectHeight/maxHeight, so from then on they are fractions of the
     * allowed area.
     */
    private float rectScaleX = 0.2f;
    private float rectScaleY = 0.15f;

    /**
     * Size of the allowed area and also the upper limit for rectWidth/rectHeight; the rect must
     * stay within minOffsetX..minOffsetX+maxWidth and minOffsetY..minOffsetY+maxHeight.
     */
    private float maxWidth;
    private float maxHeight;

    /**
     * Left and top of the allowed area in view coordinates; offsets are clamped to at least these
     * values.
     */
    private float minOffsetX;
    private float minOffsetY;
    //矩形偏移
    private float offsetX;
    /**
     * offsetX/offsetY are the rect's top-left in view coordinates; updateRect copies them into
     * rectBounds, which the clamp methods then read as the last drawn position.
     */
    private float offsetY;
    //矩形信息
    private RectF rectBounds;
    //四个角坐标信息(左上，右上，左下，右下)
    private List<float[]> cornerPoints;
    //四个角落的Bitmap信息
    private List<Bitmap> cornerBitmaps = new ArrayList<>();
    //四个角Bitmap的width和height
    private float cornerWidth;
    /**
     * Icon positions in updateRect use cornerWidth on both axes; cornerHeight is only the decode
     * height, and both are 15dp here.
     */
    private float cornerHeight;

    //拖动方式(0: 整体拖动, 1~4: 左上/右上/左下/右下角, -1: 无)
    private int touchMode = -1;
    //手势感应尺寸
    private float handleTouchRadius;
    //手势处理类
    private GestureDetector gestureDetector;

    //画笔
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint bitmapPaint;
    private Paint textPaint;

    private String content;

    /**
     * Worker thread for decoding corner bitmaps; workHandler is nulled on detach and recreated on
     * attach, and each load compares its looper against it to detect a stale thread.
     */
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * Time of the last ACTION_DOWN, used for the 500 ms tap window in onTouchEvent.
     */
    private long lastTapTime;

    /**
     * Last scroll deltas, read by clampHorizontal/clampVertical to tell the drag direction.
     */
    private float lastDx, lastDy;

    /**
     * 1 is the default; 2 limits touches to the top-right corner and changes which corner icons
     * are drawn (none in X35 style).
     */
    private int status = 1;

    private boolean borderEnabled = true;

    /**
     * Only a code constructor exists, so attrs is null; initView starts the worker thread and
     * queues the first placement of the rect.
     */
    public ShadowRectView(Context context) {
        super(context);
        initView(context, null);
    }

    public int getCurrentStatus(){
        return status;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getMinOffsetX() {
        return minOffsetX;
    }

    public float getMinOffsetY() {
        return minOffsetY;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRectHeight() {
        return rectHeight;
    }

    public float getRectScaleX() {
        return rectScaleX;
    }

    public float getRectScaleY() {
        return rectScaleY;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    /**
     * initView already created a worker, so this branch runs only after a detach cleared
     * workHandler; it starts a fresh thread and reloads the bitmaps. The handler is assigned under
     * the list lock that BitmapLoadTask checks, so a task from the old thread sees a different
     * looper and drops its result.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (workHandler == null) {
            handlerThread = new HandlerThread("");
            handlerThread.start();
            synchronized (cornerBitmaps) {
                workHandler = new Handler(handlerThread.getLooper());
            }
            loadCornerBitmaps();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false when the finger misses the rect and its corners makes onTouchEvent
        // reject ACTION_DOWN, so the rest of that gesture is not delivered to this view.
        return hitTestHandles(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景和边框
        drawRectFrame(canvas);
        // Drawn under the list lock because the worker thread appends to cornerBitmaps; the size
        // checks in the draw methods skip icons not yet loaded.
        synchronized (cornerBitmaps) {
            if(ListConstants.X35_STYLE_ENABLED){
                drawCornerBitmapsCompact(canvas);
                // In X35 style the whole view is half transparent while status is 1 and opaque
                // otherwise.
                setAlpha(status == 1 ? 0.5f : 1.0f);
            }else {
                //绘制四个角
                drawCornerBitmaps(canvas);
            }
        }
        //绘制文字
        drawContentText(canvas);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * GestureDetector's distance is previous minus current position, so offsetX -= distanceX
     * follows the finger. Mode 0 moves the whole rect and pushes it back inside the area; mode 1
     * moves the top-left corner while growing the size by the same amount; mode 3 moves the left
     * and bottom edges; mode 4 moves the right and bottom edges with a fixed origin. Mode 2
     * changes nothing here.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        lastDx = distanceX;
        lastDy = distanceY;
        if (touchMode == 0) {
            offsetX -= distanceX;
            offsetY -= distanceY;
            clampHorizontal(true);
            clampVertical(true);
            clampWidth(false);
            clampHeight(false);
            updateRect();
        } else if (touchMode == 1) {
            // Example: the finger goes from x=100 to x=90, so distanceX=10; offsetX drops by 10
            // and rectWidth grows by 10, leaving the right edge in place. If clampHorizontal
            // pinned the edge, the width it set is kept instead.
            offsetX -= distanceX;
            offsetY -= distanceY;
            if (clampHorizontal(false)) {
                rectWidth += distanceX;
            }
            if (clampVertical(false)) {
                rectHeight += distanceY;
            }
            clampWidth(true);
            clampHeight(true);
            updateRect();
        } else if (touchMode == 3) {
            offsetX -= distanceX;
            if (clampHorizontal(false)) {
                rectWidth += distanceX;
            }
            if (clampVertical(false)) {
                // Subtracting distanceY makes the bottom edge follow the finger while offsetY
                // stays fixed; clampWidth(true) keeps the right edge in place if the width falls
                // below its minimum.
                rectHeight -= distanceY;
            }
            clampWidth(true);
            clampHeight(false);
            updateRect();
        } else if (touchMode == 4) {
            if (clampHorizontal(false)) {
                rectWidth -= distanceX;
            }
            if (clampVertical(false)) {
                rectHeight -= distanceY;
            }
            clampWidth(false);
            clampHeight(false);
            updateRect();
        }
        // Whole-rect drags and misses report the scroll as unconsumed; corner modes report it as
        // consumed.
        if (touchMode <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A tap without a drag clears the mode; the tap callback itself is raised from
        // onTouchEvent.
        touchMode = -1;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The time is stored before the detector runs, and onDown then sets touchMode within the
        // same call.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTapTime = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 500 ms of pressing the top-right corner counts as a tap, whatever
            // movement happened in between; it is not reported in X35 style.
            if (touchMode == 2 && (System.currentTimeMillis() - lastTapTime <= 500)) {
                if (!ListConstants.X35_STYLE_ENABLED) {
                    if (listener != null) {
                        listener.onRectTapped(this);
                    }
                }
            }
            // Reset on every release so the next press starts from -1 in hitTestHandles.
            touchMode = -1;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Overrides View's method: the color goes to the rect's fill paint, not to the view
     * background. The null check covers calls made before initView has built the paints.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    /**
     * No invalidate here; drawRectFrame calls this during drawing.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    public void setListener(ShadowRectListener listener) {
        this.listener = listener;
    }

    /**
     * These size and offset setters only store values; updateRect applies them to rectBounds, the
     * icon positions and the screen.
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinOffsetX(float minOffsetX) {
        this.minOffsetX = minOffsetX;
    }

    public void setMinOffsetY(float minOffsetY) {
        this.minOffsetY = minOffsetY;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    /**
     * Runs on every scroll step as well as from the initial placement. maxWidth and maxHeight must
     * be non-zero, or the scale becomes infinite or NaN. Because right = offsetX + maxWidth *
     * (rectWidth / maxWidth), the drawn rect is rectWidth wide.
     */
    public void updateRect() {
        rectScaleX = rectWidth / maxWidth;
        rectScaleY = rectHeight / maxHeight;
        rectBounds.set(offsetX, offsetY, offsetX + maxWidth * rectScaleX, offsetY + maxHeight * rectScaleY);
        // Each icon is centred on its corner: with a 45px icon and offsetX=400, the top-left icon
        // starts at x=377.5. Index order is top-left, top-right, bottom-left, bottom-right.
        cornerPoints.get(0)[0] = offsetX - cornerWidth / 2;
        cornerPoints.get(0)[1] = offsetY - cornerWidth / 2;

        cornerPoints.get(1)[0] = offsetX + rectWidth - cornerWidth / 2;
        cornerPoints.get(1)[1] = offsetY - cornerWidth / 2;

        cornerPoints.get(2)[0] = offsetX - cornerWidth / 2;
        cornerPoints.get(2)[1] = offsetY + rectHeight - cornerWidth / 2;

        cornerPoints.get(3)[0] = offsetX + rectWidth - cornerWidth / 2;
        cornerPoints.get(3)[1] = offsetY + rectHeight - cornerWidth / 2;
        //回调
        if (listener != null) {
            listener.onRectChanged(this);
        }
        invalidate();
    }

    public void setCurrentStatus(int status){
        this.status = status;
        invalidate();
    }

    /**
     * Corners are tried in the order top-left, top-right, bottom-left, bottom-right, so where the
     * corner squares of a small rect overlap the earlier one wins; a touch inside the rect but
     * away from the corners selects a whole-rect drag. A miss leaves touchMode unchanged, which is
     * -1 after each release. In status 2 anything but the top-right corner is refused.
     */
    private boolean hitTestHandles(MotionEvent event) {
        if (isPointNearCorner(event, rectBounds.left, rectBounds.top)) {
            touchMode = 1;
        } else if (isPointNearCorner(event, rectBounds.right, rectBounds.top)) {
            touchMode = 2;
        } else if (isPointNearCorner(event, rectBounds.left, rectBounds.bottom)) {
            touchMode = 3;
        } else if (isPointNearCorner(event, rectBounds.right, rectBounds.bottom)) {
            touchMode = 4;
        } else if (event.getX() >= rectBounds.left && event.getX() <= rectBounds.right &&
                event.getY() >= rectBounds.top && event.getY() <= rectBounds.bottom) {
            touchMode = 0;
        }
        if (status == 2) {
            if (touchMode != 2) {
                touchMode = -1;
                return false;
            }
        }
        return touchMode >= 0;
    }

    /**
     * All tasks run on one worker thread in post order, so cornerBitmaps fills as G, F, E at
     * indices 0, 1, 2; X35 style loads only G.
     */
    private void loadCornerBitmaps() {
        if (workHandler == null) return;
        workHandler.post(new BitmapLoadTask(cornerWidth, cornerHeight, R.mipmap.G));
        if(!ListConstants.X35_STYLE_ENABLED){
            workHandler.post(new BitmapLoadTask(cornerWidth, cornerHeight, R.mipmap.F));
            workHandler.post(new BitmapLoadTask(cornerWidth, cornerHeight, R.mipmap.E));
        }
    }

    private void drawContentText(Canvas canvas) {
        if (!TextUtils.isEmpty(content)) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(content, 0, content.length(), bounds);
            // Centres the text inside the rect: with left 100, width 200 and text bounds 60x20, x
            // = 100 + 100 - 30 = 170; with top 50 and height 100 the baseline y = 50 + 50 + 10 =
            // 110.
            canvas.drawText(content, rectBounds.left + rectWidth / 2 - bounds.width() / 2,
                    rectBounds.top + rectHeight / 2 + bounds.height() / 2, textPaint);
        }
    }

    private void drawRectFrame(Canvas canvas) {
        canvas.drawRect(rectBounds, backgroundPaint);
        if (ListConstants.X35_STYLE_ENABLED) {
            // In X35 style the border is white while status is 1 and otherwise takes the fill
            // color, so it blends into the rect.
            setBorderColor(status == 1 ? Color.parseColor("#ffffff") : backgroundColor);
        }
        if(borderEnabled){
            canvas.drawRect(rectBounds, borderPaint);
        }
    }

    /**
     * Needs all three bitmaps. Positions come from cornerPoints, not from the variable names: in
     * status 1, bitmap 0 is drawn at top-left, bottom-left and bottom-right and bitmap 1 at
     * top-right; in any other status only bitmap 2 is drawn, at top-right, the corner that stays
     * touchable in status 2.
     */
    private void drawCornerBitmaps(Canvas canvas) {
        Bitmap topLeftCornerBitmap = null, topRightCornerBitmap = null, buttomLeftCornerBitmap = null, buttomRightCornerBitmap = null;
        if(cornerBitmaps.size() < 3) return;
        if (status == 1) {
            topLeftCornerBitmap = cornerBitmaps.get(0);
            buttomLeftCornerBitmap = cornerBitmaps.get(1);
            buttomRightCornerBitmap = cornerBitmaps.get(0);
            topRightCornerBitmap = cornerBitmaps.get(0);
        } else {
            buttomLeftCornerBitmap = cornerBitmaps.get(2);
        }
        if (topRightCornerBitmap != null)
            canvas.drawBitmap(topRightCornerBitmap, cornerPoints.get(0)[0], cornerPoints.get(0)[1], bitmapPaint);
        if (buttomLeftCornerBitmap != null)
            canvas.drawBitmap(buttomLeftCornerBitmap, cornerPoints.get(1)[0], cornerPoints.get(1)[1], bitmapPaint);
        if (buttomRightCornerBitmap != null)
            canvas.drawBitmap(buttomRightCornerBitmap, cornerPoints.get(2)[0], cornerPoints.get(2)[1], bitmapPaint);
        if (topLeftCornerBitmap != null)
            canvas.drawBitmap(topLeftCornerBitmap, cornerPoints.get(3)[0], cornerPoints.get(3)[1], bitmapPaint);
    }

    /**
     * Needs only bitmap 0, drawn at all four corners in status 1; other statuses draw no icons.
     */
    private void drawCornerBitmapsCompact(Canvas canvas) {
        Bitmap topLeftCornerBitmap = null, topRightCornerBitmap = null, buttomLeftCornerBitmap = null, buttomRightCornerBitmap = null;
        if(cornerBitmaps.size() < 1) return;
        if (status == 1) {
            topLeftCornerBitmap = cornerBitmaps.get(0);
            buttomLeftCornerBitmap = cornerBitmaps.get(0);
            buttomRightCornerBitmap = cornerBitmaps.get(0);
            topRightCornerBitmap = cornerBitmaps.get(0);
        }
        if (topRightCornerBitmap != null)
            canvas.drawBitmap(topRightCornerBitmap, cornerPoints.get(0)[0], cornerPoints.get(0)[1], bitmapPaint);
        if (buttomLeftCornerBitmap != null)
            canvas.drawBitmap(buttomLeftCornerBitmap, cornerPoints.get(1)[0], cornerPoints.get(1)[1], bitmapPaint);
        if (buttomRightCornerBitmap != null)
            canvas.drawBitmap(buttomRightCornerBitmap, cornerPoints.get(2)[0], cornerPoints.get(2)[1], bitmapPaint);
        if (topLeftCornerBitmap != null)
            canvas.drawBitmap(topLeftCornerBitmap, cornerPoints.get(3)[0], cornerPoints.get(3)[1], bitmapPaint);
    }

    /**
     * Builds everything onDraw and the touch handlers rely on, so these fields are non-null once
     * construction ends; the corner icons and the touch radius are both 15dp.
     */
    private void initView(Context context, AttributeSet attributeSet) {
        handlerThread = new HandlerThread("");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        cornerWidth = DensityUtils.dp2px(context, 15.0F);
        cornerHeight = DensityUtils.dp2px(context, 15.0F);
        handleTouchRadius = DensityUtils.dp2px(context, 15.0F);

        rectBounds = new RectF();
        cornerPoints = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cornerPoints.add(new float[2]);
        }
        gestureDetector = new GestureDetector(context, this);

        backgroundPaint = new Paint();
        bitmapPaint = new Paint();
        borderPaint = new Paint();
        textPaint = new Paint();

        backgroundPaint.setColor(backgroundColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(context, 1.0F));
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtils.sp2px(context, 14.0F));
        // Deferred through post; reads the measured size at run time, sizes the rect to
        // rectScaleX/Y of it and centres it. Example: a 1000x600 view gives a 200x90 rect at
        // offset (400, 255).
        post(new Runnable() {
            @Override
            public void run() {
                rectWidth = getMeasuredWidth() * rectScaleX;
                rectHeight = getMeasuredHeight() * rectScaleY;
                offsetX = getMeasuredWidth() / 2 - rectWidth / 2;
                offsetY = getMeasuredHeight() / 2 - rectHeight / 2;
                updateRect();
            }
        });
        loadCornerBitmaps();
    }

    /**
     * Square hit area with sides of 2 * handleTouchRadius around the corner, edges included.
     */
    private boolean isPointNearCorner(MotionEvent event, float cornerX, float cornerY) {
        return event.getX() >= cornerX - handleTouchRadius && event.getX() <= cornerX + handleTouchRadius &&
                event.getY() >= cornerY - handleTouchRadius && event.getY() <= cornerY + handleTouchRadius;
    }

    /**
     * Keeps rectHeight within minHeight..maxHeight. When raised to the minimum, y=true moves the
     * top up by the deficit so the bottom edge stays; otherwise offsetY returns to the last drawn
     * top. Example: height 30, min 40, offsetY 100 with y=true gives offsetY 90, bottom still 130.
     * Returns true only when nothing changed.
     */
    private boolean clampHeight(boolean y) {
        if (rectHeight < minHeight) {
            float diff = minHeight - rectHeight;
            rectHeight = minHeight;
            if (y) {
                offsetY -= diff;
            } else {
                offsetY = rectBounds.top;
            }
            return false;
        }
        if (rectHeight > maxHeight) {
            rectHeight = maxHeight;
            return false;
        }
        return true;
    }

    /**
     * Keeps x within minOffsetX to minOffsetX + maxWidth. Past the left limit the left edge is
     * pinned; unless isTrans, the width is recomputed from the last drawn right edge. Past the right limit,
     * isTrans moves the rect back; otherwise the width shrinks. Returns false when it clamped.
     */
    private boolean clampHorizontal(boolean isTrans) {
        if (offsetX < minOffsetX) {
            offsetX = minOffsetX;
            if (!isTrans) {
                rectWidth = rectBounds.right - minOffsetX;
            }
            return false;
        } else if (offsetX + rectWidth > maxWidth + minOffsetX) {
            if (isTrans) {
                offsetX = maxWidth + minOffsetX - rectWidth;
            } else {
                rectWidth = maxWidth + minOffsetX - offsetX;
            }
            return false;
        }

        // Even with nothing clamped, returns false when the rect exactly reaches the right limit
        // while lastDx < 0 (finger moving right); callers then leave the width unchanged.
        return !(rectWidth == maxWidth + minOffsetX - offsetX) || !(lastDx < 0);
    }

    /**
     * Vertical counterpart of clampHorizontal, using minOffsetY, maxHeight, rectBounds.bottom and
     * lastDy. Example with isTrans: minOffsetY 0, maxHeight 600, rectHeight 90 and offsetY 550 end
     * at 640 > 600, so offsetY becomes 510.
     */
    private boolean clampVertical(boolean isTrans) {
        if (offsetY < minOffsetY) {
            offsetY = minOffsetY;
            if (!isTrans) {
                rectHeight = rectBounds.bottom - minOffsetY;
            }
            return false;
        } else if (offsetY + rectHeight > maxHeight + minOffsetY) {
            if (isTrans) {
                offsetY = maxHeight + minOffsetY - rectHeight;
            } else {
                rectHeight = maxHeight + minOffsetY - offsetY;
            }
            return false;
        }
        return !(rectHeight == maxHeight + minOffsetY - offsetY) || !(lastDy < 0);
    }

    /**
     * Keeps rectWidth within minWidth..maxWidth like clampHeight; x=true moves the left edge left
     * by the deficit so the right edge stays, as the left-corner drags need.
     */
    private boolean clampWidth(boolean x) {
        if (rectWidth < minWidth) {
            float diff = minWidth - rectWidth;
            rectWidth = minWidth;
            if (x) {
                offsetX -= diff;
            } else {
                offsetX = rectBounds.left;
            }
            return false;
        }
        if (rectWidth > maxWidth) {
            rectWidth = maxWidth;
            return false;
        }
        return true;
    }

    /**
     * quitSafely still runs loads already queued, but their results are discarded. Loaded bitmaps
     * are recycled and removed; reattaching loads them again.
     */
    private void releaseResources() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        if (cornerBitmaps != null) {
            synchronized (cornerBitmaps) {
                // Recycled and cleared under the lock, so a draw on the UI thread never meets a
                // recycled bitmap; the size checks then skip the icons.
                for (int i = 0; i < cornerBitmaps.size(); i++) {
                    cornerBitmaps.get(i).recycle();
                }
                cornerBitmaps.clear();
                // A null handler also tells onAttachedToWindow to start a new thread.
                workHandler = null;
            }
        }
    }

    /**
     * Decodes one resource on the worker thread, scales it to the target size truncated to whole
     * pixels, appends it to cornerBitmaps, then asks the UI thread to redraw. Resources are
     * captured in the constructor, on the thread that posts the task.
     */
    public class BitmapLoadTask implements Runnable{

        int resourceId;

        Resources resources;

        float targetWidth, targetHeight;

        public BitmapLoadTask(float targetWidth, float targetHeight, int resourceId){
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            resources = getResources();
            this.resourceId = resourceId;
        }

        private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
            int width = origin.getWidth();
            int highth = origin.getHeight();
            Matrix matrix = new Matrix();
            // Example: a 60x60 source scaled to 45x45 gives factors of 0.75 on both axes;
            // createBitmap with filter true smooths the result.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / highth;
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(origin, 0, 0, width, highth, matrix, true);
        }

        @Override
        public void run() {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
            Bitmap resultBitmap = scaleBitmap(bitmap,(int) targetWidth,(int) targetHeight);
            synchronized (cornerBitmaps) {
                // Drops the result if the view was detached (workHandler null) or reattached with
                // a new thread whose looper is not the one running this task.
                if (workHandler == null || workHandler.getLooper() != Looper.myLooper()) {
                    resultBitmap.recycle();
                    return;
                }
                cornerBitmaps.add(resultBitmap);
            }
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * onRectChanged fires from every updateRect, including each scroll step; onRectTapped fires
     * only for a quick release on the top-right corner outside X35 style.
     */
    public interface ShadowRectListener{
        void onRectChanged(ShadowRectView shadowRectView);
        void onRectTapped(ShadowRectView shadowRectView);
    }
}

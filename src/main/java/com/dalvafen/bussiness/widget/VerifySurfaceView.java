/*
 * Drag-to-target check drawn on a translucent SurfaceView by its own render thread. surfaceCreated
 * lays out the images and starts run, which redraws about every 6 ms until running is cleared;
 * stopDrawing waits for that loop to end. Touch events move the draggable piece and record a point
 * A above and a point B below the vertical centre. A release in the target's right two thirds with
 * a small enough A–B gap reports the release point and the A–B midpoint to OnVerifyListener. Any
 * other release snaps the piece back.
 */
package com.dalvafen.bussiness.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.res.ResourcesCompat;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class VerifySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    /**
     * Holds the canvas locked by drawFrame; it is valid only between lockCanvas and
     * unlockCanvasAndPost.
     */
    private Canvas canvas;

    /**
     * Loop condition for the render thread; volatile so that writes from the UI thread are seen by
     * run.
     */
    private volatile boolean running;
    /**
     * True while run's loop is active; stopDrawing spins on it until the thread finishes.
     */
    private final AtomicBoolean drawing;

    private Bitmap targetBitmap;
    private Bitmap bottomBitmap;
    private Bitmap middleBitmap;
    private Bitmap moveBitmap;

    private int viewHeight;
    private int viewWidth;
    /**
     * Spawn position of the piece, restored by resetPosition after a failed drop.
     */
    private int initialX;
    private int initialY;
    private int moveX;
    private int moveY;

    private int targetX;
    private int targetY;

    private int bottomX;
    private int bottomY;

    private int middleY;

    /**
     * Margins removed from the target bounds in isInsideTarget; layoutViews sets only the left
     * margin.
     */
    private RectF inset = new RectF();

    /**
     * Set on ACTION_DOWN only when the touch lands on the piece; gates move and release handling.
     */
    private boolean dragging;

    private OnVerifyListener verifyListener;

    /**
     * A keeps the lowest point seen above the centre line and B the highest point seen below it,
     * so together they mark how closely the path approached the centre from each side.
     */
    private int pointAX;
    private int pointAY;
    private int pointBX;
    private int pointBY;

    Paint paint;

    public VerifySurfaceView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerifySurfaceView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);

        // Surface lifecycle callbacks start and stop the render thread.
        holder = getHolder();
        holder.addCallback(this);

        // 设置surfaceview为透明
        holder.setFormat(PixelFormat.TRANSLUCENT);

        drawing = new AtomicBoolean(false);
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        super.setZOrderOnTop(onTop);
        setZOrderMediaOverlay(true);
    }

    /**
     * Each new surface re-randomizes the positions and starts a fresh thread; reset needs the
     * move, target and bottom bitmaps already set.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        running = true;
        reset();
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Only clears the flag; the thread exits after finishing its current frame and sleep.
        running = false;
    }

    private void drawFrame() {
        // Nothing is drawn until the three required bitmaps exist. Layers are painted back to
        // front: white fill, optional middle image, target, bottom marker, then the piece.
        if (null != moveBitmap && null != targetBitmap && null != bottomBitmap) {
            canvas = holder.lockCanvas();
            // A null canvas means the surface is gone, so the loop is stopped.
            if (canvas == null) {
                running = false;
                return;
            }

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(Color.WHITE);

            if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, 0, middleY, null);
            }
            canvas.drawBitmap(targetBitmap, targetX, targetY, null);
            canvas.drawBitmap(bottomBitmap, bottomX, bottomY, null);
            canvas.drawBitmap(moveBitmap, moveX, moveY, null);

            holder.unlockCanvasAndPost(canvas);
        }
    }

    private int dpToPx(float dp) {
        // Truncates to whole pixels; 22 dp at density 2.0 gives 44 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private boolean isInsideTarget(int x, int y) {
        // Strict test against the inset target; with a 90 px target and left inset 30, x must lie
        // strictly between targetX+30 and targetX+90.
        return x > targetX + inset.left && x < targetX + targetBitmap.getWidth() - inset.right
                && y > targetY + inset.top && y < targetY + targetBitmap.getHeight() - inset.bottom;
    }

    // 随机放置可拖动图像和目标图像，底部图像位于目标图像上方
    private void layoutViews() {
        // Needs a laid-out view at least 31 px wider than each of the piece and the target,
        // because nextInt throws for a bound that is not positive.
        viewHeight = getHeight();
        viewWidth = getWidth();

        // Keeps a 15 px margin: width 500 and a 100 px piece give nextInt(370)+15, so x falls in
        // 15..384.
        moveX = initialX = new Random().nextInt(viewWidth - moveBitmap.getWidth() - 30) + 15;
        moveY = initialY = dpToPx(22);

        targetX = new Random().nextInt(viewWidth - targetBitmap.getWidth() - 30) + 15;
        targetY = viewHeight - targetBitmap.getHeight();

        // Centres the marker at two thirds of the target width, directly above the target: target
        // at x 100, width 90 and a 20 px marker give 149.994, truncated to 149.
        bottomX = (int) (targetX + targetBitmap.getWidth() * .6666f - bottomBitmap.getWidth() / 2);
        bottomY = targetY - bottomBitmap.getHeight();

        // The left inset of one third of the width limits a valid drop to the target's right two
        // thirds.
        inset = new RectF(targetBitmap.getWidth() * .3333f, 0, 0, 0);
    }

    /**
     * Returns a bitmap of exactly the requested size, or null when the resource yields no
     * drawable. A bitmap drawable is returned as is when the size matches and is scaled with
     * filtering otherwise; any other drawable is rendered into a new ARGB_8888 bitmap.
     */
    @Nullable
    private Bitmap loadScaledBitmap(@DrawableRes int resId, int destinationWidth, int destinationHeight) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            if (destinationWidth == drawable.getIntrinsicWidth() && destinationHeight == drawable.getIntrinsicHeight()) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), destinationWidth, destinationHeight, true);
            }
        } else {
            // The bounds are saved so they can be restored after rendering at the requested size.
            Rect bounds = drawable.getBounds();

            Bitmap bitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, destinationWidth, destinationHeight);

            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);

            drawable.setBounds(bounds);

            return bitmap;
        }
    }

    /**
     * Returns the piece to its spawn point and restarts A and B tracking, without re-randomizing
     * the layout.
     */
    private void resetPosition() {
        dragging = false;
        moveX = initialX;
        moveY = initialY;

        pointAX = moveX;
        pointAY = moveY;
        pointBX = targetX;
        pointBY = targetY;
    }

    /**
     * Unlike resetPosition, this picks new random positions; it needs the view measured and the
     * three required bitmaps set.
     */
    public void reset() {
        layoutViews();

        pointAX = moveX;
        pointAY = moveY;
        pointBX = targetX;
        pointBY = targetY;
    }

    /**
     * These setters take effect on the next frame, but positions change only on reset or when a
     * new surface is created.
     */
    public void setBottomImage(@DrawableRes int resId, @Px int width, @Px int height) {
        bottomBitmap = loadScaledBitmap(resId, width, height);
    }

    public void setTargetImage(@DrawableRes int resId, @Px int width, @Px int height) {
        targetBitmap = loadScaledBitmap(resId, width, height);
    }

    public void setMoveImage(@DrawableRes int resId, @Px int width, @Px int height) {
        moveBitmap = loadScaledBitmap(resId, width, height);
    }


    /**
     * Returns false when no loop is running; otherwise it clears running and sleeps in 1 ms steps
     * until run resets drawing.
     */
    public boolean stopDrawing() {
        if (running) {
            running = false;
            while (drawing.get()) {
                SystemClock.sleep(1);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, and needs moveBitmap set because its size is read before the
        // action is checked.
        int x = (int) event.getX();
        int y = (int) event.getY();

        int width = moveBitmap.getWidth();
        int height = moveBitmap.getHeight();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag starts only when the press is inside the piece's current bounds, edges
            // included.
            if (x >= moveX && x <= moveX + width && y >= moveY && y <= moveY + height) {
                dragging = true;
            } else {
                dragging = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // Centres the piece under the finger rather than keeping the grab offset.
                moveX = x - (width / 2);
                moveY = y - (height / 2);

                int offsetY = viewHeight / 2 - y;
                // offsetY is positive above the centre; A moves only to a lower point above the
                // centre and B only to a higher point below it.
                if (offsetY > 0 && offsetY < (viewHeight / 2 - pointAY)) {
                    pointAX = x;
                    pointAY = y;
                } else if (offsetY < 0 && offsetY > (viewHeight / 2 - pointBY)) {
                    pointBX = x;
                    pointBY = y;
                } else if (offsetY == 0) {
                    pointAX = pointBX = x;
                    pointAY = pointBY = y;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                // With viewHeight 800 the gap must be under 200: points nearest the centre at y
                // 390 and 420 give 30 and pass, while a drag skipping from y 100 to y 700 gives
                // 600 and snaps back.
                if (pointBY - pointAY < viewHeight * .25f && isInsideTarget(x, y)) {
                    if (verifyListener != null) {
                        // Point C is the integer midpoint of A and B, passed after the release
                        // point.
                        Point pointC = new Point((pointAX + pointBX) / 2, (pointAY + pointBY) / 2);
                        verifyListener.onVerified(new Point(x, y), pointC);
                    }
                } else {
                    resetPosition();
                }
            }
        }
        return true;
    }

    @Override
    public void run() {
        drawing.set(true);
        while (running) {
            try {
                drawFrame();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemClock.sleep(6);
        }
        drawing.set(false);
    }

    /**
     * Scales to the view width, keeping the aspect ratio, and centres vertically: a 400x200 image
     * in an 800x1000 view becomes 800x400 at middleY 300.
     */
    public void setMiddleImage(Bitmap  bitmap) {
        Log.i("VerifySurfaceView", "setMiddleImage: size: " + bitmap.getByteCount() + "  width: " + bitmap.getWidth() + "   height: " + bitmap.getHeight());
        if (bitmap.getWidth() == viewWidth) {
            middleBitmap = bitmap;
        } else {
            float scale = viewWidth * 1.0f / bitmap.getWidth();
            middleBitmap = Bitmap.createScaledBitmap(bitmap,viewWidth, (int) (scale * bitmap.getHeight()), true);
        }
        middleY = (viewHeight - middleBitmap.getHeight()) / 2;
    }

    /**
     * Used without scaling or re-layout; its size drives hit testing right away.
     */
    public void setMoveImageBitmap(Bitmap bitmap) {
        moveBitmap = bitmap;
    }

    public void setOnVerifyListener(OnVerifyListener onVerifyListener) {
        verifyListener = onVerifyListener;
    }

    public interface OnVerifyListener {
        void onVerified(Point pointA, Point... extraPoints);
    }
}

/*
 * Draws a horizontal bar filled with a two-color gradient and a round thumb whose x position
 * follows a 0..100 progress value. The thumb radius is the view height minus a thumb inset, and
 * onDraw keeps the thumb center between that radius and the width minus it. onMeasure caches the
 * size that onDraw and onTouchEvent use. When moving is enabled, touches set the thumb position
 * directly, the position is turned back into progress and the listener is told; during a drag
 * onDraw keeps the touched position instead of recomputing it from progress. Enabling and
 * disabling swap between two color pairs.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bravora.commonutils.R;

public class LightProgressBar extends View {

    private Context context;
    private Paint paint;
    /**
     * Off by default, so touches get the default handling until setEnableMove(true).
     */
    private boolean moveEnabled;
    private int primaryColor, secondaryColor;
    private float progress;
    private int width, height;
    /**
     * X pixel of the thumb center, set from progress in onDraw or from the finger while dragging.
     */
    private int thumbPosition = 0;
    private LightListener lightListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;

    public LightProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#CC000000"));
        primaryColor = this.context.getResources().getColor(R.color.light_progress_start);
        secondaryColor = this.context.getResources().getColor(R.color.light_progress_end);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制进度条-----渐变
        int [] mColors = {primaryColor, secondaryColor};
        // The gradient runs diagonally from (0,5) to (width - 10, height - 5) and is rebuilt on
        // every draw.
        LinearGradient shader = new LinearGradient(0,5, width - 10,  height - 5, mColors,null, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        int progressHeight = getResources().getDimensionPixelSize(R.dimen.light_progress_bar_inset);
        // The track stops 10px short of the right edge and is inset by light_progress_bar_inset at
        // top and bottom, with 10px corners.
        canvas.drawRoundRect(new RectF(0, progressHeight, width - 10, height - getResources().getDimensionPixelSize(R.dimen.light_progress_bar_inset)), 10, 10, paint);

        paint.setShader(null);
        // The thumb is drawn in the start color without the shader.
        paint.setColor(primaryColor);
        if (!dragging){
            // Progress maps onto 0..(width - radius). Example: width 600, height 40 and thumb
            // inset 20 give radius 20, and progress 50 puts the center at 290.
            thumbPosition = (int) ((progress / 100) * (width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset))));
            Log.i("LightProgressBar","onDraw: ------>" + thumbPosition);
        }
        // The center is then held in radius..width - radius, so progress 0 moves it from 0 to 20
        // in the example and the circle stays inside the view at either side.
        if (thumbPosition < height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset)){
            thumbPosition = height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset);
        } else if(thumbPosition > width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset))){
            thumbPosition = width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset));
        }
        canvas.drawCircle(thumbPosition, height / 2, height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("LightProgressBar","onMeasure:---------->" + widthMeasureSpec + "---->" + heightMeasureSpec);
        Log.i("LightProgressBar","onMeasure:----->" + getWidth() + "--->" + getHeight());
        Log.i("LightProgressBar","onMeasure: " + getMeasuredWidth() + "------->" + getMeasuredHeight());
        // Cached for onDraw and onTouchEvent.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        int onePercent = width / 100;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While moving is disabled, touches are handled as for a plain View.
        if (!moveEnabled){
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // The thumb jumps to the finger on down; dragging stops onDraw from overwriting it
            // with the stored progress.
            thumbPosition = (int) event.getX();
            invalidate();
            dragging = true;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE){
            thumbPosition=(int) event.getX();
            // Only the right end is limited here; onDraw limits the left end when it draws.
            if (thumbPosition >=width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset))){
                thumbPosition =  width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset));
            }
            invalidate();
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            // Clearing dragging lets the next draw place the thumb from progress again.
            dragging = false;
            invalidate();
        }
        if (thumbPosition >= height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset) || thumbPosition <= width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset))) {
            // The position is turned back into a percentage of width - radius and clamped to
            // 0..100; in the example x 290 gives 50 and x 10 gives about 1.7, stored as a float
            // and reported as 1.
            float progress = ((float) thumbPosition / (float) (width - (height - getResources().getDimensionPixelSize(R.dimen.light_progress_thumb_inset)))) * 100;
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }
            this.progress = progress;
            Log.i("LightProgressBar", "onTouchEvent: ------>" + progress);
            if (lightListener != null) {
                // The flag is true only for ACTION_UP, not for CANCEL, so the listener can tell a
                // released drag from intermediate moves.
                lightListener.onProgressChanged(event.getAction() == MotionEvent.ACTION_UP, (int) progress);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setEnableMove(boolean moveEnabled){
        this.moveEnabled = moveEnabled;
        // Enabling picks the normal color pair and posts a second redraw 5ms after the immediate
        // one; disabling picks the disabled pair. The touch behavior follows the flag from the
        // next event.
        if (moveEnabled){
            primaryColor = context.getResources().getColor(R.color.light_progress_start);
            secondaryColor = context.getResources().getColor(R.color.light_progress_end);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            },5);
        }else {
            primaryColor = context.getResources().getColor(R.color.light_progress_disabled_start);
            secondaryColor = context.getResources().getColor(R.color.light_progress_disabled_end);
        }
        invalidate();
    }

    public void setLightListener(LightListener lightListener) {
        this.lightListener = lightListener;
    }

    public interface LightListener{
        void onProgressChanged(boolean cancelTouch, int progress);
    }

    /**
     * Stored without clamping; the bounds in onDraw still keep the thumb on the bar.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}

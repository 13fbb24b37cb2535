/*
 * Draws one filled circle in the middle of the view, with its color and radius taken from
 * resources. onMeasure stores the measured size and onDraw centers the circle from those stored
 * values, so drawing relies on a measure pass having run first. Touch events go to the default
 * View handling.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.R;

public class JARemoteSensor extends View {
    private Context context;
    private Paint circlePaint, linePaint;
    private int viewHeight;
    private int viewWidth;
    private boolean active;
    public JARemoteSensor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context){
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("RemoteSensorView","onDraw: -----"+ active);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.remote_sensor_circle));
        // The center uses integer division, so a 101px width puts it at x 50; the radius is
        // resolved to pixels on every draw.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, context.getResources().getDimensionPixelSize(R.dimen.remote_sensor_radius), circlePaint);
    }

    public void setRemoteListener(RemoteListener remoteListener) {

    }

    public interface RemoteListener{

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored after super.onMeasure so they hold this pass's measured size.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        Log.i("RemoteSensorView", "onMeasure: ------->" + viewHeight + "------>"  + viewWidth);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

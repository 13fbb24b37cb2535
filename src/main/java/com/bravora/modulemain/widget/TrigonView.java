/*
 * Draws one closed triangle filled with a vertical white gradient, running from 0xCC alpha at the
 * top to fully transparent at the measured height. The three corner points are set in pixels
 * through the setters and all default to 0, which draws nothing. The setters do not invalidate, so
 * new points appear only on the view's next draw.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TrigonView extends View {
    public TrigonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int firstX;
    private int firstY;
    private int secondX;
    private int secondY;
    private int thirdX;
    private int thirdY;

    public void setFirstPoint(int x,int y){
        this.firstX = x;
        this.firstY = y;
    }

    public void setSecondPoint(int x,int y){
        this.secondX = x;
        this.secondY = y;
    }
    public void setThirdPoint(int x,int y){
        this.thirdX = x;
        this.thirdY = y;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();

        // 创建一个线性渐变的Shader
        LinearGradient gradient = new LinearGradient(
                0, 0, 0, getMeasuredHeight(),
                new int[]{0xCCFFFFFF, 0x00FFFFFF},
                null,
                Shader.TileMode.CLAMP);
        // CLAMP holds the end colors outside the gradient's range, so any part of the triangle
        // below the view height stays fully transparent.
        mPaint.setShader(gradient);

        Path mPath = new Path();
        mPath.moveTo(firstX, firstY);
        mPath.lineTo(secondX, secondY);
        mPath.lineTo(thirdX, thirdY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}

/*
 * A plain view that reads an arrow size and a fill color from XML attributes, falling back to 18dp
 * and a built-in color, and turns the color into an anti-aliased fill paint. On each draw it fills
 * its path with that paint whenever a path is set.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.R;
import com.bravora.commonutils.utils.DensityUtils;

public class AutoLocationView extends View {

    private Paint paint;

    private Path path;

    private float arrowSize;

    private int color;

    public AutoLocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        // The defaults are assigned first because getDimension and getColor return the passed
        // fallback when the XML omits an attribute, so absent attributes keep these values.
        arrowSize = DensityUtils.dp2px(context,18.0F);
        color = Color.parseColor("#80000000");
        if (attrs!=null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoLocationView);
            arrowSize =  array.getDimension(R.styleable.AutoLocationView_arrowSize, arrowSize);
            color = array.getColor(R.styleable.AutoLocationView_arrowColor, color);
            // The TypedArray is recycled only after both reads, because its values cannot be read
            // once it is returned to the pool.
            array.recycle();
        }
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null path nothing is drawn beyond what View itself paints.
        if (path!=null){
            canvas.drawPath(path,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizing is left entirely to View, so the measured size comes from the layout params and
        // the parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}

/*
 * An image view that draws thin lines along some of its edges, over the image that the superclass
 * draws. Line colour, width and the gravity flags that pick the edges come from the e1 styleable
 * attributes. Each attribute that is not set keeps its default: 0.5dp width, colour R.color.f and
 * a fixed gravity value.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bravora.commonutils.R;
import com.bravora.commonutils.utils.DensityUtils;

public class JAFrameImageView extends JAImageView {
    private Paint paint;
    //默认边框宽度0.5dp
    private int gravity;    //Gravity 标志，决定画哪几条边

    public JAFrameImageView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);

    }


    public JAFrameImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, @Nullable AttributeSet attrs) {
        float width = DensityUtils.dipToPx(context, .5f);
        int color = ResourcesCompat.getColor(context.getResources(), R.color.f, null);
        gravity = 8388693;
        if (attrs != null) {
            // Each attribute replaces its default only when present in the XML.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.e1);
            if (typedArray.hasValue(R.styleable.e1_g1))
                color = typedArray.getColor(R.styleable.e1_g1, color);
            if (typedArray.hasValue(R.styleable.e1_h1))
                width = typedArray.getDimension(R.styleable.e1_h1, width);
            if (typedArray.hasValue(R.styleable.e1_f1))
                gravity = typedArray.getInt(R.styleable.e1_f1, gravity);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The stroke width sets the line thickness whatever the style is.
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An edge is drawn only when every bit of its Gravity constant is set. START and END
        // include the relative-direction bit, so a bare LEFT or RIGHT flag does not match. Lines
        // run along the outer edge, so part of the stroke falls outside the view.
        if ((gravity & Gravity.START) == Gravity.START) {
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            canvas.drawLine(0, 0, getWidth(), 0, paint);
        }
        if ((gravity & Gravity.END) == Gravity.END) {
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        }
    }
}

/*
 * Draws a small square button image: the constructor sizes a 45-unit clip rectangle through
 * DensityUtil.dip2px. onDraw fills that square with UserDefine.COLOR_INT_RED and strokes a white
 * three-point line whose middle point lies left of both ends, giving a left-pointing chevron.
 */
package com.melvitec.integralwall.bitmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.UserDefine;

public class Draw_Back_bitmap extends View {
    private Context context;
    private Rect rect;
	private Paint paint = new Paint();
	private Path path = new Path();
	public Draw_Back_bitmap(Context context) {
		super(context);
		this.context=context;
		rect = new Rect(0, 0, DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45));
	}
	 @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        // Clipping first limits the drawColor fill below it to the square instead of the whole
	        // view.
	        canvas.clipRect(rect);  
	        paint.setAntiAlias(true);
	        paint.setColor(Color.WHITE);
	        canvas.drawColor(UserDefine.COLOR_INT_RED);
	        paint.setStrokeWidth(3);
	        paint.setStyle(Paint.Style.STROKE);
	        // The points (22,10), apex (10,22) and (22,35) all lie within 0..45 before the same
	        // dip2px conversion, so the stroke stays inside the clip.
	        path.moveTo(DensityUtil.dip2px(context, 22), DensityUtil.dip2px(context, 10));
	        path.lineTo(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 22));
	        path.lineTo(DensityUtil.dip2px(context, 22), DensityUtil.dip2px(context, 35));
	        canvas.drawPath(path,paint);
	    }
}

/*
 * Draws free-hand strokes with a finger, first as a live Path while the finger moves, then fixed
 * into an offscreen bitmap when it lifts. The bitmap is created to match the view size in
 * onSizeChanged. Colour and width come from shared preferences on each redraw, so settings changed
 * elsewhere take effect on the next frame. getBitmap copies what is shown, and clear erases the
 * stored strokes.
 */
package com.cydanor.camerafx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MyDrawView extends View {

	 //drawing path
    private Path strokePath ;
    //drawing and canvas paint
    private Paint brushPaint, bitmapPaint;
    //canvas
    public Canvas canvas;
    //canvas bitmap
    public Bitmap bitmap;
	/**
	 * Counts finished strokes since the last clear; only this class changes it.
	 */
	public int strokeCount = 0;
	Context context;
	/**
	 * The last accepted touch point, which is the control point of the next curve segment and the
	 * end point when the finger lifts.
	 */
	private float lastX;
	private float lastY;
	public MyDrawView(Context context) {
		super(context);
		strokePath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		this.context = context;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The offscreen bitmap and its canvas are rebuilt at the new size, so strokes stored
		// before a size change are dropped.
		super.onSizeChanged(w, h, oldw, oldh);
	    //view given size
	    //canvas bitmap
	    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    canvas = new Canvas(bitmap);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);     //Smooth edges 
		brushPaint.setDither(true);     //Dithering 
	    int colorvalue;
	    int brushWidth;
	    // Preferences are read on every draw, falling back to white and a width of 9; the same
	    // paint is also used on ACTION_UP to fix the stroke into the bitmap.
	    SharedPreferences prefs = context.getSharedPreferences("com.cydanor.Camerafx", Context.MODE_PRIVATE);
	    colorvalue = prefs.getInt("colorvalue", Color.WHITE);
	    brushWidth = prefs.getInt("brushvalue", 9);	    
	    brushPaint.setColor(colorvalue);
	    brushPaint.setStyle(Paint.Style.STROKE);
	    brushPaint.setStrokeJoin(Paint.Join.ROUND);
	    brushPaint.setStrokeCap(Paint.Cap.ROUND);
	    brushPaint.setStrokeWidth(brushWidth);
	    // Stored strokes are drawn first and the stroke in progress on top.
	    canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	    canvas.drawPath(strokePath, brushPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    //detect user touch 
	    float touchX = event.getX();
	    float touchY = event.getY();
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        Log.e("down","down");
	        strokePath.reset();
	        strokePath.moveTo(touchX, touchY);
	        lastX = touchX;
	        lastY = touchY;
	        invalidate();
	        break;
	    case MotionEvent.ACTION_MOVE:
	        Log.e("move","move");
	        float dx = Math.abs(touchX - lastX);
	        float dy = Math.abs(touchY - lastY);
	        // Moves under 4 pixels on both axes are skipped to smooth jitter: from a last point of
	        // (10,10), a touch at (13,16) passes because dy is 6, and adds a curve controlled by
	        // (10,10) ending at (11.5,13).
	        if (dx >=4 || dy >= 4) {
	        	strokePath.quadTo(lastX , lastY , (lastX + touchX)/2, (lastY + touchY)/2);
	        	lastX = touchX;
	        	lastY = touchY;
	        }
	        invalidate();
	        break;
	    case MotionEvent.ACTION_UP:
	        Log.e("up","up");
	        // Ends the path at the last accepted point, draws it into the bitmap, then resets it
	        // so only the bitmap keeps the stroke.
	        strokePath.lineTo(lastX, lastY);       
	        //draw to canvas for saving
	        canvas.drawPath(strokePath, brushPaint);
	        strokeCount++;
	        strokePath.reset();
	        invalidate();
	        break;
	    default:
	        break;
	    }
	 
	
	    return true;
	}
	public Bitmap getBitmap()
	{
	    this.setDrawingCacheEnabled(true);
	 // Builds the drawing cache     
	    this.buildDrawingCache();
	    // Bitmap.createBitmap copies the cache, so the result stays valid after the cache is
	    // turned off on the next line.
	    Bitmap bmp = Bitmap.createBitmap(this.getDrawingCache());
	//Frees the resources     
	    this.setDrawingCacheEnabled(false);
	    return bmp;
	}
	public void clear() {
		// Only the stored bitmap is erased; it exists only after onSizeChanged has run.
		bitmap.eraseColor(Color.TRANSPARENT);
		strokeCount = 0;
		invalidate();
		System.gc();
	}	
}

/*
 * Draws each frame from CameraManager's framing rectangle: a mask (or the result colour when a
 * result bitmap is set) around the frame, four corner images, and a laser-line bitmap that bounces
 * up and down inside it. Geometry that depends on the frame is worked out on the first draw and
 * cached in fields that start at -1. While animating, it repaints only the frame area every 25 ms.
 * When hosted by CaptureActivity, it reports the frame position through adjustOverlay.
 */
package com.melrelix.antivirus20.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.melrelix.antivirus20.camera.CameraManager;
import com.melrelix.antivirus20.activity.CaptureActivity;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 *
 */
public final class ViewfinderView extends View {
	
	/**
	 * Pixel gap between the frame's left and right edges and the laser line; it is also the
	 * laser's starting offset from the frame top.
	 */
	private final int laserInset = 5;
	private final float scaleFactor = 2.0f;
	private Context context;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int borderColor;
    
    private Bitmap cornerTopLeft = null, cornerTopRight = null, cornerBottomLeft = null, cornerBottomRight = null;
    private Bitmap laserBitmap = null;
    /**
     * A value of -1 means not yet computed; frameWidth and laserHeight being -1 is what triggers
     * the one-time setup in onDraw.
     */
    private int frameWidth, laserLeft, laserHeight, laserStep;
    private int leftInset, rightInset;
    /**
     * +1 moves the laser down and -1 moves it up; onDraw flips it at each bound.
     */
    private int laserDirection = 1;
    private int laserPosition = laserInset;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        frameWidth = -1;
        laserLeft = -1;
        laserHeight = -1;
        laserStep = -1;
        leftInset = -1;
        rightInset = -1;

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        borderColor = resources.getColor(R.color.viewfinder_border);

        cornerTopLeft = BitmapFactory.decodeResource(resources, R.drawable.corner_top_left);
        cornerTopRight = BitmapFactory.decodeResource(resources, R.drawable.corner_top_right);
        cornerBottomLeft = BitmapFactory.decodeResource(resources, R.drawable.corner_bottom_left);
        cornerBottomRight = BitmapFactory.decodeResource(resources, R.drawable.corner_bottom_right);
        laserBitmap = BitmapFactory.decodeResource(resources, R.drawable.line);
        // The laser moves 2 dp per frame.
        laserStep = AppInfoUtil.dipToPx(context, 2);
    }

    public void clearResultBitmap() {
    	resultBitmap = null;
    	invalidate();
    }
    
    public void addPossibleResultPoint(ResultPoint point) {
    }

    @Override
    public void onDraw(Canvas canvas) {
    	
        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rectangle nothing is drawn and no redraw is scheduled.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        boolean isValid = resultBitmap != null;

        paint.setColor(isValid ? resultColor : maskColor);
        // Runs once. For a frame from x=100 to x=600 on a 720-wide canvas: frameWidth = 490,
        // laserLeft = 105, leftInset = 100, rightInset = 120. The values are cached, so later
        // changes to the frame are not picked up.
        if (frameWidth == -1) { 
        	frameWidth = frame.right - frame.left - laserInset * 2;
	        laserBitmap = Bitmap.createScaledBitmap(laserBitmap, frameWidth, laserBitmap.getHeight(), true);
	        
	        laserLeft = frame.left + laserInset;

	        leftInset = frame.left;
	        rightInset = width - frame.right;
        }
        // The four strips cover everything outside the frame. The +1 values leave the frame's
        // right column and bottom row unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        
        // This branch schedules no redraw, so the laser animation stops until clearResultBitmap
        // invalidates the view.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

        	// For a frame from y=200 to y=700 with 30 px corner images, the value passed is 870;
        	// CaptureActivity ignores repeats of the same value.
        	if (context instanceof CaptureActivity) {
        		((CaptureActivity)context).adjustOverlay(frame.top+frame.bottom-cornerBottomLeft.getHeight(),
        				leftInset, rightInset);
        	}
	        paint.setColor(laserColor);
	        canvas.drawBitmap(cornerTopLeft, frame.left, frame.top, paint);
	        canvas.drawBitmap(cornerTopRight, frame.right - cornerTopRight.getWidth(), frame.top, paint);
	        canvas.drawBitmap(cornerBottomLeft, frame.left, frame.bottom - cornerBottomLeft.getHeight(), paint);
	        canvas.drawBitmap(cornerBottomRight, frame.right- cornerBottomRight.getWidth(), frame.bottom- cornerBottomRight.getHeight(), paint);
	
	        paint.setColor(borderColor);
	        
	        // Move the scanning line up and down inside the frame
	        if (laserHeight == -1) {
	        	// The laser travels over the frame height less 16 px.
	        	laserHeight = frame.height() - 16;
	        }
	        // The bound is checked before moving. The position starts at 5 and goes down, reverses
	        // once it reaches laserHeight, and reverses again at 0, so it can pass either bound by
	        // less than one step.
	        if (laserPosition <= 0 || laserPosition >= laserHeight) {
	        	laserDirection = -laserDirection;
	        }
	        laserPosition += laserDirection * laserStep;

	        canvas.drawBitmap(laserBitmap, laserLeft, frame.top + laserPosition, paint);
	        
	        // Request another update at the animation interval, but only repaint the frame area,
	        // not the entire viewfinder mask.
	        postInvalidateDelayed(25L, frame.left, frame.top, frame.right, frame.bottom);
        }
       
    }
   
}

/*
 * Draws a ten-day traffic line chart into an offscreen bitmap and paints that bitmap on each draw.
 * Each layout sets the row height from the view height and calls redrawChart. redrawChart reads
 * daily totals through getTraffic from the TrafficMonitor passed to setTrafficStatsDb, scales them
 * with computePoints, and paints the grid, date labels, line, point markers and value notes.
 * setTrafficStatsDb must be called before the first layout with a non-zero height, because
 * getTraffic uses the monitor without a null check. Releasing a touch opens the flow statistics
 * screen.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.data.DailyTraffic;
import com.jallaren.system.ByteFormat;
import com.melrelix.antivirus20.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TrafficView extends TrafficFactory
{
	private Bitmap displayBitmap = null;
	private Bitmap backBitmap = null;
	Paint paint = null;
	Canvas canvas = null;
	int offsetX = 0;
	TrafficMonitor trafficStatsDb = null;	
	int touchIndex = -1;
	/**
	 * Bounds of each value note drawn, added in day order and rebuilt on every redraw;
	 * zero-traffic days get an empty Rect so index i stays matched to day i.
	 */
	ArrayList<Rect> clickRects = new ArrayList<Rect>(10);
	
	
	public TrafficView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getScreenPixels();
	}
	
	public void setTrafficStatsDb(TrafficMonitor trafficStatsDb) {
		this.trafficStatsDb = trafficStatsDb;
	}	
	
	/**
	 * Asks for up to 10 daily records and sums download and upload bytes per slot; slots beyond
	 * the returned list stay 0, so the result always has 10 entries.
	 */
	protected double[] getTraffic()
    {
		double[] crunk = new double[10];
		List<DailyTraffic> list = trafficStatsDb.queryDailyTraffic(null, 10);
		for (int i = 0; i < crunk.length; i++) {
			crunk[i] = 0;
        	if (i < list.size()) {  			
        		crunk[i] = list.get(i).downloadBytes + list.get(i).uploadBytes;
        	}
        }        
		return crunk;
    } 
	
	@Override
    public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (displayBitmap != null) {
			canvas.drawBitmap(displayBitmap, 0, 0, paint);
		}
	}
	
    double[] mConsumedFlowArray = null;
	  
	public void redrawChart()
	{
		// Height is still 0 before the first layout, and a zero-height bitmap cannot be created.
		if (contentHeight == 0) {
			return;
		}
		if (backBitmap != null) {
			backBitmap.recycle();
		}
		// The extra 60 pixels give a 30-pixel margin on each side of the 30-pixel translation
		// below, so labels centred on the edge columns are not clipped.
		backBitmap = Bitmap.createBitmap(contentWidth+60, contentHeight, Bitmap.Config.ARGB_4444);
		canvas = new Canvas();
		canvas.setBitmap(backBitmap);
		paint = new Paint();
		offsetX = 30;
	    // Shifts the origin down one row, so the chart body starts at cellHeight and later
	    // coordinates are chart-relative.
	    canvas.translate(offsetX, cellHeight);
		mConsumedFlowArray = getTraffic();
		clickRects.clear();
		
		int chartHeight = cellHeight * 5;
		float chartWidth = contentWidth;
		RectF outline = new RectF(0, 0, chartWidth, chartHeight);		
		Paint chartBorderPaint = createPaint(Color.GRAY, Style.STROKE, 0 , 10);
		Paint pointPaint = createPaint(Color.LTGRAY, Style.FILL, 15, 0);		
		Paint linePaint1 = createPaint(getResources().getColor(R.color.nq_99cc00), Style.STROKE, 5, 0);
		Paint linePaint2 = createPaint(getResources().getColor(R.color.nq_99cc00), Style.STROKE, 2, 0);
	
		pointPaint.setStrokeJoin(Paint.Join.ROUND); 
		pointPaint.setStrokeCap(Paint.Cap.ROUND);
	
		canvas.drawRect(outline, chartBorderPaint);
		 
		for (int i = 1; i < 5; i++) {
			canvas.drawLine(1, cellHeight * i, contentWidth, cellHeight * i, chartBorderPaint);
		}
		for (int i = 1; i <= 10; i++) {
			canvas.drawLine(cellWidth*i, 0, cellWidth*i, chartHeight, chartBorderPaint);
		}
		Calendar lastCalendar = new GregorianCalendar();
		// Each pass steps back one day before drawing, so column 7 gets yesterday, column 6 gets
		// two days ago, and column -1 (inside the left margin) gets nine days ago.
		for (int i =7; i >= -1; i--)
		{
			lastCalendar.add(Calendar.DATE, -1);
			SimpleDateFormat outFormat = new SimpleDateFormat("M.dd");
			String str = outFormat.format(lastCalendar.getTime());	
			canvas.drawText(str, barWidth+i*cellWidth, textSize+chartHeight ,linePaint);			
		}
		Calendar nextCalendar = new GregorianCalendar();
		for (int i = 0; i < 2; i++)
		{
			nextCalendar.add(Calendar.DATE, +1);
			SimpleDateFormat outFormat = new SimpleDateFormat("M.dd");
			String str = outFormat.format(nextCalendar.getTime());	
			canvas.drawText(str, barWidth+(i+9)*cellWidth, textSize+chartHeight ,linePaint);				
		}
		// Today sits in column 8, between yesterday in column 7 and the two future days drawn in
		// columns 9 and 10.
		final String today = getResources().getString(R.string.traffic_meter_today);
		canvas.drawText(today, barWidth+8*cellWidth, textSize+chartHeight, linePaint);					
		List<Point> points = computePoints(mConsumedFlowArray, canvas);
		Bitmap tpBitmap1 = decodeRaw(R.drawable.traffic_point);
		Bitmap tnBitmap1 = decodeRaw(R.drawable.traffic_note);		

		// An empty point list means every total was 0, so a flat line along the chart bottom with
		// a marker per column is drawn instead.
		if (points.size() == 0) {
			for (int i = 0; i < 9; i++) {
				if(screenHeight > 480){
					canvas.drawLine(cellWidth*i, chartHeight, cellWidth*(i+1), chartHeight, linePaint1);
				}
				else {
					canvas.drawLine(cellWidth*i, chartHeight, cellWidth*(i+1), chartHeight, linePaint2);
				}
			}
			for (int i = 0; i <= 9; i++) {
				if(screenHeight > 480){
					canvas.drawBitmap(tpBitmap1, (cellWidth*i)-gapWidth, (chartHeight-tickLength), pointPaint);	
				}
				else {				
					canvas.drawBitmap(tpBitmap1, (cellWidth*i)-gapWidth, (chartHeight-tickLength), pointPaint);
				}
			}
		} else {			
			for (int i = 0; i < points.size() - 1; i++) {
				if(screenHeight > 480){
					canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, linePaint1);
				}
				else {
					canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, linePaint2);
				}
			}
			
			float[] rectWidthArray = new float[mConsumedFlowArray.length];
			String[] flowTextArray = new String[mConsumedFlowArray.length];
			// Measures the formatted byte text so each label can be centred horizontally on its
			// point.
			for (int i = 0; i < mConsumedFlowArray.length; i++) {
				float rectWidth = linePaint.measureText(ByteFormat.format((long) mConsumedFlowArray[i]));
				String flowText = ByteFormat.format((long) mConsumedFlowArray[i]);
				rectWidthArray[i] = rectWidth;
				flowTextArray[i] = flowText;
			}
			
		 	for (int i = 0; i < mConsumedFlowArray.length; i++) {
			 	// Only non-zero days get a note bubble, text and a hit rectangle; the note offsets
			 	// depend on the screen-height bucket.
			 	if (mConsumedFlowArray[i] > 0) {
			 		if(screenHeight > 480){
			 			canvas.drawBitmap(tpBitmap1, (points.get(i).x-gapWidth), (points.get(i).y-tickLength), linePaint);
			 			canvas.drawBitmap(tnBitmap1, (points.get(i).x-30), (points.get(i).y-48), null);
			 			int left = points.get(i).x-30;
			 			int top = points.get(i).y-48;
			 			int right = points.get(i).x-30 + tnBitmap1.getWidth();
			 			int bottom = (points.get(i).y-48 + tnBitmap1.getHeight());
			 			Rect r = new Rect(left, top, right, bottom);
			 			clickRects.add(r);
						float flowTextx = (points.get(i).x - rectWidthArray[i]/2);
						flowTextx +=2;
			 			canvas.drawText(flowTextArray[i], flowTextx, points.get(i).y - 25, linePaint);
			 		}
					else {
			 			canvas.drawBitmap(tpBitmap1, (points.get(i).x-gapWidth), (points.get(i).y-tickLength), linePaint);
						if (screenHeight == 320) {
							canvas.drawBitmap(tnBitmap1, (points.get(i).x-17), (points.get(i).y-26), linePaint);
				 			int left = points.get(i).x-17;
				 			int top = points.get(i).y-26;
				 			int right = points.get(i).x-17 + tnBitmap1.getWidth();
				 			int bottom = (points.get(i).y-26 + tnBitmap1.getHeight());
				 			Rect r = new Rect(left, top, right, bottom);
				 			clickRects.add(r);
				 			canvas.drawText(flowTextArray[i], points.get(i).x - rectWidthArray[i]/2, points.get(i).y - 13, linePaint);
						}
						else {
							canvas.drawBitmap(tnBitmap1, (points.get(i).x-22), (points.get(i).y-30), linePaint);
				 			canvas.drawText(flowTextArray[i], points.get(i).x - rectWidthArray[i]/2, points.get(i).y - 16, linePaint);
				 			int left = points.get(i).x-22;
				 			int top = points.get(i).y-30;
				 			int right = points.get(i).x-22 + tnBitmap1.getWidth();
				 			int bottom = (points.get(i).y-30 + tnBitmap1.getHeight());
				 			Rect r = new Rect(left, top, right, bottom);
				 			clickRects.add(r);
						}
			 		}
			 	} else {
			 		if(screenHeight > 480){
			 			canvas.drawBitmap(tpBitmap1, (points.get(i).x-gapWidth), (points.get(i).y-tickLength), linePaint);
			 		}
			 		else {
			 			canvas.drawBitmap(tpBitmap1, (points.get(i).x-gapWidth), (points.get(i).y-tickLength), linePaint);
			 		}
		 			// Placeholder so clickRects keeps one entry per day even when nothing
		 			// clickable is drawn.
		 			Rect r = new Rect(0,0,0,0);
		 			clickRects.add(r);
			 	}
		  	}// for-end
		 }
		 // The decoded marker bitmaps are only needed during this pass; the finished bitmap
		 // becomes the one onDraw paints, and invalidate schedules that draw.
		 tpBitmap1.recycle();
		 tnBitmap1.recycle();
		 displayBitmap = backBitmap;
		 invalidate();
	}

	/**
	 * Decodes a drawable through a raw stream and closes the stream even if decoding fails.
	 */
	private Bitmap decodeRaw(int id)
	{
		InputStream in = getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	 
	/**
	 * Returns the largest element; arry[0] is read first, so the array must not be empty.
	 */
	private double findMax(double[] arry)
	{
		double maxNum = 0;
		double tempNum = arry[0];
		for (int i = 0; i <= arry.length - 1; i++) {
			maxNum = tempNum > arry[i] ? tempNum : arry[i];
			tempNum = maxNum;
		}
		return maxNum;
	}
	
	/**
	 * Maps values to points with the maximum one row below the chart top and 0 on the bottom
	 * border. Example: cellHeight 50 gives a range of 200; with max 400 the coefficient is 2, so
	 * 400 maps to y = 200 + 50 - 200 = 50 and 0 maps to y = 250. x steps by cellWidth from 0. An
	 * all-zero input returns an empty list.
	 */
	private List<Point> computePoints(double[] arry, Canvas canvas)
	{
		List<Point> listPoint = new ArrayList<Point>();
		double pointX = -cellWidth;
		int chartHeight = cellHeight*4;
		double max = findMax(arry);
		double coefficient = max/chartHeight;
		if (coefficient == 0) {
			return listPoint;
		}
		
		for (double d : arry) {
			pointX += cellWidth;
			double realHeight = chartHeight + cellHeight - d / coefficient; 
			Point po = new Point((int) pointX, (int) realHeight);
			listPoint.add(po);
		}

		return listPoint;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Any release opens the statistics screen regardless of position; returning true keeps
		// receiving the gesture's later events.
		if (motionEvent.getAction()!=MotionEvent.ACTION_DOWN) {
			if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
				Intent intent = FlowStatisticsActivity.createIntent(getContext(), true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		}
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Seven rows: one above the five-row chart and one below it for date labels, e.g. a height
		// of 700 gives rows of 100.
		contentHeight = getHeight();
		cellHeight = contentHeight / 7;
		redrawChart();
	}
}

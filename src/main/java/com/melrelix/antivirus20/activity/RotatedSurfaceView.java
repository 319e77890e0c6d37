/*
 * A SurfaceView that registers itself as its own holder callback. When the surface is created, it
 * locks the canvas, rotates it by 90 degrees and posts it; surfaceChanged and surfaceDestroyed do
 * nothing.
 */
package com.melrelix.antivirus20.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RotatedSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;

	public RotatedSurfaceView(Context context, AttributeSet set) {

		super(context, set);

		holder = getHolder();

		holder.addCallback(this);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Canvas canvas = null;

		try {
			synchronized (holder) {
				canvas = holder.lockCanvas();
				canvas.rotate(90);
			}
		} catch (Exception e) {
		} finally {

			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}

		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}

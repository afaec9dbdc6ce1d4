/*
 * A loop thread that paints the engine's frames onto a surface at about fps frames per second.
 * Each pass sleeps off the rest of the frame interval, locks the canvas, lets engine.drawFrame
 * draw, and posts the canvas in finally. Setting running to false ends the loop after the current
 * pass.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Rendering thread that draws the engine's frames at a fixed frame rate.
 */
public final class DrawThread extends Thread {
	private BloomingNightEngine engine;
	private SurfaceHolder surfaceHolder;
	private Context context;
	public volatile boolean running;
	private int frameCount = 0;
	private long startTime = 0;

	private int fps = 60; 	
	private int frameInterval = 0;

	private long lastFrameTime = 0;
	private long frameTime = 0; 


	public DrawThread(BloomingNightEngine engine, SurfaceHolder surfaceHolder,
			Context context, int fps) {
		this.engine = engine;
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.fps = fps;

		startTime = System.currentTimeMillis(); 
		lastFrameTime = System.currentTimeMillis();

		// Integer division, so 60 fps gives 16 ms per frame, slightly faster than 60; an fps of 0
		// throws ArithmeticException.
		frameInterval = 1000 / this.fps; 
	}

	@Override
	public final void run() {
			while (running) {
					// When the surface is invalid, the pass skips drawing and loops straight back.
					if (surfaceHolder.getSurface().isValid()) {
						Canvas canvas = null;
						try {
							frameTime = System.currentTimeMillis() - lastFrameTime;
							if (frameTime < frameInterval) {
								Thread.sleep(frameInterval - frameTime);
							}
							lastFrameTime = System.currentTimeMillis(); 
							canvas = surfaceHolder.lockCanvas(null);
							// Drawing runs under the holder's monitor, so other code synchronizing
							// on this holder waits until the frame is finished.
							synchronized (surfaceHolder) {
								engine.drawFrame(canvas);
							}
						} catch (Throwable ex) {
							ex.printStackTrace();
						} finally {
							if (canvas != null) {
								try {
									surfaceHolder.unlockCanvasAndPost(canvas);
								} catch (Exception ex) {
								}

							}
						}
					}
			}
	}
	
	
	
}

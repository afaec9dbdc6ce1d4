/*
 * Holds one bitmap-backed sprite's motion and draws it on a Canvas. update() adds acceleration to
 * velocity and velocity to position, then either adds spinSpeed to rotation or turns the sprite
 * away from the focus point. draw() paints the bitmap at position minus anchor, rotated about
 * position. The sprite owns its scaled bitmap and recycles it in setBitmap and release, so release
 * must follow the last draw.
 */
package com.lanravo.game.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Sprite {
	protected int width = 0;
	protected int height = 0;
	/**
	 * Offset from position to the bitmap's top-left corner when drawing; rotation still pivots on
	 * position itself.
	 */
	protected PointF anchor = new PointF(0, 0); 
	private PointF focus = new PointF(0, 0); 
	protected float rotation = 0;
	protected boolean spinning = false; 
	protected boolean faceTarget = false; 
	protected boolean visible = true; 
	protected float scale = 1; 
	/**
	 * The start point recorded by the constructors; afterwards it can only be read through
	 * getOrigin.
	 */
	private PointF origin = new PointF(0, 0); 
	protected PointF position = new PointF(0, 0); 
	protected PointF velocity = new PointF(0, 0); 
	protected PointF acceleration = new PointF(0, 0); 
	private float spinSpeed = 0; 
	private Bitmap bitmap = null; 
	protected Paint paint = null;


	public Sprite() {
		setPosition(0,0);
		setOrigin(0,0);
	}
	

	public Sprite(float x, float y, Bitmap bmp) {
		setBitmap(bmp);
		setPosition(x,y);
		setOrigin(x,y);
	}

	/**
	 * Scales bmp by the current scale, so setScale must run first to have any effect; width and
	 * height then follow the scaled copy. The previous bitmap is recycled, and bmp itself stays
	 * with the caller.
	 */
	public void setBitmap(Bitmap bmp) {
		if (bitmap != null)
			bitmap.recycle();

		bitmap = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
				(int) (bmp.getHeight() * scale), true);
		// At scale 1 an immutable bmp comes back itself, so it is copied to keep the caller's.
		if (bitmap == bmp)
			bitmap = bmp.copy(bmp.getConfig(), false);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
	
	public final void setPaint(Paint p){
		paint=p;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setScale(float s) {
		scale = s;
	}

	public final void setAnchor(float x, float y) {
		anchor.x = x;
		anchor.y = y;
	}

	public final void setFocus(float x, float y) {
		focus.x = x;
		focus.y = y;
	}


	public final void setPosition(float x, float y) {
		position.x=x;
		position.y=y;
	}

	private void setOrigin(float x, float y){
		origin.x=x;
		origin.y=y;
	}
	
	public final PointF getOrigin(){
		return origin;
	}
	
	public final void startSpin() {
		spinning = true;
	}

	public final void setSpinSpeed(float s) {
		spinSpeed = s;
	}

	public void update() {
		velocity.x += acceleration.x;
		velocity.y += acceleration.y;
		
		position.x += velocity.x;
		position.y += velocity.y;

		// Spinning takes precedence over faceTarget. With faceTarget, the angle is that of the
		// vector from focus to position, minus 90 degrees. For example, a sprite straight below
		// the focus (dx 0, dy positive) gets atan2 of 90 degrees and so a rotation of 0.
		if (spinning) {
			rotation += spinSpeed;
		} else if (faceTarget) {
			float angle = (float) (Math.atan2(position.y - focus.y, position.x
					- focus.x));
			rotation = (float) Math.toDegrees(angle) - 90;
		}
	}

	public boolean hitTest(float x, float y) {
		float dx = x - position.x;
		float dy = y - position.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// Treats width as a radius around position rather than using the bitmap's rectangle: a
		// 64-wide sprite at (100,100) is hit at (150,100) because 50 < 64.
		if (distance < width) {
			return true;
		}
		return false;
	}

	public void draw(Canvas c) {
		if (bitmap != null && visible) {
			c.save();
			if (spinning || faceTarget) {
				c.rotate(rotation, position.x, position.y);
			}

			c.drawBitmap(bitmap, position.x - anchor.x, position.y - anchor.y, paint);
			c.restore();
		}

	}

	public void release() {
		if(bitmap != null) bitmap.recycle();
	}
}

/*
 * Holds an axis-aligned rectangle as left, bottom, width and height, and dispose sets all four
 * back to zero.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.utils.Disposable;

public class ScreenRect implements Disposable {
	private float width,height,left,bottom;
	
	public ScreenRect(float l, float b, float w, float h) {
		this.left=l;
		this.bottom=b;
		this.width=w;
		this.height=h;
	}
	
	@Override
	public void dispose() {
		this.left=0.0f;
		this.bottom=0.0f;
		this.width=0.0f;
		this.height=0.0f;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public float getLeft() {
		return left;
	}

	public float getBottom() {
		return bottom;
	}
	
}

package com.quasaro.util.phoneinfo.entity;

/**
 * 屏幕尺寸
 *
 */

public final class ScreenSize {

	private int width;
	private int height;

	/**
	 * Both sizes start at 0 until they are set.
	 */
	public ScreenSize() {
		width = 0;
		height = 0;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/** width x height, e.g. "320x470" */
	public String getSize() {
		return width + "x" + height;
	}
}

package com.zenrano.xcommon.image;

import java.awt.image.RGBImageFilter;

/** Scales the alpha of every pixel by opacity/255 (0 = transparent, 255 = unchanged). */
public class CFilterOpacity extends RGBImageFilter
{
	private final int opacity;

	public CFilterOpacity(int opacity)
	{
		this.opacity = opacity;
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
		int alpha = ((rgb >>> 24) * opacity) / 255;
		return (alpha << 24) | (rgb & 0x00ffffff);
	}
}

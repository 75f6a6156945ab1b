/*
 * Converts each pixel to HSB, adds the shifts, and repacks it with its original alpha.
 */
package com.zenrano.xcommon.image;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/** Shifts hue, saturation and brightness of every pixel by the given amounts; alpha is kept. */
public class CFilterHSB extends RGBImageFilter
{
	private final float hue;
	private final float saturation;
	private final float brightness;

	public CFilterHSB(float hue, float saturation, float brightness)
	{
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
		float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
		// Hue is not clamped: HSBtoRGB keeps only its fractional part, so 0.9 + 0.2 gives the
		// color of 0.1.
		float h = hsb[0] + hue;
		// Saturation and brightness clamp to 0..1, e.g. 0.8 + 0.5 stays 1.
		float s = Math.max(0f, Math.min(1f, hsb[1] + saturation));
		float b = Math.max(0f, Math.min(1f, hsb[2] + brightness));
		return (rgb & 0xff000000) | (Color.HSBtoRGB(h, s, b) & 0x00ffffff);
	}
}

/*
 * Derives icon variants from a base BufferedImage (greyed and faded, saturation-shifted,
 * enlarged), combines two images by overlay or side by side, and loads icons from the class path
 * with a fallback icon. Merging, concatenation and greying draw into copies, so the caller's
 * images are left as they were. Colour and opacity changes go through the AWT filter pipeline
 * (FilteredImageSource plus Toolkit.createImage) and are then redrawn into an ARGB BufferedImage
 * by imageToBufferedImage. Loading is traced at fine priority under the image label.
 */
package com.zenrano.xcommon.image;

import com.zenrano.xcommon.IConstantsLogSettings;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Image utilities
 */
public class CImageUtils implements IConstantsLogSettings {

    /** Icon of a disabled BufferedImage */
    public static Image buildDisabled(BufferedImage imageStandard) {
        BufferedImage imageDisabled = grey(imageStandard);
        // Greying runs first on a copy, and the greyed copy is then passed through CFilterOpacity
        // with value 96; filterOpacity returns a fresh image, so the input is untouched.
        imageDisabled = filterOpacity(imageDisabled, 96);
        return imageDisabled;
    }

    /** Icon of a BufferedImage without focus */
    public static Image buildNoFocus(BufferedImage imageStandard) {
        // Only the saturation argument is nonzero here (-0.2); buildFocus passes +0.1 in the same
        // slot, so the two variants differ only in that value.
        Image imageNoFocus = filterHSB(imageStandard, 0.0f, -0.2f, 0.0f);
        return imageNoFocus;
    }

    /** Icon of a BufferedImage with focus */
    public static Image buildFocus(BufferedImage imageStandard) {
        Image imageFocus = filterHSB(imageStandard, 0.0f, 0.1f, 0.0f);
        return imageFocus;
    }

    /** Large icon of a BufferedImage */
    public static Image buildLarge(BufferedImage imageStandard) {
        // With a 1.5 factor a 16x16 icon becomes 24x24, while 15x15 gives 22.5, truncated to
        // 22x22.
        Image imageLarge = rescale(imageStandard, 1.5f);
        return imageLarge;
    }

    /** Merge two BufferedImage */
    public static BufferedImage merge(BufferedImage imagePrimary, BufferedImage imageOverlay, float alpha, boolean centered) {
        // Both inputs are copied, so drawing changes only the primary's copy, which is what is
        // returned.
        imagePrimary = cloneBufferedImage(imagePrimary);
        imageOverlay = cloneBufferedImage(imageOverlay);
        Graphics2D covered2D = imagePrimary.createGraphics();
        covered2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // SRC_OVER with the given alpha blends the overlay over existing pixels; 1.0 draws it
        // fully, 0.5 at half strength.
        covered2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        if (centered) {
            // For a 32x32 primary and a 16x16 overlay the offset is (8, 8); an overlay larger than
            // the primary gets negative offsets and is clipped on every side.
            covered2D.drawImage(imageOverlay,
                                (imagePrimary.getWidth() - imageOverlay.getWidth()) / 2,
                                (imagePrimary.getHeight() - imageOverlay.getHeight()) / 2,
                                null);
        } else {
            // Anchored at the top-left; any part of the overlay past the primary's bounds is
            // clipped.
            covered2D.drawImage(imageOverlay, 0, 0, null);
        }
        covered2D.dispose();
        return imagePrimary;
    }

    /** Concat two BufferedImage side by side */
    public static BufferedImage concat(BufferedImage imageLeft, BufferedImage imageRight, float alpha, boolean centered) {

        // Dimension
        int widthLeft = imageLeft.getWidth();
        int heightLeft = imageLeft.getHeight();
        int widthRight = imageRight.getWidth();
        int heightRight = imageRight.getHeight();
        // The result is as wide as both images together and as tall as the taller one, e.g. 16x16
        // plus 8x12 gives 24x16.
        int widthBoth = widthLeft + widthRight;
        int heightBoth = Math.max(heightLeft, heightRight);

        // Dimensions and clones
        imageLeft = cloneBufferedImage(imageLeft, widthBoth, heightBoth);
        imageRight = cloneBufferedImage(imageRight);

        // Merge
        Graphics2D g2 = imageLeft.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        if (centered) {
            // The right image starts where the left one ends; in the 16x16 plus 8x12 case it lands
            // at (16, 2).
            g2.drawImage(imageRight,
                    widthLeft,
                    (heightBoth - heightRight) / 2,
                    null);
        } else {
            // Top-aligned alternative: the right image is placed at (widthLeft, 0) and a shorter
            // one leaves transparent space below it.
            g2.drawImage(imageRight, widthLeft, 0, null);
        }
        g2.dispose();
        return imageLeft;
    }

    /** Merge two BufferedImage */
    public static BufferedImage overlayCentered(BufferedImage imagePrimary, BufferedImage imageOverlay) {
        // Full opacity and centring; the primary keeps its size, so a larger overlay is clipped.
        return merge(imagePrimary, imageOverlay, 1.0f, true);
    }

    /** Concat two BufferedImage */
    public static BufferedImage concat(BufferedImage imagePrimary, BufferedImage imageOverlay) {
        // Full opacity with the right image centred vertically.
        return concat(imagePrimary, imageOverlay, 1.0f, true);
    }

    /** Greyed, disabled icon color. */
    public static BufferedImage grey(BufferedImage image) {

        // Works on a copy so the caller's image is not converted in place.
        image = cloneBufferedImage(image);

        // Rendering
        RenderingHints hints =
                new RenderingHints(
                        RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_SPEED);
        hints.put(
                RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_DEFAULT);

        // Grey
        ColorConvertOp colorConvert =
                new ColorConvertOp(
                        ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        hints);
        BufferedImage filteredImage = colorConvert.createCompatibleDestImage(image, null);
        colorConvert.filter(image, filteredImage);
        image = filteredImage;

        return image;
    }

    /** HSB Filtering. */
    public static BufferedImage filterHSB(BufferedImage image, float hue, float saturation, float brightness) {
        Image imageFiltered;
        // The filter is applied as pixels are produced by the filtered source, and the result is
        // redrawn into an ARGB buffer before returning.
        ImageFilter filter = new CFilterHSB(hue, saturation, brightness);
        ImageProducer filteredProducer = new FilteredImageSource(image.getSource(), filter);
        imageFiltered = Toolkit.getDefaultToolkit().createImage(filteredProducer);
        return imageToBufferedImage(imageFiltered);
    }

    /** Opacity Filtering for alpha layer. */
    public static BufferedImage filterOpacity(BufferedImage image, int opacityValue) {
        Image imageFiltered;
        // Same pipeline as filterHSB, with CFilterOpacity in place of the HSB filter.
        ImageFilter filter = new CFilterOpacity(opacityValue);
        ImageProducer filteredProducer = new FilteredImageSource(image.getSource(), filter);
        imageFiltered = Toolkit.getDefaultToolkit().createImage(filteredProducer);
        return imageToBufferedImage(imageFiltered);
    }

    /** Scale an icon. */
    public static BufferedImage rescale(BufferedImage image, float coeff) {
        // Target size is the scaled size truncated toward zero, and the output is always ARGB
        // whatever the source type.
        BufferedImage imageNew =
                new BufferedImage(
                        (int) (image.getWidth() * coeff),
                        (int) (image.getHeight() * coeff),
                        BufferedImage.TYPE_INT_ARGB);
        AffineTransformOp transformOp =
                new AffineTransformOp(
                        AffineTransform.getScaleInstance(coeff, coeff),
                        AffineTransformOp.TYPE_BILINEAR);
        // Bilinear interpolation smooths the enlarged pixels instead of repeating them as blocks.
        transformOp.filter(image, imageNew);
        return imageNew;
    }

    /** Clone. */
    public static BufferedImage cloneBufferedImage(BufferedImage imageOriginal) {
        // The copy keeps the source colour model and its alpha premultiplication; copyData(null)
        // allocates a new raster, so later drawing on the copy does not reach the original, and
        // image properties are not carried over (null).
        ColorModel cm = imageOriginal.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = imageOriginal.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /** Clone towards a larger size. */
    public static BufferedImage cloneBufferedImage(BufferedImage imageOriginal, int width, int height) {
        // The canvas is always ARGB; the original is left-aligned and centred vertically, e.g.
        // height 16 with a 12-high original gives y = 2, and anything beyond the new width is
        // clipped.
        BufferedImage imageNew = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = imageNew.createGraphics();
        int x = 0;
        int y = (height - imageOriginal.getHeight()) / 2;
        g.drawImage(imageOriginal, x, y, null);
        g.dispose();
        return imageNew;
    }

    /** Convert to buffered image. */
    public static BufferedImage imageToBufferedImage(Image image) {
        BufferedImage bufferedImage;
        // The size comes from the image itself (null observer) and the copy is always ARGB, drawn
        // at the origin.
        bufferedImage =
                new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        bufferedImage.createGraphics().drawImage(image, 0, 0, null);
        return bufferedImage;
    }

    /** Load an icon from the resources. */
    public static BufferedImage getBufferedImage(String imageName) {

        CTraceUtils.trace(LOG_PRIORITY_FINE, LOG_IMAGE, LOG_IMAGE_LABEL, "getting buffered image " + imageName + " ...");

        BufferedImage bufferedImage;
        URL urlImage;
        
        // get URL of resource
        urlImage = CImageUtils.class.getClassLoader().getResource("resources/icons/" + imageName);

        // if image is not found, replace by unknown
        if (urlImage == null) {
            // The next trace line dereferences urlImage, so this fallback resource must exist on
            // the class path.
            urlImage = CImageUtils.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
        }

        CTraceUtils.trace(LOG_PRIORITY_FINE, LOG_IMAGE, LOG_IMAGE_LABEL, "got buffered image URL " + urlImage.getPath() + "/" + urlImage.getFile());

        // On an IOException the stack trace is printed and null is returned, so callers must
        // handle a null image.
        try {
            // try to read an image
            bufferedImage = ImageIO.read(urlImage);
        } catch (IOException e) {

            // output
            e.printStackTrace();

            // no valid buffered image
            bufferedImage = null;
        }

        return bufferedImage;
    }
}

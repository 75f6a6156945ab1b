package com.zenrano.xcommon.filter;

/**
 * File chooser filter for the image files a rich text can embed.
 */
public class CImageFilter extends CExtensionFilter {

    public CImageFilter() {
        super("Images (*.gif, *.jpg, *.jpeg, *.png)", "gif", "jpg", "jpeg", "png");
    }
}

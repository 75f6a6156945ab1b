package com.zenrano.xcommon.filter;

/**
 * File chooser filter for JPEG images.
 */
public class CJpegImageFilter extends CExtensionFilter {

    public CJpegImageFilter() {
        super("JPEG images (*.jpg, *.jpeg)", "jpg", "jpeg");
    }
}

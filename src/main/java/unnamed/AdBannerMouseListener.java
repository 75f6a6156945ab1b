/*
 * Turns mouse clicks and movement over an advertising banner panel into browser launches and
 * cursor changes. Both handlers test the same regions, computed from the panel's image sizes on
 * every event. The left column holds an advertise image starting 3 pixels from the top and a
 * remove-ads image ending at the bottom of the left ad's height. The left, center and right ad
 * images follow, separated by 3-pixel gaps and matched by x alone. Clicking a region opens its
 * page, and hovering over one shows the hand cursor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class AdBannerMouseListener implements MouseListener, MouseMotionListener {
    /**
     * Read on every event, so the hit regions follow the panel's current images and the three ad
     * keys in use at click time.
     */
    final AdBannerPanel panel;

    AdBannerMouseListener(final AdBannerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        // get position in component coordinates
        final Point point = event.getPoint();
        final double x = point.getX();
        final double y = point.getY();
        // Left column: x from 0 up to and including the advertise image width; inside it only y
        // decides, and a click between or below the two images does nothing.
        if (x <= this.panel.advertiseImage.getWidth()) {
            if (y > 3.0 && y < 3 + this.panel.advertiseImage.getHeight()) {
                // open the advertize page
                System.err.println("- - - - OPEN THE LINK ADVERTIZE HERE - - - - ");
                CUtils.openBrowser("http://www.vendor.example/products/advertising.html");
            } else if (y > 3 + this.panel.leftAdImage.getHeight() - this.panel.removeAdsImage.getHeight() && y < 3 + this.panel.leftAdImage.getHeight()) {
                // open the remove ads page
                System.err.println("- - - - OPEN THE LINK REMOVE ADS - - - - ");
                CUtils.openBrowser("http://www.vendor.example/products/xstudio_license.html");
            }
        } else if (x > this.panel.advertiseImage.getWidth() + 3 && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth()) {
            // Ad images use strict bounds, so gap and edge pixels open nothing. With advertise
            // width 100, left 200 and center 200, left covers 103 < x < 303, center 306 < x < 506,
            // and right starts after 509.
            CUtils.openBrowser(this.panel.leftKey);
        } else if (x > this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3
                && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth()) {
            CUtils.openBrowser(this.panel.centerKey);
        } else if (x > this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth() + 3
                && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth() + 3 + this.panel.rightAdImage.getWidth()) {
            CUtils.openBrowser(this.panel.rightKey);
        }
    }

    /**
     * Mirrors the region tests of mouseClicked so the hand cursor appears exactly where a click
     * would open a page; a change to the bounds must be made in both methods.
     */
    @Override
    public void mouseMoved(final MouseEvent event) {
        // get position in component coordinates
        final Point point = event.getPoint();
        final double x = point.getX();
        final double y = point.getY();
        if (x <= this.panel.advertiseImage.getWidth()) {
            if (y > 3.0 && y < 3 + this.panel.advertiseImage.getHeight()) {
                // Cursor type 12 is Cursor.HAND_CURSOR.
                this.panel.setCursor(new Cursor(12));
            } else if (y > 3 + this.panel.leftAdImage.getHeight() - this.panel.removeAdsImage.getHeight() && y < 3 + this.panel.leftAdImage.getHeight()) {
                this.panel.setCursor(new Cursor(12));
            } else {
                this.panel.setCursor(Cursor.getDefaultCursor());
            }
        } else if (x > this.panel.advertiseImage.getWidth() + 3 && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth()) {
            this.panel.setCursor(new Cursor(12));
        } else if (x > this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3
                && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth()) {
            this.panel.setCursor(new Cursor(12));
        } else if (x > this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth() + 3
                && x < this.panel.advertiseImage.getWidth() + 3 + this.panel.leftAdImage.getWidth() + 3 + this.panel.centerAdImage.getWidth() + 3 + this.panel.rightAdImage.getWidth()) {
            this.panel.setCursor(new Cursor(12));
        } else {
            // Any point outside every region, including the 3-pixel gaps, restores the default
            // cursor.
            this.panel.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
    }

    @Override
    public void mouseExited(final MouseEvent event) {
    }

    @Override
    public void mousePressed(final MouseEvent event) {
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
    }
}// class AdBannerMouseListener

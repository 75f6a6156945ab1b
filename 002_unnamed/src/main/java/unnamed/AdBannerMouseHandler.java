/*
 * Turns clicks and pointer moves over the ad banner panel into link openings and hand-cursor
 * feedback by hit-testing the event point against the sizes of the panel's images. The banner is a
 * left column holding two stacked hotspots, then three ad images separated by 3-pixel gaps.
 * mouseClicked and mouseMoved repeat the same geometry, so a layout change must be made in both to
 * keep the hand cursor over exactly the clickable areas.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class AdBannerMouseHandler implements MouseListener, MouseMotionListener {
    /**
     * Panel whose images supply every bound and whose leftKey, centerKey and rightKey are handed
     * to openBrowser; sizes are read on each event, so a replaced image takes effect on the next
     * click or move.
     */
    final AdBannerPanel thiz;

    AdBannerMouseHandler(AdBannerPanel adBannerPanel) {
    	this.thiz = adBannerPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Point p = e.getPoint();
        double x = p.getX();
        double y = p.getY();

        // Click on "advertise here"
        if (x <= thiz.advertiseHereImage.getWidth()) {
          // The top hotspot starts 3 pixels below the panel's top and spans the image height;
          // bounds are exclusive, so y = 3 itself misses.
          if ((y > 3) && (y < (3 + thiz.advertiseHereImage.getHeight()))) {
              System.err.println("- - - - OPEN THE LINK ADVERTIZE HERE - - - - ");
              CUtils.openBrowser("http://www.vendor.example/products/advertising.html");
            }
          // click on "remove ads"
          else if ((y > (3 + thiz.leftImage.getHeight() - thiz.removeAdsImage.getHeight()))
              && (y < (3 + thiz.leftImage.getHeight()))) {
                // The lower hotspot is aligned to the bottom of the left ad: with leftImage 60
                // high and removeAdsImage 20 high it covers 43 < y < 63.
                System.err.println("- - - - OPEN THE LINK REMOVE ADS - - - - ");
              CUtils.openBrowser("http://www.vendor.example/products/license.html");
            }
        }
        // click on the left advertisement
        else if ((x > (thiz.advertiseHereImage.getWidth() + 3))
          && (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth()))) {
          // With a 100-wide column and a 200-wide left image, x must lie in (103, 303), so the
          // 3-pixel gap does nothing.
          CUtils.openBrowser(thiz.leftKey);
        }
        // click on the center advertisement
        else if ((x > (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3))
          && (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth()))) {
          // Each later ad adds the previous width plus another 3-pixel gap; continuing the example
          // with a 150-wide center image, it reacts for 306 < x < 456.
          CUtils.openBrowser(thiz.centerKey);
        }
        // click on the right advertisement
        else if ((x > (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth() + 3))
          && (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth() + 3 + thiz.rightImage.getWidth()))) {
          CUtils.openBrowser(thiz.rightKey);
        }
      }

      @Override
      public void mousePressed(MouseEvent e)  {
        // empty
      }

      @Override
      public void mouseEntered(MouseEvent e)  {
        // empty
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // empty
      }

      @Override
      public void mouseExited(MouseEvent e)   {
        // empty
      }

      @Override
      public void mouseDragged(MouseEvent e)  {
        // empty
      }

      /**
       * This method changes the displayed cursor over the ad banner, depending of its shape.
       */
      @Override
      public void mouseMoved(MouseEvent e)    {

        Point p = e.getPoint();
        double x = p.getX();
        double y = p.getY();

        // over "advertise here"
        if (x <= thiz.advertiseHereImage.getWidth()) {
          // Inside the column but outside both hotspots no branch runs, so the cursor stays as the
          // previous move set it.
          if ((y > 3) && (y < (3 + thiz.advertiseHereImage.getHeight()))) {
              thiz.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
          else if ((y > (3 + thiz.leftImage.getHeight() - thiz.removeAdsImage.getHeight()))
            && (y < (3 + thiz.leftImage.getHeight()))) {
              thiz.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
          }
        else if ((x > (thiz.advertiseHereImage.getWidth() + 3)) &&
          (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth()))) {
            thiz.setCursor(new Cursor(Cursor.HAND_CURSOR));
          }
          else if ((x > (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3))
            && (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth()))) {
              thiz.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            else if ((x > (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth() + 3))
              && (x < (thiz.advertiseHereImage.getWidth() + 3 + thiz.leftImage.getWidth() + 3 + thiz.centerImage.getWidth() + 3 + thiz.rightImage.getWidth()))) {
                thiz.setCursor(new Cursor(Cursor.HAND_CURSOR));
              }
              else {
                // Gaps and points right of the right ad restore the default cursor; the ad areas
                // are matched on x alone, so any y counts there.
                thiz.setCursor(Cursor.getDefaultCursor());
              }
            }
          }

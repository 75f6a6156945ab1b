/*
 * Draws a one-row advertising strip: an "advertise" image with a "remove ads" image at its lower
 * left, followed by three ad images placed side by side with 3-pixel gaps. The constructor loads
 * all five images up front. Image URLs that start with "DEFAULT_ADS" come from bundled icons, and
 * any other URL is fetched over the network. Any load failure becomes an IllegalStateException, so
 * a constructed panel holds non-null images. Sizing and painting both derive the layout from those
 * image sizes, and the left ad's height sets the row height.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class AdBannerPanel extends JPanel
{
    BufferedImage removeAdsImage;
    BufferedImage advertiseImage;
    BufferedImage leftAdImage;
    BufferedImage centerAdImage;
    BufferedImage rightAdImage;
    /**
     * Raw keys taken from the AdLink objects; the public getters add a position prefix to them.
     */
    final String leftKey;
    final String centerKey;
    final String rightKey;

    public AdBannerPanel(AdLink leftAd, AdLink centerAd, AdLink rightAd){
        leftKey = leftAd.getKey();
        centerKey = centerAd.getKey();
        rightKey = rightAd.getKey();
        try{
            removeAdsImage = IconLoader.getBufferedImage("AD_REMOVE_ADS");
            advertiseImage = IconLoader.getBufferedImage("AD_ADVERTISE_HERE");

            // Names beginning with "DEFAULT_ADS" are resolved by IconLoader as bundled icons;
            // anything else is treated as a URL and read with ImageIO.
            if(leftAd.getImageUrl().startsWith("DEFAULT_ADS")){
                leftAdImage = IconLoader.getBufferedImage(leftAd.getImageUrl());
            } else{
                leftAdImage = readAdImage(leftAd.getImageUrl());
            }

            if(centerAd.getImageUrl().startsWith("DEFAULT_ADS")){
                centerAdImage = IconLoader.getBufferedImage(centerAd.getImageUrl());
            } else{
                centerAdImage = readAdImage(centerAd.getImageUrl());
            }

            if(rightAd.getImageUrl().startsWith("DEFAULT_ADS")){
                rightAdImage = IconLoader.getBufferedImage(rightAd.getImageUrl());
            } else{
                rightAdImage = readAdImage(rightAd.getImageUrl());
            }

            // The listener is attached only after every image has loaded, and the same object
            // receives both clicks and mouse motion.
            AdBannerMouseListener mouseListener = new AdBannerMouseListener(this);
            addMouseListener(mouseListener);
            addMouseMotionListener(mouseListener);
        } catch (IOException e){
            throw new IllegalStateException("Ad banner images could not be loaded", e);
        }
    }

    private static BufferedImage readAdImage(String imageUrl) throws IOException {
        // ImageIO.read returns null rather than throwing when no reader understands the data, so
        // the null check turns that case into an IOException that the constructor then wraps.
        BufferedImage image = ImageIO.read(new URL(imageUrl));
        if(image == null){
            throw new IOException("Unsupported image format: " + imageUrl);
        }
        return image;
    }

    @Override
    public Dimension getMinimumSize() {
        // The width is each image plus a 3-pixel gap: a 100-wide advertise image and three
        // 200-wide ads give 100+3+200+3+200+3+200+3 = 712. A 60-high left ad gives a height of
        // 3+60+3+1 = 67.
        return new Dimension(
                advertiseImage.getWidth() + 3 +
                leftAdImage.getWidth() + 3 +
                centerAdImage.getWidth() + 3 +
                rightAdImage.getWidth() + 3,
                3 + leftAdImage.getHeight() + 3 + 1);
    }

      /**
       * Same computation as getMinimumSize, so the panel asks for exactly its fixed layout.
       */
      @Override
      public Dimension getPreferredSize() {
          return new Dimension(
                advertiseImage.getWidth() + 3 +
                leftAdImage.getWidth() + 3 +
                centerAdImage.getWidth() + 3 +
                rightAdImage.getWidth() + 3,
                3 + leftAdImage.getHeight() + 3 + 1);
      }

    @Override
    public void paintComponent(Graphics g2){
        g2.setColor(Color.white);
        // The white fill covers a fixed 3000-pixel width, whatever the panel width, and the full
        // row height including the 1-pixel separator row.
        g2.fillRect(0, 0, 3000, 3 + leftAdImage.getHeight() + 3 + 1);
        g2.setColor(Color.gray);
        // The separator sits just below the bottom padding; for a 60-high left ad it is drawn at y
        // = 3+60+3 = 66.
        g2.drawLine(0, 3 + leftAdImage.getHeight() + 3, 3000, 3 + leftAdImage.getHeight() + 3);
        g2.drawImage(
                advertiseImage,
                0,
                3, null);

        // Bottom-aligns the remove-ads image with the left ad: with a 60-high ad and a 20-high
        // image it is drawn at y = 3+60-20 = 43.
        g2.drawImage(
                removeAdsImage,
                0,
                3 + leftAdImage.getHeight() - removeAdsImage.getHeight(),
                null);

        g2.drawImage(
                leftAdImage,
                advertiseImage.getWidth() + 3,
                3, null);

        // Each ad's x position is the sum of the widths and 3-pixel gaps before it, matching the
        // width formula in the size methods.
        g2.drawImage(
                centerAdImage,
                advertiseImage.getWidth() + 3
                + leftAdImage.getWidth() + 3,
                3, null);

        g2.drawImage(
                rightAdImage,
                advertiseImage.getWidth() + 3
                + leftAdImage.getWidth() + 3
                + centerAdImage.getWidth() + 3,
                3, null);
    }

    /**
     * key of the left ad, prefixed with "left_"
     */
    public String getLeftAdKey(){
        return "left_" + leftKey;
    }

    /**
     * key of the center ad, prefixed with "center_"
     */
    public String getCenterAdKey(){
        return "center_" + centerKey;
    }

    /**
     * key of the right ad, prefixed with "right_"
     */
    public String getRightAdKey(){
        return "right_" + rightKey;
    }
}

/*
 * Shows three advertisement images in a row next to a fixed "advertise here" image, with a "remove
 * ads" image at the bottom of that same column. It also gives each ad a key tagged with its slot
 * for the mouse handler. The constructor loads all five images up front, so sizing and painting
 * read them without checks. If any image fails to load, an UncheckedIOException is thrown and no
 * panel is built.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class AdBannerPanel
	extends JPanel
{
        BufferedImage removeAdsImage ;
        BufferedImage advertiseHereImage ;

		BufferedImage leftImage;
        BufferedImage centerImage;
        BufferedImage rightImage ;

		final String leftKey;
		final String centerKey;
		final String rightKey;

        public AdBannerPanel(final AdLink leftAd, final AdLink centerAd, final AdLink rightAd) {

			leftKey = leftAd.getId();
			centerKey = centerAd.getId();
			rightKey = rightAd.getId();

			//-----------------------------------------------
			try
				{
				removeAdsImage = ImageLoader.getBufferedImage("AD_REMOVE_ADS");
			    advertiseHereImage = ImageLoader.getBufferedImage("AD_ADVERTISE_HERE");

		        // A reference starting with DEFAULT_ADS names a bundled resource loaded through
		        // ImageLoader. Any other value is parsed as a URL and read with ImageIO, and text
		        // that is not a URL throws MalformedURLException, which is an IOException.
		        if ( leftAd.getImageUrl().startsWith("DEFAULT_ADS") )
					{
					leftImage = ImageLoader.getBufferedImage(leftAd.getImageUrl());
					}
				else
					{
					leftImage = ImageIO.read(new URL(leftAd.getImageUrl()));
					}

				if ( centerAd.getImageUrl().startsWith("DEFAULT_ADS") )
					{
					centerImage = ImageLoader.getBufferedImage(centerAd.getImageUrl());
					}
				else
					{
					centerImage = ImageIO.read(new URL(centerAd.getImageUrl()));
					}

				if ( rightAd.getImageUrl().startsWith("DEFAULT_ADS") )
					{
					rightImage = ImageLoader.getBufferedImage(rightAd.getImageUrl());
					}
				else
					{
					rightImage = ImageIO.read(new URL(rightAd.getImageUrl()));
					}

				// Mouse listeners are attached only if every image loaded. An IOException skips
				// them and fails construction of the banner.
				AdBannerMouseHandler mouseHandler = new AdBannerMouseHandler(this);

				this.addMouseListener( mouseHandler );
				this.addMouseMotionListener( mouseHandler );
				}
			catch (IOException ioexc)
				{
				throw new UncheckedIOException(ioexc);
				}

			//-----------------------------------------------
   			}

		@Override
   		public Dimension getMinimumSize () {
			// Example: a 100-wide side image and three ads 200 wide and 60 high give a width of
			// 100+3+200+3+200+3+200+3 = 712 and a height of 3+60+3+1 = 67. The height follows the
			// left image only.
			return new Dimension( advertiseHereImage.getWidth()+3+leftImage.getWidth()+3+centerImage.getWidth()+3+rightImage.getWidth()+3, 3+leftImage.getHeight()+3+1);
		   }

		@Override
        public Dimension getPreferredSize () {
		return new Dimension( advertiseHereImage.getWidth()+3+leftImage.getWidth()+3+centerImage.getWidth()+3+rightImage.getWidth()+3, 3+leftImage.getHeight()+3+1);
		   }

		@Override
        public void paintComponent(Graphics g) {
			g.setColor(Color.white);
			g.fillRect(0, 0, 3000, 3+leftImage.getHeight()+3+1);
			g.setColor(Color.gray);
			g.drawLine( 0, 3+leftImage.getHeight()+3, 3000, 3+leftImage.getHeight()+3);

			g.drawImage(advertiseHereImage, 0, 3, null);
			// Bottom-aligns the remove-ads image with the left ad: with a 60-high ad and a 20-high
			// image it is drawn at y = 3+60-20 = 43.
			g.drawImage(removeAdsImage, 0, 3+leftImage.getHeight()-removeAdsImage.getHeight(), null);
			g.drawImage(leftImage, advertiseHereImage.getWidth()+3, 3, null);
			g.drawImage(centerImage, advertiseHereImage.getWidth()+3+leftImage.getWidth()+3, 3, null);

			g.drawImage(rightImage, advertiseHereImage.getWidth()+3+leftImage.getWidth()+3+centerImage.getWidth()+3, 3, null);
            }

		public String getLeftKey()
			{
			// The slot prefix keeps keys distinct when one ad id fills several slots, e.g. id 7
			// yields left_7 and center_7.
			return "left_"+leftKey;
			}

		public String getCenterKey()
			{
			return "center_"+centerKey;
			}

	   	public String getRightKey()
			{
		   	return "right_"+rightKey;
		   	}
}

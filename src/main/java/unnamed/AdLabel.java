/*
 * Builds a label that shows an ad only when one is requested and a random draw succeeds. On
 * success it shows the given message in dark red with an info icon. Otherwise the label stays
 * empty and isVisibleAd reports false.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class AdLabel extends JLabel implements AppConstants, IConstantsStyle { 

   boolean visible = false;
   
   public AdLabel(boolean pleaseAddAd, String message) { 
      if (pleaseAddAd) { 
         // Yields an integer from 0 to adFrequency-1, so with adFrequency 4 the ad is set up about
         // one time in four.
         int i = (int)Math.floor(Math.random() * AppContext.adFrequency);
         if (i == 0) { 
            visible = true;
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            setForeground(COLOR_DARK_RED);
            setText(message);
            setFont(FONT_ADS);
            setIcon(IconLoader.getPreloadedIcon("INFO"));
            setAlignmentX(2.0F); 
            setAlignmentY(1.0F); 
         }
      }
   } 


   public JLabel asLabel() { 
      return this;
   }

   public boolean isVisibleAd() { 
      return visible;
   }

}

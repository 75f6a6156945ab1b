/*
 * Shows the given message as a label with an info icon, dark red text and a small empty border,
 * but only in beta mode and only when a random draw succeeds; otherwise the label stays empty and
 * isShown() returns false.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class AdLabel extends JLabel implements IConstantsStyle, ActionSet {
   boolean shown = false;

   public AdLabel(boolean beta, String message) {
      // display the ad at random
      if (beta && ((int) Math.floor(Math.random() * Globals.adFrequency) == 0)) {
         shown = true;
         this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
         this.setForeground(COLOR_DARK_RED);
         this.setText(message);
         this.setFont(IConstantsStyle.FONT_ADS);
         this.setIcon(ImageLoader.getImageIcon("INFO"));
         this.setAlignmentX(2.0F);
         this.setAlignmentY(1.0F);
      }
   }

   public JLabel getLabel() {
      return this;
   }

   public boolean isShown() {
      return shown;
   }
}

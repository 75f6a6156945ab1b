/*
 * A JLabel preset with padding, dark blue text, the description font and top-left alignment, used
 * to show a line of descriptive text.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class DescriptionLabel extends JLabel implements AppConstants, IConstantsStyle {

    public DescriptionLabel(String text) {

        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
        this.setForeground(COLOR_DARK_BLUE);
        this.setText(text);
        this.setFont(FONT_DESC);
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);
    }
}

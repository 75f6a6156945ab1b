/*
 * JLabel with a small empty border, dark-blue colour and the shared description font, aligned to
 * the left and top when placed in box layouts.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class InfoLabel extends JLabel implements IConstantsStyle, AppConstants {

    public InfoLabel(String text) {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
        setForeground(COLOR_DARK_BLUE);
        setText(text);
        setFont(FONT_DESC);
        setAlignmentX(JLabel.LEFT_ALIGNMENT);
        setAlignmentY(JLabel.TOP_ALIGNMENT);
    }
}

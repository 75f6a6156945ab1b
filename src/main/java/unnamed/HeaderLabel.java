/*
 * Shows a large header label either for a tree item, with a localized type tooltip and a type
 * icon, or for plain text without them. The text is wrapped in html tags, so the label renders it
 * as HTML.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public
        class HeaderLabel extends JLabel implements AppConstants, IConstantsStyle {

    /**
     * Null for a header built from plain text.
     */
    protected TreeNodeData item;


    public HeaderLabel(TreeNodeData item) {
        this.item = item;

        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 0));

        // set tooltip
        this.setToolTipText(TreeNodeData.typeToLocalizedString(item.getType()));

        this.setText("<html><body>" + item.getName() + "</body></html>");

        this.setFont(FONT_VERY_BIG_PLAIN);
        this.setForeground(COLOR_HEADER_FG);


        // set icon
        IconLoader.setLabelIcon(this, item.getType());

    }

    // header label with a plain text and no item, hence no tooltip and no icon
    public HeaderLabel(String label) {
        this.item = null;

        // Uses a left inset of 6, where the item header uses 2 and also shows an icon.
        this.setBorder(BorderFactory.createEmptyBorder(2, 6, 4, 0));

        this.setText("<html><body>" + label + "</body></html>");

        this.setFont(FONT_VERY_BIG_PLAIN);
        this.setForeground(COLOR_HEADER_FG);

    }

    public JLabel getLabel() {
        return this;
    }
}

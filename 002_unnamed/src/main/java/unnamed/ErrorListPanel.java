/*
 * Builds a panel with a message and icon on top and a vertical list of red error lines below;
 * getContent returns that panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ErrorListPanel
{

    public ErrorListPanel(Vector vecErrorMessageList, String message, ImageIcon iconMessage)
    {
        JLabel lblTitle = new JLabel();
        lblTitle.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        // The message goes into the HTML as it is, so any markup in it is rendered.
        lblTitle.setText("<html><body>" + message + "</body></html>");
        lblTitle.setIcon(iconMessage);
        JPanel pnlList = new JPanel();
        // Axis 3 is BoxLayout.PAGE_AXIS, which stacks the lines from top to bottom.
        pnlList.setLayout(new BoxLayout(pnlList, 3));
        pnlList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Each element is cast to String, so any other element type throws ClassCastException. An
        // empty vector leaves only the spacer.
        for(int i = 0; i < vecErrorMessageList.size(); i++)
            pnlList.add(new JLabel("<html><body><font color=\"red\">" + (String)vecErrorMessageList.get(i) + "</font></body></html>"));

        // Adds a 20-pixel rigid gap after the last line.
        pnlList.add(Box.createRigidArea(new Dimension(1, 20)));
        pnlContent = new JPanel(new BorderLayout());
        pnlContent.add(lblTitle, "North");
        pnlContent.add(pnlList, "Center");
    }

    public JPanel getContent()
    {
        return pnlContent;
    }

    private final JPanel pnlContent;
}

/*
 * Contract for objects that supply a JPanel and a description string.
 */
package unnamed;

import javax.swing.JPanel;

public interface PanelProvider {
    public JPanel getPanel2();

    public java.lang.String getDescription();

}

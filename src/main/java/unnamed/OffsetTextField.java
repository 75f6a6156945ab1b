/*
 * A text field whose left edge is never placed left of minX.
 */
package unnamed;

import javax.swing.JTextField;

class OffsetTextField extends JTextField {

	/**
	 * origine X
	 */
    public int minX;

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        final int minX2 = Math.max(x, minX);
        // With x=5 and minX=20, the field starts at 20 and loses 15 pixels of width.
        super.setBounds(minX2, y, width - (minX2 - x), height);
    }

}

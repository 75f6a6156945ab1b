/*
 * Check box whose button model is a StyledButtonModel switched by a mode value, and which accepts
 * no mouse listeners.
 */
package unnamed;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class StyledCheckBox extends JCheckBox implements AppConstants {
	/**
	 * Initialized after JCheckBox's constructor, so getModel() returns the default model, which
	 * the wrapper receives.
	 */
	private final StyledButtonModel model = new StyledButtonModel(getModel());

	public StyledCheckBox(String text, short mode) {
		this(text, null, mode);
	}

	public StyledCheckBox(String text, Icon icon, short mode) {
		super(text, icon);
		setModel(model);
		setMode(mode);
	}

	@Override
	public void addMouseListener(MouseListener l) {
		// mouse listeners are deliberately ignored
	}

	public void setMode(short mode) {
		model.setMode(mode);
	}
}

/*
 * Radio button whose selection is changed only through code, not by the mouse. Registering a mouse
 * listener has no effect, and setState and getState wrap setSelected and isSelected with trace
 * output.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class RadioOption extends JRadioButton implements AppConstants {

	public RadioOption(String text, boolean state) {
		this(text, null, state);
	}

	public RadioOption(String text, Icon icon, boolean state) {
		super(text, icon);
		setSelected(state);
	}

	/**
	 * Every call is dropped, including the one the Swing look and feel makes while installing the
	 * button's UI, so mouse clicks do not change the selection.
	 */
	@Override
	public void addMouseListener(MouseListener mouselistener) {
		// mouse listeners are ignored
		return;
	}

	public void setState(boolean state) {
		CTraceUtils.trace((short) 4, true, "[radio         ]  ", "setting state to " + state);
		setSelected(state);
	}

	public boolean getState() {
		CTraceUtils.trace((short) 4, true, "[radio         ]  ", "getting state...");
		return isSelected();
	}
}

/*
 * A radio button whose initial selection comes from the constructor. setChecked and isChecked wrap
 * setSelected and isSelected and trace each call at level 4. addMouseListener has an empty body,
 * so any listener passed to it is dropped.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class ToggleRadioButton extends JRadioButton implements AppConstants {

	public ToggleRadioButton(String text, boolean state) {
		this(text, null, state);
	}

	public ToggleRadioButton(String text, Icon icon, boolean state) {
		super(text, icon);
		this.setSelected(state);
	}

	public void setChecked(boolean state) {
		CTraceUtils.trace((short) 4,true,"[radio         ]  ","setting state to " + state);
		this.setSelected(state);
	}

	public boolean isChecked() {
		CTraceUtils.trace((short) 4,true,"[radio         ]  ","getting state...");
		return this.isSelected();
	}

	/**
	 * Just inactivates this method
	 */
	@Override
	public void addMouseListener(MouseListener l) {
	}
}

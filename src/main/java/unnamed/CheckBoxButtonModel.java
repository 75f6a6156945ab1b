/*
 * Wraps an existing ButtonModel and passes almost every ButtonModel call on to it. Listeners,
 * mnemonic, action command, group and the state flags therefore all live in the wrapped model. On
 * top of that, setState turns a short select state into a mix of armed, pressed and selected
 * flags. It sets the armed flag on the wrapped model directly rather than through this class's own
 * setArmed.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeListener;

public class CheckBoxButtonModel implements AppConstants,
		javax.swing.ButtonModel {

	/**
	 * Every getter and setter below reads or writes this model, so the wrapper itself holds no
	 * state.
	 */
	private final ButtonModel model;

	// Create the button model for this control
	public CheckBoxButtonModel(ButtonModel bmodel) {
		this.model = bmodel;
	}

	/**
	 * Maps the state to flags: 1 clears armed, pressed and selected; 2 leaves only selected set;
	 * any other value, including 0 or a negative number, sets all three. For example, setState(3)
	 * ends with isArmed(), isPressed() and isSelected() all true. Pressed and selected go through
	 * this class's setters, which forward to the same model.
	 */
	public void setState(short state) {
		CTraceUtils.trace((short) 4, true, "[checkbox model]  ", "setting state to "
				+ TreeNodeData.selectStateToString(state));
		if (state == 1) {
			model.setArmed(false);
			setPressed(false);
			setSelected(false);
		} else if (state == 2) {
			model.setArmed(false);
			setPressed(false);
			setSelected(true);
		} else {
			model.setArmed(true);
			setPressed(true);
			setSelected(true);
		}
	}

	// Forward all calls to the 'real model'
	public void setArmed(boolean a) {
	}

	public void setEnabled(boolean b) {
		model.setEnabled(b);
	}

	public boolean isArmed() {
		return model.isArmed();
	}

	public boolean isSelected() {
		return model.isSelected();
	}

	public boolean isEnabled() {
		return model.isEnabled();
	}

	public boolean isPressed() {
		return model.isPressed();
	}

	public boolean isRollover() {
		return model.isRollover();
	}

	public void setSelected(boolean b) {
		model.setSelected(b);
	}

	public void setPressed(boolean b) {
		model.setPressed(b);
	}

	public void setRollover(boolean b) {
		model.setRollover(b);
	}

	public void setMnemonic(int key) {
		model.setMnemonic(key);
	}

	public int getMnemonic() {
		return model.getMnemonic();
	}

	public void setActionCommand(String s) {
		model.setActionCommand(s);
	}

	public String getActionCommand() {
		return model.getActionCommand();
	}

	public void setGroup(ButtonGroup group) {
		model.setGroup(group);
	}

	public void addActionListener(ActionListener l) {
		model.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		model.removeActionListener(l);
	}

	public void addItemListener(ItemListener l) {
		model.addItemListener(l);
	}

	public void removeItemListener(ItemListener l) {
		model.removeItemListener(l);
	}

	public void addChangeListener(ChangeListener l) {
		model.addChangeListener(l);
	}

	public void removeChangeListener(ChangeListener l) {
		model.removeChangeListener(l);
	}

	public Object[] getSelectedObjects() {
		return model.getSelectedObjects();
	}

}

/*
 * Form field that offers the available launchers in a fixed-size combo box and returns the chosen
 * one as text. When given a target id, picking a launcher looks up that item in the form and, if
 * it is a launcher configuration list backed by a ConfigurationSelector, asks that selector to
 * reload its configurations for the chosen launcher.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ConfigurationComboField extends AbstractValuePanel implements IConstantsStyle, ActionListener
	{
		private final JComboBox comboBox;
		private final String initialValue;
		private final String targetId;                         // the target id of the configuration selectors
		private final Form targetTree;
		private final boolean readOnly;
		
		public ConfigurationComboField(Object valueString, boolean readOnly, String targetId, Form tree)
		{
			this.targetId = targetId;
			this.targetTree = tree;
			this.readOnly = readOnly;
			this.initialValue= (String) valueString;
			Vector launchers = AppUtilities.listLaunchers();
			
			comboBox= new JComboBox(launchers);
			// Without a target id the box has no listener, so a selection change only affects what
			// getStringValue returns.
			if (targetId != null){
				comboBox.addActionListener(this);
			}
			comboBox.setForeground(COLOR_USER_INPUT_READWRITE_FG);
			comboBox.setPreferredSize(new Dimension(160, 18));
			comboBox.setMaximumSize(new Dimension(160, 18));
			comboBox.setBorder(null);
			if(readOnly)
			{
				comboBox.setEnabled(false);
				comboBox.setBackground(COLOR_FORM_READONLY_BG);
			}
		}

		@Override
		public JComponent getComponent()
		{
			return comboBox;
		}

		@Override
		public String getStringValue()
		{
			Object item = comboBox.getSelectedItem();
			return item == null ? null : item.toString();
		}

		public void resetSelection()
		{
			// A non-editable JComboBox ignores a value that is not in its list, so an initial
			// value that is no longer a launcher leaves the selection unchanged.
			comboBox.setSelectedItem(this.initialValue);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String launcherName = comboBox.getSelectedItem().toString();
		    if (targetId != null && targetId.length() > 0){
		    	// targetId must be a decimal item index; "3" looks up form item 3, while
		    	// non-numeric text throws NumberFormatException.
		    	int index = Integer.parseInt(targetId);
		    	if (targetTree.getItem(index) != null){
				    if (targetTree.getItem(index).getType().equals("launcher_configuration")&&targetTree.getItem(index).getHandler() instanceof ConfigurationSelector){
				    	ConfigurationSelector configurationSelector = (ConfigurationSelector) targetTree.getItem(index).getHandler();
				    	configurationSelector.loadConfigurations(launcherName);
				    }
				    else{
				    	System.out.println("Error: the target id is NOT a configuration list!");
					}
				}
		    }
		}
		
		@Override
		void setSelected(boolean pos)
		{
			this.selected= pos;
			// A read-only field stays disabled even when selected; the box is enabled only when it
			// is both selected and writable.
			comboBox.setEnabled(pos && !readOnly);
		}
	}

/*
 * Table cell editor that edits a node's progress with a 0–100 slider and shows the percentage plus
 * the matching share of the node's estimate. getTableCellEditorComponent loads the row's node and
 * estimate, stateChanged keeps the labels current while dragging, and getCellEditorValue stores
 * the value on the node and refreshes the table, plus sprint statistics when hosted in a sprint
 * task panel. Only type 27 nodes get the slider.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class PercentCellEditor extends AbstractCellEditor implements AppConstants, IConstantsStyle, ChangeListener, TableCellEditor {
	private final TreeTable table;
	private final BaseTreePanel context;
	private final boolean forceHighlight;
	/**
	 * Set on each editor request and written to in getCellEditorValue, so that call must follow
	 * getTableCellEditorComponent.
	 */
	SpecNodeData currentNode;
	private double baseValue;
	JSlider slider;
	JLabel percentLabel;
	JLabel amountLabel;
	JPanel panel;

	public PercentCellEditor(TreeTable table, BaseTreePanel context, boolean forceHighlight) {
		this.table = table;
		this.context = context;
		this.forceHighlight = forceHighlight;
		slider = new JSlider();
		slider.addChangeListener(this);
		slider.setMinimum(0);
		slider.setMaximum(100);
		slider.setBackground(Color.white);
		slider.setPaintTicks(true);
		percentLabel = new JLabel("", SwingConstants.RIGHT);
		percentLabel.setMinimumSize(new Dimension(39, 10));
		percentLabel.setPreferredSize(new Dimension(39, 10));
		percentLabel.setMaximumSize(new Dimension(39, 10));
		percentLabel.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		amountLabel = new JLabel("", SwingConstants.RIGHT);
		amountLabel.setMinimumSize(new Dimension(37, 10));
		amountLabel.setPreferredSize(new Dimension(37, 10));
		amountLabel.setMaximumSize(new Dimension(37, 10));
		amountLabel.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(slider);
		panel.add(percentLabel);
		panel.add(amountLabel);
		panel.add(Box.createHorizontalStrut(9));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getTableCellEditorComponent()");
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- isSelected: "+isSelected);
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- row       : "+row);
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- column    : "+column);
		// The node comes from column 0 of this editor's own table, not from the value argument,
		// and must be a SearchTreeNode holding a SpecNodeData.
		SearchTreeNode cellNode = (SearchTreeNode) this.table.getValueAt(row, 0);
		currentNode = (SpecNodeData) cellNode.getUserObject();
		if (currentNode.getType() == 27) {
			CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- node      : "+currentNode.describeNode());
			short p = currentNode.getProgress();
			baseValue = currentNode.getEstimated();
			// Amount is progress times estimate over 100, rounded to one decimal: progress 35 with
			// estimate 8 gives 2.8.
			double e = CConversionUtils.roundDoubleToDouble((p * baseValue) / 100.0, 1);
			// baseValue is set first because setValue fires stateChanged when the value changes,
			// and that listener reads baseValue.
			slider.setValue(currentNode.getProgress());
			// The slider uses the unselected row colour while the panel uses the selection state,
			// so selection shows only around the slider.
			slider.setBackground(CampaignTreeUI.getRowBackground(currentNode, false, forceHighlight));
			// Zero progress leaves both labels blank rather than showing "0 %".
			if (p>0) {
				percentLabel.setText(p + " %");
				amountLabel.setText(e + " ");
			} else {
				percentLabel.setText("");
				amountLabel.setText("");
			}
			panel.setBackground(CampaignTreeUI.getRowBackground(currentNode, isSelected, forceHighlight));
			return panel;
		} else {
			// The slider is still synced for other nodes, so a later getCellEditorValue writes
			// back the same progress when it lies within 0 to 100.
			slider.setValue(currentNode.getProgress());
			JLabel emptyCell = new JLabel("");
			emptyCell.setOpaque(true);
			emptyCell.setBackground(CampaignTreeUI.getRowBackground(currentNode, isSelected, forceHighlight));
			return emptyCell;
		}
	}

	@Override
	public Object getCellEditorValue() {
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getting cell editor value...");
		int p = slider.getValue();
		currentNode.setProgress((short) p);
		CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "repainting...");
		table.revalidate();
		table.repaint();
		// Statistics refresh only when the tree panel is a ProjectTreePanel whose host is a
		// SprintTaskPanel.
		if (context instanceof ProjectTreePanel) {
			TreeView hostwnd = ((ProjectTreePanel) context).getHost();
			if (hostwnd instanceof SprintTaskPanel) {
				((SprintTaskPanel) hostwnd).refreshStatistics();
			}
		}
		return new Integer(slider.getValue());
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		JSlider sourceSlider = (JSlider) e.getSource(); 
		int p = sourceSlider.getValue();
		// Same formula as on load: dragging to 50 with estimate 8 shows "50 %" and "4.0 ".
		double e2 = CConversionUtils.roundDoubleToDouble((p * baseValue) / 100.0, 1);
		if (p>0) {
			percentLabel.setText(p + " %");
			amountLabel.setText(e2 + " ");
		} else {
			percentLabel.setText("");
			amountLabel.setText("");
		}
	}
    
}

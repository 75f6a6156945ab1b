package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Set of utility methods for generating query filters.
 */
public class FilterBuilder {

	/**
	 * Creates panel with custom columns selection.
	 * 
	 * @param source
	 *            Listener attached to the created check boxes and fields.
	 * @param fieldDescriptorList
	 *            The list of descriptor objects with custom columns.
	 * @param fieldList
	 *            Receives the created check boxes.
	 * @param conditionTable
	 *            Receives a value descriptor for each check box.
	 * @param label
	 *            Title of the panel border.
	 */
	public static JPanel createSelectionPanel(ListenedPanel source, Node fieldDescriptorList, Vector fieldList, Hashtable conditionTable, String label) {
		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));

		// "//object" is an absolute XPath. It selects every object element in the whole document
		// of fieldDescriptorList, not only that node's descendants.
		NodeList elements = CXmlDocumentFactory.getNodeObjListFromXPath(fieldDescriptorList, "//object");
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(gbl);

		for (int i = 0; i < elements.getLength(); i++) {
			// extract object data and append custom field checkbox
			NamedNodeMap attributes = elements.item(i).getAttributes();

			// extract item type from the type attribute
			short itemType = TypeCodes.parseTypeCode(Application.localization, attributes.getNamedItem("type").getNodeValue());
			Integer customId = Integer.parseInt(elements.item(i).getAttributes().getNamedItem("id").getNodeValue());
			String title = elements.item(i).getAttributes().getNamedItem("name").getNodeValue();
			JCheckBox field = new JCheckBox(title, false);
			field.setHorizontalTextPosition(SwingConstants.LEFT);
			fieldList.add(field);
			// add both field and listener for triggering text fields
			field.addItemListener(source);

			// make location in grid for label
			gbc.anchor = GridBagConstraints.FIRST_LINE_END;
			gbc.gridx = 0;
			// Object i takes row i, with its check box in column 0 and its value editor in column
			// 1.
			gbc.gridy = i; // - row
			// gbc is shared across rows, so anchor, gridx, gridy and insets are all set again
			// before each use.
			gbc.insets = new Insets(5, 0, 0, 6);
			gbl.setConstraints(field, gbc);
			panel.add(field);

			CCustomFieldValueDescriptor custDescriptor = null;

			JComponent itsc = null;
			AbstractSelectablePanel panel2 = null;
			// Type 2 gets a text field with action and focus listeners. Type 3 gets a check box
			// with an item listener. Any other type gets a TextInputField2.
			if (itemType == 2) {
				TextFieldItem itemc = new TextFieldItem("", false);
				panel2 = itemc;
				itsc = itemc.createComponent();
				((JTextField) itsc).addActionListener(source);
				((JTextField) itsc).addFocusListener(source);
			} else if (itemType == 3) {
				CheckBoxField itemc = new CheckBoxField("", false);
				panel2 = itemc;
				itsc = itemc.createComponent();
				((JCheckBox) itsc).addItemListener(source);
			} else {
				TextInputField2 itemc = new TextInputField2("", false);
				panel2 = itemc;
				itsc = itemc.createComponent();
				((JTextField) itsc).addActionListener(source);
				((JTextField) itsc).addFocusListener(source);
			}

			// add field location in grid and corresponding conditions to
			// table
			gbc.gridx = 1;
			gbc.gridy = i; // - row
			gbc.insets = new Insets(2, 0, 2, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbl.setConstraints(itsc, gbc);
			panel.add(itsc);
			// Keyed by the row's check box, with the editor created in the same row; fieldList and
			// conditionTable therefore hold the same check boxes.
			conditionTable.put(field, new CCustomFieldValueDescriptor(customId, itemType, panel2));
		}

		// wrap in BorderLayout with "West" placement
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// WEST and then NORTH keep the grid at its preferred size in the top-left corner instead
		// of stretched over the scroll viewport.
		pnl.add(panel, BorderLayout.WEST);
		JPanel pnl1 = new JPanel(new BorderLayout());
		pnl1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		pnl1.add(pnl, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(pnl1);
		JPanel pnl2 = new JPanel(new BorderLayout());
		pnl2.setBorder(BorderFactory.createTitledBorder(" " + label + " "));
		pnl2.add(scrollPane, BorderLayout.CENTER);
		return pnl2;
	}

	/**
	 * Appends a clause " AND field in ('id1', 'id2', ...)" for the given ids.
	 * Nothing is appended for an empty list.
	 */
	public static void appendIdInClause(StringBuffer cond, String fieldName, Vector filterItems) {
		boolean start = true;
		boolean customOnlyMode = false;
		for (int i = 0; i < filterItems.size(); i++) {
			// Items must be Integers. For example, ids 3 and 7 on field x append " AND x in ('3',
			// '7')" plus a newline.
			int id = ((Integer) filterItems.get(i)).intValue();
			if (start == true) {
				cond.append(" AND " + fieldName + " in ('" + id + "'");
				start = false;
				customOnlyMode = true;
			} else {
				cond.append(", '" + id + "'");
			}
		}
		// append for case "= (1, 2, ...)" but not "in ()"
		if (customOnlyMode == true) {
			cond.append(")\n");
		}
	}

	/**
	 * Appends an IN clause for the values of the selected check boxes.
	 * 
	 * @see FilterBuilder#appendIdInClause
	 */
	public static void appendCheckedInClause(StringBuffer buffer, String fieldName, Vector checkBoxList, short type) {
		boolean start = true;
		boolean customOnlyMode = false;
		for (int i = 0; i < checkBoxList.size(); i++) {
			JCheckBox field = (JCheckBox) checkBoxList.get(i);
			// Only selected check boxes contribute. A label that lookupFilterValue cannot map adds
			// '' to the list.
			if (field.isSelected()) {
				if (start == true) {
					String fieldValue = lookupFilterValue(type, fieldName, ((JCheckBox) checkBoxList.get(i)).getText(), field);
					buffer.append(" AND " + fieldName + " in ('" + fieldValue + "'");
					start = false;
					customOnlyMode = true;
				} else {
					String fieldValue = lookupFilterValue(type, fieldName, ((JCheckBox) checkBoxList.get(i)).getText(), field);
					buffer.append(", '" + fieldValue + "'");
				}
			}
		}
		// append for case "= (1, 2, ...)" but not "in ()"
		if (customOnlyMode == true) {
			buffer.append(")\n");
		}
	}

	/**
	 * Attaches SUT filter clause to filter table. It is a special case for
	 * defect query.
	 * 
	 * @param sqlCommand
	 *            text of the query clause complete with add-on conditions
	 */
	public static void appendDefectSutFilter(StringBuffer sqlCommand, short objectType, Vector productList) {
		boolean start = true;
		boolean customOnlyMode = false;
		for (int i = 0; i < productList.size(); i++) {
			int productId = ((Integer) productList.get(i)).intValue();
			if (start == true) {
				// The emitted join names t1 and table_def_int_sut, so the caller's FROM clause
				// must supply both.
				sqlCommand.append(" AND t1.defect_id=table_def_int_sut.defect_id");
				sqlCommand.append(" AND t1.defect_id in (SELECT table_def_int_sut.defect_id");
				sqlCommand.append("                      FROM table_def_int_sut");
				sqlCommand.append("                      WHERE table_def_int_sut.type=" + objectType);
				sqlCommand.append("                      AND table_def_int_sut.sut_id in ('" + productId + "'");
				start = false;
				customOnlyMode = true;
			} else {
				sqlCommand.append(", '" + productId + "'");
			}
		}
		// append for case "= (1, 2, ...)" but not "in ()"
		if (customOnlyMode == true) {
			// Two parentheses close the id list and then the subquery.
			sqlCommand.append("))\n");
		}
	}

	/**
	 * Attaches custom field filter clause to the existing clause.
	 * <p>
	 * The appended clause has the following form:
	 * 
	 * <pre>
	 *         AND table_rqt_data.data_id IN (
	 *                  SELECT source_id FROM (
	 *                      SELECT source_id, COUNT(source_id) AS cntCond
	 *                      FROM table_cust_tst_value
	 *                          WHERE (cust_tst_id=53063 AND value LIKE '%1%')
	 *                               OR (cust_tst_id=53067 AND value LIKE '%2%')
	 *                          GROUP BY source_id) tmpcusttst
	 *                      WHERE tmpcusttst.cntCond = 2 )
	 * </pre>
	 * 
	 * @param fieldItems
	 *            Descriptors of the selected custom fields.
	 * @param selectedTypeCode
	 *            The custom field type to filter on.
	 * @param customTypePrefix
	 *            The prefix of the filtered data table.
	 */
	public static void appendCustomFieldFilter(StringBuffer sqlCommand, Vector fieldItems, short selectedTypeCode, String customTypePrefix) {
		boolean customTableStarted = false;
		// This flag starts true, the opposite sense of customTableStarted: the first matching
		// condition opens WHERE and later ones join with OR.
		boolean condStarted = true;
		int fieldCount = 0;
		// custom value table name of the type
		String customId = TypeCodes.typeCodeName(selectedTypeCode);
		for (int i = 0; i < fieldItems.size(); i++) {
			CCustomFieldValueDescriptor desc = (CCustomFieldValueDescriptor) fieldItems.get(i);
			// Descriptors of other types are skipped entirely and not counted.
			if (desc.type == selectedTypeCode) {
				fieldCount++;
				if (customTableStarted == false) {
					sqlCommand.append(" AND table_" + customTypePrefix + "_data.data_id IN (");
					sqlCommand.append(" \tSELECT source_id FROM");
					sqlCommand.append(" \t\t(");
					sqlCommand.append(" \t\t SELECT source_id, COUNT(source_id) AS cntCond");
					sqlCommand.append("          FROM table_cust_" + customId + "_value");
					customTableStarted = true;
				}
				int fieldId = desc.id;
				String cndType = desc.valueField.getStringValue();
				// An empty value must equal '' exactly; any other value is a substring LIKE on the
				// escaped text.
				String val2 = (cndType.length() > 0) ? "LIKE '%" + CTextUtils.escapeStringForDatabase(cndType) + "%'" : "=''";
				if (condStarted == true) {
					sqlCommand.append("          WHERE (cust_" + customId + "_id=" + fieldId + " AND value " + val2 + ")");
					condStarted = false;
				} else {
					sqlCommand.append("                 OR");
					sqlCommand.append("                (cust_" + customId + "_id=" + fieldId + " AND value " + val2 + ")");
				}
			}
		}
		if (customTableStarted == true) {
			sqlCommand.append("          GROUP BY source_id");
			sqlCommand.append("         ) tmpcust" + customId);
			// Conditions are ORed row by row, then the per-source count must equal the number of
			// conditions, which requires every selected field to match. For example, two fields
			// give cntCond = 2. This relies on each condition matching at most one row per
			// source_id.
			sqlCommand.append("     WHERE tmpcust" + customId + ".cntCond = " + fieldCount);
			sqlCommand.append(" )");
		}
	}

	/**
	 * Converts the check box label of an enumerated field to its stored
	 * value; returns an empty string for unknown types and fields.
	 */
	public static String lookupFilterValue(short type, String fieldName, String fieldValue, JCheckBox field) {
		String val = "";
		// Types 4, 5 and 9 each map labels with their own parser. Field names must match exactly;
		// anything else returns "".
		if (type == 4) {
			if (fieldName.equals("status")) val = "" + RequirementUtils.parseStatus(fieldValue);
			else if (fieldName.equals("priority")) val = "" + RequirementUtils.parsePriority(fieldValue);
		} else if (type == 5) {
			if (fieldName.equals("status")) val = "" + SpecificationUtils.parseStatus(fieldValue);
			else if (fieldName.equals("priority")) val = "" + SpecificationUtils.parsePriority(fieldValue);
		} else if (type == 9) {
			if (fieldName.equals("status")) val = "" + IssueFieldCodes.statusCode(fieldValue);
			else if (fieldName.equals("severity")) val = "" + IssueFieldCodes.severityCode(fieldValue);
			else if (fieldName.equals("priority")) val = "" + IssueFieldCodes.priorityCode(fieldValue);
		}
		return val;
	}
}

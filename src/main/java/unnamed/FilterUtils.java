/*
 * Builds a Swing panel of checkbox-plus-editor rows for custom fields read from XML, and appends
 * SQL filter fragments to a caller's StringBuffer. The panel fills two caller-supplied
 * collections: a Vector of the checkboxes, and a Hashtable mapping each checkbox to a
 * CCustomFieldValueDescriptor that holds the field id, type and editor. Each append method adds
 * nothing when it has no values to filter on. Otherwise it starts with " AND ", so the fragment
 * extends an existing WHERE clause.
 */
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterUtils
{
	/**
	 * This method creates single panel in which several checkboxes are placed together with
	 * some suitable input field beside every one of them.
	 */
	public static JPanel createCustomFieldsPanel(final ListenedComponent classContainer,
												 final Node elementXML,
												 final Vector outChkCustomFields,
												 final Hashtable outHtCustomFieldCheckBoxesAndValues,
												 final String sTitle)
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		final NodeList nlObjects = CXmlDocumentFactory.getNodeObjListFromXPath(elementXML,
				"//object");
		final GridBagLayout g = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		final JPanel panelInner = new JPanel(g);
		// Row i of the grid holds the i-th object's checkbox in column 0 and its editor in column
		// 1. A missing type, id or name attribute throws NullPointerException, and a non-numeric
		// id throws NumberFormatException.
		for (int i = 0; i<nlObjects.getLength(); i++)
		{
			final short sType = AppUtilities.parseTypeName(AppContext.translator,
					nlObjects.item(i).getAttributes().getNamedItem("type").getNodeValue());
			final Integer intID = Integer.parseInt(nlObjects.item(i).getAttributes()
					.getNamedItem("id").getNodeValue());
			final String strName = nlObjects.item(i).getAttributes()
					.getNamedItem("name").getNodeValue();
			final JCheckBox cbCustomField = new JCheckBox(strName, false);
			// The text sits left of the box and the cell is anchored at its end, so the labels
			// line up against the editors.
			cbCustomField.setHorizontalTextPosition(JCheckBox.LEFT);
			outChkCustomFields.add(cbCustomField);
			cbCustomField.addItemListener(classContainer);
			// One GridBagConstraints is reused for every component; this works because
			// setConstraints stores a copy of it.
			c.anchor = GridBagConstraints.FIRST_LINE_END;
			c.gridx = 0;
			c.gridy = i;
			c.insets = new Insets(5, 0, 0, 6);
			g.setConstraints(cbCustomField, c);
			panelInner.add(cbCustomField);
			AbstractValuePanel valueField = null;
			JComponent component = null;
			// Type 2 gets an IntegerInputField, type 3 a checkbox and any other type a
			// TextInputField. Every editor forwards its events to classContainer.
			if ( sType==2 )
			{
				valueField = new IntegerInputField("", false);
				component = ((IntegerInputField)valueField).getComponent();
				((JTextField)component).addActionListener(classContainer);
				((JTextField)component).addFocusListener(classContainer);

			}
			else if ( sType==3 )
			{
				valueField = new CheckBoxFormField("", false);
				component = ((CheckBoxFormField)valueField).getComponent();
				((JCheckBox)component).addItemListener(classContainer);
			}
			else
			{
				valueField = new TextInputField("", false);
				component = ((TextInputField)valueField).getComponent();
				((JTextField)component).addActionListener(classContainer);
				((JTextField)component).addFocusListener(classContainer);
			}
			c.gridx = 1;
			c.gridy = i;
			c.insets = new Insets(2, 0, 2, 0);
			c.anchor = GridBagConstraints.WEST;
			g.setConstraints(component, c);
			panelInner.add(component);
			// The checkbox is the key, so a field's id, type and editor can be found from the
			// checkbox the user ticks.
			outHtCustomFieldCheckBoxesAndValues.put(cbCustomField,
				new CCustomFieldValueDescriptor(intID.intValue(), sType, valueField));
		}
		// Placing the grid WEST in one BorderLayout, and that panel NORTH in another, keeps the
		// grid at its preferred size in the top-left corner instead of stretching it across the
		// scroll view.
		final JPanel panelInnerInner0 = new JPanel(new BorderLayout());
		panelInnerInner0.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		panelInnerInner0.add(panelInner, BorderLayout.WEST);
		final JPanel panelInner2 = new JPanel(new BorderLayout());
		panelInner2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		panelInner2.add(panelInnerInner0, BorderLayout.NORTH);
		final JScrollPane scrollPane = new JScrollPane(panelInner2);
		final JPanel panelInner3 = new JPanel(new BorderLayout());
		panelInner3.setBorder(BorderFactory.createTitledBorder(" " + sTitle + " "));
		panelInner3.add(scrollPane, BorderLayout.CENTER);
		return panelInner3;
	}

	/**
	 * For ids 5 and 7 this appends " AND field in ('5', '7')" and a newline, with each id quoted
	 * as a string; an empty vector appends nothing. Every element must be an Integer, or the cast
	 * throws ClassCastException.
	 */
	public static void appendIdInClause(final StringBuffer buffSqlTail,
										final String sqlFieldName,
										final Vector idsToCheck) {
		// isFirst opens the list on the first value; isNotEmpty records that a list was opened, so
		// the closing parenthesis is written only then.
		boolean isFirst = true, isNotEmpty = false;
		for (int i = 0; i<idsToCheck.size(); i++)
		{
			final int id = ((Integer)idsToCheck.get(i)).intValue();
			if ( isFirst==true )
			{
				buffSqlTail.append(" AND " + sqlFieldName + " in ('" + id + "'");
				isFirst = false;
				isNotEmpty = true;
			}
			else
			{
				buffSqlTail.append(", '" + id + "'");
			}
		}
		if ( isNotEmpty==true )
			buffSqlTail.append(")\n");
	}

	/**
	 * Works like appendIdInClause but takes only the selected checkboxes, turning each one's text
	 * into a code through getFilterValue. With no box selected nothing is appended, and text that
	 * getFilterValue cannot map becomes the empty value ''.
	 */
	public static void appendCheckedInClause(final StringBuffer buffSqlTail,
											 final String sqlFieldName,
											 final Vector checkBoxes,
											 final short sType) {
		boolean isFirst = true, isNotEmpty = false;
		for (int i = 0; i<checkBoxes.size(); i++)
			if ( ((JCheckBox)checkBoxes.get(i)).isSelected() )
				if ( isFirst==true ) {
					final String clauseVal = getFilterValue(sType, sqlFieldName,
							((JCheckBox)checkBoxes.get(i)).getText(), ((JCheckBox)checkBoxes.get(i)));
					buffSqlTail.append(" AND " + sqlFieldName + " in ('" + clauseVal + "'");
					isFirst = false;
					isNotEmpty = true;
				}
				else {
					final String clauseVal = getFilterValue(sType, sqlFieldName,
							((JCheckBox)checkBoxes.get(i)).getText(), ((JCheckBox)checkBoxes.get(i)));
					buffSqlTail.append(", '" + clauseVal + "'");
				}
		if ( isNotEmpty==true )
			buffSqlTail.append(")\n");
	}

	/**
	 * Creates the part of SQL statement that contains restrictions for SUT fields.
	 */
	public static void appendSutClause(final StringBuffer buffSql,
									   final short entityType, final Vector sutIds)
	{
		boolean isFirst = true, isNotEmpty = false;
		for (int i = 0; i<sutIds.size(); i++)
		{
			final int id = ((Integer)sutIds.get(i)).intValue();
			if ( isFirst==true )
			{
				// The join and the subquery refer to alias t1 and to table_def_int_sut, so the
				// caller's query must have both in its FROM clause.
				buffSql.append(" AND t1.defect_id=table_def_int_sut.defect_id");
				buffSql.append(" AND t1.defect_id in (SELECT table_def_int_sut.defect_id");
				buffSql.append("                      FROM table_def_int_sut");
				buffSql.append("                      WHERE table_def_int_sut.type=" + entityType);
				buffSql.append("                      AND table_def_int_sut.sut_id in ('" + id + "'");
				isFirst = false;
				isNotEmpty = true;
			}
			else
			{
				buffSql.append(", '" + id + "'");
			}
		}
		// Two parentheses close the IN list and the subquery; ids 3 and 8 end with "sut_id in
		// ('3', '8'))" and a newline, and no ids append nothing.
		if ( isNotEmpty==true )
			buffSql.append("))\n");
	}

	/**
	 * Creates the part of SQL statement that contains conditions for custom fields.
	 */
	public static void appendCustomFieldClause(final StringBuffer buffSql,
											   final Vector customFields,
											   final short entityType,
											   final String sql_tablePrefix) {
		boolean isSnippetStarted = false, isFirst = true;
		// cntCFCond counts the descriptors of entityType, and the outer WHERE keeps a source only
		// when its count of matching value rows equals that number.
		int cntCFCond = 0;
		final String custName = AppUtilities.getTypeKeyword(entityType);
		for (int j = 0; j<customFields.size(); j++) {
			final CCustomFieldValueDescriptor desc = (CCustomFieldValueDescriptor)customFields
					.get(j);
			// Descriptors of other types are skipped; if none match, nothing is appended at all.
			if ( desc.type==entityType ) {
				cntCFCond++;
				if ( isSnippetStarted==false ) {
					buffSql.append(" AND table_" + sql_tablePrefix + "_data.data_id IN (");
					buffSql.append(" \tSELECT source_id FROM");
					buffSql.append(" \t\t(");
					buffSql.append(" \t\t SELECT source_id, COUNT(source_id) AS cntCond");
					buffSql.append("          FROM table_cust_" + custName + "_value");
					isSnippetStarted = true;
				}
				final int id = desc.id;
				String filterValue = desc.valueField.getStringValue();
				// Non-empty text matches as an escaped substring through LIKE '%text%', while
				// empty text matches only an empty stored value.
				if ( filterValue.length()>0 ) {
					filterValue = "LIKE \'%" + CTextUtils.escapeStringForDatabase(filterValue) + "%\'";
				} else {
					filterValue = "=''";
				}
				// Conditions for different fields are joined with OR inside the subquery, and the
				// count check at the end turns them into an all-must-match filter: with two
				// conditions, a source needs two matching rows.
				if ( isFirst==true ) {
					buffSql.append("          WHERE (cust_" + custName + "_id="
								   + id + " AND value " + filterValue + ")");
					isFirst = false;
				} else {
					buffSql.append("                 OR");
					buffSql.append("                (cust_" + custName
								   + "_id=" + id + " AND value " + filterValue + ")");
				}
			}
		}
		if ( isSnippetStarted==true ) {
			buffSql.append("          GROUP BY source_id");
			buffSql.append("         ) tmpcust" + custName);
			buffSql.append("     WHERE tmpcust" + custName + ".cntCond = " + cntCFCond);
			buffSql.append(" )");
		}
	}

	/**
	 * Maps display text to a code through the lookup class for entity type 4, 5 or 9. Status and
	 * priority are handled for all three types and severity only for type 9; any other type or
	 * field name returns the empty string.
	 */
	public static String getFilterValue(final short type, final String sqlFieldName,
		final String value, final JCheckBox checkBox) {
		String filterValue = "";
		if ( type == 4 ) {
			if ( sqlFieldName.equals("status") ) {
				filterValue = "" + RequirementCodes.getStatusCode(value);
			} else if ( sqlFieldName.equals("priority") ) {
				filterValue = "" + RequirementCodes.getPriorityCode(value);
			}
		}
		else if ( type == 5 ) {
			if ( sqlFieldName.equals("status") ) {
				filterValue = "" + SpecificationUtils.statusCode(value);
			} else if ( sqlFieldName.equals("priority") ) {
				filterValue = "" + SpecificationUtils.priorityCode(value);
			}
		}
		else if ( type == 9 ) {
			if ( sqlFieldName.equals("status") ) {
				filterValue = "" + BtdValueMappings.statusCode(value);
			} else if ( sqlFieldName.equals("severity") ) {
				filterValue = "" + BtdValueMappings.severityCode(value);
			} else if ( sqlFieldName.equals("priority") ) {
				filterValue = "" + BtdValueMappings.priorityCode(value);
			}
		}
		return filterValue;
	}
}

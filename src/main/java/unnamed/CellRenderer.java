package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// ---------------------------------------------------------------------------
// class CellRenderer
// ---------------------------------------------------------------------------

/**
 * Rendeur de base pour l'affichage de chaine dans une case
 */
class CellRenderer implements AppConstants, TableCellRenderer {

	/**
	 * The component is rebuilt on every call. The field only holds the last one returned, so it is
	 * meaningful only for the most recent cell.
	 */
	private Component component;
	final ItemTablePanel model;

	public CellRenderer(ItemTablePanel panel) {
		model = panel;
	}
	/**
	 * Réalise le rendu du composant graphique correspondant à la case
	 * (selon le type de la valeur)
	 *
	 * @param table     instance de JTable utilisée pour l'affichage des cases
	 * @param value     donnees permettant d'obtenir le rendu de la case
	 * @param isSelected True si la case est sélectionnée
	 * @param hasFocus True si la case a le focus
	 * @param row numéro logique de la ligne de cette case
	 * @param column   numéro logique de la colonne de cette case
	 * @return composant de rendu
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		short iType;
		IType curType;
		String valueString;

		CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a value - " + row + ":" + column);

		// quel type ?
		if (model.typeColumn < 0) {
			// Without a type column the value's type cannot be known, so only a placeholder label
			// is shown.
			return new JLabel("type index missing");
		}

		// The type column must hold a non-null IType, and value must be a CustomFieldTypedValue.
		// Otherwise a cast or null exception is thrown here.
		curType = (IType)model.tableModel.getValueAt(row, model.typeColumn);
		iType = curType.getType();
		valueString = ((CustomFieldTypedValue) value).getValue();

		switch (iType) {
			case 1 :
			case 4 :
			case 5 :
			component = new JLabel(valueString);
				((JLabel)component).setOpaque(true);
				break;
			case 2 :
			// For type 2, an empty value is shown as "0".
			if (valueString.length() == 0) {
				valueString = "0";
			}
			component = new JLabel(valueString);
			((JLabel)component).setOpaque(true);
				break;
			case 3 :
				component = new JCheckBox();
				// The box is ticked only for "true" or "1", ignoring case; any other text leaves
				// it unticked.
				if( valueString.equalsIgnoreCase("true") ||
				    valueString.equalsIgnoreCase("1")  ) {
					((JCheckBox)component).setSelected( true );
				} else {
					((JCheckBox)component).setSelected( false );
				}
				break;
			default :
				CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !");
				component = new JLabel("???");
				((JLabel)component).setOpaque(true);
				break;
		}

		// fond
		component.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
		// Even rows get the dark background and odd rows the light one. Selection is applied
		// afterwards, so it overrides both.
		if ((row % 2) == 0) {
			component.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
		} else {
			component.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
		}
		if (isSelected) {
			component.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
		}
		return component;
	}
}

/*
 * Renders a cell as the type icon of its ParamType value on alternating row backgrounds, with the
 * selection colour taking over for selected rows.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

	class TypeIconCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

		final ResultTablePanel model;

		public TypeIconCellRenderer( ResultTablePanel model ) {
			this.model = model;
			}

		/**
		 * Shows the type icon of the value on a striped background
		 * @return   this renderer
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			CTraceUtils.trace((short) 4,true, "[table         ]  ", "getTableCellRendererComponent() for a time");
			// The value must be a ParamType; any other object makes the cast throw.
			this.setIcon(((ParamType)value).getTypeIcon());
			// Even rows get the dark background and odd rows the light one; the selection check
			// comes after, so it overrides both.
			if( (row % 2) == 0){
				this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
			} else {
				this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
			}
			if (isSelected) {
				this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
			}
			return this;
		}

	}

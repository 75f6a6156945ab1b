/*
 * Shows a CTime cell as a duration string and stripes the rows by parity, with selection taking
 * over the stripe colour. The renderer returns itself as the cell component, so every call must
 * reset the background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CTime;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a CTime value as a duration string, with alternating row colours.
 */
class DurationCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    final ItemTablePanel owner;

    public DurationCellRenderer (ItemTablePanel itemTablePanel) {
        super();
        owner=itemTablePanel;
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        CTraceUtils.trace((short) 4,true,"[table         ]  ","getTableCellRendererComponent() for a time");
        // The value must be a non-null CTime; its millisecond value is what gets formatted as a
        // duration.
        CTime date = (CTime)value;
        setValue(CCalendarUtils.millisTimeToDurationString(date.getTimeMillis()));
        // Even rows (0, 2, 4…) get the dark stripe and odd rows the light one, so row 3 is drawn
        // light.
        if (row%2==0)
        {
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else
        {
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }
        // Checked after the stripe so that the selected colour wins over either stripe.
        if (isSelected)
        {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }
        return this;
    }
}

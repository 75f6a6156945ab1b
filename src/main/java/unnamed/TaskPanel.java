/*
 * Shows a calendar tree panel that starts at the given date and is built from a root node plus
 * tables of unavailable and double-booked dates, with no other controls in the layout. The
 * monthsDisplayed value both sizes the tree and presets the period toggles in its button panel.
 * The panel never reports itself editable, and its init and setEditable do nothing.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JPanel;

public class TaskPanel extends NodeSubPanel
    implements
    AppConstants,
    TreeView
{

    private final boolean readOnly;

    protected CalendarTreePanel treePanel;
    private final Calendar date;

    public TaskPanel(
            BaseNodePanel parent,
            String rootName,
            SearchTreeNode root,
            Hashtable unavailableDates,
            Hashtable doubleBookedDates,
            boolean isTestDate,
            short monthsDisplayed,
            Calendar date
    )
    {
        super(parent);

        this.readOnly = isTestDate;

        this.date = date;

        CTraceUtils.trace(
                (short) 3,
                true,
                "[disp sprn task]  ",
                "disp panel list constructed");

        new ControlBar(
                0L + 1L +
                        2L,
                this
        );

        // The tree gets this panel as owner, the start date and the number of months, and the same
        // count is passed again to buildTree.
        treePanel = new CalendarTreePanel(this, date, monthsDisplayed);
        treePanel.buildTree(
                (short) 0,
                root,
                unavailableDates,
                doubleBookedDates,
                monthsDisplayed
        );

        // A count of 1 selects the half-year toggle and 2 selects the month toggle; any other
        // count leaves both toggles as the tree built them.
        if (monthsDisplayed == 1)
        {
            treePanel.getButtonPanel().halfYearToggle.setSelected(true);
            treePanel.getButtonPanel().monthToggle.setSelected(false);
        }
        else
        {
            if (monthsDisplayed == 2)
            {
                treePanel.getButtonPanel().halfYearToggle.setSelected(false);
                treePanel.getButtonPanel().monthToggle.setSelected(true);
            }
        }

        panel = new JPanel(new BorderLayout());

        panel.setBorder(AppContext.panelBorder);

        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public BaseTreePanel getTree()
    {
        return treePanel;
    }

    /**
     * Returns the Calendar passed to the constructor itself, so changes made through either
     * reference are seen by both.
     */
    public Calendar getDate()
    {
        return date;
    }

    @Override
    public void setEditable(boolean showSelectedOnly)
    {
    }

    @Override
    public void init()
    {
    }
}

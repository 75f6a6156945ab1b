/*
 * Swaps the three chart tabs of a defect statistics view when a status is picked in a combo box.
 * The combo box that fires the event supplies the status string. The tabType fixed at construction
 * picks which of the owner's defect lists and status sets feed the charts. The owner's
 * createAssigneeChartPanel and createDimensionChartPanel build all three panels, which then go
 * into tabs 0, 1 and 2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ComboTabListener implements ActionListener {
    /**
     * Fixed for each listener. Only values 1 to 6 are handled; any other value leaves all three
     * panels null, and those nulls are still passed to setComponentAt.
     */
    private final short tabType;
    private final JTabbedPane tabs;
    final DefectStatisticsPanel owner;

    public ComboTabListener(DefectStatisticsPanel defectStatisticsPanel, short tab_type, JTabbedPane tabs) {
        this.owner = defectStatisticsPanel;
        this.tabType = tab_type;
        this.tabs = tabs;
    }

    public void actionPerformed(ActionEvent event) {
        // The event source must be a JComboBox whose items are Strings, or these casts throw
        // ClassCastException.
        String status = (String) ((JComboBox) event.getSource()).getSelectedItem();
        JPanel chartPane_0 = null;
        JPanel chartPane_1 = null;
        JPanel chartPane_2 = null;
        // Odd cases read the lAssignee lists and even cases the lReporter lists. Cases 1 and 2
        // pair them with vActiveStatus, 3 and 4 with vPassiveStatus, and 5 and 6 with vStatus. For
        // example, tabType 4 builds from lReporterDefects and lReporterPriorityDefects with
        // vPassiveStatus. In every case the second panel uses the plain list with dimension 1 and
        // the third uses the priority list with dimension 2.
        switch (tabType) {
            case 1:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lAssigneeDefects, this.owner.vActiveStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lAssigneeDefects, this.owner.vActiveStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lAssigneePriorityDefects, this.owner.vActiveStatus, (short) 2, status);
                break;
            case 2:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lReporterDefects, this.owner.vActiveStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lReporterDefects, this.owner.vActiveStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lReporterPriorityDefects, this.owner.vActiveStatus, (short) 2, status);
                break;
            case 3:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lAssigneeDefects, this.owner.vPassiveStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lAssigneeDefects, this.owner.vPassiveStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lAssigneePriorityDefects, this.owner.vPassiveStatus, (short) 2, status);
                break;
            case 4:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lReporterDefects, this.owner.vPassiveStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lReporterDefects, this.owner.vPassiveStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lReporterPriorityDefects, this.owner.vPassiveStatus, (short) 2, status);
                break;
            case 5:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lAssigneeDefects, this.owner.vStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lAssigneeDefects, this.owner.vStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lAssigneePriorityDefects, this.owner.vStatus, (short) 2, status);
                break;
            case 6:
                chartPane_0 = this.owner.createAssigneeChartPanel(this.owner.lReporterDefects, this.owner.vStatus, status);
                chartPane_1 = this.owner.createDimensionChartPanel(this.owner.lReporterDefects, this.owner.vStatus, (short) 1, status);
                chartPane_2 = this.owner.createDimensionChartPanel(this.owner.lReporterPriorityDefects, this.owner.vStatus, (short) 2, status);
                break;
        }
        // With no tabbed pane the charts are built and then dropped. Otherwise tabs 0 to 2 must
        // already exist, and revalidate lays out the new panels.
        if (this.tabs != null) {
            this.tabs.setComponentAt(0, chartPane_0);
            this.tabs.setComponentAt(1, chartPane_1);
            this.tabs.setComponentAt(2, chartPane_2);
            this.tabs.revalidate();
        }
    }
}

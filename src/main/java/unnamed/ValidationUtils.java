package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.JOptionPane;

/**
 * Defines utility methods for validation.
 */
public class ValidationUtils
{
    /**
     * Checks if the specified category item is one of the special type/id combinations.
     * Note that the cases fall through.
     */
    public static boolean isTerminalCode(TreeNodeData item)
    {
        // Because the cases fall through, type 13 also accepts ids 29 and 30, and type 3 also
        // accepts id 10. Types 33 and 12 accept only id 10. For example, type 13 with id 29
        // returns true, while type 12 with id 29 returns false.
        switch (item.getType())
        {
            case 13:
                if (item.getId() == 10)
                {
                    return true;
                }
            case 3:
                if (item.getId() == 29 || item.getId() == 30)
                {
                    return true;
                }
            case 33:
                if (item.getId() == 10)
                {
                    return true;
                }
            case 12:
                if (item.getId() == 10)
                {
                    return true;
                }
        }

        return false;
    }

    /**
     * Checks if the specified object still exists in the database. If the object doesn't exist display an error message.
     *
     * @param view The calling tree view component.
     * @param item The category item to check.
     * @return true if the object exists or cannot be checked, false otherwise.
     */
    public static boolean checkObjectExists(TreeView view, TreeNodeData item)
    {
        short treeType = item.getType();

        // Defect views with a bug tracker other than the integrated one (1), and requirement views
        // with a requirement tracker other than 1, skip the database check and count as existing.
        if ((view instanceof DefectTreeContainer && AppContext.bugTrackingType != 1)
                || (view instanceof RequirementTreeContainer && AppContext.requirementTrackingType != 1))
        {
            return true;
        }

        String tableName = TreeNodeData.tableNameForType(treeType);
        String columnName = TreeNodeData.idColumnForType(treeType);
        // Type 1, and any type without a mapped table or id column, is never checked and counts as
        // existing.
        if (treeType != 1 && tableName != null && columnName != null)
        {
            int exists = ServiceRegistry.getUserDao().countRows(tableName, columnName, item.getId() + "");
            // A count below 1 shows a warning on the viewer panel and reports the object as
            // missing.
            if (exists < 1)
            {
                CUtils.showErrorMessage(
                        view.getTree().getTreeView(),
                        AppContext.translator.getTerm("warning.title.missing_object"),
                        AppContext.translator.getTerm("warning.content.object_does_not_exist"),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }
}

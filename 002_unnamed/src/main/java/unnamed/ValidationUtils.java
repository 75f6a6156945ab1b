/*
 * Static checks on TestNode objects: whether a node is one of a few reserved type and id pairs,
 * and whether its database row still exists, with a warning dialog when it does not.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.JOptionPane;

public class ValidationUtils
{
	// -----------------------------------------------------
	public static boolean isSpecialObject(TestNode node)
	{
		short type = node.getType();
		int id 	= node.getId();

		// the cases intentionally fall through
		switch (type)
		{
			// Because the cases fall through, type 13 matches ids 10, 29 and 30, type 3 matches
			// 29, 30 and 10, and types 33 and 12 match only id 10.
			case 13: if ( id == 10 )                return true;
			case 3:  if ( id == 29
						|| id == 30
						) return true;
			case 33: if ( id == 10 )                return true;
			case 12: if ( id == 10 )                return true;
				break;
			default:
				break;
		}
		return false;
	}

	// -----------------------------------------------------
	public static boolean checkObjectExists(TreeProvider tp, TestNode node)
	{
		boolean result = true;
		short type = node.getType();

		if (
			(tp instanceof SessionPanel		&& AppContext.saveSessionsHistory != 1)
			|| 
			(tp instanceof ItemTreePanel 	&& AppContext.saveDefinitionsHistory != 1)
		)
		{
			return true;
		}

		String table   = TestNode.tableName(type);
		String idCol   = TestNode.idColumnName(type);

		// Type 1, and any type without a table or id column, passes without a lookup. Otherwise a
		// count below 1 means the row is gone.
		if ( type != 1
			&& table != null
			&& idCol != null
			&& ServiceFactory.getDatabaseService().count(table, idCol, ""+node.getId())<1
			)
		{
			result = false;
			CUtils.showErrorMessage(
				tp.getModel().getController().getParentComponent(),
				AppContext.translator.getTerm("warning.title.missing_object"),
				AppContext.translator.getTerm("warning.content.object_does_not_exist"),
				JOptionPane.WARNING_MESSAGE);
		}

		return result;
	}

}

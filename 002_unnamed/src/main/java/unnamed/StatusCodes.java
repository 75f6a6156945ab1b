package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Absence status codes: names, colors and allowed transitions.
 */
public class StatusCodes
	implements IConstants, AppConstants
{
	/**
	 * Both maps are filled only by the static block below; nothing shown modifies them afterwards.
	 */
	private static HashMap idToName = new HashMap();
	private static HashMap nameToId = new HashMap();

	/**
	 * Runs on first use of the class, so the database service must be reachable by then. Every
	 * object needs id and name attributes, and the id must parse as a short, or class
	 * initialisation fails.
	 */
	static
	{
		//////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////
		//////////	Load status data from DB
		//////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(
			CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAbsenceStatuses()), "list/object");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			NamedNodeMap nnm = node.getAttributes();
			// Keys are autoboxed Short, which matches getNameById boxing its short argument. A
			// duplicate name keeps the last id read.
			idToName.put(
				Short.parseShort(nnm.getNamedItem("id").getNodeValue()),
				nnm.getNamedItem("name").getNodeValue());
			nameToId.put(
				nnm.getNamedItem("name").getNodeValue(),
				Short.parseShort(nnm.getNamedItem("id").getNodeValue()));
		}
	}




	/**
	 * @return the display name of the supplied status.
	 */
	public static String getStatusName(short statusId)
	{
		String tempName = null;
		// Display names come from the dictionary for 10 and 30 only, not from the loaded maps. Any
		// other code gives the placeholder.
		switch(statusId)
		{
			case 10:
				tempName = AppContext.dictionary.getTerm("absence.status.New");
				break;

			case 30:
				tempName = AppContext.dictionary.getTerm("absence.status.Approved");
				break;

			default:
				tempName = "???status???";
		}
		return tempName;
	}




	/**
	 * @return the color of the supplied status.
	 */
	public static Color getStatusColor(short statusId)
	{
		Color color = null;
		// Codes other than 10 and 30 give null.
		switch(statusId)
		{
			case 10:
				color = IConstantsStyle.COLOR_STATUS_NEW;
				break;
			case 30:
				color = IConstantsStyle.COLOR_STATUS_APPROVED;
				break;
			default:
				// return a null color;
				break;
		}
		return color;
	}




	/**
	 * Returns a string describing the state transitions of the supplied state.
	 * The result is a list of semicolon separated fields, each
	 * of which is a colon separated tuple of values:
	 * 		State Name:State Color:State Value:TransitionAllowed(1,0)
	 * @param fromState the state for which to calculate the permitted transitions.
	 */
	public static String describeTransitions(short fromState)
	{
		// Each code in stateCodes must be 10 or 30, or getRGB is called on null. Example with
		// codes 10 and 30 from 10: "name:rgb:10:1;name:rgb:30:0", with no trailing separator.
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < NodeStateConstants.stateCodes.length; i++)
		{
			short stateCode = NodeStateConstants.stateCodes[i];
			info.append(getStatusName(NodeStateConstants.stateCodes[i]));
			info.append(":");
			info.append(getStatusColor(NodeStateConstants.stateCodes[i]).getRGB());
			info.append(":");
			info.append(stateCode);
			info.append(":");
			info.append(isTransitionAllowed(fromState, stateCode) ? "1" : "0");
			if (i < NodeStateConstants.stateCodes.length - 1)
			{
				info.append(";");
			}
		}
		return info.toString();
	}




	/**
	 * Indicates whether the status may change from fromState to toState.<br>
	 * Keeping the same status is always allowed; New may become Approved
	 * with the matching right.
	 */
	private static boolean isTransitionAllowed(short fromState, short toState)
	{
		// Keeping the same state needs no right.
		if (toState == fromState)
		{
			return true;
		}
		if (AppContext.hasRight(805))
		{
		}
		switch(fromState)
		{
			// New
			case 10:
				// This is the only change that can be granted, and only with right 211.
				if ((toState == 30
						) && AppContext.hasRight(211))
				{
					return true;
				}
				break;
			// Approved
			case 30:
				// Approved is final; no other state is reachable from it.
				return false;
			default:
				break;
		}
		return false;
	}




	/**
	 * @return the number of status codes.
	 */
	public static int getCount()
	{
		return idToName.size();
	}




	/**
	 * @return all status names.
	 */
	public static String[] getAllNames()
	{
		// Order follows the HashMap, not the id order.
		return
			(String[])(idToName.values().toArray(new String[idToName.size()]));
	}




	/**
	 * @return the name of the status code from the supplied id.
	 */
	public static String getNameById(short id)
	{
		// An unknown id gives an empty string rather than null.
		String name = (String)(idToName.get(id));
		return name == null ? "" : name;
	}




	/**
	 * @return the id corresponding to the supplied name.
	 */
	public static short getIdByName(String name)
	{
		Short id = (Short)(nameToId.get(name));
		// An unknown name gives -1.
		return id == null ? -1 : id.shortValue();
	}
}

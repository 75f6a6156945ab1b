package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Utility class for handling absence statuses.
 */
public class AbsenceStatus implements AppConstants, IConstants
{
  /**
   * Both maps are filled once when the class loads and hold Short keys or values; short arguments
   * autobox to Short, so lookups match.
   */
  private static HashMap statusNamesById = new HashMap();
  private static HashMap idsByStatusName = new HashMap();

  static {
    // Any exception here, such as a non-numeric id, makes class initialization fail, and every
    // later use of the class fails too.
    org.w3c.dom.Document statusDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAbsenceStatuses());
    NodeList statusList=CXmlDocumentFactory.getNodeObjListFromXPath(statusDoc,"list/object");
    for (int i = 0; i < statusList.getLength(); i++) {
      org.w3c.dom.Node statusNode = statusList.item(i);
      NamedNodeMap statusNodeAttrs = statusNode.getAttributes();
      statusNamesById.put(Short.parseShort(statusNodeAttrs.getNamedItem("id").getNodeValue()),statusNodeAttrs.getNamedItem("name").getNodeValue());
      // On a duplicate name or id, the later entry overwrites the earlier one in that map.
      idsByStatusName.put(statusNodeAttrs.getNamedItem("name").getNodeValue(),Short.parseShort(statusNodeAttrs.getNamedItem("id").getNodeValue()));
    }
  }

  /**
   * Returns the status label to display for a given value.
   *
   * @param status The current status value.<br> 
   *
   * @return The status' label.
   */
  public static String getStatusLabel(short status)
  {
    // Labels come from the translator only for 10 and 30; any other value gets the placeholder,
    // not the loaded name.
    String statusname="???status???";
    switch(status)
    {
      case 10:statusname=AppContext.translator.getTerm("absence.status.New");break;
      case 30:statusname=AppContext.translator.getTerm("absence.status.Approved");break;
    }
    return(statusname);
  }

  /**
   * Provides the status color for the given status.
   *
   * @param status The status.<br>
   *
   * @return The color for that status.
   */
  public static Color getStatusColor(short status)
  {
    // Null for every status other than 10 and 30.
    Color col=null;
    switch(status)
    {
      case 10:
        col=IConstantsStyle.COLOR_STATUS_NEW;
        break;
      case 30:
        col=IConstantsStyle.COLOR_STATUS_APPROVED;
        break;
    }
    return(col);
  }

  /**
   * Outputs all possible transitions from the given source status.
   *
   * @return A list of vertices separated by semicolons. For each vertex, colons separate status label, status RGB color, status value and flag enabling/disabling transition.
   */
  public static String getStatusMatrix(short source)
  {
    StringBuffer vertices=new StringBuffer();
    short dest;
    Color destcol;
    // Every entry of NodeTypes.nodeTypes must be 10 or 30; any other value has no color and getRGB
    // throws. From source 10 with right 211 held, the result reads
    // "label:rgb:10:1;label:rgb:30:1", where rgb is the signed int from getRGB.
    for(int i=0;i<NodeTypes.nodeTypes.length;i++)
    {
      dest=NodeTypes.nodeTypes[i];
      vertices.append(AbsenceStatus.getStatusLabel(NodeTypes.nodeTypes[i]));
      vertices.append(":");
      destcol=AbsenceStatus.getStatusColor(NodeTypes.nodeTypes[i]);
      vertices.append(destcol.getRGB());
      vertices.append(":");
      vertices.append(dest);
      vertices.append(":");
      vertices.append(AbsenceStatus.isTransitionAllowed(source,dest)?"1":"0");
      // The separator goes only between entries, never after the last one.
      if(i<(NodeTypes.nodeTypes.length-1)) vertices.append(";");
    }
    return(vertices.toString());
  }

  /**
   * Indicates if status transition is possible.
   *
   * @param source Origin status.<br> 
   * @param dest Destination status.<br> 
   *
   * @return <code>true</code> if can change between those, <code>false</code> otherwise.
   */
  private static boolean isTransitionAllowed(short source,short dest)
  {
    // Staying in the same status is always allowed.
    if(dest == source) return(true);
    AppContext.hasRight(805);
    // transition
    switch(source)
    {
      // Only 10 to 30 can be allowed, and only with right 211; 30 is final and unknown sources
      // give false.
      case 10:
        if(dest == 30)
        {
          if(AppContext.hasRight(211)) return(true);
        }
        break;
      case 30:return(false);
    }
    return(false);
  }

  /**
   * Gives the number of known statuses.
   *
   * @return The count of available statuses.
   */
  public static int getStatusCount()
  {
    return(statusNamesById.size());
  }

  /**
   * Gives the whole list of status names.
   *
   * @return The total list of definitions.
   */
  public static String[] getStatusNames()
  {
    // The order follows HashMap iteration, not id order.
    return((String[])statusNamesById.values().toArray(new String[statusNamesById.size()]));
  }

  /**
   * Converts from status value to status name.
   *
   * @param statusId Status value.<br> 
   *
   * @return The matching status name or an empty string.
   */
  public static String getStatusNameById(short statusId)
  {
    String stsName = (String) statusNamesById.get(statusId);
    // An unknown id gives an empty string, not null.
    return stsName==null?"":stsName;
  }

  /**
   * Converts from status name to status value.
   *
   * @param statusName Status name.<br> 
   *
   * @return The matching status value or -1.
   */
  public static short getStatusIdByName(String statusName)
  {
    Short stsId = (Short) idsByStatusName.get(statusName);
    // An unknown name gives -1.
    return stsId==null?-1:stsId.shortValue();
  }
}

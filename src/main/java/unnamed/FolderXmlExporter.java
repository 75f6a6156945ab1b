package unnamed;

import java.util.Enumeration;

/**
 * Builds the requirement report XML: requirement folders and the requirements of each folder with
 * their latest revision, attachments and the specifications and tests linked to them. With generic
 * requirements or JIRA the requirements of a folder (or JIRA project) are those the tree shows
 * there, with the tree's name and coverage.
 */
public class FolderXmlExporter extends FolderReportXml
{
   /** Every requirement folder under the requirement root folder 3 (with JIRA, every project of the tree). */
   public String buildFilter()
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = AppContext.requirementTrackingType == 6 ? projectsXml( null ) : rootFoldersXml( "3" );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /** One requirement folder with its subtree (with JIRA, the project of that id). */
   public String buildFilterForNode( String folderId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = AppContext.requirementTrackingType == 6 ? projectsXml( folderId ) : folderXml( folderId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /** A JIRA project is no folder row: the tree's projects (or the one of that id), each as a folder with its issues. */
   private String projectsXml( String projectId )
   {
     StringBuffer sb = new StringBuffer();
     for ( Enumeration e = AppContext.getRequirementRoot().children(); e.hasMoreElements(); )
     {
       TreeNodeData project = (TreeNodeData) ( (SearchTreeNode) e.nextElement() ).getUserObject();
       if ( projectId == null || projectId.equals( "" + project.getId() ) )
         sb.append( "      <folder id=\"" + project.getId() + "\" name=\"" + attr( project.getName() ) + "\">\n" + itemsXml( "" + project.getId() ) + "      </folder>\n" );
     }
     return sb.toString();
   }

   @Override
   protected String itemsXml( String folderId )
   {
     StringBuffer sb = new StringBuffer();
     if ( AppContext.requirementTrackingType != 1 )
     {
       // the requirement (type 4) nodes the tree shows under its folder or project node of that id
       for ( Enumeration e = AppContext.getRequirementRoot().depthFirstEnumeration(); e.hasMoreElements(); )
       {
         SearchTreeNode node = (SearchTreeNode) e.nextElement();
         RequirementNodeData r = (RequirementNodeData) node.getUserObject();
         if ( r.getType() == 4 && folderId.equals( "" + ( (TreeNodeData) ( (SearchTreeNode) node.getParent() ).getUserObject() ).getId() ) )
           sb.append( "         <requirement id=\"" + r.getId() + "\" name=\"" + attr( r.getName() ) + "\" coverage=\"" + r.getKind() + "\">\n" + linksXml( "" + r.getId() ) );
       }
       return sb.toString();
     }
     for ( String[] row : rows( "SELECT r.requirement_id, requirement_name, type, priority, status, coverage, requirement_description"
         + " FROM table_req_int r, table_req_int_data d WHERE r.folder_id=? AND d.requirement_id=r.requirement_id"
         + " AND d.revision=(SELECT MAX(revision) FROM table_req_int_data WHERE requirement_id=r.requirement_id) ORDER BY requirement_name", folderId ) )
     {
       sb.append( "         <requirement id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\" type=\"" + row[2] + "\" priority=\"" + row[3]
           + "\" status=\"" + row[4] + "\" coverage=\"" + row[5] + "\">\n" );
       sb.append( "            <description>" + cdata( row[6] ) + "</description>\n" );
       sb.append( attachmentsXml( "table_req_int_attach", "requirement_id", row[0] ) );
       sb.append( linksXml( row[0] ) );
     }
     return sb.toString();
   }

   /** The specifications and tests linked to the requirement, and its end tag. */
   private String linksXml( String requirementId )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] spec : rows( "SELECT s.specification_id, specification_name FROM table_req_spec rs, table_spec s"
         + " WHERE rs.requirement_id=? AND s.specification_id=rs.specification_id ORDER BY specification_name", requirementId ) )
       sb.append( "            <specification id=\"" + spec[0] + "\" name=\"" + attr( spec[1] ) + "\"/>\n" );
     for ( String[] test : rows( "SELECT t.test_id, test_name FROM table_req_test rt, table_test t"
         + " WHERE rt.requirement_id=? AND t.test_id=rt.test_id ORDER BY test_name", requirementId ) )
       sb.append( "            <test id=\"" + test[0] + "\" name=\"" + attr( test[1] ) + "\"/>\n" );
     return sb.append( "         </requirement>\n" ).toString();
   }
}

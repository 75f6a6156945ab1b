/*
 * Reads a Bugzilla-style schema (products, bugs, profiles, longdescs) over JDBC and turns the rows
 * into tree nodes or XML text. setNodeSelected asks productListXml for a <list> of <project>
 * elements, parses it, adds one node per product, and lets runTreeQuery hang one node per bug
 * under each. getValueFor, executeFunction and the private lookups fill #name# placeholders in SQL
 * templates. They pass the text with a numeric function id to runQueryFull, whose switch decides
 * how the rows are written out. runQueryFull and runTreeQuery each borrow a connection from
 * AppContext.dataSource, hand it back at the end, and call setMainWindowVisible(true) before their
 * work and (false) after it. Several accessors return fixed lists of status, severity and priority
 * values.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Answers the AbstractQueryHandler operations for a Bugzilla database; loadTable, refresh,
 * getNameById and reset do no work here and return empty values where a value is required.
 */
public class BugzillaQueryEngine
  extends AbstractQueryHandler  implements AppConstants, SelectionLevels  
{

  private Hashtable cache;

  //----[BugzillaQueryEngine()]-------------------------------------------
  /**
   * Constructor.
   */
  public BugzillaQueryEngine()
  {   // BugzillaQueryEngine
    // Only writes a level 3 trace; no connection is opened until a query method runs.
    CTraceUtils.trace((short) 3, true,
      "[sql query eng ]  ",
      "instantiate the Bugzilla engine...");

  }   // BugzillaQueryEngine


  //----[setNodeSelected(FilterableTreeNode parentNode, boolean flag)]----
  /**
   * Builds one node per product under the given node and fills it with
   * its bugs; when flag is false, verified and closed bugs are left out.
   */
  @Override
  public void setNodeSelected(FilterableTreeNode parentNode, boolean flag )
  {   // setNodeSelected
    // Replaces the auth service's by-key and by-name node tables with empty ones, so the addNode
    // calls below fill fresh tables for this rebuild.
    ConnectionSetup.setMainWindowVisible(true);
    AuthNodeService.getAuthService().setNodesByKey(new Hashtable() );
    AuthNodeService.getAuthService().setNodesByName(new Hashtable() );

    // parse XML result and create nodes
    NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
      CXmlDocumentFactory.createXMLDoc(productListXml()).getFirstChild(), 
      "//project");
    // Each <project> element comes from case 30 of runQueryFull, which always writes both an id
    // and a name attribute, so the two getNamedItem lookups find a value.
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      NamedNodeMap attList = nodeList.item(i).getAttributes();
      String id = attList.getNamedItem("id").getNodeValue();
      String name = attList.getNamedItem("name").getNodeValue();
      // The product node gets type 3 and the numeric product id; parseInt throws
      // NumberFormatException if the id attribute is not a decimal integer.
      FilterableTreeNode treeNode = new FilterableTreeNode(
        new DefectNodeData((short) 3, 
        Integer.parseInt(id), name));

      parentNode.add(treeNode);
      // Registered under key 9, the same key runTreeQuery uses for each bug node added below it.
      AuthNodeService.getAuthService().addNode((short) 9, treeNode);
      String query = "";
      // With flag true every bug of the product is loaded; with flag false the WHERE clause drops
      // VERIFIED and CLOSED bugs. Both variants put the highest bug id first.
      if (flag)
      {
        query = "SELECT bug_id, short_desc, bug_status, bug_severity, priority " + "FROM bugs " + "WHERE product_id=#product_id# " + "ORDER BY bug_id DESC";
      }
      else
      {
        query = "SELECT bug_id, short_desc, bug_status, bug_severity, priority " + "FROM bugs " + "WHERE bug_status!='VERIFIED' AND bug_status!='CLOSED' " + "AND product_id=#product_id# " + "ORDER BY bug_id DESC";
      }
      // The product id is spliced in as plain text; for example, id "7" gives "WHERE
      // product_id=7". It comes from products.id through the XML, so only digits are expected.
      query = query.replaceFirst("#product_id#", id);
      // Function 1 is the only id runTreeQuery handles; each product opens and frees its own
      // connection.
      runTreeQuery((short) 1, query, treeNode);   // FUNCTION_GETDEFECT_TREE
    }

    // The nested query calls switch the window flag themselves during the loop; this call leaves
    // it false at the end.
    ConnectionSetup.setMainWindowVisible(false);
  }   // setNodeSelected

  //----[getTitle()]------------------------------------------------------
  @Override
  public String getTitle()
  {   // getTitle
    // Runs the product query on each call and returns the whole <list> XML, not a short title.
    return productListXml();
  }   // getTitle

  //----[getValueFor(String externalId)]----------------------------------
  /**
   * Returns the XML form describing the given defect
   */
  @Override
  public String getValueFor(String externalId)
  {   // getValueFor
    // The id is quoted as a string literal. The join with longdescs gives one row per description
    // entry, but case 2 of runQueryFull reads only the first row.
    String query = 
      "SELECT bugs.bug_id, reporter, assigned_to, priority, bug_severity, bug_status, version, short_desc, thetext " + 
      "FROM bugs, longdescs WHERE bugs.bug_id=longdescs.bug_id " + 
      "AND bugs.bug_id='#external_id#'";

    // The external id passes through both CTextUtils escapes before replaceFirst, whose
    // replacement argument treats backslash and dollar signs specially.
    String condition = query.replaceFirst("#external_id#", 
      CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(externalId) ) );

    // Wraps the formItem elements in an XML declaration and a <form> root; when no bug matches,
    // the result is an empty <form></form>.
    return runQuery((short) 2, condition,   // FUNCTION_GETDEFECT_DETAILS
      "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>", "</form>");
  }   // getValueFor

  //----[loadTable(String TableName)]-------------------------------------
  @Override
  public Hashtable loadTable(String TableName)
  {   // loadTable
    // A new empty table is built on each call.
    return new Hashtable();
  }   // loadTable

  //----[refresh()]-------------------------------------------------------
  @Override
  public void refresh() {};

  //----[getNameById(int tableId)]----------------------------------------
  @Override
  public String getNameById(int tableId)
  {   // getNameById
    // Any id yields an empty string.
    return "";
  }   // getNameById

  //----[executeFunction(short conditionId, String conditionString)]------
  /**
   * Execute a customer query and return the result in the appropriate format
   */
  @Override
  public String executeFunction(short conditionId, 
                                String conditionString)
  {   // executeFunction

    // Stays empty for condition ids outside 1 to 4.
    String result = ""; 

    try
    {   // try
      // Cases 1 to 4 share one SQL template. They differ only in #type#, the counted field
      // (bug_severity or priority), and #user_type#, the bugs column joined to profiles.userid
      // (assigned_to or reporter).
      switch (conditionId)
      { // switch

        case 1:   // severity per assigned user
        {
          String query = 
            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) " + 
            "FROM bugs, profiles, products " + 
            "WHERE bugs.#user_type#=profiles.userid AND product_id=products.id " + 
            "AND products.name='#container#' " + 
            "GROUP BY profiles.userid, bugs.bug_status, #type#";

          // Worked example: conditionString "Widget" gives "... WHERE
          // bugs.assigned_to=profiles.userid AND product_id=products.id AND products.name='Widget'
          // GROUP BY profiles.userid, bugs.bug_status, bug_severity", which selects login_name,
          // bug_status, bug_severity and COUNT(bug_severity). The name is escaped the same way as
          // in getValueFor.
          String condition = query.replaceAll("#container#", 
            CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(conditionString) ) ).
            replaceAll("#type#", "bug_severity").
            replaceAll("#user_type#", "assigned_to");

          // Function 5 with an empty preamble and postamble returns bare <user> elements;
          // "severity" makes it write <severity> leaves.
          result = runQueryFull((short) 5, condition, "", "", "severity");
        }
        break;

        case 2:   // priority per assigned user
        {
          String query = 
            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) " + 
            "FROM bugs, profiles, products " + 
            "WHERE bugs.#user_type#=profiles.userid AND product_id=products.id " + 
            "AND products.name='#container#' " + 
            "GROUP BY profiles.userid, bugs.bug_status, #type#";

          String condition = query.replaceAll("#container#", 
            CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(conditionString) ) ).
            replaceAll("#type#", "priority").
            replaceAll("#user_type#", "assigned_to");

          // "priority", or any value other than "severity", makes runQueryFull write <priority>
          // leaves.
          result = runQueryFull((short) 5, condition, "", "", "priority");
        }
        break;

        case 3:   // severity per reporter
        {
          String query = 
            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) " + 
            "FROM bugs, profiles, products " + 
            "WHERE bugs.#user_type#=profiles.userid AND product_id=products.id " + 
            "AND products.name='#container#' " + 
            "GROUP BY profiles.userid, bugs.bug_status, #type#";

          // Joins profiles on bugs.reporter, so the counts are per reporter rather than per
          // assignee.
          String condition = query.replaceAll("#container#", 
            CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(conditionString) ) ).
            replaceAll("#type#", "bug_severity").
            replaceAll("#user_type#", "reporter");

          result = runQueryFull((short) 5, condition, "", "", "severity");
        }
        break;

        case 4:   // priority per reporter
        {
          String query = 
            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) " + 
            "FROM bugs, profiles, products " + 
            "WHERE bugs.#user_type#=profiles.userid AND product_id=products.id " + 
            "AND products.name='#container#' " + 
            "GROUP BY profiles.userid, bugs.bug_status, #type#";

          // Reporter with priority, the pairing not covered by cases 1 to 3.
          String condition = query.replaceAll("#container#", 
            CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(conditionString) ) ).
            replaceAll("#type#", "priority").
            replaceAll("#user_type#", "reporter");

          result = runQueryFull((short) 5, condition, "", "", "priority");
        }
        break;

        default: 
        {
        }
        break; 
      }
    }   // try
    catch (Exception exception)
    {   // catch
      // runQueryFull catches its own query exceptions, so this handler sees failures raised while
      // the condition is prepared; the caller then gets an empty string.
      exception.printStackTrace();
      return "";
    }   // catch

    return result;
  }   // executeFunction

  //----[reset()]---------------------------------------------------------
  @Override
  public void reset()
  {   // reset
  }   // reset

  //----[getRows()]-------------------------------------------------------
  @Override
  public Vector getRows()
  {   // getRows
    // getRows and getColumns together give the seven status strings that getStatusCode maps.
    // VERIFIED sits in this list and CLOSED in the column list, though both map to code 50. The
    // capacity of 4 is only an initial size; the Vector grows for the fifth element.
    Vector vector = new Vector(0x4);
    vector.add("UNCONFIRMED");
    vector.add("NEW");
    vector.add("ASSIGNED");
    vector.add("REOPENED");
    vector.add("VERIFIED");

    return vector;
  }   // getRows

  //----[getColumns()]----------------------------------------------------
  @Override
  public Vector getColumns()
  {   // getColumns
    Vector vector = new Vector(0x4);
    vector.add("RESOLVED");
    vector.add("CLOSED");

    return vector;
  }   // getColumns

  //----[getChildren()]---------------------------------------------------
  @Override
  public Vector getChildren()
  {   // getChildren
    // getChildren and getFilters split the seven severities: the four here map to codes 10 to 30
    // in getSeverityCode, and minor, trivial and enhancement are listed by getFilters.
    Vector vector = new Vector(0x4);

    vector.add("blocker");
    vector.add("critical");
    vector.add("major");
    vector.add("normal");
    return vector;
  }   // getChildren

  //----[getFilters()]----------------------------------------------------
  @Override
  public Vector getFilters()
  {   // getFilters
    // enhancement has no branch in getSeverityCode and falls through to code 50.
    Vector vector = new Vector(0x3);
    vector.add("minor");
    vector.add("trivial");
    vector.add("enhancement");

    return vector;
  }   // getFilters

  //----[getItems()]------------------------------------------------------
  @Override
  public Vector getItems()
  {   // getItems
    // getItems and getNodes together list P1 to P5; getPriorityCode maps P1 and P2 to 10, P3 and
    // P4 to 20, and P5 to 30.
    Vector vector = new Vector(0x3);

    vector.add("P1");
    vector.add("P2");
    vector.add("P3");
    return vector;
  }   // getItems   

  //----[getNodes()]------------------------------------------------------
  @Override
  public Vector getNodes()
  {   // getNodes
    Vector vector = new Vector(0x3);
    vector.add("P4");
    vector.add("P5");
    return vector;
  }   // getNodes

  //----[productListXml()]------------------------------------------------
  /**
   * Returns an XML formatted String containing project names
   */
  private String productListXml()
  {   // productListXml
    // Function 30 writes one <project id name/> element per product, sorted by name, inside a
    // <list> root; setNodeSelected parses these elements.
    return runQuery((short) 30,   // FUNCTION_GETBUGTRACKING_PROJECTS
      "SELECT id, name FROM products ORDER BY name", 
      "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>", "</list>");
  }   // productListXml

  //----[userNameFromId(String id)]---------------------------------------
  /**
   * return the userName for the given id
   */
  private String userNameFromId(String id)
  {   // userNameFromId
    // Function 32 appends only login_name, the first column of the first row. An unknown id gives
    // an empty string, because the preamble and postamble are empty.
    return runQuery((short) 32,   // FUNCTION_GETUSER_FROM_ID
      "SELECT login_name, realname FROM profiles WHERE userid=#id#".replaceFirst("#id#", id), 
      "", "");
  }   // userNameFromId

  //----[getCachedTable()]------------------------------------------------
  /**
   * Returns the cached table.
   */
  @Override
  public Hashtable getCachedTable()
  {   // getCachedTable
    return cache;
  }   // getCachedTable

  //----[runQuery(short, String, String, String)]-------------------------
  /**
   * Execute the specified SQL Function and return the data
   */
  public String runQuery(short functionId, String condition, 
                         String preambule, String postambule)
  {   // runQuery
    // Passing an empty group field means a folder query (id 5) run through here writes <priority>
    // leaves, since only "severity" selects the other tag.
    return runQueryFull(functionId, condition, preambule, postambule, "");
  }   // runQuery

  //----[runQueryFull(short, String, String, String, String)]-------------
  /**
   * Executes the specified SQL Function and returns the data wrapped between
   * the preamble and the postamble. For folder queries, currentGroupField
   * tells whether severity or priority tags are written.
   */
  public String runQueryFull(short functionId, String condition, 
                              String preambule, String postambule, String currentGroupField)
  {   // runQueryFull
    ConnectionSetup.setMainWindowVisible(true);
    // The buffer starts with the preamble, and the postamble is appended after all error handling.
    // A failed or unknown query therefore still returns the preamble, whatever rows were written
    // before the failure, and the postamble.
    StringBuffer xmlResult = new StringBuffer();
    xmlResult.append(preambule);
    ResultSet resultSet = null;
    Connection connection = null;
    Statement statement = null;

    try
    {   // try
      // The connection and statement are created inside the try, so a failure here goes to the
      // catch blocks and still reaches the postamble and freeConnection below.
      connection = AppContext.dataSource.getConnection();
      statement = connection.createStatement();

      // The caller's function id decides both how the condition is run and how its rows become
      // text; ids without a case only write a trace.
      switch (functionId)
      {   // switch
        case 2:
        {   // FUNCTION_GETDEFECT_DETAILS
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETDEFECT_DETAILS...");

          resultSet = statement.executeQuery(condition);

          // Only the first row is read, so for a bug with several longdescs entries the
          // description shown is the one in the first returned row.
          if (resultSet.next())
          {   // if
            // convert the defect id into the unique id of its node
            String uid = DefectNodeData.uniqueIdOf( (short) 10, resultSet.getInt(0x1) );

            // The lookup yields null when the bug is not in the current tree; nodeRef then stays
            // null and the row's own values are used below.
            FilterableTreeNode treeNode = 
              (FilterableTreeNode) AuthNodeService.getAuthService().getNodeMap().get(uid);

            DefectNodeData nodeRef = treeNode == null ? null : (DefectNodeData)treeNode.getUserObject();

            xmlResult.append("<formItem type=\"integer\""  + "  id=\""
              + 2 + "\" name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" + resultSet.getInt(0x1)
              + "\" readOnly=\"true\"/>");
            // Every literal "bug_id" in the configured URL pattern is replaced by the bug id with
            // String.replace, not a regex; for example, a pattern ending "id=bug_id" with bug 42
            // ends "id=42".
            xmlResult.append("<formItem type=\"url_link\"" + " id=\""
              + 1 + "\" name=\"" + AppContext.terms.getTerm("label.Url") + "\" value=\""
              + CTextUtils.escapeAttributeString(
              AppContext.bugTrackingConfig.getUrlPattern().replace("bug_id", resultSet.getString(0x1)) ) 
              + "\" readOnly=\"true\"/>");
            // Columns 2 and 3 hold user ids. Each userNameFromId call runs a nested query through
            // runQuery, which borrows its own connection while this result set is still open.
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 3 + "\" name=\"" + AppContext.terms.getTerm("label.Reporter") + "\" value=\""
              + CTextUtils.escapeAttributeString(userNameFromId(resultSet.getString(0x2)) )
              + "\" readOnly=\"true\"/>");
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 4 + "\" name=\"" + AppContext.terms.getTerm("label.Assigned_to") + "\" value=\""
              + CTextUtils.escapeAttributeString(userNameFromId(resultSet.getString(0x3)) )      
              + "\" readOnly=\"true\"/>");
            // Priority, severity and status come from the tree node's stored values when the bug
            // is in the tree, and from columns 4 to 6 of the row otherwise.
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 5 + "\" name=\"" + AppContext.terms.getTerm("label.Priority") + "\" value=\""
              + CTextUtils.escapeAttributeString(nodeRef == null ? resultSet.getString(0x4) : nodeRef.getExternalDefectPriority() )
              + "\" readOnly=\"true\"/>");
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 6 + "\" name=\"" + AppContext.terms.getTerm("label.Severity") + "\" value=\""
              + CTextUtils.escapeAttributeString(nodeRef == null ? resultSet.getString(0x5) : nodeRef.getExternalDefectSeverity() )
              + "\" readOnly=\"true\"/>");
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 7 + "\" name=\"" + AppContext.terms.getTerm("label.Status") + "\" value=\""
              + CTextUtils.escapeAttributeString(nodeRef == null ? resultSet.getString(0x6) : nodeRef.getExternalDefectStatus() )
              + "\" readOnly=\"true\"/>");
            // Column 8 is short_desc and column 9 is thetext from longdescs.
            xmlResult.append("<formItem type=\"string\""   + "   id=\""
              + 9 + "\" name=\"" + AppContext.terms.getTerm("label.Summary") + "\" value=\""
              + CTextUtils.escapeAttributeString(resultSet.getString(0x8) ) + "\" readOnly=\"true\"/>");
            xmlResult.append("<formItem type=\"html\""     + "     id=\""
              + 10 + "\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" readOnly=\"true\">");
            // A null description becomes an empty CDATA section; any other text is escaped for
            // CDATA before being wrapped.
            xmlResult.append("<![CDATA[" + (resultSet.getString(0x9) == null ? 
              "" : CTextUtils.escapeStringForCDATA(resultSet.getString(0x9) ) ) + "]]>");
            xmlResult.append("</formItem>");
          }   // if

        }   // FUNCTION_GETDEFECT_DETAILS
        break;

        // Functions 3, 32 and 33 have the same shape: the first column of the first row is
        // appended as it is, and nothing is appended when no row comes back.
        case 3:
        {   // FUNCTION_GETDEFECT_SUMMARY
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETDEFECT_SUMMARY...");

          resultSet = statement.executeQuery(condition);
          if (resultSet.next() )
          {
            xmlResult.append(resultSet.getString(0x1) );
          }
        }   // FUNCTION_GETDEFECT_SUMMARY
        break;

        case 5:
        {   // FUNCTION_GETDEFECTFOLDER
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETDEFECTFOLDER...");

          // Expected columns: login name, bug status, the grouped field value and its count. The
          // output nests <user> over <status> over one leaf per row.
          resultSet = statement.executeQuery(condition);

          String lastUserName = null;
          String lastFieldName = null;

          boolean isFirstTag = true;
          boolean changedUserName = false, changedFieldName = false;
          String currentUserName = null;
          String currentFieldName = null;
          String currentFieldValue = null;
          int currentFieldCount = 0;
          // The nesting holds only when the rows of one user, and of one status within that user,
          // arrive one after another; a user or status seen again later opens a new element.
          while (resultSet.next())
          {

            currentUserName = resultSet.getString(0x1);
            currentFieldName = resultSet.getString(0x2);
            currentFieldValue = resultSet.getString(0x3);
            currentFieldCount = resultSet.getInt(0x4);

            // On the first row lastUserName is null, so changedUserName is true and both elements
            // are opened. currentFieldName holds the bug status, not the grouped field.
            changedUserName = !currentUserName.equals(lastUserName);
            changedFieldName = !currentFieldName.equals(lastFieldName);


            // Trace with rows (userA, NEW, major, 2), (userA, NEW, minor, 1), (userA, ASSIGNED,
            // major, 3), (userB, NEW, normal, 4): row 1 opens userA and NEW, and row 2 only adds a
            // leaf. Row 3 closes NEW and opens ASSIGNED. Row 4 closes the status and the user,
            // then opens userB and NEW, and the block after the loop closes both.
            if (isFirstTag)
            {
              isFirstTag = false;
            }
            else
            {   // not first time
              if (changedUserName)
              {   // changedUserName
                xmlResult.append("      </status>\n");
                xmlResult.append("   </user>\n");
              }   // changedUserName
              else
              {   // not changedUserName
                if (changedFieldName)
                {   // changedFieldName
                  xmlResult.append("      </status>\n");
                }   // changedFieldName
              }   // not changedUserName
            }   // not first time

            if (changedUserName)
            {
              // lastFieldName is reset with the user, so the next row's status is compared against
              // this user's first status, not the previous user's last one.
              lastUserName = currentUserName;
              lastFieldName = currentFieldName;
              xmlResult.append("   <user name=\"" + 
                CTextUtils.escapeAttributeString(currentUserName) + "\">\n");
              xmlResult.append("      <status name=\"" + 
                CTextUtils.escapeAttributeString(currentFieldName) + "\">\n");
            }
            else
            {
              if (changedFieldName)
              {
                lastFieldName = currentFieldName;
                xmlResult.append("      <status name=\"" + 
                  CTextUtils.escapeAttributeString(currentFieldName) + "\">\n");
              }
            }

            // The comparison ignores case; any other value, including an empty one, writes a
            // <priority> leaf.
            if (currentGroupField.equalsIgnoreCase("severity") )
            {
              xmlResult.append("         <severity name=\"" + 
                CTextUtils.escapeAttributeString(currentFieldValue) + "\" nb=\"" 
                + currentFieldCount + "\"/>" + '\n');
            }
            else
            {
              xmlResult.append("         <priority name=\"" + 
                CTextUtils.escapeAttributeString(currentFieldValue) + "\" nb=\"" 
                + currentFieldCount + "\"/>" + '\n');
            }


          }   // while

          // isFirstTag is still true only when no rows came back; then nothing was opened and
          // nothing is closed.
          if (!isFirstTag)
          {
            xmlResult.append("      </status>\n");
            xmlResult.append("   </user>\n");
          }

        }   // FUNCTION_GETDEFECTFOLDER
        break;

        case 30:
        {   // FUNCTION_GETBUGTRACKING_PROJECTS
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETBUGTRACKING_PROJECTS...");

          resultSet = statement.executeQuery(condition);

          while (resultSet.next())
          {   // while
            // The name goes through replaceForbiddenCharacters and then attribute escaping; the id
            // is the product id column taken as text.
            xmlResult.append("<project id=\"" + resultSet.getString(0x1) + "\" name=\"" + 
              CTextUtils.escapeAttributeString(
              CTextUtils.replaceForbiddenCharacters(resultSet.getString(0x2) ) ) + "\"/>");
          }   // while

        }   // FUNCTION_GETBUGTRACKING_PROJECTS
        break;

        case 31:
        {   // FUNCTION_GETUSER_LIST
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETUSER_LIST...");

          resultSet = statement.executeQuery(condition);
          while (resultSet.next())
          {
            // Writes one <choice> per row, valued by the second column.
            xmlResult.append("<choice value=\"" + CTextUtils.escapeAttributeString(resultSet.getString(0x2)) + "\"/>");
          }

        }   // FUNCTION_GETUSER_LIST
        break;

        case 32:
        {   // FUNCTION_GETUSER_FROM_ID
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETUSER_FROM_ID...");

          resultSet = statement.executeQuery(condition);
          if (resultSet.next() )
          {
            xmlResult.append(resultSet.getString(0x1) );
          }

        }   // FUNCTION_GETUSER_FROM_ID 
        break;

        case 33:
        {   // FUNCTION_GETDEFECT_DESCRIPTION
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETDEFECT_DESCRIPTION...");

          resultSet = statement.executeQuery(condition);
          if (resultSet.next() )
          {
            xmlResult.append(resultSet.getString(0x1) );
          }

        }   // FUNCTION_GETDEFECT_DESCRIPTION 
        break;

        default:
        {
          // An unknown id appends nothing, so the caller gets only the preamble and postamble.
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQL Function Id " + 
            functionId + " not found !");
        }
        break;
      }   // switch
      // These closes run on the normal path. The finally block repeats them, and JDBC defines
      // closing an already closed ResultSet or Statement as having no effect.
      if (resultSet != null)
      {
        try
        { // try
          resultSet.close();
        }   // try
        catch (SQLException sqlExcept)
        {   // catch
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + sqlExcept.getMessage() );

          // A failed close is logged and the user is asked through RestartPrompter to restart.
          RestartPrompter.promptRestart();
        }   // catch
      }
      if (statement != null)
      {
        try
        { // try
          statement.close();
        }   // try
        catch (SQLException sqlExcept)
        {   // catch
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + sqlExcept.getMessage() );

          RestartPrompter.promptRestart();
        }   // catch
      }
    }   // try
    catch (SQLException sqlExcept)
    {   // catch

      // The message is logged first and then the query text, so the failing statement can be seen;
      // rows appended before the failure stay in the result.
      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "SQLException: " + sqlExcept.getMessage() );

      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "Query: " + condition);

      sqlExcept.printStackTrace();
      RestartPrompter.promptRestart();
    }   // catch
    catch (Exception exception)
    { // catch
      // Every non-SQL exception, whatever its cause, is logged with the same "sql connection lost"
      // text.
      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "sql connection lost");
      exception.printStackTrace();
      RestartPrompter.promptRestart();
    } // catch
    finally
    {
      if (resultSet != null)
      {
        try
        { // try
          resultSet.close();
        }   // try
        catch (SQLException ex)
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + ex.getMessage() );

          RestartPrompter.promptRestart();
        }
      }
      if (statement != null)
      {
        try
        { // try
          statement.close();
        }   // try
        catch (SQLException ex)
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + ex.getMessage() );

          RestartPrompter.promptRestart();
        }
      }
    }
    xmlResult.append(postambule);
    // The connection is handed back only after the postamble is added; the window flag is cleared
    // afterwards.
    AppContext.dataSource.freeConnection(connection);
    ConnectionSetup.setMainWindowVisible(false);
    return xmlResult.toString();
  }   // runQueryFull

  //----[runTreeQuery(short functionId, String condition, FilterableTreeNode treeNode)]-------
  /**
   * Executes a tree query and adds one child node per returned defect
   * under the given node
   */
  public void runTreeQuery(short functionId, String condition, 
                           FilterableTreeNode treeNode)
  {   // runTreeQuery
    // Uses the same connection, close and error handling as runQueryFull, but rows become child
    // nodes of treeNode instead of text, so nothing is returned.
    ConnectionSetup.setMainWindowVisible(true);

    ResultSet resultSet = null;
    Connection connection = null;
    Statement statement = null;

    try
    { // try
      connection = AppContext.dataSource.getConnection();
      statement = connection.createStatement();
      switch (functionId)
      {   // switch
        case 1:
        {   // FUNCTION_GETDEFECT_TREE
          CTraceUtils.trace((short) 3, true,
            "[sql query eng ]  ",
            "executing query FUNCTION_GETDEFECT_TREE...");

          // The condition must select bug_id, short_desc, bug_status, bug_severity and priority in
          // that order, as the queries in setNodeSelected do.
          resultSet = statement.executeQuery(condition);
          while (resultSet.next() )
          {
            // Worked example: the row (42, "Crash on save", "REOPENED", "minor", "P4") gives the
            // label "[42] Crash on save", status code 20, severity code 30 and priority code 20.
            // The node also keeps the raw id text and the three raw strings.
            FilterableTreeNode itemNode = new FilterableTreeNode(
              new DefectNodeData((short) 10, 
                resultSet.getInt(0x1), 
                "[" + resultSet.getInt(0x1) + "] " +                 
                resultSet.getString(0x2),
                getStatusCode(resultSet.getString(0x3) ),
                getSeverityCode(resultSet.getString(0x4) ),
                getPriorityCode(resultSet.getString(0x5) ), 
                0, 
                resultSet.getString(0x1), 
                resultSet.getString(0x3),
                resultSet.getString(0x4),
                resultSet.getString(0x5)));
            treeNode.add(itemNode);
            // Each bug node is registered under key 9, like the product nodes in setNodeSelected.
            AuthNodeService.getAuthService().addNode((short) 9, 
              itemNode);
          }
        }   // FUNCTION_GETDEFECT_TREE
        break ;

        default:
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ", 
            "SQL Function Id " + 
            functionId + " not found !");
        }
        break;
      }   // switch
      if (resultSet != null)
      {
        try
        { // try
          resultSet.close();
        }   // try
        catch (SQLException sqlExcept)
        {   // catch 
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + sqlExcept.getMessage() );

          RestartPrompter.promptRestart();
        }   // catch  
      }
      if (statement != null)
      {
        try
        { // try
          statement.close();
        }   // try
        catch (SQLException sqlExcept)
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ", 
            "SQLException: " + sqlExcept.getMessage() );

          RestartPrompter.promptRestart();
        }   // catch  
      }
    }   // try
    catch (SQLException sqlExcept)
    {   // catch
      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "SQLException: " + sqlExcept.getMessage());

      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "Query: " + condition);

      sqlExcept.printStackTrace();
      RestartPrompter.promptRestart();
    }   // catch
    catch (Exception exception)
    { // catch
      CTraceUtils.trace((short) 1,
        true, "[thread utils  ]  ",
        "sql connection lost");
      exception.printStackTrace();
      RestartPrompter.promptRestart();
    } // catch
    finally
    {
      if (resultSet != null)
      {
        try
        { // try
          resultSet.close();
        }   // try
        catch (SQLException ex)
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + ex.getMessage());

          RestartPrompter.promptRestart();
        }
      }
      if (statement != null)
      {
        try
        { // try
          statement.close();
        }   // try
        catch (SQLException ex)
        {
          CTraceUtils.trace((short) 1,
            true, "[thread utils  ]  ",
            "SQLException: " + ex.getMessage());

          RestartPrompter.promptRestart();
        }
      }
    }
    // The connection is returned after the closes above, then the window flag is cleared.
    AppContext.dataSource.freeConnection(connection);
    ConnectionSetup.setMainWindowVisible(false);
  }   // runTreeQuery

  //----[getStatusCode(String statusStr)]---------------------------------
  private short getStatusCode(String statusStr)
  {   // getStatusCode
    // Matching ignores case. Unknown values fall to 20, the ASSIGNED/REOPENED code; a null string
    // throws NullPointerException, which the general catch in runTreeQuery handles.
    if (statusStr.equalsIgnoreCase("UNCONFIRMED") || statusStr.equalsIgnoreCase("NEW") )
    {   // case 1
      return 10;
    }   // case 1
    else if (statusStr.equalsIgnoreCase("ASSIGNED") || statusStr.equalsIgnoreCase("REOPENED") )
    {   // case 2
      return 20;
    }   // case 2
    else if (statusStr.equalsIgnoreCase("RESOLVED") )
    {   // case 3
      return 40;
    }   // case 3
    else if (statusStr.equalsIgnoreCase("VERIFIED") || statusStr.equalsIgnoreCase("CLOSED") )
    {   // case 4
      return 50;
    }   // case 4

    return 20;
  }   // getStatusCode

  //----[getSeverityCode(String severity)]---------------------------------------
  private short getSeverityCode(String severity)
  {   // getSeverityCode
    // blocker and critical share code 10, and normal and minor share 30; enhancement and any
    // unknown value get 50.
    if (severity.equalsIgnoreCase("blocker") || severity.equalsIgnoreCase("critical") ) 
    {   // case 1
      return 10;
    }   // case 1
    else if (severity.equalsIgnoreCase("major") ) 
    {   // case 2
      return 20;
    }   // case 2
    else if (severity.equalsIgnoreCase("normal") || severity.equalsIgnoreCase("minor") ) 
    {   // case 3
      return 30;
    }   // case 3
    else if (severity.equalsIgnoreCase("trivial") ) 
    {   // case 4
      return 40;
    }   // case 4

    return 50;
  }   // getSeverityCode

  //----[getPriorityCode(String priority)]---------------------------------------
  private short getPriorityCode(String priority)
  {   // getPriorityCode
    // P5 and any unknown priority get 30.
    if (priority.equalsIgnoreCase("P1") || priority.equalsIgnoreCase("P2") ) 
    {   // case 1
      return 10;
    }   // case 1
    else if (priority.equalsIgnoreCase("P3") || priority.equalsIgnoreCase("P4") ) 
    {   // case 2
      return 20;
    }   // case 2

    return 30;
  }   // getPriorityCode

}   // BugzillaQueryEngine

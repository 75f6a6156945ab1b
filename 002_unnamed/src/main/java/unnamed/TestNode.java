package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * Holds one tree node's type code, id, name and three display states. The type codes are the
 * shorts switched on by the static tables below. A code added to one table has to be added by hand
 * to every other table that should know it.
 */
public class TestNode implements AppConstants
{
  
  /**
   * node type
   */
  protected short type;
  
  /**
   * node id
   */
  protected int nodeId;
  
  /**
   * node name
   */
  protected String name;
  
  /**
   * select state
   */
  protected short selectState;
  
  /**
   * filter state
   */
  protected short filterState;

  /**
   * choice state
   */
  protected boolean choiceState;
  
  /**
   * Construct a new test type node by cloning the given node.
   * @param node the node to clone.
   */
  public TestNode(TestNode node)
  {
    // Copies all six fields; the name string is shared, not copied.
    this(node.getType(), node.getId(), node.getName(), node.getSelectState(), node.getFilterState(), node.getChoiceState());
  }
  
  /**
   * Construct a new test type node given a type.
   *
   * @param   short  type    the type.
   */
  public TestNode(short type)
  {
    this(type, "");
  }

  /**
   * Construct a new test type node given a type and a name.
   *
   * @param   short   type    the type.
   * @param   String  name    the name.
   */
  public TestNode( short type
                 , String name)
  {
    // Nodes built without an id get -1.
    this(type, -1, name);
  }

  /**
   * Construct a new test type node given a type and an id.
   *
   * @param   short   type    the type.
   * @param   int     id      the node id.
   */
  public TestNode(short type, int id)
  {
    this(type, id, "");
  }

  /**
   * Construct a new test type node given a type, id an
   * a name.
   *
   * @param   short   type    the type.
   * @param   int     id      the node id.
   * @param   String  name    the name.
   */
  public TestNode( short type
                 , int id
                 , String name)
  {
    // New nodes start with select state 1 and, through the constructors below, filter state 1 and
    // choice state false.
    this(type, id, name, (short) 1);
  }

  /**
   * Construct a new test type node given a type, an id,
   * a name and a select state.
   *
   * @param   short   type    the type.
   * @param   int     id      the node id.
   * @param   String  name    the name.
   * @param   short   select  the select state.
   */
  public TestNode( short type
                 , int id
                 , String name
                 , short selectState)
  {
    this(type, id, name, selectState, (short) 1);
  }

  /**
   * Construct a new test type node given a type, an id,
   * a name, a select state and a filter state.
   *
   * @param   short   type          the type.
   * @param   int     id            the node id.
   * @param   String  name          the name.
   * @param   short   selectState   the select state.
   * @param   short   filterState   the filter state.
   */
  public TestNode( short type
                 , int id
                 , String name
                 , short selectState
                 , short filterState)
  {
    this(type, id, name, selectState, filterState, false);
  }

    /**
     * Construct a new test type node given a type, an id,
     * a name, a select state, a filter state and a choice state.
     *
     * @param   short   type          the type (node or target).
     * @param   int     id            the node id.
     * @param   String  name          the name.
     * @param   short   selectState   the select state.
     * @param   short   filterState   the filter state.
     * @param   boolean choiceState   the choice state.
     */
  public TestNode( short inputType
                 , int inputId
                 , String inputName
                 , short inputSelectState
                 , short inputFilterState
                 , boolean inputChoiceState)
  {
    type         = inputType;
    nodeId       = inputId;
    name         = inputName;
    selectState  = inputSelectState;
    filterState  = inputFilterState;
    choiceState  = inputChoiceState;
  }

  /**
    * Returns a string representing a given node type.
    *
    * @param   type   the node type (campaign, testcase, defect...).
    *
    * @return  the resulting string.
    */
  public static String typeName(short type)
  {
    CTraceUtils.trace( (short) 4, true, "[test node data]  ", "converting type " + type + " to string...");
    switch(type)
    {
      case 1:   return "Root";
      case 2:   return "Category";
      case 3:   return "Folder";
      case 4:   return "Requirement";
      case 5:   return "Specification";
      case 6:   return "Test";
      case 7:   return "Testcase";
      case 8:   return "Campaign";
      case 9:   return "CampaignSession";
      case 10:  return "Defect";
      case 11:  return "Sut";
      case 12:  return "User";
      case 13:  return "Company";
      case 14:  return "operator";
      case 15:  return "expression";
      case 16:  return "Step";
      case 17:  return "Parameters";
      case 18:  return "Expression";
      case 19:  return "Checks";
      case 20:  return "Check";
      case 21:  return "Right";
      case 23:  return "Report";
      case 24:  return "Agent";
      case 25:  return "Schedule";
      case 26:  return "Project";
      case 27:  return "Task";
      case 28:  return "Sprint";
      case 29:  return "ProjectFolder";
      case 30:  return "Document";
      case 33:  return "UserGroup";
      case 31:  return "DashboardGroup";
      case 32:  return "DashboardItem";
      case 34:  return "SqlReport";
      case 35:  return "ExploratorySession";
      
      default:
        CTraceUtils.trace( (short) 3, true, "[node data     ]  ", "type not identified: " + type);
        // Unknown codes, including 22, give "Unknown", so getUniqueId then builds keys such as
        // "Unknown5".
        return "Unknown";
    }
  }

  /**
    * Returns a localized string representing a given node type.
    *
    * @param   type   the node type (campaign, testcase, defect...).
    *
    * @return  the resulting localized string.
    */
  public static String localizedTypeName(short type)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "converting type " + type + " to localized string...");
    switch(type)
    {
      case 1:    return  AppContext.be.getTerm("element.root");
      case 2:    return  AppContext.be.getTerm("element.category");
      case 3:    return  AppContext.be.getTerm("element.folder");
      case 4:    return  AppContext.be.getTerm("element.requirement");
      case 5:    return  AppContext.be.getTerm("element.specification");
      case 6:    return  AppContext.be.getTerm("element.test");
      case 7:    return  AppContext.be.getTerm("element.testcase");
      case 8:    return  AppContext.be.getTerm("element.campaign");
      case 9:    return  AppContext.be.getTerm("element.campaign_session");
      case 10:   return  AppContext.be.getTerm("element.defect");
      case 11:   return  AppContext.be.getTerm("element.sut");
      case 12:   return  AppContext.be.getTerm("element.user");
      case 13:   return  AppContext.be.getTerm("element.company");
      case 14:   return  AppContext.be.getTerm("element.operator");
      case 15:   return  AppContext.be.getTerm("element.expression");
      case 16:   return  AppContext.be.getTerm("element.step");
      case 17:   return  AppContext.be.getTerm("element.parameters");
      // Types 15 and 18 use the same term, and type 29 shows as a plain folder.
      case 18:   return  AppContext.be.getTerm("element.expression");
      case 19:   return  AppContext.be.getTerm("element.checks");
      case 20:   return  AppContext.be.getTerm("element.check");
      case 21:   return  AppContext.be.getTerm("element.right");
      case 23:   return  AppContext.be.getTerm("element.report");
      case 24:   return  AppContext.be.getTerm("element.agent");
      case 25:   return  AppContext.be.getTerm("element.schedule");
      case 26:   return  AppContext.be.getTerm("element.project");
      case 27:   return  AppContext.be.getTerm("element.task");
      case 28:   return  AppContext.be.getTerm("element.sprint");
      case 29:   return  AppContext.be.getTerm("element.folder");
      case 30:   return  AppContext.be.getTerm("element.document");
      case 33:   return  AppContext.be.getTerm("element.user_group");
      case 31:   return  AppContext.be.getTerm("element.dashboard_group");
      case 32:   return  AppContext.be.getTerm("element.dashboard_item");
      case 34:   return  AppContext.be.getTerm("element.sql_report");
      case 35:   return  AppContext.be.getTerm("element.exploratory_session");
      
      default:
        CTraceUtils.trace( (short) 3, true, "[node data     ]  ", "type not identified: " + type);
        return "Unknown";
    }
  }

  /**
    * Returns a short representing a given node type.
    *
    * @param   short   type (campaign, testcase, defect...).
    *
    * @return  the resulting short.
    */
  public static short typeFromName(String typeString)
  {
    CTraceUtils.trace( (short) 4, true, "[test node data]  ", "converting type " + typeString + " to short...");

    // Matching ignores case, so "TESTCASE" and "testcase" both give 7. Each check is an exact
    // match, so "UserGroup" and "User" do not shadow each other whatever their order.
    if(typeString.equalsIgnoreCase("Root"))         return 1;
    if(typeString.equalsIgnoreCase("Category"))     return 2;
    if(typeString.equalsIgnoreCase("Folder"))       return 3;
    if(typeString.equalsIgnoreCase("Requirement"))  return 4;
    if(typeString.equalsIgnoreCase("Specification"))return 5;
    if(typeString.equalsIgnoreCase("Test"))         return 6;
    if(typeString.equalsIgnoreCase("Testcase"))     return 7;
    if(typeString.equalsIgnoreCase("Campaign"))     return 8;
    if(typeString.equalsIgnoreCase("CampaignSession"))return 9;
    if(typeString.equalsIgnoreCase("Defect"))       return 10;
    if(typeString.equalsIgnoreCase("Schedule"))     return 25;
    if(typeString.equalsIgnoreCase("Sut"))          return 11;
    if(typeString.equalsIgnoreCase("UserGroup"))    return 33;
    if(typeString.equalsIgnoreCase("User"))         return 12;
    if(typeString.equalsIgnoreCase("Company"))      return 13;
    if(typeString.equalsIgnoreCase("Operator"))     return 14;
    if(typeString.equalsIgnoreCase("Expression"))   return 15;
    if(typeString.equalsIgnoreCase("Step"))         return 16;
    if(typeString.equalsIgnoreCase("Parameters"))   return 17;
    if(typeString.equalsIgnoreCase("Parameter"))    return 18;
    if(typeString.equalsIgnoreCase("Checks"))       return 19;
    if(typeString.equalsIgnoreCase("Check"))        return 20;
    if(typeString.equalsIgnoreCase("Right"))        return 21;
    if(typeString.equalsIgnoreCase("Report"))       return 23;
    if(typeString.equalsIgnoreCase("Agent"))        return 24;
    if(typeString.equalsIgnoreCase("Document"))     return 30;
    if(typeString.equalsIgnoreCase("Project"))      return 26;
    if(typeString.equalsIgnoreCase("Task"))         return 27;
    if(typeString.equalsIgnoreCase("Sprint"))       return 28;
    if(typeString.equalsIgnoreCase("ProjectFolder")) return 29;
    if(typeString.equalsIgnoreCase("DashboardGroup")) return 31;
    if(typeString.equalsIgnoreCase("DashboardItem")) return 32;
    if(typeString.equalsIgnoreCase("SqlReport"))    return 34;
    if(typeString.equalsIgnoreCase("ExploratorySession")) return 35;

    CTraceUtils.trace( (short) 3, true, "[node data     ]  ", "type not identified: " + typeString);
    
    // Any name not listed above, including the empty string, falls back to 1, the Root type, after
    // a warning trace. A null name throws NullPointerException from equalsIgnoreCase.
    return 1;
  }

  /**
    * Returns the corresponding database table from a node type.
    *
    * @param   type (campaign, testcase, defect...).
    *
    * @return  the resulting database table name.
    */
  public static String tableName(short type)
  {
    switch(type)
    {
      case 2  : return "table_category";
      case 3  : return "table_folder";
      case 4  : return "table_req_int";
      case 5  : return "table_spec";
      case 6  : return "table_test";
      case 7  : return "table_case";
      case 8  : return "table_camp";
      case 9  : return "table_sess";
      case 10 : return "table_def_int";
      case 25 : return "table_sch";
      case 11 : return "table_sut";
      case 13 : return "table_company";
      case 24 : return "table_agent";
      case 30 : return "table_folder_attach";
      case 26 : return "table_project";
      case 29 : return "table_folder";
      case 28 : return "table_sprint";
      case 27 : return "table_task";
      case 34 : return "table_sqlreport";
      case 35 : return "table_expl";
      
      default:
        // Types with no table of their own, such as root (1) or user (12), return null, so callers
        // must check before building a query. Folder (3) and project folder (29) share one table.
        return null;
    }
  }

  /**
    * Returns the corresponding id column name from a node type.
    *
    * @param   type (campaign, testcase, defect...).
    *
    * @return  the resulting id column name.
    */
  public static String idColumnName(short type)
  {
    switch(type)
    {
      case 2  : return "category_id";
      case 3  : return "folder_id";
      case 4  : return "requirement_id";
      case 5  : return "specification_id";
      case 6  : return "test_id";
      case 7  : return "case_id";
      case 8  : return "campaign_id";
      case 9  : return "campaign_session_id";
      case 10 : return "defect_id";
      case 11 : return "sut_id";
      case 25 : return "schedule_id";
      case 13 : return "company_id";
      case 24 : return "agent_id";
      case 30 : return "attachment_id";
      case 26 : return "project_id";
      case 29 : return "folder_id";
      case 28 : return "sprint_id";
      case 27 : return "task_id";
      case 34 : return "sqlreport_id";
      case 35 : return "expl_id";
      
      default:
        // Returns null for the same types tableName leaves out. Folder (3) and project folder (29)
        // share the folder_id column.
        return null;
    }
  }

  /**
    * Returns the corresponding String prefix for a node of a certain type.
    *
    * @param  nodeType the type of the node.
    *
    * @return the corresponding String prefix.
    */
  public static String typePrefix(short nodeType)
  {
    // This table must stay in step with getTypePrefix and prefixFromName. Folder (3) and project
    // folder (29) share "FL_", so the prefix alone cannot tell them apart.
    switch (nodeType)
    {
      case 4:                return "R_";
      case 5:                return "S_";
      case 6:                return "T_";
      case 7:                return "TC_";
      case 8:                return "C_";
      case 9:                return "CS_";
      case 10:               return "D_";
      case 11:               return "SU_";
      case 24:               return "AG_";
      case 25:               return "SC_";
      case 26:               return "PR_";
      case 28:               return "SP_";
      case 27:               return "TA_";
      case 33:               return "UG_";
      case 12:               return "US_";
      case 13:               return "CM_";
      case 3:                return "FL_";
      case 29:               return "FL_";
      case 30:               return "DO_";
      case 2:                return "CT_";
      case 34:               return "SR_";
      case 35:               return "ES_";
      
    }

    // Root, operator, step and the other types not listed have no prefix.
    return null;
  }

  /**
    * Returns the corresponding String prefix for the given node.
    *
    * @return the corresponding String prefix.
    */
  public String getTypePrefix()
  {
    // Same mapping as typePrefix, applied to this node's own type.
    switch (type)
    {
      case 4:                return "R_";
      case 5:                return "S_";
      case 6:                return "T_";
      case 7:                return "TC_";
      case 8:                return "C_";
      case 9:                return "CS_";
      case 10:               return "D_";
      case 11:               return "SU_";
      case 24:               return "AG_";
      case 25:               return "SC_";
      case 26:               return "PR_";
      case 28:               return "SP_";
      case 27:               return "TA_";
      case 33:               return "UG_";
      case 12:               return "US_";
      case 13:               return "CM_";
      case 3:                return "FL_";
      case 29:               return "FL_";
      case 30:               return "DO_";
      case 2:                return "CT_";
      case 34:               return "SR_";
      case 35:               return "ES_";
    }

    return null;
  }

  /**
    * Returns the corresponding prefix from a lower-case type name.
    *
    * @param  name the type name.
    *
    * @return the corresponding prefix.
    */
  public static String prefixFromName(String name)
  {
    // Uses an exact, case-sensitive match on the lower-case name; "expl" gives the exploratory
    // session prefix. A null name throws NullPointerException.
    if(name.equals("requirement"))  return "R_";
    if(name.equals("specification"))return "S_";
    if(name.equals("test"))         return "T_";
    if(name.equals("testcase"))     return "TC_";
    if(name.equals("campaign"))     return "C_";
    if(name.equals("campaignsession"))return "CS_";
    if(name.equals("defect"))       return "D_";
    if(name.equals("task"))         return "TA_";
    if(name.equals("user"))         return "US_";
    if(name.equals("usergroup"))    return "UG_";
    if(name.equals("schedule"))     return "SC_";
    if(name.equals("sut"))          return "SU_";
    if(name.equals("agent"))        return "AG_";
    if(name.equals("document"))     return "DO_";
    if(name.equals("project"))      return "PR_";
    if(name.equals("sprint"))       return "SP_";
    if(name.equals("folder"      )) return "FL_";
    if(name.equals("category")) return "CT_";
    if(name.equals("company"))      return "CM_";
    if(name.equals("sqlreport"))      return "SR_";
    if(name.equals("expl"))           return "ES_";
    // Unknown names, including listed names in another case, give null.
    return null;
  }

  /**
    * Returns a short representing a given node or group.
    *
    * @param   short   type (campaign, testcase, defect..., group).
    *
    * @return  the resulting short.
    */
  public static short targetTypeFromName(String targetString)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "converting target " + targetString + " to short...");

    // 22 is produced only here. typeName and the prefix tables have no entry for it.
    if( targetString.equalsIgnoreCase("Group")) return 22;

    return TestNode.typeFromName(targetString);
  }

  /**
    * Get the unique key which identifies the node, containing type and id.
    *
    * @return the unique key.
    */
  public String getUniqueId()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting unique Id...");
    // The type name is followed by the id with no separator; for example, type 7 and id 42 give
    // "Testcase42". idFromUniqueId reverses this.
    return typeName(type)+nodeId;
  }

  /**
    * Get the unique key which identifies the given node, containing type and id.
    *
    * @return the unique key.
    */
  public static String uniqueIdOf(short type, int id)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting unique Id...");
    // Same format as getUniqueId, so keys built here match the keys of existing nodes.
    return typeName(type)+id;
  }

  /**
    * Get the node type.
    *
    * @return the node type.
    */
  public short getType()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting type...");
    return type;
  }

  /**
    * Get the node id.
    *
    * @return the node id.
    */
  public int getId()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting id...");
    return nodeId;
  }

  /**
    * Get the node name.
    *
    * @return the node name.
    */
  public String getName()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting name...");
    return name;
  }

  /**
    * Get the node state.
    *
    * @return the node state.
    */
  public short getSelectState()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting select state...");
    return selectState;
  }

  /**
    * Get the node filter state.
    *
    * @return the node filter state.
    */
  public short getFilterState()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting filter state...");
    return filterState;
  }

    /**
     * Get the node choice state.
     *
     * @return the node choice state.
     */
  public boolean getChoiceState()
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "getting choice state...");
    return choiceState;
  }

  /**
    * Set the node name.
    *
    * @param newName the new name.
    */
  public void setName(String newName)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "setting name...");
    name = newName;
  }

  /**
    * Set the node state.
    *
    * @param newState the new state.
    */
  public void setSelectState(short newState)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "setting select state...");
    selectState = newState;
  }

  /**
    * Set the node filter state.
    *
    * @param newState the new filter state.
    */
  public void setFilterState(short newState)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "setting filter state...");
    filterState = newState;
  }

    /**
     * Set the node choice state.
     *
     * @param newState the new choice state.
     */
   public void setChoiceState(boolean newState)
   {
     CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "setting choice state...");
     choiceState = newState;
   }
  /**
    * Returns a string representing the node.
    *
    * @return the string representing the node.
    */
  @Override
  public String toString()
  {
    // The id is shown only when ids in trees are enabled, the type is not folder, category,
    // company or project folder (3, 2, 13, 29), and the type has a prefix. For example, a testcase
    // with id 42 and name "Login" shows as "[TC_42] Login".
    if(AppContext.ba.isIdInTreesEnabled() && type!=3 && type!=2 && type!=13 && type!=29 && getTypePrefix()!=null)
    {
      return "["+this.getTypePrefix()+nodeId+"] "+name;
    }
    return name;
  }

  /**
    * Returns a string describing the node as text.
    *
    * @return the string describing the node as text.
    */
  public String describe()
  {
    return typeName(type)+" "+name+" ";
  }

  /**
    * Returns selected as string.
    *
    * @param   state   the select state for a node.
    *
    * @return  the resulting string.
    */
  public static String stateToString(short state)
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "converting state " + state + " to string...");
    // 1, 2 and 3 are the only select states recognised. 1 is also the default set by the shorter
    // constructors.
    if(state==1) return "not_selected";
    if(state==2) return "selected";
    if(state==3) return "partially_selected";

    CTraceUtils.trace( (short) 3, true, "[node data     ]  ", "isSelected not identified");
    // Unknown states are reported as not selected after a warning trace.
    return "not_selected";
  }

  /**
    * Returns an id from a unique id and a type.
    *
    * @param   uniqueId the unique id.
    * @param   type     the type.
    *
    * @return  the id.
    */
  public static int idFromUniqueId( String uniqueId
                                  , short  type    )
  {
    CTraceUtils.trace( (short) 4, true, "[node data     ]  ", "converting unique id " + uniqueId + " to id for specific type " + type + "...");
    try
    {
      // The type name is the whole prefix, so a name that begins a longer one also matches. For
      // example, "Testcase42" with type 6 ("Test") passes this check, then "case42" fails to parse
      // and -1 is returned.
      if(!uniqueId.startsWith(typeName(type))) return -1;
      // For type 7 and "Testcase42", the name "Testcase" is 8 characters long, so the remaining
      // "42" gives 42. A unique id ending in -1 also returns -1, which cannot be told apart from a
      // failure.
      return Integer.parseInt(uniqueId.substring(typeName(type).length()));
    }
    catch(NumberFormatException nfe)
    {
      // not a number !
      return -1;
    }
  }

  /**
   * Returns an fancy string containing unique keys (ex: R_1254)
   * corresponding to a type
   * for a given array of id nodes. If there are more than 9 ids,
   * only the first seven and the last two are listed.
   *
   * @return the unique keys as fancy string, empty if the vector is null.
   */
  public static String joinUniqueIds( Vector v
                                    , short  type)
  {
    StringBuffer buffer = new StringBuffer();
    // A null vector gives an empty string, and an empty vector gives the same through the loop.
    if(v==null) return buffer.toString();

    String prefix = TestNode.typePrefix(type);

    for(int i=0; i<v.size(); i++)
    {
      // The first seven ids (indices 0 to 6) are written as they are. Once more than two remain,
      // the middle is replaced by an ellipsis and the loop jumps to the last two. With 12 ids this
      // gives ids 0 to 6, "... , ", then ids 10 and 11; with 9 ids all nine are listed.
      if(i>6 && i<v.size()-2)
      {
        buffer.append("... , ");
        // The loop's own increment then lands on the second-to-last index, so exactly two trailing
        // ids follow.
        i = v.size() - 2;
      }
      buffer.append("["+prefix+v.get(i)+"]");
      // No separator is written after the last element.
      if(i!=v.size()-1) buffer.append(", ");
    }
    return buffer.toString();
  }

  @Override
  public TestNode clone()
  {
    // Built through the copy constructor, so all six fields carry over.
    return new TestNode(this);
  }
}

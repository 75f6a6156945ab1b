package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * <p>handles data for a tree node</p>
 * <p><b>Type</b> type of node</br>
 *    <b>Id</b> id of node</p>
 * <p>provides way to convert from String to Type, and vice-versa</p>
 */

public class TreeNodeData implements AppConstants
{
  // properties

  /** node type */
  protected short type;
  /** node unique id */
  protected int   id;
  /** node name */
  protected String name;
  /** node select state */
  protected short  selectState;
  /** node filter state */
  protected short  filterState;
  /** choice state */
  protected boolean choiceState;

  // constructors

  /**
   * <p>copy-constructor</p>
   * @param node TreeNodeData: object to copy
   */
  public TreeNodeData(TreeNodeData node)
  {
    // Copies all six fields. The name String reference is shared, which is harmless because String
    // is immutable.
    this(node.getType(), node.getId(), node.getName(), node.getSelectState(), node.getFilterState(), node.isChoiceState());
  }

  /**
   * <p>constructs a node for given type</p>
   * @param t short: type
   */
  public TreeNodeData(short t)
  {
    // Delegates with an empty name. The id becomes -1 through the (type, name) constructor.
    this(t, ""); // $NON-NLS-1$
  }

  /**
   * <p>constructs a node for given type, name</p>
   * @param t short: type
   * @param n String: name
   */
  public TreeNodeData(short t, String n)
  {
    // -1 marks a node that has no object id yet. parseIdForType also returns -1 for "no match".
    this(t, -1, n);
  }

  /**
   * <p>constructs a node for given type, id</p>
   * @param t short: type
   * @param i int: white-box object id
   */
  public TreeNodeData(short t, int i)
  {
    // Same defaults as the name-only form, but with a real id and an empty name.
    this(t, i, ""); // $NON-NLS-1$
  }

  /**
   * <p>constructs a node for given type, id, name</p>
   * @param t short: type
   * @param i int: white-box object id
   * @param n String: name
   */
  public TreeNodeData(short t, int i, String n)
  {
    // Select state 1 is what selectStateToString reports as "not_selected".
    this(t, i, n, (short) 1);
  }

  /**
   * <p>constructs a node for given type, id, name, select state</p>
   * @param t short: type
   * @param i int: white-box object id
   * @param n String: name
   * @param s short: select state
   */
  public TreeNodeData(short t, int i, String n, short s)
  {
    // Filter state defaults to 1.
    this(t, i, n, s, (short) 1);
  }

  /**
   * <p>constructs a node for given type, id, name, select state, filter state</p>
   * @param t short: type
   * @param i int: white-box object id
   * @param n String: name
   * @param s short: select state
   * @param f short: filter state
   */
  public TreeNodeData(short t, int i, String n, short s, short f)
  {
    // Choice state defaults to false (not chosen).
    this(t, i, n, s, f, false);
  }

  /**
   * <p>constructs a node for given type, id, name, select state, filter state, choice state</p>
   * @param t short: type
   * @param i int: white-box object id
   * @param n String: name
   * @param s short: select state
   * @param f short: filter state
   * @param c boolean: choice state
   */
  public TreeNodeData(short t, int i, String n, short s, short f, boolean c)
  {
    // Every other constructor ends up here. A new field needs its default added along this chain
    // and in the copy constructor.
    type = t;
    id = i;
    name = n;
    selectState = s;
    filterState = f;
    choiceState = c;
  }

  // type methods

  /**
   * <p>converts a type (short) to a string (for debug traces)</p>
   * @param t short: type
   * @return String: type in string format ("Root", "Folder", ...)
   */
  public static String typeToString(short t)
  {
    // The order of the cases does not matter. 14 and 15 come back lowercase, 18 gives
    // "Expression", and 22 has no case, so it gives "Unknown". getUniqueId and uniqueIdOf use this
    // text as their prefix, so renaming a case changes every unique id built from it and stops
    // parseIdForType from reading existing keys.
    CTraceUtils.trace((short) 4, true, "[test node data]  ", "converting type " + t + " to string...");
    switch(t)
    {
      case 1: return "Root"; //$NON-NLS-1$
      case 2: return "Category"; //$NON-NLS-1$
      case 3: return "Folder"; //$NON-NLS-1$
      case 4: return "Requirement"; //$NON-NLS-1$
      case 5: return "Specification"; //$NON-NLS-1$
      case 6: return "Test"; //$NON-NLS-1$
      case 7: return "Testcase"; //$NON-NLS-1$
      case 8: return "Campaign"; //$NON-NLS-1$
      case 9: return "CampaignSession"; //$NON-NLS-1$
      case 10: return "Defect"; //$NON-NLS-1$
      case 25: return "Schedule"; //$NON-NLS-1$
      case 11: return "Sut"; //$NON-NLS-1$
      case 33: return "UserGroup"; //$NON-NLS-1$
      case 12: return "User"; //$NON-NLS-1$
      case 13: return "Company"; //$NON-NLS-1$
      case 14: return "operator"; //$NON-NLS-1$
      case 15: return "expression"; //$NON-NLS-1$
      case 16: return "Step"; //$NON-NLS-1$
      case 17: return "Parameters"; //$NON-NLS-1$
      case 18: return "Expression"; //$NON-NLS-1$
      case 19: return "Checks"; //$NON-NLS-1$
      case 20: return "Check"; //$NON-NLS-1$
      case 21: return "Right"; //$NON-NLS-1$
      case 23: return "Report"; //$NON-NLS-1$
      case 24: return "Agent"; //$NON-NLS-1$
      case 30: return "Document"; //$NON-NLS-1$
      case 26: return "Project"; //$NON-NLS-1$
      case 27: return "Task"; //$NON-NLS-1$
      case 28: return "Sprint"; //$NON-NLS-1$
      case 29: return "ProjectFolder"; //$NON-NLS-1$
      case 31: return "DashboardGroup"; //$NON-NLS-1$
      case 32: return "DashboardItem"; //$NON-NLS-1$
      case 34: return "SqlReport"; //$NON-NLS-1$
      case 35: return "ExploratorySession"; //$NON-NLS-1$
    }
    // Unmatched types are traced and mapped to "Unknown", never to null.
    CTraceUtils.trace((short) 3, true, "[node data     ]  ", "type not identified: " + t); //$NON-NLS-1$ //$NON-NLS-2$

    return "Unknown"; //$NON-NLS-1$
  }

  /**
   * <p>converts a type (short) to a string (displayable at GUI level)</p>
   * @param t short: type
   * @return String: localized type name
   */
  public static String typeToLocalizedString(short t)
  {
    // Types 3 and 29 share "element.folder", and 15 and 18 share "element.expression", so each
    // pair shows the same label. AppContext.translator must be set before the first call.
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "converting type " + t + " to localized string...");
    switch(t)
    {
      case 1: return AppContext.translator.getTerm("element.root"); //$NON-NLS-1$
      case 2: return AppContext.translator.getTerm("element.category"); //$NON-NLS-1$
      case 3: return AppContext.translator.getTerm("element.folder"); //$NON-NLS-1$
      case 4: return AppContext.translator.getTerm("element.requirement"); //$NON-NLS-1$
      case 5: return AppContext.translator.getTerm("element.specification"); //$NON-NLS-1$
      case 6: return AppContext.translator.getTerm("element.test"); //$NON-NLS-1$
      case 7: return AppContext.translator.getTerm("element.testcase"); //$NON-NLS-1$
      case 8: return AppContext.translator.getTerm("element.campaign"); //$NON-NLS-1$
      case 9: return AppContext.translator.getTerm("element.campaign_session"); //$NON-NLS-1$
      case 10: return AppContext.translator.getTerm("element.defect"); //$NON-NLS-1$
      case 11: return AppContext.translator.getTerm("element.sut"); //$NON-NLS-1$
      case 12: return AppContext.translator.getTerm("element.user"); //$NON-NLS-1$
      case 13: return AppContext.translator.getTerm("element.company"); //$NON-NLS-1$
      case 14: return AppContext.translator.getTerm("element.operator"); //$NON-NLS-1$
      case 15: return AppContext.translator.getTerm("element.expression"); //$NON-NLS-1$
      case 16: return AppContext.translator.getTerm("element.step"); //$NON-NLS-1$
      case 17: return AppContext.translator.getTerm("element.parameters"); //$NON-NLS-1$
      case 18: return AppContext.translator.getTerm("element.expression"); //$NON-NLS-1$
      case 19: return AppContext.translator.getTerm("element.checks"); //$NON-NLS-1$
      case 20: return AppContext.translator.getTerm("element.check"); //$NON-NLS-1$
      case 21: return AppContext.translator.getTerm("element.right"); //$NON-NLS-1$
      case 23: return AppContext.translator.getTerm("element.report"); //$NON-NLS-1$
      case 24: return AppContext.translator.getTerm("element.agent"); //$NON-NLS-1$
      case 25: return AppContext.translator.getTerm("element.schedule"); //$NON-NLS-1$
      case 26: return AppContext.translator.getTerm("element.project"); //$NON-NLS-1$
      case 27: return AppContext.translator.getTerm("element.task"); //$NON-NLS-1$
      case 28: return AppContext.translator.getTerm("element.sprint"); //$NON-NLS-1$
      case 29: return AppContext.translator.getTerm("element.folder"); //$NON-NLS-1$
      case 30: return AppContext.translator.getTerm("element.document"); //$NON-NLS-1$
      case 31: return AppContext.translator.getTerm("element.dashboard_group"); //$NON-NLS-1$
      case 32: return AppContext.translator.getTerm("element.dashboard_item"); //$NON-NLS-1$
      case 33: return AppContext.translator.getTerm("element.user_group"); //$NON-NLS-1$
      case 34: return AppContext.translator.getTerm("element.sql_report"); //$NON-NLS-1$
      case 35: return AppContext.translator.getTerm("element.exploratory_session"); //$NON-NLS-1$
    }
    CTraceUtils.trace((short) 3, true, "[node data     ]  ", "type not identified: " + t); //$NON-NLS-1$ //$NON-NLS-2$

    // This fallback is not translated.
    return "Unknown"; //$NON-NLS-1$
  }

  /**
   * <p>converts a type (string) to a short (for internal use)</p>
   * @param t String: type in string format ("Root", "Folder", ...)
   * @return short: type
   */
  public static short parseType(String t)
  {
    // Matching is whole-string and case-insensitive. "User" therefore cannot catch "UserGroup",
    // and the lowercase "operator" from typeToString still parses to 14. A null argument throws
    // NullPointerException.
    CTraceUtils.trace((short) 4, true, "[test node data]  ", "converting type " + t + " to short...");
    if (t.equalsIgnoreCase("Root")) return 1; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Category")) return 2; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Folder")) return 3; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Requirement")) return 4; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Specification")) return 5; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Test")) return 6; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Testcase")) return 7; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Campaign")) return 8; //$NON-NLS-1$
    if (t.equalsIgnoreCase("CampaignSession")) return 9; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Defect")) return 10; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Schedule")) return 25; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Sut")) return 11; //$NON-NLS-1$
    if (t.equalsIgnoreCase("UserGroup")) return 33; //$NON-NLS-1$
    if (t.equalsIgnoreCase("User")) return 12; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Company")) return 13; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Operator")) return 14; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Expression")) return 15; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Step")) return 16; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Parameters")) return 17; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Parameter")) return 18; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Checks")) return 19; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Check")) return 20; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Right")) return 21; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Report")) return 23; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Agent")) return 24; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Document")) return 30; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Project")) return 26; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Task")) return 27; //$NON-NLS-1$
    if (t.equalsIgnoreCase("Sprint")) return 28; //$NON-NLS-1$
    if (t.equalsIgnoreCase("ProjectFolder")) return 29; //$NON-NLS-1$
    if (t.equalsIgnoreCase("DashboardGroup")) return 31; //$NON-NLS-1$
    if (t.equalsIgnoreCase("DashboardItem")) return 32; //$NON-NLS-1$
    if (t.equalsIgnoreCase("SqlReport")) return 34; //$NON-NLS-1$
    if (t.equalsIgnoreCase("ExploratorySession")) return 35; //$NON-NLS-1$
    CTraceUtils.trace((short) 3, true, "[node data     ]  ", "type not identified: " + t); //$NON-NLS-1$ //$NON-NLS-2$

    // Unknown names fall back to 1 (Root) rather than to an error value, so a caller cannot tell
    // "Root" from an unrecognised string.
    return 1;
  }

  /**
   * <p>get the table name used to perform a select or an update of the table for a given type (for internal use)</p>
   * @param t short: type
   * @return String: table name as in database
   */
  public static String tableNameForType(short t)
  {
    // Types 3 and 29 share table_folder. Types with no case here (1, 12, 33 and others) return
    // null, and callers must check for that before building SQL.
    switch(t)
    {
      case 2: return "table_category";
      case 3: return "table_folder";
      case 29: return "table_folder";
      case 4: return "table_req_int";
      case 5: return "table_spec";
      case 6: return "table_test";
      case 7: return "table_case";
      case 8: return "table_camp";
      case 9: return "table_sess";
      case 10: return "table_def_int";
      case 25: return "table_sch";
      case 11: return "table_sut";
      case 13: return "table_company";
      case 24: return "table_agent";
      case 30: return "table_folder_attach";
      case 26: return "table_project";
      case 27: return "table_task";
      case 28: return "table_sprint";
      case 34: return "table_sqlreport";
      case 35: return "table_expl";
    }

    return null;
  }

  /**
   * <p>get the id field name used to perform a select or an update of the table for a given type (for internal use)</p>
   * @param t short: type
   * @return String: id field name as in database
   */
  public static String idColumnForType(short t)
  {
    switch(t)
    {
      case 2: return "category_id";
      case 3: return "folder_id";
      case 29: return "folder_id";
      case 4: return "requirement_id";
      case 5: return "specification_id";
      case 6: return "test_id";
      case 7: return "case_id";
      case 8: return "campaign_id";
      case 9: return "campaign_session_id";
      case 10: return "defect_id";
      case 25: return "schedule_id";
      case 11: return "sut_id";
      case 13: return "company_id";
      case 24: return "agent_id";
      // The id column for type 30 is attachment_id, not a name derived from "document".
      case 30: return "attachment_id";
      case 26: return "project_id";
      case 27: return "task_id";
      case 28: return "sprint_id";
      case 34: return "sqlreport_id";
      case 35: return "expl_id";
    }

    return null;
  }

  /**
   * <p>get the unique id prefix for a given type (for internal use)</p>
   * @param t short: type
   * @return String: unique id prefix
   */
  public static String uniqueIdPrefixForType(short t)
  {
    // Prefixes also cover 12 and 33, which tableNameForType and idColumnForType do not. Types 3
    // and 29 both give "FL_", so the prefix alone cannot tell them apart.
    switch(t)
    {
      case 2: return "CT_";
      case 3: return "FL_";
      case 29: return "FL_";
      case 4: return "R_";
      case 5: return "S_";
      case 6: return "T_";
      case 7: return "TC_";
      case 8: return "C_";
      case 9: return "CS_";
      case 10: return "D_";
      case 25: return "SC_";
      case 11: return "SU_";
      case 13: return "CM_";
      case 12: return "US_";
      case 33: return "UG_";
      case 24: return "AG_";
      case 30: return "DO_";
      case 26: return "PR_";
      case 27: return "TA_";
      case 28: return "SP_";
      case 34: return "SR_";
      case 35: return "ES_";
    }

    return null;
  }

  /**
   * <p>get the unique id prefix for the type of this node (for internal use)</p>
   * @return String: unique id prefix
   */
  public String getUniqueIdPrefix()
  {
    // Same mapping as uniqueIdPrefixForType, applied to this node's own type. The two switches
    // must be kept in step.
    switch(type)
    {
      case 2: return "CT_";
      case 3: return "FL_";
      case 4: return "R_";
      case 5: return "S_";
      case 6: return "T_";
      case 7: return "TC_";
      case 8: return "C_";
      case 9: return "CS_";
      case 10: return "D_";
      case 25: return "SC_";
      case 11: return "SU_";
      case 13: return "CM_";
      case 12: return "US_";
      case 24: return "AG_";
      case 30: return "DO_";
      case 26: return "PR_";
      case 27: return "TA_";
      case 28: return "SP_";
      case 29: return "FL_";
      case 33: return "UG_";
      case 34: return "SR_";
      case 35: return "ES_";
    }

    return null;
  }

  /**
   * <p>get the unique id prefix for a given lowercase type name (for internal use)</p>
   * @param name String: type name ("requirement", "test", ...)
   * @return String: unique id prefix
   */
  public static String prefixForTypeName(String name)
  {
    // Matching is exact and case-sensitive, so "Requirement" returns null. "expl" gives "ES_". A
    // null name throws NullPointerException.
    if(name.equals("requirement"))      return "R_";
    if(name.equals("specification"))    return "S_";
    if(name.equals("test"))             return "T_";
    if(name.equals("testcase"))         return "TC_";
    if(name.equals("campaign"))         return "C_";
    if(name.equals("campaignsession"))  return "CS_";
    if(name.equals("defect"))           return "D_";
    if(name.equals("task"))             return "TA_";
    if(name.equals("user"))             return "US_";
    if(name.equals("usergroup"))        return "UG_";
    if(name.equals("schedule"))         return "SC_";
    if(name.equals("sut"))              return "SU_";
    if(name.equals("agent"))            return "AG_";
    if(name.equals("document"))         return "DO_";
    if(name.equals("project"))          return "PR_";
    if(name.equals("sprint"))           return "SP_";
    if(name.equals("folder"))           return "FL_";
    if(name.equals("category"))         return "CT_";
    if(name.equals("company"))          return "CM_";
    if(name.equals("sqlreport"))        return "SR_";
    if(name.equals("expl"))             return "ES_";

    return null;
  }

  /**
   * <p>get the table name used to perform a select or an update of the table for a given prefix (for internal use)</p>
   * @param name String: unique id prefix
   * @return String: table name as in database
   */
  public static String tableNameForPrefix(String name)
  {
    // This runs the prefix tables in reverse, plus "UP_", which no type method produces. "DO_"
    // resolves to table_folder_attach. "FL_" resolves to table_folder for both folder types.
    if(name.equals("R_"))   return "table_req_int";
    if(name.equals("S_"))   return "table_spec";
    if(name.equals("T_"))   return "table_test";
    if(name.equals("TC_"))  return "table_case";
    if(name.equals("C_"))   return "table_camp";
    if(name.equals("CS_"))  return "table_sess";
    if(name.equals("D_"))   return "table_def_int";
    if(name.equals("TA_"))  return "table_task";
    if(name.equals("US_"))  return "table_user";
    if(name.equals("UG_"))  return "table_usergroup";
    if(name.equals("UP_"))  return "table_userprofile";
    if(name.equals("SC_"))  return "table_sch";
    if(name.equals("SU_"))  return "table_sut";
    if(name.equals("AG_"))  return "table_agent";
    if(name.equals("DO_"))  return "table_folder_attach";
    if(name.equals("PR_"))  return "table_project";
    if(name.equals("SP_"))  return "table_sprint";
    if(name.equals("FL_"))  return "table_folder";
    if(name.equals("CT_"))  return "table_category";
    if(name.equals("CM_"))  return "table_company";
    if(name.equals("SR_"))  return "table_sqlreport";
    if(name.equals("ES_"))  return "table_expl";

    return null;
  }

  /**
   * <p>get the type for a long report target (that may designate a group) (for internal use)</p>
   * @param t String: type in string format, java conventions
   * @return short: matching type
   */
  public static short parseTargetType(String t)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "converting target " + t + " to short...");
    // 22 is produced only here; typeToString has no case for it.
    if (t.equalsIgnoreCase("Group")) return 22; //$NON-NLS-1$
    // Every other string goes through parseType, including its fallback to 1.
    return parseType(t);
  }

  /**
   * <p>gets unique_id for this object: type name followed by id (for internal use)</p>
   * @return String: unique_key in string format ("Requirement6871", "Test23", ...)
   */
  public String getUniqueId()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting unique Id...");

    // Example: type 4 with id 6871 gives "Requirement6871". An unset id gives "Requirement-1", and
    // an unknown type gives "Unknown" followed by the id.
    return typeToString(type) + id;
  }

  /**
   * <p>gets unique_id of an object from its type and id: type name followed by id (for internal use)</p>
   * @return String: unique_key in string format ("Requirement6871", "Test23", ...)
   */
  public static String uniqueIdOf(short t, int i)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting unique Id...");

    // Static twin of getUniqueId. Both must produce the same format for parseIdForType to read
    // them back.
    return typeToString(t) + i;
  }

  // accessors

  /**
   * <p>get type of node</p>
   * @return short: node type
   */
  public short getType()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting type...");

    return type;
  }

  /**
   * <p>get id (unique_id of whitebox object <b>not</b> in string format) of node</p>
   * @return int: node id
   */
  public int getId()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting id...");

    return id;
  }

  /**
   * <p>get name of node</p>
   * @return String: node name
   */
  public String getName()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting name...");

    return name;
  }

  /**
   * <p>get select state of node</p>
   * <p>
   * states are:<br/>
   * <li>not selected</li>
   * <li>selected</li>
   * <li>partially selected</li>
   * </p>
   * @return short: node select state
   */
  public short getSelectState()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting select state...");

    return selectState;
  }

  /**
   * <p>get filter state of node</p>
   * <p>
   * states are:<br/>
   * <li>filtered in</li>
   * <li>filtered out</li>
   * </p>
   * @return short: node filter state
   */
  public short getFilterState()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting filter state...");

    return filterState;
  }

  /**
   * <p>get choice state of node</p>
   * <p>
   * states are:<br/>
   * <li>chosen</li>
   * <li>not chosen</li>
   * </p>
   * @return boolean: node choice state
   */
  public boolean isChoiceState()
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "getting choice state...");

    return choiceState;
  }

  /**
   * <p>set name of node</p>
   * @param n String: node name
   */
  public void setName(String n)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "setting name...");

    name = n;
  }

  /**
   * <p>set select state of node</p>
   * @param s short: node select state
   */
  public void setSelectState(short s)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "setting select state...");

    selectState = s;
  }

  /**
   * <p>set filter state of node</p>
   * <p>
   * states are:<br/>
   * <li>filtered in</li>
   * <li>filtered out</li>
   * </p>
   * @param f short: node filter state
   */
  public void setFilterState(short f)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "setting filter state...");

    filterState = f;
  }

  /**
   * <p>set choice state of node</p>
   * <p>
   * states are:<br/>
   * <li>chosen</li>
   * <li>not chosen</li>
   * </p>
   * @param c boolean: node choice state
   */
  public void setChoiceState(boolean c)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "setting choice state...");

    choiceState = c;
  }


  /**
   * <p>formats a string for the tree (names, ids)</p>
   * @return node as a string
   */
  @Override
  public String toString()
  {
    // folders, categories, companies and project folders never show an id
    if (AppContext.settings.isIdInTreesEnabled() &&
            type != 3 &&
            type != 2 &&
            type != 13 &&
            type != 29 &&
            getUniqueIdPrefix() != null)
      return "[" + getUniqueIdPrefix() + id + "] " + name; //$NON-NLS-1$ //$NON-NLS-2$
    else
      return name;
  }

  /**
   * <p>formats a string for debug</p>
   * @return node as a string
   */
  public String describeNode()
  {
    // The trailing space is part of the output.
    return typeToString(type) + " " + name + " ";
  }

  // utilities

  /**
   * <p>converts a select state (short) to a string  (for traces)</p>
   * @param s short: select state
   * @return String: select state in string format ("selected", "not_selected", ...)
   */
  public static String selectStateToString(short s)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "converting state " + s + " to string...");
    // Unknown values fall back to "not_selected", the same text as the constructor default of 1.
    if (s == 1) return "not_selected"; //$NON-NLS-1$
    if (s == 2) return "selected"; //$NON-NLS-1$
    if (s == 3) return "partially_selected"; //$NON-NLS-1$

    CTraceUtils.trace((short) 3, true, "[node data     ]  ", "isSelected not identified"); //$NON-NLS-1$

    return "not_selected";
  }

  /**
   * <p>converts a unique_key (string) to an id (white box object id, not unique_id!) for a given type (short)  (for internal use)</p>
   * @param s String: unique key, type name followed by id ("Requirement153", "Defect1868", ...)
   * @param t short: type
   * @return int: id associated to unique_key in same unit as stored in database, -1 if it does not match
   */
  public static int parseIdForType(String s, short t)
  {
    CTraceUtils.trace((short) 4, true, "[node data     ]  ", "converting unique id " + s + " to id for specific type " + t + "...");
    try
    {
      // The prefix match is case-sensitive and only checks the start. For example, "Testcase12"
      // against type 6 ("Test") leaves "case12", whose parse fails and gives -1. parseInt accepts
      // a sign, so "Requirement-1" also yields -1. Overflowing digits end in -1 too. A null key
      // throws NullPointerException.
      if (s.startsWith(typeToString(t))) return Integer.parseInt(s.substring(typeToString(t).length()));
    }
    catch(NumberFormatException e)
    {
    }

    return -1;
  }

  /**
   * <p>formats a vector list of ids to a shortened textual description (e.g. "[R_6], [R_9], ... , [R_20], [R_21]")  (for GUI)</p>
   * @param v Vector list of ids
   * @param type short: type of the listed objects
   * @return String formated for display
   */
  public static String formatUniqueIds(Vector v, short type)
  {
    StringBuffer buffer = new StringBuffer();
    // A null list gives an empty string, and so does an empty one.
    if(v == null) return buffer.toString();
    String prefix = uniqueIdPrefixForType(type);
    for(int i = 0; i < v.size(); i++)
    {
      // Past the seventh entry, if more than two remain, the loop jumps to the last two. Example:
      // 12 ids print entries 0-6, then "... , ", then entries 10 and 11. Lists of up to 9 print in
      // full, and a list of 10 drops only entry 7.
      if(i > 6 && i < v.size() - 2) { buffer.append("... , "); i = v.size() - 2; }
      buffer.append("[" + prefix + v.get(i) + "]");
      // No separator follows the last entry.
      if(i != v.size() - 1) buffer.append(", ");
    }

    return buffer.toString();
  }

  @Override
  public TreeNodeData clone()
  {
    // Built through the copy constructor rather than super.clone(), so the result is always a
    // plain TreeNodeData, even when called on a subclass instance.
    return new TreeNodeData(this);
  }
}

/*
 * Static helpers shared by the client: they map numeric field-type and history-action codes to
 * localized labels and parse small XML id/name documents into maps. They also find or create the
 * agent record for the local host through the database and user services, write charts and graphs
 * to JPEG files, save and log custom-field values, and check user-entered value lists, showing
 * error dialogs. Several methods branch on AppContext.isJnlp, reading launchers, launcher
 * templates and dictionaries from the code base URL in that mode and from relative local folders
 * otherwise. Shared state comes from AppContext (localization, licenses, preferences, current
 * user) and ServiceLocator, so both must be initialized before these methods are called.
 */
package unnamed;

import com.inet.jortho.SpellChecker;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.encoders.EncoderUtil;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class providing generic methods (all static).
 */

public class Utilities implements IConstants, AppConstants, FieldTypeCodes {

    /**
     * Maps a field type code to its localized label: 1 string, 2 integer, 3 boolean, 4 formatted
     * string, 5 dropdown menu. Any other code yields the localized not-applicable term, so the
     * result is never null as long as getTerm returns a value.
     */
    public static String typeLabel(CLocalization localization, short type) {
	switch (type) {
	case 1:
	    return localization.getTerm("type.string");
	case 2:
	    return localization.getTerm("type.integer");
	case 3:
	    return localization.getTerm("type.boolean");
	case 4:
	    return localization.getTerm("type.formatted_string");
	case 5:
	    return localization.getTerm("type.dropdown_menu");
	default:
	    return localization.getTerm("error.Not_Applicable");
	}
    }

    /**
     * Maps a type code to a fixed, non-localized type name. Code 1 and every unknown code fall
     * through to "string", so unlike typeLabel there is no distinct value for an invalid code.
     */
    public static String typeCodeName(short type) {
	switch (type) {
	case 2:
	    return "integer";
	case 3:
	    return "boolean";
	case 4:
	    return "html";
	case 5:
	    return "choice";
	default:
	    return "string";
	}
    }

    /**
     * Inverse of typeLabel: the input is compared case-insensitively against each localized label
     * in turn, boolean first, and the first match wins. The input must be non-null because
     * equalsIgnoreCase is called on it.
     */
    public static short parseTypeCode(CLocalization localization, String type) {
	if (type.equalsIgnoreCase(localization.getTerm("type.boolean")))
	    return 3;
	else if (type.equalsIgnoreCase(localization.getTerm("type.integer")))
	    return 2;
	else if (type.equalsIgnoreCase(localization.getTerm("type.string")))
	    return 1;
	else if (type.equalsIgnoreCase(localization.getTerm("type.formatted_string")))
	    return 4;
	else if (type.equalsIgnoreCase(localization.getTerm("type.dropdown_menu")))
	    return 5;
	// Reached only when no localized label matches, for example a label saved under a different
	// language setting; callers must test for -1.
	return -1;
    }

    /**
     * Finds the local host's agent id, locates its tree node by the unique id built from (short)
     * 24 and that numeric id, and marks the node's AgentNodeData as enabled. It returns false when
     * the host has no agent record or when the tree does not contain the node.
     */
    public static boolean enableLocalAgent(TreeFactPanel treeP) {
	String localAgent = findLocalAgentId();

	if (localAgent.length() > 0) {
	    // Integer.parseInt throws NumberFormatException if the database service returns a
	    // non-numeric id. Only a non-empty id reaches this line.
	    FilterableTreeNode localAgentNode = treeP.findNode(TestNode.uniqueIdOf((short) 24, Integer.parseInt(localAgent)));
	    if (localAgentNode != null) {
		((AgentNodeData) localAgentNode.getUserObject()).setEnabled(true);
		// The refresh comes after setEnabled so that the tree redraws the changed user object, and
		// the node is then selected for the user.
		treeP.refreshNode(localAgentNode);
		treeP.selectNode(localAgentNode);
		return true;
	    } else
		return false;
	} else
	    return false;
    }

    /**
     * Counterpart of enableLocalAgent: it finds the same node the same way but changes its state
     * through treeP.setNodeStatus with (short) 2 instead of editing the user object.
     */
    public static boolean disableLocalAgent(TreeFactPanel treeP) {
	String localAgent = findLocalAgentId();

	if (localAgent.length() > 0) {
	    FilterableTreeNode localAgentNode = treeP.findNode(TestNode.uniqueIdOf((short) 24, Integer.parseInt(localAgent)));
	    if (localAgentNode != null) {
		treeP.setNodeStatus(localAgentNode, (short) 2);
		// The parent's child list is reloaded so the status change shows up. getParent must be
		// non-null, so the agent node is assumed not to be the tree root.
		treeP.reloadChildren((FilterableTreeNode) localAgentNode.getParent());
		return true;
	    } else
		return false;
	} else
	    return false;
    }

    /**
     * Resolves the local host name and then asks the database service for an agent matching each
     * (host name, address) pair bound to that name, in array order. It stops at the first
     * non-empty id. The result is "" when nothing matches or the local host cannot be resolved, so
     * callers test length() rather than null.
     */
    public static String findLocalAgentId() {
	String agentId = "";
	InetAddress clientMachine = null;
	try {
	    // getAllByName on the host's own name returns one InetAddress per address, for example a
	    // loopback and a LAN address, and each is tried as a separate candidate.
	    InetAddress[] addrs = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());

	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "parsing interfaces...");
	    id_interface: for (int i = 0; i < addrs.length; i++) {
		String hostName = addrs[i].getHostName();
		String hostAddress = addrs[i].getHostAddress();

		CTraceUtils.trace((short) 3, true, "[utilities     ]  ",
			"- local interface: " + hostName + "/" + hostAddress);
		CTraceUtils.trace((short) 3, true, "[utilities     ]  ",
			"  . looking for an agent that matches these interface...");

		agentId = ServiceLocator.getDatabaseService().findAgentId(hostName, hostAddress);
		if (agentId.length() > 0) {
		    CTraceUtils.trace((short) 3, true, "[utilities     ]  ",
			    "  . OK (using interface #" + i + ": " + hostName + "/" + hostAddress);
		    // The labelled break stops at the first matching interface, so a later interface
		    // cannot replace an id that has already been found.
		    break id_interface;
		}
	    }
	    // An empty id after the loop means no interface matched. This is only traced, and the
	    // empty string is still returned.
	    if (agentId.length() == 0)
		CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "The local host is not referenced in the database !");

	} catch (UnknownHostException e) {
	    CTraceUtils.trace((short) 1, true, "[utilities     ]  ",
		    "Couldn't retrieve the local address: " + e.getMessage());
	}
	return agentId;
    }

    /**
     * Looks up an agent by alias alone, passing "-" in the address position of findAgentId.
     * Returns "" when the database has no match, after tracing it.
     */
    public static String findAgentIdByName(String name) {
	String agentId = "";
	agentId = ServiceLocator.getDatabaseService().findAgentId(name, "-");
	if (agentId.length() == 0)
	    CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "The alias is not referenced in the database !");
	return agentId;
    }

    /**
     * Creates an agent named after the local host inside the "My Company" folder, finding that
     * folder by name with folder_id_2 "8" and creating it first when the lookup fails. Returns the
     * new id as a string, or null when createAgent gives a non-positive id or the host name cannot
     * be resolved.
     */
    public static String createLocalAgent() {

	try {
	    String hostName = InetAddress.getLocalHost().getHostName();

	    CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "Creating " + hostName + "...");

	    int folderId = ServiceLocator.getDatabaseService().findId("table_folder", "folder_name", "My Company", "folder_id_2", "8");
	    // A folder id of 0 or below is treated as "not found", so the folder is created with a
	    // fixed description and its returned id is used directly.
	    if (folderId <= 0)
		folderId = ServiceLocator.getUserService().createFolder("My Company", "8", "[automatically generated while adding an agent]");
	    // folderId + "" passes the id in string form. The platform is fixed to "win32", and the
	    // description marks the record as generated so that it can be edited later.
	    int user_id = ServiceLocator.getUserService().createAgent(folderId + "", hostName, "win32", hostName + " automatically generated - to update");
	    if (user_id <= 0)
		return null;
	    else
		return user_id + "";
	} catch (UnknownHostException e) {
	    return null;
	}
    }

    /**
     * Same folder lookup, folder creation and agent creation as createLocalAgent, but for a
     * caller-supplied name. No host resolution happens here, so there is no UnknownHostException
     * path. Returns the id string, or null for a non-positive id.
     */
    public static String createAgent(String name) {
	int folderId = ServiceLocator.getDatabaseService().findId("table_folder", "folder_name", "My Company", "folder_id_2", "8");
	if (folderId <= 0)
	    folderId = ServiceLocator.getUserService().createFolder("My Company", "8", "[automatically generated while adding an agent]");
	int user_id = ServiceLocator.getUserService().createAgent(folderId + "", name, "win32", name + " automatically generated - to update");
	if (user_id > 0)
	    return user_id + "";
	else
	    return null;
    }

    /**
     * True when InetAddress.getByName resolves the name, false when it throws
     * UnknownHostException. Per InetAddress, a null or empty name resolves to the loopback address
     * and so returns true.
     */
    public static boolean isResolvableHost(String hostName) {
	InetAddress ia = null;

	try {
	    ia = InetAddress.getByName(hostName);
	    if (ia == null)
		return false;
	    else
		return true;
	} catch (UnknownHostException e) {
	    return false;
	}
    }

    /**
     * Maps history action codes to localized labels. Codes 10 to 89 are field modifications, and
     * 90, 100 and 110 are move, copy and delete. Any code without a case, for example 29 or 42,
     * returns the literal "???", which is not localized. Case order has no effect, which is why 57
     * can appear before 51.
     */
    public static String getActionLabel(short actionCode) {
	switch (actionCode) {
	case 1:
	    return AppContext.localization.getTerm("action.Creation");
	case 10:
	    return AppContext.localization.getTerm("action.Modification_details");
	case 11:
	    return AppContext.localization.getTerm("action.Modification_custom_field");
	case 12:
	    return AppContext.localization.getTerm("action.Modification_charter");
	case 13:
	    return AppContext.localization.getTerm("action.Modification_notes");
	case 14:
	    return AppContext.localization.getTerm("action.Modification_version");
	case 15:
	    return AppContext.localization.getTerm("action.Modification_name");
	case 16:
	    return AppContext.localization.getTerm("action.Modification_description");
	case 17:
	    return AppContext.localization.getTerm("action.Modification_index");
	case 18:
	    return AppContext.localization.getTerm("action.Modification_implemented");
	case 19:
	    return AppContext.localization.getTerm("action.Modification_authored");
	case 20:
	    return AppContext.localization.getTerm("action.Modification_specifications");
	case 21:
	    return AppContext.localization.getTerm("action.Modification_step_to_reproduce");
	case 22:
	    return AppContext.localization.getTerm("action.Modification_sql_query");
	case 23:
	    return AppContext.localization.getTerm("action.Modification_time_spent_percent");
	case 24:
	    return AppContext.localization.getTerm("action.Modification_tester");
	case 25:
	    return AppContext.localization.getTerm("action.Modification_managers");
	case 26:
	    return AppContext.localization.getTerm("action.Modification_groupmembers");
	case 27:
	    return AppContext.localization.getTerm("action.Modification_usergroups");
	case 28:
	    return AppContext.localization.getTerm("action.Modification_coverage");
	case 30:
	    return AppContext.localization.getTerm("action.Modification_requirements");
	case 40:
	    return AppContext.localization.getTerm("action.Modification_tests");
	case 41:
	    return AppContext.localization.getTerm("action.Modification_suts");
	case 43:
	    return AppContext.localization.getTerm("action.Modification_resources");
	case 44:
	    return AppContext.localization.getTerm("action.Modification_backlog");
	case 47:
	    return AppContext.localization.getTerm("action.Modification_canonical_path");
	case 48:
	    return AppContext.localization.getTerm("action.Modification_additional_info");
	case 49:
	    return AppContext.localization.getTerm("action.Modification_prerequisites");
	case 50:
	    return AppContext.localization.getTerm("action.Modification_testplan");

	case 57:
	    return AppContext.localization.getTerm("action.Modification_is_formal");

	case 51:
	    return AppContext.localization.getTerm("action.Modification_testplan_check");
	case 52:
	    return AppContext.localization.getTerm("action.Modification_testplan_expression");
	case 53:
	    return AppContext.localization.getTerm("action.Modification_testplan_operator");
	case 54:
	    return AppContext.localization.getTerm("action.Modification_testplan_parameter");
	case 55:
	    return AppContext.localization.getTerm("action.Modification_testplan_step");

	case 58:
	    return AppContext.localization.getTerm("action.Modification_related_url");
	case 59:
	    return AppContext.localization.getTerm("action.Modification_operator");

	case 60:
	    return AppContext.localization.getTerm("action.Modification_dependencies");
	case 61:
	    return AppContext.localization.getTerm("action.Modification_fix_target_date");
	case 62:
	    return AppContext.localization.getTerm("action.Modification_fix_target_version");
	case 63:
	    return AppContext.localization.getTerm("action.Modification_completion");
	case 64:
	    return AppContext.localization.getTerm("action.Modification_fix_type");
	case 65:
	    return AppContext.localization.getTerm("action.Modification_fix_description");
	case 66:
	    return AppContext.localization.getTerm("action.Modification_fix_patches");
	case 67:
	    return AppContext.localization.getTerm("action.Modification_agents");

	case 70:
	    return AppContext.localization.getTerm("action.Modification_attributes");

	case 71:
	    return AppContext.localization.getTerm("action.Modification_params");

	case 74:
	    return AppContext.localization.getTerm("action.Modification_found_in");
	case 75:
	    return AppContext.localization.getTerm("action.Modification_fixed_in");
	case 79:
	    return AppContext.localization.getTerm("action.Modification_developer");
	case 80:
	    return AppContext.localization.getTerm("action.Modification_author");
	case 81:
	    return AppContext.localization.getTerm("action.Modification_reporter");
	case 82:
	    return AppContext.localization.getTerm("action.Modification_assignedto");
	case 83:
	    return AppContext.localization.getTerm("action.Modification_status");
	case 84:
	    return AppContext.localization.getTerm("action.Modification_severity");
	case 85:
	    return AppContext.localization.getTerm("action.Modification_priority");
	case 86:
	    return AppContext.localization.getTerm("action.Modification_reproducibility");
	case 87:
	    return AppContext.localization.getTerm("action.Modification_platform");
	case 88:
	    return AppContext.localization.getTerm("action.Modification_os");
	case 89:
	    return AppContext.localization.getTerm("action.Modification_type");

	case 90:
	    return AppContext.localization.getTerm("action.Moving");
	case 100:
	    return AppContext.localization.getTerm("action.Copy");
	case 110:
	    return AppContext.localization.getTerm("action.Deletion");
	case 120:
	    // Codes 120 and 121 deliberately share one term, so two different actions display with the
	    // same label.
	    return AppContext.localization.getTerm("action.Generation_from_requirements");
	case 121:
	    return AppContext.localization.getTerm("action.Generation_from_requirements");

	default:
	    return "???";
	}
    }

    /**
     * Parses xmlMap and selects every "object" element anywhere in the document, mapping its id
     * attribute, parsed as an Integer, to its name attribute. Each object needs both attributes
     * and a numeric id: otherwise getNamedItem returns null or parseInt throws. When an id is
     * repeated, the last name wins.
     */
    public static Hashtable parseIdNameMap(String xmlMap) {
	// The XPath "//object" is absolute, so the whole document is searched whichever node is passed
	// as the context.
	Node node = CXmlDocumentFactory.createXMLDoc(xmlMap).getFirstChild();
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
	Hashtable theHashtable = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap nnm = nl.item(i).getAttributes();
	    String name = nnm.getNamedItem("name").getNodeValue();
	    int id = Integer.parseInt(nnm.getNamedItem("id").getNodeValue());
	    // The key is an autoboxed Integer, so lookups must use Integer keys; a String id such as
	    // "12" will not match.
	    theHashtable.put(id, name);
	}
	return theHashtable;
    }

    /**
     * Reverse of parseIdNameMap: name maps to an Integer id. When a name is repeated, the id of
     * the last object with that name wins.
     */
    public static Hashtable parseNameIdMap(String xmlMap) {
	Node node = CXmlDocumentFactory.createXMLDoc(xmlMap).getFirstChild();
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
	Hashtable theHashtable = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap nnm = nl.item(i).getAttributes();
	    String name = nnm.getNamedItem("name").getNodeValue();
	    int id = Integer.parseInt(nnm.getNamedItem("id").getNodeValue());
	    theHashtable.put(name, id);
	}
	return theHashtable;
    }

    /**
     * Same as parseIdNameMap but the id stays a String without parsing, so non-numeric ids are
     * accepted and lookups must use String keys.
     */
    public static Hashtable parseIdStringNameMap(String xmlMap) {
	Node node = CXmlDocumentFactory.createXMLDoc(xmlMap).getFirstChild();
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
	Hashtable theHashtable = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap nnm = nl.item(i).getAttributes();
	    String name = nnm.getNamedItem("name").getNodeValue();
	    String id = nnm.getNamedItem("id").getNodeValue();
	    theHashtable.put(id, name);
	}
	return theHashtable;
    }

    /**
     * Name maps to the raw String id. When a name is repeated, the last id wins.
     */
    public static Hashtable parseNameIdStringMap(String xmlMap) {
	Node node = CXmlDocumentFactory.createXMLDoc(xmlMap).getFirstChild();
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
	Hashtable theHashtable = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap nnm = nl.item(i).getAttributes();
	    String name = nnm.getNamedItem("name").getNodeValue();
	    String id = nnm.getNamedItem("id").getNodeValue();
	    theHashtable.put(name, id);
	}
	return theHashtable;
    }

    /**
     * Maps the Integer id to a Vector of Integers parsed from the name attribute by
     * CConversionUtils.delimitedStringToIntegerVector. Here the name attribute carries a delimited
     * number list rather than a label.
     */
    public static Hashtable parseIdIntListMap(String xmlMap) {
	Node node = CXmlDocumentFactory.createXMLDoc(xmlMap).getFirstChild();
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
	Hashtable theHashtable = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap nnm = nl.item(i).getAttributes();
	    Vector l = CConversionUtils.delimitedStringToIntegerVector(nnm.getNamedItem("name").getNodeValue());
	    int id = Integer.parseInt(nnm.getNamedItem("id").getNodeValue());
	    theHashtable.put(id, l);
	}
	return theHashtable;
    }

    /**
     * Returns launcher jar file names. In JNLP mode the names are read from
     * bin/launchers/launchers.xml under the code base, ".jar" is added to each, and only jars that
     * exist remotely are kept. Otherwise the method lists jar files in ./launchers and falls back
     * to dist/tmp/bin/launchers. Errors are only traced, so the result may be partial or empty but
     * is never null.
     */
    public static Vector listLaunchers() {
	Vector launchers = new Vector();

	if (AppContext.isJnlp) {
	    // JNLP mode

	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ",
		    "looking remotely (JNLP) for launchers list (in bin/launchers/launchers.xml)...");
	    try {
		Node node = CXmlDocumentFactory.createXMLDoc(CFileUtils.remoteFileToString(new URL(AppContext.codeBase, "bin/launchers/launchers.xml"), 5000))
			.getFirstChild();
		// The XPath selects attribute nodes, so getNodeValue on each gives the launcher name
		// directly.
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//launcher/@name");

		for (int i = 0; i < nl.getLength(); i++) {
		    String launcherName = nl.item(i).getNodeValue() + ".jar";
		    // Each listed launcher costs one remote existence check. Names without a jar on the
		    // server are traced and left out, not added.
		    if (CFileUtils.doesExist(new URL(AppContext.codeBase, "bin/launchers/" + launcherName)))
			launchers.add(launcherName);
		    else
			CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "the launcher " + launcherName
				+ " does not physically exist on the server (" + AppContext.codeBase + "bin/launchers/" + launcherName + ")");
		}
	    } catch (java.net.MalformedURLException e) {
		// The MalformedURLException handler must come before the generic Exception handler.
		// Otherwise it would be unreachable and the code would not compile.
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "malformed URL");
	    } catch (Exception e) {
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "generic exception");
	    }
	} else {
	    // normal mode

	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "looking locally for launchers....");

	    File d = new File("launchers");
	    if (d.exists()) {
		java.io.File[] file_array = d.listFiles(new com.zenrano.xcommon.filter.CJarFilter());
		for (int i = 0; i < file_array.length; i++)
		    launchers.add(file_array[i].getName());
	    }
	    // The fallback folder is read only when ./launchers is missing or holds no jars. A
	    // populated first folder hides the second one entirely.
	    if (launchers.size() == 0) {
		File d2 = new File("dist/tmp/bin/launchers");
		if (d2.exists()) {
		    java.io.File[] file_array = d2.listFiles(new com.zenrano.xcommon.filter.CJarFilter());
		    for (int i = 0; i < file_array.length; i++)
			launchers.add(file_array[i].getName());
		}
	    }
	}
	return launchers;
    }

    /**
     * Writes the chart as a width by height JPEG to chartFilePath and returns the file if it
     * exists afterwards, or null when the chart is null or no file was produced. An
     * IllegalArgumentException from the chart writer is traced as an empty graph rather than
     * rethrown.
     */
    public static File saveChartAsJpeg(org.jfree.chart.JFreeChart chart, String chartFilePath, int width, int height) {
	if (chart == null)
	    return null;

	File f = new File(chartFilePath);
	// Deleting the old file first means the final exists() check only sees a file created by this
	// call.
	if (f.exists())
	    f.delete();

	FileOutputStream output = null;
	try {
	    output = new FileOutputStream(chartFilePath);
	    ChartUtilities.writeChartAsJPEG(output, chart, width, height);
	} catch (FileNotFoundException e) {
	    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't find file " + chartFilePath);
	    e.printStackTrace();
	} catch (IOException e) {
	    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't generate file content " + chartFilePath);
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "no data in graph " + chartFilePath);
	} finally {
	    try {
		output.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	// A fresh File object re-checks the disk after the stream has been closed in the finally
	// block.
	f = new File(chartFilePath);
	if (f.exists()) return f;
	else return null;
    }
    
    /**
     * Same flow as saveChartAsJpeg for a JGraph. The image is rendered by graph.getImage with a
     * white background and 10 as the inset, and encoded as "jpeg" by JFreeChart's EncoderUtil, so
     * the image size follows the graph rather than caller arguments.
     */
    public static File saveGraphAsJpeg(org.jgraph.JGraph graph, String graphFilePath) {
	if (graph == null)
	    return null;

	File f = new File(graphFilePath);
	if (f.exists())
	    f.delete();

	FileOutputStream output = null;
	try {
	    output = new FileOutputStream(graphFilePath);
	    // The IllegalArgumentException handler below covers an empty graph in the same way as the
	    // chart variant.
	    EncoderUtil.writeBufferedImage(graph.getImage(Color.white, 10), "jpeg", output);
	} catch (FileNotFoundException e) {
	    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't find file " + graphFilePath);
	    e.printStackTrace();
	} catch (IOException e) {
	    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't generate file content " + graphFilePath);
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "no data in graph " + graphFilePath);
	} finally {
	    try {
		output.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	f = new File(graphFilePath);
	if (f.exists()) return f;
	else return null;
    }

    /**
     * Replaces each CParam in text in two forms. The plain "%name%" becomes the value. The
     * highlighted form, a font tag in the COLOR_PARAM hex colour around the name inside percent
     * signs, becomes the value inside the same font tag. For example, with name "host" and value
     * "srv1", "ping %host%" becomes "ping srv1". A null or empty params vector returns text
     * unchanged.
     */
    public static String replaceParameters(String text, Vector params) {
	if ((params != null) && (params.size() > 0)) {
	    Iterator it = params.iterator();
	    while (it.hasNext()) {
		CParam param = (CParam) it.next();
		// Both the pattern and the replacement pass through CTextUtils.escapeStringforRegex
		// because replaceAll reads its first argument as a regex. The value is attribute-escaped
		// first. Params are applied in vector order, so a value that contains a later param's
		// %name% is replaced again.
		text = text.replaceAll(CTextUtils.escapeStringforRegex("%" + param.getName() + "%"), CTextUtils.escapeStringforRegex(CTextUtils.escapeAttributeString(param.getValue())))
			.replaceAll(
				CTextUtils.escapeStringforRegex("%<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PARAM) + "\">" + param.getName() + "</font>%"),
				CTextUtils.escapeStringforRegex("<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PARAM) + "\">"
					+ CTextUtils.escapeAttributeString(param.getValue()) + "</font>"));
	    }
	}
	// text must be non-null whenever params is non-empty, since replaceAll is called on it.
	return text;
    }

    /**
     * Returns a clone of the chart with a white background set on the copy only, leaving the
     * original's paint unchanged.
     */
    public static org.jfree.chart.JFreeChart cloneChart(JFreeChart chart) {
	CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "cloning chart " + chart + "...");

	JFreeChart newChart = null;
	try {
	    // Any failure, including CloneNotSupportedException or a NullPointerException for a null
	    // chart, is caught below, and the method then returns null.
	    newChart = (org.jfree.chart.JFreeChart) chart.clone();
	    newChart.setBackgroundPaint(Color.white);
	} catch (Exception e) {
	    CTraceUtils.trace((short) 2, true, "[utilities     ]  ", "couldn't clone the chart");
	}
	return newChart;
    }

    /**
     * Prepares AppConstants.tempDir for use: an existing folder is emptied, and a missing one is
     * created. Failures are only traced, so callers continue even if the folder is unusable.
     */
    public static void prepareTempFolder() {
	File t = new File(AppConstants.tempDir);
	if (t.exists()) {
	    if (!CFileUtils.emptyFolder(t)) {
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "Couldn't empty temporary folder " + t);
	    }
	} else {
	    // mkdir creates only the last path element, so the parent of tempDir must already exist.
	    if (!t.mkdir()) {
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "Couldn't create temporary folder " + t);
	    }
	}
    }

    /**
     * Scans text for "[img]ref[/img]" pairs. For each reference whose part before the first "_"
     * parses as an int, it downloads that folder's attachments into tempDir with the prefix
     * "folderId_", then recurses on the text after the closing tag. For example,
     * "[img]12_a.png[/img] x [img]7_b.gif[/img]" triggers downloads for folder 12 and then folder
     * 7.
     */
    public static void importEmbeddedImages(String text) {
	String startImageTag = "[img]";
	String endImageTag = "[/img]";

	int startImage = text.indexOf(startImageTag);
	// Both searches start at index 0, so a stray "[/img]" placed before the first "[img]" is still
	// the one found.
	int endImage = text.indexOf(endImageTag);

	String imageRef = "";
	String remainingText = "";

	// "[img]" is five characters, so this test requires the closing tag to start at or after the
	// end of the opening tag. For example, "[img][/img]" gives 0 < 5 - 4 and an empty reference. A
	// closing tag placed before the opening tag fails the test and stops the scan.
	if ((startImage >= 0) && (endImage >= 0) && (startImage < (endImage - 4))) {
	    imageRef = text.substring(startImage + startImageTag.length(), endImage);
	    remainingText = text.substring(endImage + endImageTag.length(), text.length());
	} else {
	    return;
	}

	String fileName = "";

	// A reference without "_" downloads nothing, but the recursion below still goes on to later
	// tags.
	int p = imageRef.indexOf("_");
	if (p >= 0) {
	    String folderId = imageRef.substring(0, p);
	    try {
		int folderIdInt = Integer.parseInt(folderId);
		// folderIdInt is only a numeric check; the string form is what is passed to the download.
		ServiceLocator.getDatabaseService().downloadAttachments("table_folder", folderId, false, AppConstants.tempDir, folderId + "_", new CMutableBoolean(true));
	    } catch (NumberFormatException nfe) {
		System.err.println("invalid embedded image reference: " + imageRef);
	    }
	}

	// Recursion depth grows by one per image tag found, and the recursion ends when no further
	// valid pair exists.
	if (remainingText.length() > 0)
	    importEmbeddedImages(remainingText);
    }

    /**
     * Groups the custom fields of the form (item ids of 1000 or more) by type, keyed by field
     * definition id. It then saves them through the user service in a fixed order: integer,
     * string, boolean, html, choice. The first negative service result is returned at once, with
     * earlier saves already written. Otherwise the result is 1, which is also the result when
     * there are no custom fields.
     */
    public static int saveCustomFieldValues(FormPanel formP, String objectId) {
	Hashtable integer_list = new Hashtable();
	Hashtable string_list = new Hashtable();
	Hashtable boolean_list = new Hashtable();
	Hashtable string_formatted_list = new Hashtable();
	Hashtable string_choice_list = new Hashtable();

	FormItem[] theFormItems = formP.getFormItems();

	if (theFormItems != null) {
	    for (int i = 0; i < theFormItems.length; i++) {
		if (theFormItems[i] != null) {

		    int itemId = theFormItems[i].getId();
		    // Ids below 1000 are built-in fields and are left to other save paths.
		    if (itemId >= 1000) { // we only take care of custom fields
			int fieldDefinitionId = theFormItems[i].getFieldDefinitionId();
			String fieldType = theFormItems[i].getType();
			String fieldValue = formP.getItemValue(itemId);

			// Integer values are parsed here, so a non-numeric value throws NumberFormatException
			// before any save happens. Items of type "string_choice" are stored under the service
			// type "choice". Two items with the same definition id keep only the last value.
			if (fieldType.equalsIgnoreCase("integer"))
			    integer_list.put(fieldDefinitionId, Integer.parseInt(fieldValue));
			else if (fieldType.equalsIgnoreCase("string"))
			    string_list.put(fieldDefinitionId, fieldValue);
			else if (fieldType.equalsIgnoreCase("boolean"))
			    boolean_list.put(fieldDefinitionId, fieldValue);
			else if (fieldType.equalsIgnoreCase("html"))
			    string_formatted_list.put(fieldDefinitionId, fieldValue);
			else if (fieldType.equalsIgnoreCase("string_choice"))
			    string_choice_list.put(fieldDefinitionId, fieldValue);
			else {
			    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "Unknown type");
			}
		    }
		}
	    }
	}

	// -1 is only a starting value: every loop overwrites it before testing it, and the method ends
	// with 1.
	int returnValue = -1;

	int id_field_def;
	int integer_value;
	String field_value;

	// Hashtable key enumeration has no defined order, so within one type the fields are saved in
	// arbitrary order.
	for (Enumeration e = integer_list.keys(); e.hasMoreElements();) {
	    id_field_def = ((Integer) e.nextElement()).intValue();
	    integer_value = ((Integer) integer_list.get(id_field_def)).intValue();
	    returnValue = ServiceLocator.getUserService().saveCustomFieldValue("integer", id_field_def, objectId, integer_value + "");
	    if (returnValue < 0)
		return returnValue;
	}
	for (Enumeration e = string_list.keys(); e.hasMoreElements();) {
	    id_field_def = ((Integer) e.nextElement()).intValue();
	    field_value = (String) string_list.get(id_field_def);
	    returnValue = ServiceLocator.getUserService().saveCustomFieldValue("string", id_field_def, objectId, field_value);
	    if (returnValue < 0)
		return returnValue;
	}
	for (Enumeration e = boolean_list.keys(); e.hasMoreElements();) {
	    id_field_def = ((Integer) e.nextElement()).intValue();
	    field_value = (String) boolean_list.get(id_field_def);
	    returnValue = ServiceLocator.getUserService().saveCustomFieldValue("boolean", id_field_def, objectId, field_value);
	    if (returnValue < 0)
		return returnValue;
	}
	for (Enumeration e = string_formatted_list.keys(); e.hasMoreElements();) {
	    id_field_def = ((Integer) e.nextElement()).intValue();
	    field_value = (String) string_formatted_list.get(id_field_def);
	    returnValue = ServiceLocator.getUserService().saveCustomFieldValue("html", id_field_def, objectId, field_value);
	    if (returnValue < 0)
		return returnValue;
	}
	for (Enumeration e = string_choice_list.keys(); e.hasMoreElements();) {
	    id_field_def = ((Integer) e.nextElement()).intValue();
	    field_value = (String) string_choice_list.get(id_field_def);
	    returnValue = ServiceLocator.getUserService().saveCustomFieldValue("choice", id_field_def, objectId, field_value);
	    if (returnValue < 0)
		return returnValue;
	}

	return 1;
    }

    /*
     * sort nodes based on their position attribute
     */
    public static void sortFormItems(Node forms) {
	// Direct formItem children with a position attribute are keyed by that integer; the others are
	// kept in document order. Each positioned item is then removed and reinserted before the item
	// currently at that index among the reordered items. For example, with children A, B(position
	// 0) and C, B is moved before A, giving B, A, C.
	NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(forms, "formItem");
	Vector without_position = new Vector();
	Hashtable with_position = new Hashtable();
	for (int i = 0; i < nl.getLength(); i++) {
	    Node item = nl.item(i);
	    NamedNodeMap nnm = item.getAttributes();
	    Node pos = nnm.getNamedItem("position");
	    if (pos != null) {
		// parseInt throws for a non-numeric position. With duplicate positions, the later item
		// replaces the earlier one in the table, so only the later item is moved.
		with_position.put(Integer.parseInt(pos.getNodeValue()), item);
	    } else {
		without_position.add(item);
	    }
	}
	// Positions are processed in the order returned by CUtils.sortMapByKey, and each move sees the
	// effect of the moves before it.
	Map sorted = CUtils.sortMapByKey(with_position);
	for (Iterator it2 = sorted.keySet().iterator(); it2.hasNext();) {
	    int position = ((Integer) it2.next()).intValue();
	    Node toMove = forms.removeChild((Node) sorted.get(position));
	    try {
		// Vector.get throws ArrayIndexOutOfBoundsException when the position is past the end of
		// the list. The handler then appends the item as the last child.
		Node before = (Node) without_position.get(position);
		forms.insertBefore(toMove, before);
		// Adding the moved node to the vector keeps it mirroring the DOM order, so later positions
		// count items that were already placed.
		without_position.add(position, toMove);
	    } catch (ArrayIndexOutOfBoundsException ae) {
		forms.appendChild(toMove);
	    }
	}
    }

    /**
     * When the two value vectors differ, writes one history entry per index whose value changed.
     * Each entry uses action "11", the custom-field modification code in getActionLabel, and the
     * text "label: old --> new", cut to 255 characters. The three vectors must be aligned by
     * index, and previousCustomValues and customLabels must be at least as long as
     * currentCustomValues.
     */
    public static void logCustomFieldChanges(Vector previousCustomValues, Vector currentCustomValues, Vector customLabels, Calendar actionDate, short objectType, String elementId) {
	if (!previousCustomValues.equals(currentCustomValues)) {
	    System.err.println("some custom fields has been changed: " + previousCustomValues + " -> " + currentCustomValues);
	    for (int p = 0; p < currentCustomValues.size(); p++) {
		// Elements are compared as Strings, so values must be stored as text for this comparison
		// to detect changes.
		if (!((String) previousCustomValues.get(p)).equals(currentCustomValues.get(p))) {
		    // The date is formatted by CCalendarUtils and the entry is attributed to
		    // AppContext.currentUserId.
		    ServiceLocator.getUserService().addHistoryEntry(objectType + "", elementId + "", CCalendarUtils.calendarToString(actionDate), AppContext.currentUserId + "",
			    "11", CTextUtils.left(((String) customLabels.get(p))
				    + ": " + (String) previousCustomValues.get(p) + " --> " + (String) currentCustomValues.get(p), 255));
		}
	    }
	}
    }

    /**
     * When spell checking is enabled in preferences, registers the fr, it, es, de and en
     * dictionaries under bundleName. In JNLP mode the dictionaries are extracted to a temp folder
     * and that folder's URL is registered. Otherwise ../dictionaries and then ./dictionaries are
     * tried, and an error dialog is shown when neither exists.
     */
    public static void registerSpellCheckDictionaries(String bundleName) {
	if (AppContext.preferences.isSpellCheckerEnabled()) {
	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "registering the spell check dictionaries...");
	    if (AppContext.isJnlp) {
		// JNLP mode: extract dictionary and register

		CTraceUtils.trace((short) 3, true, "[utilities     ]  ",
			"looking in dictionaries_signed.jar (JNLP) for dictionaries...");
		Vector languages = new Vector();
		languages.add("fr");
		languages.add("it");
		languages.add("es");
		languages.add("de");
		languages.add("en");

		// A null result means the temp folder could not be created, so registration is skipped.
		File unsigned = extractDictionaries(languages);
		if (unsigned == null)
		    return;
		java.net.URL dico_url = null;
		try {
		    dico_url = unsigned.toURI().toURL();

		    // The language list passed here must match the languages extracted above, because each
		    // code names a dictionary_<code>.ortho file.
		    SpellChecker.registerDictionaries(dico_url, "fr,it,es,de,en", bundleName);
		} catch (MalformedURLException mue) {
		    CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't register dictionaries from " + unsigned.getAbsolutePath());
		}
	    } else {
		// NORMAL mode: register dictionaries from local dictionaries folder

		CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "looking locally for dictionaries...");
		// Relative paths resolve against the working directory, and the parent folder is tried
		// first.
		File folder = new File("../dictionaries");
		if (folder.exists())
		    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "dictionaries folder found in " + folder.getAbsolutePath());
		else {
		    folder = new File("dictionaries");
		    if (folder.exists())
			CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "dictionaries folder found in " + folder.getAbsolutePath());
		    else
			CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.localization.getTerm("error.title.Missing_file"), AppContext.localization
				.getTerm("error.content._Missing_file", "dictionaries folder"), 0);
		}
		// After the missing-folder dialog, folder does not exist, so registration is skipped.
		// isDirectory also rejects a plain file that has the same name.
		if (folder.exists() && folder.isDirectory()) {
		    java.net.URL dico_url = null;
		    try {
			dico_url = folder.toURI().toURL();

			SpellChecker.registerDictionaries(dico_url, "fr,it,es,de,en", bundleName);
		    } catch (MalformedURLException mue) {
			CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't register dictionaries from " + folder.getAbsolutePath());
		    }
		}
	    }
	} else {
	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "do not register the spell check dictionaries!");
	}
    }

    /**
     * Creates the xstudio_dictionaries folder under java.io.tmpdir if needed. For each language it
     * replaces dictionary_<lang>.ortho with the resource of that name from the dictionaries folder
     * of the class path. Failures for each file are traced, and the folder is still returned.
     */
    private static File extractDictionaries(Vector languages) {
	File dicTempDir = new File(System.getProperty("java.io.tmpdir") + "/xstudio_dictionaries");
	if (!dicTempDir.exists()) {
	    if (!dicTempDir.mkdir()) {
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't create local dictionaries folder");
		return null;
	    }
	}

	// extract all dictionaries
	for (int i = 0; i < languages.size(); i++) {
	    String language = (String) languages.get(i);
	    String dictionaryName = "dictionary_" + language + ".ortho";
	    File dicFile = new File(System.getProperty("java.io.tmpdir") + "/xstudio_dictionaries/" + dictionaryName);

	    // The two nested ifs mean deletion is attempted only when the file exists. A failed delete
	    // is traced, and extraction is still attempted.
	    if (dicFile.exists())
	    if (!CFileUtils.deleteFile(dicFile))
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't delete local dictionary "
			+ dicFile);

	    // The resource comes from the class loader supplied by ClassLoaderHolder.
	    InputStream dic_input = ClassLoaderHolder.getInstance().getContextClassLoader2().getResourceAsStream("dictionaries/" + dictionaryName);
	    if (!CFileUtils.streamToFile(dic_input, dicFile)) {
		CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "couldn't extract dictionary " + dicFile
			+ " from the signed jar");
	    }
	}
	return dicTempDir;
    }

    /**
     * Returns the id attribute of each node as a String, in node order, with duplicates kept.
     * Every node needs an id attribute.
     */
    public static Vector collectIdAttributes(NodeList nl) {
	Vector result = new Vector();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap attrs = nl.item(i).getAttributes();
	    String id = attrs.getNamedItem("id").getNodeValue();
	    result.add(id);
	}
	return result;
    }

    /**
     * Same as collectIdAttributes but parses each id to an Integer, so a non-numeric id throws
     * NumberFormatException.
     */
    public static Vector collectIntegerIds(NodeList nl) {
	Vector result = new Vector();
	for (int i = 0; i < nl.getLength(); i++) {
	    NamedNodeMap attrs = nl.item(i).getAttributes();
	    int id = Integer.parseInt(attrs.getNamedItem("id").getNodeValue());
	    result.add(id);
	}
	return result;
    }

    /**
     * Maps each node's id attribute to its status attribute, and a repeated id overwrites the
     * earlier status.
     */
    public static HashMap collectStatusById(NodeList nl, boolean generateId) {
	HashMap result = new HashMap();
	for (int i = 0; i < nl.getLength(); i++) {
	    Node item = nl.item(i);
	    String id = item.getAttributes().getNamedItem("id").getNodeValue();
	    String status = item.getAttributes().getNamedItem("status").getNodeValue();
	    if (generateId) {
		// With generateId, the node index is appended, so the third node with id 42 becomes "42_2"
		// and repeated ids keep separate entries. countMatchingStatus relies on this suffix.
		id = id + "_" + i;
	    }
	    result.put(id, status);
	}
	return result;
    }

    /**
     * Counts entries whose status equals status and whose id part is in ids. For example, keys
     * "42_0" passed and "42_3" failed, with ids ["42"] and status "passed", give 1. ids must hold
     * Strings, because contains compares them with the String prefix.
     */
    public static int countMatchingStatus(Vector ids, HashMap statusById, String status) {
	int result = 0;
	for (Iterator it = statusById.keySet().iterator(); it.hasNext();) {
	    String key = (String) it.next();
	    // Every key must contain "_": otherwise indexOf returns -1 and substring throws. Keys
	    // therefore come from collectStatusById with generateId set to true.
	    String id = key.substring(0, key.indexOf("_"));
	    if (ids.contains(id) && ((String) statusById.get(key)).equals(status))
		result += 1;
	}
	return result;
    }

    /**
     * Counts every entry whose status equals status, whatever its id. The status values must be
     * non-null Strings.
     */
    public static int countStatus(HashMap statusById, String status) {
	int result = 0;
	for (Iterator it = statusById.keySet().iterator(); it.hasNext();) {
	    String key = (String) it.next();
	    if (((String) statusById.get(key)).equals(status))
		result += 1;
	}
	return result;
    }

    /**
     * Places each requirement in one of four CoverageStats slots: no covering test with a known
     * status; every covering test with status 1; at least one with status 2; otherwise the last
     * slot. For example, covers 5 (status 1) and 6 (status 2) give (0,0,1,0).
     */
    public static Hashtable computeCoverageStatus(Vector reqs, HashMap coverage, HashMap testStatusById) {
	Hashtable res = new Hashtable();
	for (Iterator it = reqs.iterator(); it.hasNext();) {
	    int req = ((Integer) it.next()).intValue();
	    if (req == 849)
		System.err.println("- - - -  requirement 849");
	    int nb = 0;
	    boolean allPassed = true;
	    boolean oneFailed = false;
	    CIdArrayDescriptor ida = (CIdArrayDescriptor) coverage.get(req);
	    if (ida != null) {
		for (Iterator it2 = ida.idArray.iterator(); it2.hasNext();) {
		    int cover = ((Integer) it2.next()).intValue();
		    short status = 0;
		    try {
			// A test with no entry in the map makes the cast or unboxing throw. The handler leaves
			// status at 0 and does not count the test. Map keys must be Integer, and values must
			// be Short.
			status = ((Short) testStatusById.get(cover)).shortValue();
			nb += 1;
		    } catch (Exception e) {
		    }
		    // A test that is unknown or not status 1 clears allPassed. So covers 5 (status 1) and
		    // 9 (missing) give nb 1 and no failure, which lands in the last slot.
		    if (status != 1)
			allPassed = false;
		    if ((status == 2))
			oneFailed = true;
		}
	    }
	    // The order of the checks sets the priority: no known status first, then all passed, then
	    // any failure, and the last slot for the rest.
	    if (nb == 0)
		res.put(req, new CoverageStats(1, 0, 0, 0));
	    else if (allPassed)
		res.put(req, new CoverageStats(0, 1, 0, 0));
	    else if (oneFailed)
		res.put(req, new CoverageStats(0, 0, 1, 0));
	    else
		res.put(req, new CoverageStats(0, 0, 0, 1));
	}
	return res;
    }

    /**
     * checks if some support licenses exist, and displays a warning message when needed
     * 
     * @param planned
     *            the number of users planned to be added
     */
    public static void checkSupportLicenses(int planned) {
	// For each enabled license key starting with "SUPPORT_", refreshes the enabled user count and
	// reads the license's maximum number of users. It shows an info dialog when the enabled users
	// plus planned exactly reach that maximum, and a warning when they exceed it. For example,
	// with a maximum of 10 and 9 enabled users, planned 1 shows the info and planned 2 shows the
	// warning.
	String key = "";
	String str;

	for (Enumeration e = AppContext.enabledLicenses.keys(); e.hasMoreElements();) {
	    key = (String) e.nextElement();
	    if (key.startsWith("SUPPORT_")) { // is the enabled license a support license?
		CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "a support license exists: " + key);

		// The database count is written to the shared AppContext.enabledUserCount, once for each
		// support license found.
		AppContext.enabledUserCount = (int) ServiceLocator.getDatabaseService().getEnabledUserCount();
		CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "currently enabled users: " + AppContext.enabledUserCount);

		str = "license.plugin." + key;

		String encrypted = AppContext.configuration.getProperties().getProperty(str);
		License licens = new License(encrypted);

		LicenseProperties licenseProperties = licens.getProperties();
		int supported = 0;
		try {
		    supported = Integer.parseInt(licenseProperties.getMaxUsers());
		} catch (NumberFormatException e1) {
		} catch (NullPointerException npe) {
		}
		CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "max users supported: " + supported);

		// If getMaxUsers is missing or not numeric, supported stays 0, so any positive total
		// reaches the warning below, and a total of 0 reaches this info dialog.
		if (supported == (AppContext.enabledUserCount + planned)) {
		    Vector sentences = new Vector();
		    sentences.add(AppContext.localization.getTerm("warning.resolution.contact_sales_to_extend_your_license"));
		    DialogActions.showDialog(new JDialog(), new ErrorListPanel(sentences, AppContext.localization.getTerm("warning.content.Last_user_supported_by_license"),
			    ImageLoader.getImageIcon("STATUS_INFO")).getContent(), AppContext.localization.getTerm("label.Warning"), true, true, null, null);
		}
		if (supported < (AppContext.enabledUserCount + planned)) {
		    Vector sentences = new Vector();
		    sentences.add(AppContext.localization.getTerm("warning.resolution.contact_sales_now_to_extend_your_license"));
		    DialogActions.showDialog(new JDialog(), new ErrorListPanel(sentences, AppContext.localization.getTerm("warning.content.Number_of_users_will_exceed_license"),
			    ImageLoader.getImageIcon("STATUS_WARNING")).getContent(), AppContext.localization.getTerm("label.Warning"), true, true, null, null);
		}
	    }
	}
    }

    /**
     * Returns true only for a non-empty string that Integer.parseInt accepts. Otherwise it shows
     * an error dialog with no parent and returns false. Out-of-range values such as "3000000000"
     * fail.
     */
    public static boolean validateIntegerValue(String defaultValue) {
	if (defaultValue.length() > 0) {
	    try {
		int itemp = Integer.parseInt(defaultValue);
		return true;
	    } catch (Exception e) {
		CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.Invalid_integer"), AppContext.localization
			.getTerm("error.resolution.Set_valid_number"), 0);
		return false;
	    }
	} else {
	    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_default_value_provided"), AppContext.localization
		    .getTerm("error.resolution.Set_a_default_value"), 0);
	    return false;
	}
    }

    /**
     * Each ";"-separated piece must parse as an int. For example, "1;2;x" fails, and "1;;2" fails
     * on its empty middle piece, while "1;2;" passes because String.split drops trailing empty
     * strings. An empty string passes unless notEmpty is set.
     */
    public static boolean validateIntegerList(String normalValues, boolean notEmpty) {
	if (normalValues.length() > 0) {
	    // For a non-empty input, split never returns null. An input made only of separators, such
	    // as ";", gives zero pieces and passes.
	    String[] list = normalValues.split(";");
	    if (list != null && list.length > 0) {
		try {
		    for (int i = 0; i < list.length; i++) {
			int itemp = Integer.parseInt(list[i]);
		    }
		} catch (Exception e) {
		    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.Invalid_integer_list"), AppContext.localization
			    .getTerm("error.resolution.Set_valid_number"), 0);
		    return false;
		}
	    }
	    return true;
	} else if (notEmpty) {
	    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_normal_values_provided"), AppContext.localization
		    .getTerm("error.resolution.Set_at_least_one_normal_value"), 0);
	    return false;
	} else
	    return true;
    }

    /**
     * Checks normalValues as validateIntegerList does, then checks the optional alarmingValues the
     * same way. The alarming values are examined only when the normal values are non-empty. With
     * empty normal values and notEmpty false, the method returns true without looking at them.
     */
    public static boolean validateIntegerListPair(String normalValues, String alarmingValues, boolean notEmpty) {
	if (normalValues.length() > 0) {
	    String[] list = normalValues.split(";");
	    if (list != null && list.length > 0) {
		try {
		    for (int i = 0; i < list.length; i++) {
			int itemp = Integer.parseInt(list[i]);
		    }
		} catch (Exception e) {
		    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.Invalid_integer_list"), AppContext.localization
			    .getTerm("error.resolution.Set_valid_number"), 0);
		    return false;
		}
	    }
	    // A null or empty alarmingValues is accepted.
	    if (alarmingValues != null && alarmingValues.length() > 0) {
		String[] list2 = alarmingValues.split(";");
		if (list2 != null && list2.length > 0) {
		    try {
			for (int i = 0; i < list2.length; i++) {
			    int itemp = Integer.parseInt(list2[i]);
			}
		    } catch (Exception e) {
			CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.Invalid_integer_list"), AppContext.localization
				.getTerm("error.resolution.Set_valid_number"), 0);
			return false;
		    }
		}
	    }
	    return true;
	} else if (notEmpty) {
	    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_normal_values_provided"), AppContext.localization
		    .getTerm("error.resolution.Set_at_least_one_normal_value"), 0);
	    return false;
	} else
	    return true;
    }

    /**
     * A non-empty string passes when splitting yields at least one piece. An empty string passes
     * unless notEmpty is set, in which case an error dialog is shown.
     */
    public static boolean validateListNotEmpty(String possibleValues, boolean notEmpty) {
	if (possibleValues.length() > 0) {
	    String[] list = possibleValues.split(";");
	    // A string made only of separators, such as ";", splits to zero pieces and returns false
	    // without any dialog.
	    if (list != null && list.length > 0)
		return true;
	    else
		return false;
	} else if (notEmpty) {
	    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_normal_values_provided"), AppContext.localization
		    .getTerm("error.resolution.Set_at_least_one_normal_value"), 0);
	    return false;
	} else
	    return true;
    }

    /**
     * The default value must exactly equal one of the ";"-separated possible values; the match is
     * case-sensitive and nothing is trimmed. Empty or separator-only possible values show the "no
     * possible values" error.
     */
    public static boolean validatePossibleValues(String possibleValues, String defaultValue) {
	if (possibleValues.length() > 0) {
	    String[] list = possibleValues.split(";");
	    if (list != null && list.length > 0) {
		for (int i = 0; i < list.length; i++) {
		    // An empty defaultValue matches only an empty piece, such as the middle piece of
		    // "a;;b".
		    if (list[i].equals(defaultValue))
			return true;
		}
		CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.Invalid_default_value_provided"), AppContext.localization
			.getTerm("error.resolution.Set_a_default_value_included_in_possible_values"), 0);
		return false;
	    } else {
		CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_possible_values_provided"), AppContext.localization
			.getTerm("error.resolution.Set_at_least_one_possible_value"), 0);
		return false;
	    }
	} else {
	    CUtils.showErrorMessage(null, AppContext.localization.getTerm("error.title.Invalid_format"), AppContext.localization.getTerm("error.content.No_possible_values_provided"), AppContext.localization
		    .getTerm("error.resolution.Set_at_least_one_possible_value"), 0);
	    return false;
	}
    }

    /*
     * Returns a list of tests that do not belong to the input list, that are a parent of one of these.
     */
    public static Vector findMissingParentTests(JPanel parent, Vector ids) {
	// Linked-test suggestion runs only when the SUGGEST_LINKED_TESTS license is enabled. In every
	// other case the method returns null.
	if (AppContext.enabledLicenses.get("SUGGEST_LINKED_TESTS") != null) {

	    // The service returns, for each test id, a CIdArrayDescriptor of parent ids. It is looked
	    // up with the elements of ids, so their type must match the map keys.
	    HashMap parentIds = ServiceLocator.getDatabaseService().getParentTests(ids);
	    Vector missingIds = new Vector();
	    CIdArrayDescriptor parents;

	    for (Iterator itI = ids.iterator(); itI.hasNext();) {
		parents = (CIdArrayDescriptor) parentIds.get(itI.next());
		if (parents != null && parents.idArray != null) {
		    for (int idx = 0; idx < parents.idArray.size(); idx++) {
			System.err.println("   linked " + parents.idArray.get(idx));
			// Each parent, and transitively its own parents where the map has entries for them, is
			// added once to missingIds. For example, ids [3], with 3 mapped to [2] and 2 mapped to
			// [1], collects 2 and then 1.
			collectLinkedTests(parentIds, ((Integer) parents.idArray.get(idx)).intValue(), missingIds);
		    }
		}
	    }
	    // Tests already in the selection are removed, so only unselected ancestors remain.
	    missingIds.removeAll(ids);
	    if (missingIds.size() > 0) { // at least one linked test found
		// The missing ids are returned only if the user answers yes. A no answer, an empty result
		// and a disabled license all return null, so callers cannot tell these cases apart.
		if (CUtils.showQuestionNoYesMessage(parent, AppContext.localization.getTerm("warning.title.missing_tests"),
			AppContext.localization.getTerm("warning.content._Selected_tests_have_parents_not_selected", TestNode.joinUniqueIds(missingIds, (short) 6)),
			AppContext.localization.getTerm("warning.question.Add_parent_tests_to_the_campaign"), 3, new Object[] { AppContext.localization.getTerm("button.yes"), AppContext.localization.getTerm("button.no") }) == JOptionPane.YES_OPTION) { // we suggest to add them to the campaign content
		    return missingIds;
		} else {
		    return null;
		}
	    }
	    return null;
	}
	return null;
    }

    /*
     * Returns a list of tests that do not belong to the input list, that are a child of one of these.
     */
    public static Vector findMissingChildTests(JPanel parent, Vector ids) {
	// Mirror of findMissingParentTests, walking child links instead of parent links, with the same
	// license gate and the same null results.
	if (AppContext.enabledLicenses.get("SUGGEST_LINKED_TESTS") != null) {

	    // Each entry maps a test id to a CIdArrayDescriptor of its child ids. Descendants are
	    // reached only through ids that appear as keys in this map.
	    HashMap childIds = ServiceLocator.getDatabaseService().getChildTests(ids);
	    Vector missingIds = new Vector();
	    CIdArrayDescriptor childs;

	    for (Iterator itI = ids.iterator(); itI.hasNext();) {
		childs = (CIdArrayDescriptor) childIds.get(itI.next());
		if (childs != null && childs.idArray != null) {
		    for (int idx = 0; idx < childs.idArray.size(); idx++) {
			System.err.println("   linked " + childs.idArray.get(idx));
			collectLinkedTests(childIds, ((Integer) childs.idArray.get(idx)).intValue(), missingIds);
		    }
		}
	    }
	    // Selected tests are removed so only unselected descendants are offered to the user.
	    missingIds.removeAll(ids);
	    if (missingIds.size() > 0) { // at least one linked test found
		if (CUtils.showQuestionNoYesMessage(parent, AppContext.localization.getTerm("warning.title.missing_tests"),
			AppContext.localization.getTerm("warning.content._Selected_tests_have_childs_not_selected", TestNode.joinUniqueIds(missingIds, (short) 6)),
			AppContext.localization.getTerm("warning.question.Add_child_tests_to_the_campaign"), 3, new Object[] { AppContext.localization.getTerm("button.yes"), AppContext.localization.getTerm("button.no") }) == JOptionPane.YES_OPTION) { // we suggest to add them to the campaign content
		    return missingIds;
		} else {
		    return null;
		}
	    }
	    return null;
	}
	return null;
    }

    /**
     * Depth-first walk that adds id and then every id reachable from it through the map into all.
     */
    private static void collectLinkedTests(HashMap linked, int id, Vector all) {
	// The contains check comes before recursion, so each id is visited once and cyclic links still
	// terminate. id is autoboxed, so the map keys must be Integer.
	if (!all.contains(id)) {
	    all.add(id);
	    CIdArrayDescriptor linked_ids = (CIdArrayDescriptor) linked.get(id);
	    if (linked_ids != null && linked_ids.idArray != null) {
		for (int idx = 0; idx < linked_ids.idArray.size(); idx++) {
		    collectLinkedTests(linked, ((Integer) linked_ids.idArray.get(idx)).intValue(), all);
		}
	    }
	}

    }

    // build a name->value map from 2 vectors
    public static Hashtable buildNameValueMap(Vector param_names, Vector param_values) {

	// Pairs names and values by index, taking the name from ConfigItem.getName and the value from
	// ConfigurationInfo.getValue. param_values must be at least as long as param_names. A repeated
	// name keeps the last value, and Hashtable.put throws NullPointerException if a name or value
	// is null.
	Hashtable r = new Hashtable();

	for (int i = 0; i < param_names.size(); i++) {
	    // Indices where either element is null are skipped rather than failing.
	    if (param_names.get(i) == null)
		continue;
	    if (param_values.get(i) == null)
		continue;
	    String name = ((ConfigItem) param_names.get(i)).getName();
	    String value = ((ConfigurationInfo) param_values.get(i)).getValue();
	    r.put(name, value);
	}

	return r;
    }

    /**
     * Loads the template for the launcher, replacing ".jar" with ".xml" in the name, and checks
     * every formItem of every template form. Each must have a matching item in launcher_form with
     * the same form name, item name, type and id. The result is an HTML list of missing items as
     * "form &gt; item", "" when all are present, and null when the name is blank, the URL is
     * malformed, or no local template exists.
     */
    public static String checkFormAgainstTemplate(String launcher_name, String launcher_category, String launcher_form) {
	CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "checking configuration against lancher template for "
		+ launcher_name);
	Document d = null;
	// next: get the config template for launcher
	String name = launcher_name;
	if (name.trim().length() == 0)
	    return null;

	// replaceAll changes every ".jar" in the name, so "ping.jar" becomes "ping.xml".
	String remote_name = name.replaceAll("\\.jar", ".xml");
	String s = null;
	File l = null;

	if (AppContext.isJnlp) {
	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "looking remotely (JNLP) for conf file launchers/"
		    + remote_name);
	    try {
		// In JNLP mode no existence check is made before the template is fetched from the code
		// base.
		s = CFileUtils.remoteFileToString(new URL(AppContext.codeBase, "bin/launchers/" + remote_name));
	    } catch (java.net.MalformedURLException e) {
		return null;
	    }
	} else {
	    // NORMAL mode

	    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "looking locally for conf file launchers/" + remote_name);
	    l = new File("launchers/" + remote_name);
	    if (l.exists())
		CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "conf file found in " + l);
	    else {
		l = new File("dist/tmp/bin/launchers/" + remote_name);
		if (!l.exists())
		    return null;
		else
		    CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "conf file found in " + l);
	    }

	    if (!l.exists())
		return null;
	    // The local template is read as UTF-8.
	    s = CFileUtils.FileToString(l, "UTF-8");
	}

	StringBuffer sb = new StringBuffer();
	// The template is wrapped in the XmlFormCodec root tags so that it parses as a document with a
	// single root.
	sb.append(XmlFormCodec.rootStartTag());
	sb.append(s);
	sb.append(XmlFormCodec.rootEndTag());
	d = CXmlDocumentFactory.createXMLDoc(sb.toString());

	// next: make the check
	Document cnf = CXmlDocumentFactory.createXMLDoc(launcher_form);
	StringBuffer missing = new StringBuffer();
	NodeList forms = CXmlDocumentFactory.getNodeObjListFromXPath(d, "//form");
	for (int i = 0; i < forms.getLength(); i++) {
	    Node n = forms.item(i);
	    String form_name = n.getAttributes().getNamedItem("name").getNodeValue();
	    NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(n, "formItem");
	    for (int j = 0; j < items.getLength(); j++) {
		NamedNodeMap nnm = items.item(j).getAttributes();
		String item_name = nnm.getNamedItem("name").getNodeValue();
		String item_type = nnm.getNamedItem("type").getNodeValue();
		String item_id = nnm.getNamedItem("id").getNodeValue();

		// Only the item name passes through escapeStringForDatabase before it goes into the quoted
		// XPath literal; the form name, type and id are inserted as they are.
		String xpath = "//form[@name='" + form_name + "']/" +
			"formItem[@name='" + CTextUtils.escapeStringForDatabase(item_name) + "' and " + "         @type='" + item_type + "' and " + "         @id='" + item_id + "']";
		// A null node means the configuration has no item with all four matching values.
		Node cn = CXmlDocumentFactory.getNodeFromXPath(cnf, xpath);
		if (cn == null) {
		    missing.append("<li>" + form_name + " &gt; " + item_name + "</li>");
		}
	    }
	}
	return missing.toString();

    }

    /**
     * Runs checkFormAgainstTemplate for each index, pairing the launcher and category of a
     * ConfigItem with the form of the ConfigurationInfo at the same index. Both vectors must be
     * aligned and of equal length. Each category with missing items adds an HTML block, and the
     * result is "" when nothing is missing.
     */
    public static String checkAllCategories(Vector launcher_categories, Vector launcher_forms) {
	StringBuffer ret = new StringBuffer();
	for (int i = 0; i < launcher_categories.size(); i++) {
	    String launcher = ((ConfigItem) launcher_categories.get(i)).getLauncher();
	    String category = ((ConfigItem) launcher_categories.get(i)).getCategory();
	    // Null and empty results, meaning no template or nothing missing, add no block.
	    String r = Utilities.checkFormAgainstTemplate(launcher, category, ((ConfigurationInfo) launcher_forms.get(i)).getForm());
	    if (r != null && r.length() > 0) {
		ret.append("<br/>Category <b>" + category + "</b>:<ul>" + r + "</ul>");
	    }
	}
	return ret.toString();
    }

}

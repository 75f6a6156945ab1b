/*
 * Gathers static helpers for a Swing client: they turn type and action codes into localized
 * labels, find or create the agent record for the local host, parse XML object lists into maps,
 * and validate user-entered values, showing their own error dialogs. Listing launchers, checking
 * form templates and registering dictionaries each take one of two paths chosen by
 * AppContext.jnlpMode: the remote codebase or class-path resources, or folders relative to the
 * working directory. Database work goes through the DAOs and session manager handed out by
 * ServiceRegistry, and labels come from AppContext.translator, so both must be ready before these
 * methods run. Status maps built by getStatusMap with duplicates allowed feed countMatchingStatus.
 * checkAllFormConfigurations runs checkFormConfiguration once for each category.
 */
package unnamed;

import io.github.geniot.jortho.SpellChecker;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.filter.CJarFilter;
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
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.encoders.EncoderUtil;
import org.jgraph.JGraph;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every method here is static and no field is declared. Implementing AppConstants, IConstants and
 * IdConstants lets the method bodies name inherited constants such as tempDirectory without a
 * qualifier.
 */
public class AppUtilities implements AppConstants, IConstants, IdConstants {


    /**
     * Gets a localized type name.
     */
    public static String localizeTypeName(CLocalization l, short type) {
        // Codes 1 to 5 map to the same five types as getTypeKeyword and parseTypeName. So
        // parseTypeName(l, localizeTypeName(l, c)) returns c for each of them, as long as the five
        // terms differ ignoring case. Any other code, including 0 and negatives, yields the
        // localized not-applicable term instead of a type name.
        String name;
        switch (type) {
            case 1:
                name = l.getTerm("type.string");
                break;
            case 2:
                name = l.getTerm("type.integer");
                break;
            case 3:
                name = l.getTerm("type.boolean");
                break;
            case 4:
                name = l.getTerm("type.formatted_string");
                break;
            case 5:
                name = l.getTerm("type.dropdown_menu");
                break;
            default:
                name = l.getTerm("error.Not_Applicable");
                break;
        }
        return name;
    }

    /**
     * Gets the english type name.
     */
    public static String getTypeKeyword(short type) {
        // Unlike localizeTypeName, an unknown code falls back to "string" here, so a keyword is
        // always returned. Codes 4 and 5 give "html" and "choice", the same words saveCustomValues
        // passes to insertCustomFieldValue for its html and string_choice items.
        String name;
        switch (type) {
            case 1:
                name = "string";
                break;
            case 2:
                name = "integer";
                break;
            case 3:
                name = "boolean";
                break;
            case 4:
                name = "html";
                break;
            case 5:
                name = "choice";
                break;
            default:
                name = ("string");
                break;
        }
        return name;
    }

    /**
     * Parses the name of a localized type.
     */
    public static short parseTypeName(CLocalization l, String name) {
        // Each comparison is case-insensitive against the localized term and runs in the order
        // boolean, integer, string, formatted string, dropdown menu. If two terms were equal
        // ignoring case, the earlier one in that order would win. A name that matches none returns
        // -1, and a null name throws because equalsIgnoreCase is called on it.
        if (name.equalsIgnoreCase(l.getTerm("type.boolean")))
            return 3;
        else if (name.equalsIgnoreCase(l.getTerm("type.integer")))
            return 2;
        else if (name.equalsIgnoreCase(l.getTerm("type.string")))
            return 1;
        else if (name.equalsIgnoreCase(l.getTerm("type.formatted_string")))
            return 4;
        else if (name.equalsIgnoreCase(l.getTerm("type.dropdown_menu")))
            return 5;
        return -1;
    }

    /**
     * Activates the node that corresponds to the local agent.
     */
    public static boolean activateLocalAgentNode(BaseTreePanel panel) {
        // The lookup needs a non-empty numeric id from findLocalAgentId. An empty result returns
        // false at once, and a non-numeric one would make Integer.parseInt throw. The tree key is
        // built by TreeNodeData.uniqueIdOf from type code 24 and that number.
        SearchTreeNode node;
        String sId = findLocalAgentId();
        if ( sId.length() > 0 ) {
            node = panel.getNodeByKey(TreeNodeData.uniqueIdOf((short)24, Integer.parseInt(sId)));
            if ( node != null ) {
                ((TreeNodeData)node.getUserObject()).setChoiceState(true);              // apply the relevant emphasis
                // The model is refreshed after the node state changes so the new emphasis is
                // shown, and only then is the node selected.
                panel.refreshModel();
                panel.selectNode( node);
                return true;
            }
            else return false;
        }
        else return false;
    }

    /**
     * Deactivates the node that corresponds to the local agent.
     */
    public static boolean deactivateLocalAgentNode(BaseTreePanel panel) {
        SearchTreeNode node;
        String sId = findLocalAgentId();
        if ( sId.length() > 0 ) {
            node = panel.getNodeByKey(TreeNodeData.uniqueIdOf((short)24, Integer.parseInt(sId)));
            if ( node != null ) {
                // Deactivation hands the node to the panel with select state 2 and refreshes the
                // model. Unlike activateLocalAgentNode, it does not select the node.
                panel.setSelectState( node, (short)2);
                panel.refreshModel();
                return true;
            }
            else return false;
        }
        else return false;
    }

    /**
     * Finds the local agent ID.
     */
    public static String findLocalAgentId() {
        // Starting from an empty string means every path that finds no agent, including an unknown
        // local host, returns "" rather than null. Callers test that result with length().
        String sId = "";

        InetAddress inet = null;
        try { // try to find if the current host matches an agent in the database
            inet = InetAddress.getLocalHost();
            // All addresses registered for the local host name are tried in the order the resolver
            // returns them. The first host name and address pair for which findAgentId gives a
            // non-empty id ends the loop. findAgentId must return a non-null string, since its
            // result is tested with length(). For example, with two interfaces where only the
            // second is known to the database, that second match is returned.
            InetAddress[] allInet = InetAddress.getAllByName(inet.getHostName());
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "parsing interfaces...");
            for ( int i=0; i<allInet.length; i++ ) {
                String hostName = allInet[i].getHostName();
                String hostAddress = allInet[i].getHostAddress();
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "- local interface: "+hostName+"/"+hostAddress);

                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "  . looking for an agent that matches these interface...");
                sId = ServiceRegistry.getUserDao().findAgentId( hostName, hostAddress);
                if ( sId.length() > 0 ) {
                    CTraceUtils.trace((short)3, true, "[utilities     ]  ", "  . OK (using interface #"+i+": "+hostName+"/"+hostAddress);
                    break;
                }
            }

            if ( sId.length() == 0 )
                CTraceUtils.trace((short)2, true, "[utilities     ]  ", "The local host is not referenced in the database !");

        } catch (UnknownHostException e) {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "Couldn't retrieve the local address: "+e.getMessage());
        }

        return sId;
    }

    /**
     * Finds the agent ID that matches an alias.
     */
    public static String findAliasAgentId( String alias) {
        String sId = "";

        // The alias goes where findLocalAgentId passes a host name, with "-" in the address
        // position. An empty result is traced and returned unchanged.
        sId = ServiceRegistry.getUserDao().findAgentId( alias, "-");
        if ( sId.length() == 0 )
            CTraceUtils.trace((short)2, true, "[utilities     ]  ", "The alias is not referenced in the database !");

        return sId;
    }

    /**
     * Inserts an agent with the name of the local host.
     */
    public static String createLocalAgent() {
        int     iId;

        try {
            InetAddress inet = InetAddress.getLocalHost();
            String name = inet.getHostName();
            CTraceUtils.trace((short)2, true, "[utilities     ]  ", "Creating "+name+"...");

            // The agent is filed under the folder named "My Company" whose folder_id_2 column is
            // "8". When findId returns zero or less, that folder is inserted first and its new id
            // is used instead.
            iId = ServiceRegistry.getUserDao().findId( "table_folder", "folder_name", "My Company", "folder_id_2", "8");
            if ( iId <= 0 )
                iId = ServiceRegistry.getUserGroupDao().insertFolder("My Company", "8", "[automatically generated while adding an agent]");

            // The folder id is passed as a string. The new agent uses the host name as its name
            // and at the start of its description. A result of zero or less from insertAgent makes
            // the method return null, as does an unresolvable local host.
            iId = ServiceRegistry.getUserGroupDao().insertAgent( "" + iId, name, "win32", name + " automatically generated - to update");
            if ( iId <= 0 )
                return null;
            else
                return ""+iId;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Creates an agent with the given name.
     */
    public static String createAgent( String name) {
        // Same steps as createLocalAgent, with the caller's name in place of the local host name
        // and no host lookup that can throw. So null comes back only when insertAgent returns zero
        // or less.
        int iId = ServiceRegistry.getUserDao().findId( "table_folder", "folder_name", "My Company", "folder_id_2", "8");
        if ( iId <= 0 )
            iId = ServiceRegistry.getUserGroupDao().insertFolder("My Company", "8", "[automatically generated while adding an agent]");

        iId = ServiceRegistry.getUserGroupDao().insertAgent( "" + iId, name, "win32", name + " automatically generated - to update");
        if ( iId <= 0 )
            return null;
        else
            return ""+iId;
    }

    /**
     * Returns whether an host name is resolvable.
     */
    public static boolean isResolvableHost(String host) {
        InetAddress inet;
        try {
            // InetAddress.getByName throws UnknownHostException when the name can't be resolved,
            // which leads to the false path. A null or empty host yields the loopback address
            // under getByName, so it counts as resolvable.
            inet = InetAddress.getByName(host);
            if ( inet == null )
                return false;
            else
                return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Converts a code to a string representation of the action.
     */
    public static String getActionLabel( short iActionType) {
        // Each action code maps to one translation key of AppContext.translator, which must be set
        // before the first call. Codes 120 and 121 share the same generation-from-requirements
        // term. Code 11, the one logCustomFieldChanges records, gives the custom-field
        // modification term. A code not listed returns the literal "???" without going through the
        // translator.
        switch(iActionType) {
            case 19:
                return AppContext.translator.getTerm("action.Modification_authored");
            case 27:
                return AppContext.translator.getTerm("action.Modification_usergroups");
            case 26:
                return AppContext.translator.getTerm("action.Modification_groupmembers");
            case 89:
                return AppContext.translator.getTerm("action.Modification_type");
            case 83:
                return AppContext.translator.getTerm("action.Modification_status");
            case 24:
                return AppContext.translator.getTerm("action.Modification_tester");
            case 28:
                return AppContext.translator.getTerm("action.Modification_coverage");
            case 79:
                return AppContext.translator.getTerm("action.Modification_developer");
            case 80:
                return AppContext.translator.getTerm("action.Modification_author");
            case 1:
                return AppContext.translator.getTerm("action.Creation");
            case 100:
                return AppContext.translator.getTerm("action.Copy");
            case 25:
                return AppContext.translator.getTerm("action.Modification_managers");
            case 51:
                return AppContext.translator.getTerm("action.Modification_testplan_check");
            case 120:
                return AppContext.translator.getTerm("action.Generation_from_requirements");
            case 121:
                return AppContext.translator.getTerm("action.Generation_from_requirements");
            case 110:
                return AppContext.translator.getTerm("action.Deletion");
            case 50:
                return AppContext.translator.getTerm("action.Modification_testplan");
            case 55:
                return AppContext.translator.getTerm("action.Modification_testplan_step");
            case 81:
                return AppContext.translator.getTerm("action.Modification_reporter");
            case 21:
                return AppContext.translator.getTerm("action.Modification_step_to_reproduce");
            case 22:
                return AppContext.translator.getTerm("action.Modification_sql_query");
            case 58:
                return AppContext.translator.getTerm("action.Modification_related_url");
            case 53:
                return AppContext.translator.getTerm("action.Modification_testplan_operator");
            case 52:
                return AppContext.translator.getTerm("action.Modification_testplan_expression");
            case 54:
                return AppContext.translator.getTerm("action.Modification_testplan_parameter");
            case 86:
                return AppContext.translator.getTerm("action.Modification_reproducibility");
            case 30:
                return AppContext.translator.getTerm("action.Modification_requirements");
            case 40:
                return AppContext.translator.getTerm("action.Modification_tests");
            case 41:
                return AppContext.translator.getTerm("action.Modification_suts");
            case 43:
                return AppContext.translator.getTerm("action.Modification_resources");
            case 67:
                return AppContext.translator.getTerm("action.Modification_agents");
            case 44:
                return AppContext.translator.getTerm("action.Modification_backlog");
            case 49:
                return AppContext.translator.getTerm("action.Modification_prerequisites");
            case 75:
                return AppContext.translator.getTerm("action.Modification_fixed_in");
            case 65:
                return AppContext.translator.getTerm("action.Modification_fix_description");
            case 90:
                return AppContext.translator.getTerm("action.Moving");
            case 84:
                return AppContext.translator.getTerm("action.Modification_severity");
            case 85:
                return AppContext.translator.getTerm("action.Modification_priority");
            case 60:
                return AppContext.translator.getTerm("action.Modification_dependencies");
            case 87:
                return AppContext.translator.getTerm("action.Modification_platform");
            case 88:
                return AppContext.translator.getTerm("action.Modification_os");
            case 14:
                return AppContext.translator.getTerm("action.Modification_version");
            case 59:
                return AppContext.translator.getTerm("action.Modification_operator");
            case 82:
                return AppContext.translator.getTerm("action.Modification_assignedto");
            case 66:
                return AppContext.translator.getTerm("action.Modification_fix_patches");
            case 63:
                return AppContext.translator.getTerm("action.Modification_completion");
            case 62:
                return AppContext.translator.getTerm("action.Modification_fix_target_version");
            case 61:
                return AppContext.translator.getTerm("action.Modification_fix_target_date");
            case 64:
                return AppContext.translator.getTerm("action.Modification_fix_type");
            case 15:
                return AppContext.translator.getTerm("action.Modification_name");
            case 16:
                return AppContext.translator.getTerm("action.Modification_description");
            case 20:
                return AppContext.translator.getTerm("action.Modification_specifications");
            case 57:
                return AppContext.translator.getTerm("action.Modification_is_formal");
            case 17:
                return AppContext.translator.getTerm("action.Modification_index");
            case 10:
                return AppContext.translator.getTerm("action.Modification_details");
            case 47:
                return AppContext.translator.getTerm("action.Modification_canonical_path");
            case 18:
                return AppContext.translator.getTerm("action.Modification_implemented");
            case 11:
                return AppContext.translator.getTerm("action.Modification_custom_field");
            case 13:
                return AppContext.translator.getTerm("action.Modification_notes");
            case 74:
                return AppContext.translator.getTerm("action.Modification_found_in");
            case 71:
                return AppContext.translator.getTerm("action.Modification_params");
            case 48:
                return AppContext.translator.getTerm("action.Modification_additional_info");
            case 23:
                return AppContext.translator.getTerm("action.Modification_time_spent_percent");
            case 12:
                return AppContext.translator.getTerm("action.Modification_charter");
            case 70:
                return AppContext.translator.getTerm("action.Modification_attributes");

            default:
                return "???";
        }
    }

    /**
     * Converts a formatted string to an id to name map.
     */
    public static Hashtable parseIdNameMap(String sData) {
        // The XML string is parsed and every object element in it is read. Because the XPath
        // starts with //, the search covers the whole document even though the context node is its
        // first child. Each element needs both a name and a numeric id attribute: a missing one
        // makes getNamedItem return null and the call throws, and a non-numeric id throws
        // NumberFormatException. With duplicate ids the later element wins, so two objects with id
        // 3 named A then B give {3=B}.
        Document docXml = CXmlDocumentFactory.createXMLDoc(sData);
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(docXml.getFirstChild(), "//object");
        Hashtable hashResult = new Hashtable<>();
        for ( int i=0; i<nodeObjList.getLength(); i++ ) {
            NamedNodeMap attrObjectList = nodeObjList.item(i).getAttributes();
            String sName = attrObjectList.getNamedItem("name").getNodeValue();
            hashResult.put( Integer.parseInt(attrObjectList.getNamedItem( "id").getNodeValue()), sName);
        }
        return hashResult;
    }

    /**
     * Converts a formatted string to a name to id map.
     */
    public static Hashtable parseNameIdMap(String sData) {
        // Mirror of parseIdNameMap with key and value swapped: the name is the key and the parsed
        // id the Integer value. Two objects with the same name keep only the later id, and the
        // same attribute requirements apply.
        Document docXml = CXmlDocumentFactory.createXMLDoc(sData);
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(docXml.getFirstChild(), "//object");
        Hashtable hashResult = new Hashtable<>();
        for ( int i=0; i<nodeObjList.getLength(); i++ ) {
            NamedNodeMap attrObjectList = nodeObjList.item(i).getAttributes();
            hashResult.put( attrObjectList.getNamedItem("name").getNodeValue(), Integer.parseInt(attrObjectList.getNamedItem( "id").getNodeValue()));
        }
        return hashResult;
    }

    /**
     * Converts a formatted string to a string id to string map.
     */
    public static Hashtable parseIdStringMap(String sData) {
        // Key and value both stay as the raw attribute strings, so an id such as "007" is kept as
        // written rather than parsed. No NumberFormatException can arise here.
        Document docXml = CXmlDocumentFactory.createXMLDoc(sData);
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(docXml.getFirstChild(), "//object");
        Hashtable hashResult = new Hashtable<>();
        for ( int i=0; i<nodeObjList.getLength(); i++ ) {
            NamedNodeMap attrObjectList = nodeObjList.item(i).getAttributes();
            String sName = attrObjectList.getNamedItem("name").getNodeValue();
            hashResult.put( attrObjectList.getNamedItem("id").getNodeValue(), sName);
        }
        return hashResult;
    }

    /**
     * Converts a formatted string to a string to string id map.
     */
    public static Hashtable parseStringIdMap(String sData) {
        // Name-to-id counterpart of parseIdStringMap, again with no number parsing. Duplicate
        // names keep the last id read.
        Document docXml = CXmlDocumentFactory.createXMLDoc(sData);
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(docXml.getFirstChild(), "//object");
        Hashtable hashResult = new Hashtable<>();
        for ( int i=0; i<nodeObjList.getLength(); i++ ) {
            NamedNodeMap attrObjectList = nodeObjList.item(i).getAttributes();
            hashResult.put( attrObjectList.getNamedItem("name").getNodeValue(), attrObjectList.getNamedItem("id").getNodeValue());
        }
        return hashResult;
    }

    /**
     * Converts a formatted string to a parent id associated with a vector of linked objects ids.
     */
    public static Hashtable parseIdIntVectorMap(String sData) {
        // Here the name attribute holds a delimited list of ids, which
        // CConversionUtils.delimitedStringToIntegerVector turns into a Vector. The parsed id
        // attribute becomes the key, so each object element records one parent id with its linked
        // ids.
        Document docXml = CXmlDocumentFactory.createXMLDoc(sData);
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(docXml.getFirstChild(), "//object");
        Hashtable hashResult = new Hashtable<>();
        for ( int i=0; i<nodeObjList.getLength(); i++ ) {
            NamedNodeMap attrObjectList = nodeObjList.item(i).getAttributes();
            Vector vectResult = CConversionUtils.delimitedStringToIntegerVector( attrObjectList.getNamedItem("name").getNodeValue());
            hashResult.put( Integer.parseInt(attrObjectList.getNamedItem( "id").getNodeValue()), vectResult);
        }
        return hashResult;
    }

    /**
     * Lists the available launchers.
     */
    public static Vector listLaunchers() {
        // The source searched depends on AppContext.jnlpMode: either the server's bin/launchers
        // folder under AppContext.codebase, or folders relative to the working directory. The
        // result holds jar file names only, never paths.
        Vector vectLaunchers = new Vector<>();

        if ( AppContext.jnlpMode ) {
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking remotely (JNLP) for launchers list (in bin/launchers/launchers.xml)...");
            String sLauncherFile;
            try {
                // Each launcher element's name attribute plus ".jar" is a candidate, kept only if
                // that jar exists under bin/launchers on the server. For example, name="demo"
                // gives "demo.jar", which is added only if codebase plus bin/launchers/demo.jar
                // exists.
                sLauncherFile = CFileUtils.remoteFileToString(new URL(AppContext.codebase,"bin/launchers/launchers.xml"), 5000);
                Document docLaunchers = CXmlDocumentFactory.createXMLDoc(sLauncherFile);
                NodeList nodeLaunchers = CXmlDocumentFactory.getNodeObjListFromXPath(docLaunchers.getFirstChild(), "//launcher/@name");
                for ( int i=0; i<nodeLaunchers.getLength(); i++ ) {
                    String sLauncher = nodeLaunchers.item(i).getNodeValue()+".jar";
                    if ( CFileUtils.doesExist( new URL(AppContext.codebase,"bin/launchers/"+sLauncher)) )
                        vectLaunchers.add( sLauncher);
                    else
                        CTraceUtils.trace((short)1, true, "[utilities     ]  ", "the launcher "+sLauncher+" does not physically exist on the server (" +AppContext.codebase+"bin/launchers/"+sLauncher +")");
                }
            } catch (MalformedURLException e) {
                // Both catch blocks only trace. Launchers found before a failure are still
                // returned, and a failure before the loop returns an empty Vector.
                CTraceUtils.trace((short)1, true, "[utilities     ]  ", "malformed URL");
            } catch (Exception e) {
                CTraceUtils.trace((short)1, true, "[utilities     ]  ", "generic exception");
            }
        }
        else {
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking locally for launchers....");
            File folderLaunchers;
            File[] filesLaunchers;

            // local "launchers" folder exists => find jars inside
            folderLaunchers = new File("launchers");
            // The fallback folder dist/tmp/bin/launchers is searched only when the launchers
            // folder is absent or gave no jar. So jars from the two folders are never mixed.
            if ( folderLaunchers.exists()) {
                filesLaunchers = folderLaunchers.listFiles( new CJarFilter());
                for ( int i=0; i<filesLaunchers.length; i++)			// convert Files to Vector
                    vectLaunchers.add( filesLaunchers[i].getName());
            }

            if ( vectLaunchers.size() == 0 ) {   // no launchers found
                folderLaunchers = new File("dist/tmp/bin/launchers");							// look in the other directory
                if ( folderLaunchers.exists()) {
                    filesLaunchers = folderLaunchers.listFiles( new CJarFilter());
                    for ( int i=0; i<filesLaunchers.length; i++)			// convert Files to Vector
                        vectLaunchers.add( filesLaunchers[i].getName());
                }
            }
        }

        return vectLaunchers;
    }

    /**
     * Saves a JFree chart in a JPEG image stored in file.
     */
    public static File saveChartAsJpeg(JFreeChart chtAttempts, String sFile, int iWidth, int iHeight) {
        if ( chtAttempts == null )
            return null;

        // Any existing file at sFile is deleted first. This keeps output from an earlier run from
        // being returned when this run fails before a stream is opened, which the final existence
        // test depends on.
        File fFile = new File( sFile);                                                // remove the old content
        if ( fFile.exists() )
            fFile.delete();

        FileOutputStream fos = null;
        boolean bWritten = false;
        try{
            fos = new FileOutputStream( sFile);
            // writeChartAsJPEG encodes the chart at the given width and height straight into the
            // stream. bWritten is set only after it returns, so any exception leaves it false and
            // the method returns null. An IllegalArgumentException from the chart code is traced
            // as a graph with no data.
            ChartUtilities.writeChartAsJPEG( fos, chtAttempts, iWidth, iHeight);
            bWritten = true;
        } catch ( FileNotFoundException e ) {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't find file " + sFile);
            e.printStackTrace();
        } catch ( IOException e ) {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't generate file content " + sFile);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            CTraceUtils.trace((short)2, true, "[utilities     ]  ", "no data in graph " + sFile);
        } finally {
            try {
                // close runs whether or not the write succeeded. Its own exceptions are caught and
                // printed here, so they never replace the method's return value.
                fos.close();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        // The file is returned only if the write completed and it exists, otherwise null. A null chart
        // returns null before any file is touched.
        fFile = new File(sFile);
        if ( bWritten && fFile.exists() )
            return fFile;
        else
            return null;
    }

    /**
     * Saves a JGraph graph in a JPEG image stored in file.
     */
    public static File saveGraphAsJpeg(JGraph grpTestPlan, String sFile) {
        if ( grpTestPlan == null )
            return null;

        File fFile = new File( sFile);    // remove the old content
        if ( fFile.exists() )
            fFile.delete();

        FileOutputStream fos = null;
        boolean bWritten = false;
        try{
            fos = new FileOutputStream( sFile);
            // JGraph.getImage renders the graph with a white background and the argument 10, and
            // EncoderUtil encodes that image as JPEG into the stream. The deletion, flag and close
            // steps match saveChartAsJpeg.
            EncoderUtil.writeBufferedImage(grpTestPlan.getImage(Color.white, 10), "jpeg", fos);
            bWritten = true;
        } catch ( FileNotFoundException e ) {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't find file "+sFile);
            e.printStackTrace();
        } catch ( IOException e ) {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't generate file content "+sFile);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            CTraceUtils.trace((short)2, true, "[utilities     ]  ", "no data in graph "+sFile);
        } finally {
            try {
                fos.close();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        // Same rule as saveChartAsJpeg: the file if the write completed and it exists, otherwise null.
        fFile = new File(sFile);
        if ( bWritten && fFile.exists() )
            return fFile;
        else
            return null;
    }

    /**
     * Replaces the embedded parameters with their actual values in a String.
     */
    public static String replaceParams( String sToReplace, Vector vectParams) {
        // Each CParam replaces two forms of its placeholder. The first is the plain %name%. The
        // second is %name% with the name wrapped in a font tag of the COLOR_PARAM color, and its
        // replacement keeps that font tag around the value while dropping the percent signs.
        // Parameters are applied in Vector order, so a value holding another parameter's
        // placeholder is replaced again by a later parameter. A null or empty vector returns the
        // input unchanged.
        String res = sToReplace;
        if ( (vectParams!=null) && (vectParams.size() > 0) ) {
            for ( Iterator i=vectParams.iterator(); i.hasNext(); ) {
                CParam param = (CParam)i.next();
                // Pattern and replacement both pass through CTextUtils.escapeStringforRegex,
                // because String.replaceAll reads the first as a regular expression and the second
                // as a replacement template. The value goes through escapeAttributeString before
                // that. For example, with parameter host set to srv1, "ping %host%" becomes "ping
                // srv1".
                res = res.replaceAll( CTextUtils.escapeStringforRegex("%"+param.getName()+"%"),
                        CTextUtils.escapeStringforRegex( CTextUtils.escapeAttributeString( param.getValue())) );
                res = res.replaceAll(
                        CTextUtils.escapeStringforRegex("%<font color=\"#"+CUtils.getColorHexHtmlRepresentation( IConstantsStyle.COLOR_PARAM)+"\">"+param.getName()+"</font>%"),
                        CTextUtils.escapeStringforRegex( "<font color=\"#"+CUtils.getColorHexHtmlRepresentation( IConstantsStyle.COLOR_PARAM)+"\">"+
                                CTextUtils.escapeAttributeString( param.getValue())+"</font>"));
            }
        }
        return res;
    }

    /**
     * Clones a chart and gives the clone a white background.
     *
     * @param   chartInit   the chart to reproduce
     * @return              the clone, or null if the chart couldn't be cloned
     */
    public static JFreeChart cloneChart(JFreeChart chartInit) {
        // A failed clone, including one from a null chartInit, is traced and gives null. The white
        // background is set on the copy only, so the chart passed in keeps its own background
        // paint.
        CTraceUtils.trace((short)3, true, "[utilities     ]  ", "cloning chart "+chartInit+"...");
        JFreeChart chartClone = null;

        try {
            chartClone = (JFreeChart)chartInit.clone();
            chartClone.setBackgroundPaint(Color.white);

        } catch ( Exception e ) {
            CTraceUtils.trace((short)2, true, "[utilities     ]  ", "couldn't clone the chart");
        }

        return chartClone;
    }

    /**
     * Creates or empties the temporary folder.
     */
    public static void emptyTempFolder() {
        // An existing folder is emptied through CFileUtils.emptyFolder; otherwise the folder is
        // created with File.mkdir. mkdir makes only the last path level, so the parent must
        // already exist. Failures are traced, not thrown.
        File folder = new File( tempDirectory);

        if ( folder.exists() ) {
            if ( ! CFileUtils.emptyFolder( folder) )
                CTraceUtils.trace((short)1, true, "[utilities     ]  ", "Couldn't empty temporary folder "+folder);
        } else
            if ( ! folder.mkdir() )
                CTraceUtils.trace((short)1, true, "[utilities     ]  ", "Couldn't create temporary folder "+folder);
    }

    /**
     * Fetches the images embedded in a description from the database into the temporary folder.
     */
    public static void importEmbeddedImages(String description) { // for embedded images
        // Only the first "[img]" and the first "[/img]" are located. The guard requires the
        // closing tag to start at or after the end of the opening one. For example, in
        // "x[img]12_a.png[/img]y" iStart is 1 and iEnd is 14, the reference is "12_a.png" and the
        // remaining text is "y".
        int iStart = description.indexOf( "[img]");
        int iEnd = description.indexOf( "[/img]");
        if ( iStart >= 0 && iEnd >= 0 && iStart < (iEnd-4) ) {
            String sRef = description.substring( iStart+"[img]".length(), iEnd);
            String sRemaining = description.substring( iEnd+"[/img]".length(), description.length());

            String sAgentId = "";
            int iIndex = sRef.indexOf("_");
            // The text before the first underscore must be an integer. For "12_a.png" it is "12",
            // and exportAttachments is called for table_folder with id "12", target tempDirectory
            // and file prefix "12_". A reference without an underscore is skipped silently, and a
            // non-numeric prefix is reported on standard error.
            if ( iIndex >= 0 ) {
                // reference format is "<id>_..."
                sAgentId = sRef.substring( 0, iIndex);

                try {
                    Integer.parseInt( sAgentId);
                    ServiceRegistry.getUserDao().exportAttachments("table_folder", sAgentId, false, tempDirectory, sAgentId+"_", new CMutableBoolean(true));
                } catch ( NumberFormatException e ) {
                    System.err.println("invalid embedded image reference: "+sRef);
                }
            }

            // Recursion continues on the text after the closing tag, one call per image reference,
            // until no further opening and closing pair is found.
            if ( sRemaining.length() > 0 )
                importEmbeddedImages( sRemaining);
        }
    }

    /**
     * Transfers the values for attributes from the panel to the the database.
     *
     * @param	ar		the attribute reader
     * @param	sId		the object ID
     * @return			a positive number if succeeded, a negative error code otherwise
     */
    public static int saveCustomValues(Form ar, String sId) {
        // Values are first sorted by declared type into five tables keyed by the item's index. So
        // two items of one type sharing an index keep only the later value.
        Hashtable hashInteger = new Hashtable();
        Hashtable hashString = new Hashtable();
        Hashtable hashBoolean = new Hashtable();
        Hashtable hashHtml = new Hashtable();
        Hashtable hashStringChoice = new Hashtable();

        FormItem[] items = ar.getItems();
        if ( items != null) {
            for ( int j=0; j<items.length; j++ ) {
                if ( items[j] != null ) {
                    int iId = items[j].getItemId();
                    // Only items with an id of 1000 or more are saved; lower ids are skipped.
                    if ( iId >= 1000 ) {
                        int iIndex = items[j].getIndex();
                        String sType = items[j].getType();
                        String sData = ar.getItemValue( iId);

                        // Type names are compared case-insensitively. An integer item must hold
                        // parseable text, or Integer.parseInt throws out of the method before
                        // anything is written. Any other type name is only traced and dropped.
                        if ( sType.equalsIgnoreCase("integer") )
                            hashInteger.put( iIndex, Integer.parseInt( sData));
                        else if ( sType.equalsIgnoreCase("string") )
                            hashString.put( iIndex, sData);
                        else if ( sType.equalsIgnoreCase("boolean") )
                            hashBoolean.put( iIndex, sData);
                        else if ( sType.equalsIgnoreCase("html") ) {
                                hashHtml.put( iIndex, sData);
                        }
                        else if ( sType.equalsIgnoreCase("string_choice") )
                            hashStringChoice.put( iIndex, sData);
                        else
                            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "Unknown type");
                    }
                }
            }
        }

        // transfer the values to the database
        Object objResult = null;
        int retCode = -1;

        // ... integer
        for ( Enumeration e = hashInteger.keys(); e.hasMoreElements(); ) {
            int iItemIndex = ((Integer)e.nextElement()).intValue();
            int iData = ((Integer)hashInteger.get(iItemIndex)).intValue();
            retCode = ServiceRegistry.getUserGroupDao().insertCustomFieldValue( "integer", iItemIndex, sId, ""+iData);
            if ( retCode < 0 )
                return retCode;
        }

        // ... string
        for ( Enumeration e = hashString.keys(); e.hasMoreElements(); ) {
            int iItemIndex = ((Integer)e.nextElement()).intValue();
            String sData = (String)hashString.get( iItemIndex);
            retCode = ServiceRegistry.getUserGroupDao().insertCustomFieldValue( "string", iItemIndex, sId, sData);
            if ( retCode < 0 )
                return retCode;
        }

        // ... boolean
        for ( Enumeration e = hashBoolean.keys(); e.hasMoreElements(); ) {
            int iItemIndex = ((Integer)e.nextElement()).intValue();
            String sData = (String)hashBoolean.get( iItemIndex);
            retCode = ServiceRegistry.getUserGroupDao().insertCustomFieldValue( "boolean", iItemIndex, sId, sData);
            if ( retCode < 0 )
                return retCode;
        }

        // ... HTML
        for ( Enumeration e = hashHtml.keys(); e.hasMoreElements(); ) {
            int iItemIndex = ((Integer)e.nextElement()).intValue();
            String sData = (String)hashHtml.get( iItemIndex);
            retCode = ServiceRegistry.getUserGroupDao().insertCustomFieldValue( "html", iItemIndex, sId, sData);
            if ( retCode < 0 )
                return retCode;
        }
        // ... choice
        for ( Enumeration e = hashStringChoice.keys(); e.hasMoreElements(); ) {
            int iItemIndex = ((Integer)e.nextElement()).intValue();
            String sData = (String)hashStringChoice.get( iItemIndex);
            // Items read with the type string_choice are stored with the type word "choice",
            // matching getTypeKeyword for code 5.
            retCode = ServiceRegistry.getUserGroupDao().insertCustomFieldValue( "choice", iItemIndex, sId, sData);
            if ( retCode < 0 )
                return retCode;
        }

        // 1 is returned when every insert succeeded, and also when there was nothing to save.
        return 1;
    }

    /**
     * Sorts the formItems of a configuration by position if a position attribute has been set.
     * Otherwise the ordering defined in the configuration is used.
     *
     * @param	configurationNode	the original node
     */
    public static void sortFormItems( Node configurationNode) {

        // get the formItem nodes from the corresponding XPath
        NodeList formItemsNodeList = CXmlDocumentFactory.getNodeObjListFromXPath( configurationNode, "formItem");

        // dispatch the nodes whether or not position attribute exists
        Vector nodeWithoutPosition = new Vector();
        // Positions are the keys, so two items with the same position keep only the later one in
        // the table. The earlier one is in neither collection and stays where it was. Position
        // text must parse as an integer.
        Hashtable nodeWithPosition = new Hashtable();
        for ( int j=0; j<formItemsNodeList.getLength(); j++ ) {
            Node currentItemNode = formItemsNodeList.item( j);
            Node eltPositionAttr = currentItemNode.getAttributes().getNamedItem("position");
            if ( eltPositionAttr != null )					// there is a position attribute
                nodeWithPosition.put( Integer.parseInt( eltPositionAttr.getNodeValue()), currentItemNode);
            else												// there is no position attribute
                nodeWithoutPosition.add( currentItemNode);
        }
        Map mapNodeWithPosition = CUtils.sortMapByKey( nodeWithPosition);

        // reposition the nodes while sorting them
        for ( Iterator i=mapNodeWithPosition.keySet().iterator(); i.hasNext() ; ) {
            int iPosition = ((Integer)i.next()).intValue();
            // Each positioned node is detached and placed before whichever node sits at that index
            // of the unpositioned list. It is then inserted into that list at the same index, so
            // later positions count it. Positions are walked in the key order of the map returned
            // by CUtils.sortMapByKey. For example, with unpositioned A and B, C at position 0 and
            // D at position 5, C goes before A and the list becomes C, A, B. D's index is out of
            // range, so D is appended at the end, as is a node with a negative position.
            Node toMoveNode = configurationNode.removeChild( (Node)mapNodeWithPosition.get( iPosition) );
            try {
                configurationNode.insertBefore( toMoveNode, (Node)nodeWithoutPosition.get(iPosition) );
                nodeWithoutPosition.add( iPosition, toMoveNode);
            } catch (ArrayIndexOutOfBoundsException e ) {
                configurationNode.appendChild( toMoveNode);
            }
        }
    }

    /**
     * Adds a changelog entry for each modified custom field.
     *
     * @param	oldValueVector		old values
     * @param	newValueVector		new values
     * @param	labelVector			the custom field labels
     * @param	calAction			the date of the change
     * @param	objectType			the object type (test, suite, campaign, etc...)
     * @param	objectId			the object ID
     */
    public static void logCustomFieldChanges( Vector oldValueVector, Vector newValueVector, Vector labelVector, Calendar calAction, short objectType, String objectId) {
        // Vector.equals compares element by element, so an unchanged form logs nothing. Otherwise
        // each index of newValueVector is compared as a String with the old value. Every
        // difference becomes one change entry with action code 11, the custom-field code in
        // getActionLabel, dated calAction and attributed to AppContext.currentUserId. The old and
        // label vectors must be at least as long as the new one.
        if ( ! oldValueVector.equals( newValueVector) ) {
            System.err.println("some custom fields has been changed: " + oldValueVector + " -> " + newValueVector);
            for ( int i=0; i<newValueVector.size(); i++ )
                if ( ! ((String)oldValueVector.get(i)).equals( newValueVector.get( i)) )
                    ServiceRegistry.getUserGroupDao().insertChange( ""+objectType, ""+objectId, CCalendarUtils.calendarToString(calAction), ""+AppContext.currentUserId, "11",
                            CTextUtils.left( (String)labelVector.get(i) + ": " + (String)oldValueVector.get(i) + " --> " + (String)newValueVector.get(i), 255));
        }
    }

    /**
     * Registers the dictionaries.
     */
    // for each language  =>  5 dictionaries - fr;it;es;de;en
    public static void registerSpellCheckDictionaries( String sToken){

        File fDictionaries;
        // Nothing is registered unless the spell checker is enabled in AppContext.settings. In
        // JNLP mode the dictionaries come out of class-path resources into a temporary folder.
        // Otherwise a dictionaries folder is looked for one level above the working directory,
        // then inside it. Both registration calls name the same five languages as the extraction
        // vector.
        if ( AppContext.settings.isSpellCheckerEnabled() ) {
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "registering the spell check dictionaries...");

            if ( AppContext.jnlpMode ) {
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking in dictionaries_signed.jar (JNLP) for dictionaries...");
                Vector vectLanguages = new Vector();
                vectLanguages.add( "fr");
                vectLanguages.add( "it");
                vectLanguages.add( "es");
                vectLanguages.add( "de");
                vectLanguages.add( "en");
                fDictionaries = extractDictionaries( vectLanguages);
                if ( fDictionaries == null )
                    return;
                try {
                    // File.toURI ends the URL of an existing directory with a slash, and that
                    // folder URL is what SpellChecker receives. sToken is passed through
                    // unchanged.
                    SpellChecker.registerDictionaries( fDictionaries.toURI().toURL(), "fr,it,es,de,en" , sToken);
                } catch (MalformedURLException e) {
                    CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't register dictionaries from "+fDictionaries.getAbsolutePath());
                }
            }
            else {
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking locally for dictionaries...");

                fDictionaries = new File( "../dictionaries");
                if ( fDictionaries.exists() )
                    CTraceUtils.trace((short)3, true, "[utilities     ]  ", "dictionaries folder found in "+fDictionaries.getAbsolutePath());
                else {
                    fDictionaries = new File( "dictionaries");
                    if ( fDictionaries.exists() )
                        CTraceUtils.trace((short)3, true, "[utilities     ]  ", "dictionaries folder found in "+fDictionaries.getAbsolutePath());
                    else
                        CUtils.showErrorMessage( AppContext.mainWindow,
                                AppContext.translator.getTerm("error.title.Missing_file"),
                                AppContext.translator.getTerm("error.content._Missing_file", "dictionaries folder"),
                                JOptionPane.ERROR_MESSAGE);
                }

                if ( fDictionaries.exists() && fDictionaries.isDirectory() ) {
                    try {
                        SpellChecker.registerDictionaries( fDictionaries.toURI().toURL(), "fr,it,es,de,en", sToken);
                    } catch (MalformedURLException e) {
                        CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't register dictionaries from "+fDictionaries.getAbsolutePath());
                    }
                }
            }
        }
        else
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "do not register the spell check dictionaries!");
    }

    /**
     * Extracts the dictionaries from the currently signed resource jar to local folder xstudio_dictionaries in /tmp
     * and returns it. Created on request.
     *
     * @param	vectLanguages	languages to fetch
     * @return 					the folder with those languages' dictionaries
     */
    private static File extractDictionaries(Vector vectLanguages) {
        // Dictionaries go into the xstudio_dictionaries folder under the java.io.tmpdir system
        // property, and an existing folder is reused. null is returned only when the folder can't
        // be created.
        File fDictionariesFolder = new File( System.getProperty("java.io.tmpdir")+"/xstudio_dictionaries");
        File fIndividualFile;
        String sName;
        boolean bSuccess = false;

        if ( ! fDictionariesFolder.exists() )
            bSuccess = fDictionariesFolder.mkdir();
        else
            bSuccess = true;

        if ( bSuccess ) {
            for ( int i=0; i<vectLanguages.size(); i++ ) {
                sName = (String)vectLanguages.get(i);
                fIndividualFile = new File( System.getProperty("java.io.tmpdir")+"/xstudio_dictionaries/"+"dictionary_"+sName+".ortho");
                // Each language's file, dictionary_<lang>.ortho, is deleted and written again from
                // the class-loader resource dictionaries/dictionary_<lang>.ortho, so every call
                // refreshes the copies. A failed delete or extraction is only traced, and the
                // folder is still returned.
                if ( fIndividualFile.exists() ) {
                    bSuccess = CFileUtils.deleteFile( fIndividualFile );
                    if ( ! bSuccess )
                        CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't delete local dictionary "+fIndividualFile);
                }
                bSuccess = CFileUtils.streamToFile( ClassLoaderHolder.getInstance().getClassLoader().getResourceAsStream( "dictionaries/"+"dictionary_"+sName+".ortho"), fIndividualFile);
                if ( ! bSuccess )
                    CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't extract dictionary "+fIndividualFile+" from the signed jar");
            }
            return fDictionariesFolder;
        }
        else {
            CTraceUtils.trace((short)1, true, "[utilities     ]  ", "couldn't create local dictionaries folder");
            return null;
        }
    }

    /**
     * Extracts the ids form an id nodelist.
     */
    public static Vector getIdList(NodeList nodes) {
        // Ids keep the order of the node list and stay strings. Each node must carry an id
        // attribute.
        Vector v = new Vector();
        for ( int i=0; i<nodes.getLength(); i++ )
            v.add( nodes.item(i).getAttributes().getNamedItem("id").getNodeValue() );
        return v;
    }

    /**
     * Extracts the ids form an id nodelist.  Integer version.
     */
    public static Vector getIntIdList(NodeList nodes) {
        // Same walk as getIdList, but each id is parsed into an Integer, so a non-numeric id
        // throws NumberFormatException.
        Vector v = new Vector();
        for ( int i=0; i<nodes.getLength(); i++ )
            v.add( Integer.parseInt( nodes.item(i).getAttributes().getNamedItem("id").getNodeValue()) );
        return v;
    }

    /**
     * Extracts the ids and their statuses from a nodelist (with "status" attribute)
     */
    public static HashMap getStatusMap(NodeList nodes, boolean bAllowDuplicates) {
        // Without duplicates, a later node with the same id overwrites the earlier status. With
        // duplicates the key becomes the id, an underscore and the node's position, so every node
        // is kept. Nodes (7, passed) and (7, failed) give {7_0=passed, 7_1=failed} instead of
        // {7=failed}. countMatchingStatus expects that second key form.
        HashMap map = new HashMap();
        for ( int i=0; i<nodes.getLength(); i++ ) {
            Node node = nodes.item(i);
            String sId = node.getAttributes().getNamedItem("id").getNodeValue();
            String sStatus = node.getAttributes().getNamedItem("status").getNodeValue();
            if (bAllowDuplicates)
                map.put( sId + "_" + i, sStatus );
            else{
                map.put( sId, sStatus );
            }
        }
        return map;
    }


    /**
     * Determines how often an instance of a certain status appears in an activity result
     * @param v list of ids to consider
     * @param activities map of "id_index" keys to statuses
     * @param sStatus to search for
     * @return number of occurences
     */
    public static int countMatchingStatus(Vector v, HashMap activities, String sStatus) {
        // Each key must contain an underscore, and the part before the first one is looked up in
        // v, so v must hold the ids as strings. With v = ["7"], the map {7_0=passed, 7_1=failed}
        // and sStatus "failed", the count is 1. A null status value throws.
        int i = 0;
        Set ids = activities.keySet();
        for ( Iterator j = ids.iterator(); j.hasNext(); ) {
            String sId = (String)j.next();
            if ( v.contains(sId.substring(0, sId.indexOf("_")))  && ( (String)activities.get(sId) ).equals( sStatus ) )
                i++;
        }
        return i;
    }

    /**
     * Determines how often an instance of a certain status appears in an activity result
     * @param activities map of ids to statuses
     * @param sStatus to search for
     * @return number of occurences
     */
    public static int countStatus(HashMap activities, String sStatus) {
        // Every entry whose status equals sStatus is counted, whatever the key form. So a map
        // built with duplicates counts each occurrence.
        int i = 0;
        Set ids = activities.keySet();
        for ( Iterator j = ids.iterator(); j.hasNext(); ) {
            String sId = (String)j.next();
            if ( ( (String)activities.get(sId) ).equals( sStatus ) )
                i++;
        }
        return i;
    }

    /**
     * Computes the coverage status of a hashmap of ids
     */
    public static Hashtable computeCoverageStatus(Vector v, HashMap coverageDefinition, HashMap status) {
        // Each id in v is looked up in coverageDefinition, and every linked id of its descriptor
        // is looked up in status. Values there are read as Short; a linked id with no readable
        // status leaves s at 0, counted as not passed but not failed. Each id gets a CoverageStats
        // with a single 1: no status found means not planned, all found and all 1 means passed,
        // any 2 means failed, and anything else is undetermined. For example, linked statuses 1
        // and 2 give failed, while 1 plus a missing one gives undetermined.
        Hashtable actualCoverageStatus = new Hashtable();
        for ( Iterator i=v.iterator(); i.hasNext(); ) {
            int iId = ((Integer)i.next()).intValue();
            if (iId==849) System.err.println("- - - -  requirement 849");
            int number = 0;
            boolean allPassed = true;
            boolean atLeastOneFailed = false;
            CIdArrayDescriptor desc = (CIdArrayDescriptor)coverageDefinition.get(iId);
            if ( desc != null )
                for ( int j=0; j<desc.idArray.size(); j++ ) {
                    int iLinkedId = ((Integer)desc.idArray.get(j)).intValue();
                    short s = 0;
                    try {
                        s = (Short)status.get(iLinkedId);   // throws when the id has no status
                        number++;
                    } catch( Exception e ) {
                        ;
                    }
                    if (s != 1)
                        allPassed = false;
                    if (s == 2)
                        atLeastOneFailed = true;
                }

            if ( number == 0 )
                actualCoverageStatus.put( iId, new CoverageStats( 1, 0, 0, 0) );	// not planned
            else if (allPassed)
                actualCoverageStatus.put( iId, new CoverageStats( 0, 1, 0, 0) );	// passed
            else if (atLeastOneFailed)
                actualCoverageStatus.put( iId, new CoverageStats( 0, 0, 1, 0) );	// failed
            else
                actualCoverageStatus.put( iId, new CoverageStats( 0, 0, 0, 1) );	// undetermined
        }
        return actualCoverageStatus;
    }

    /**
     * Checks the support licenses against the number of enabled users
     * @param iNbNewUsers	number of users about to be added
     */
    public static void checkSupportLicenses(int iNbNewUsers) {
        // Only keys of AppContext.enabledLicenses that start with SUPPORT_ are checked. Each reads
        // its limit from the plugin property "license.plugin." followed by the key, so SUPPORT_A
        // reads license.plugin.SUPPORT_A.
        for ( Enumeration e=AppContext.enabledLicenses.keys(); e.hasMoreElements() ; ) {
            String sKey=(String)e.nextElement();
            if ( sKey.startsWith("SUPPORT_") ){
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "a support license exists: "+ sKey);
                // The user count is read again for each SUPPORT_ key, and the result is stored in
                // AppContext.userCount as a side effect.
                AppContext.userCount =  (int)(ServiceRegistry.getUserDao().countEnabledUsers());

                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "currently enabled users: "+ AppContext.userCount);
                String sLicenseString = "license.plugin."+sKey;
                String sLicenseValue = AppContext.licensePlugin.getProperties().getProperty(sLicenseString);

                License parser = new License(sLicenseValue);
                LicenseInfo license = parser.getProperties();
                // An unreadable limit leaves maxUsers at 0. Any positive total of enabled plus new
                // users then reaches the exceed warning.
                int maxUsers = 0;
                try {
                    maxUsers =  Integer.parseInt(license.getMaxUsers());
                } catch ( NumberFormatException exc ){
                } catch( NullPointerException exc ){
                }
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "max users supported: "+ maxUsers);
                // The two checks exclude each other. With a limit of 10 and 9 enabled users,
                // adding 1 reaches exactly 10 and shows the last-user notice, while adding 2 gives
                // 11 and shows the exceed warning. Below the limit no dialog appears. Each dialog
                // is opened by ActionHandler.showDialog, which is passed a new JDialog.
                if( maxUsers==AppContext.userCount + iNbNewUsers){
                    Vector vectMessages = new Vector();
                    vectMessages.add(AppContext.translator.getTerm("warning.resolution.contact_sales_to_extend_your_license"));
                    ActionHandler.showDialog(
                            new JDialog(),
                            new MessagePanelBuilder(
                                    vectMessages,
                                    AppContext.translator.getTerm("warning.content.Last_user_supported_by_license"),
                                    IconLoader.getPreloadedIcon("STATUS_INFO")).getPanel(),
                                    AppContext.translator.getTerm("label.Warning"),
                                    true,
                                    true,
                            null,
                            null);
                }
                if( maxUsers<AppContext.userCount + iNbNewUsers){
                    Vector vectMessages = new Vector();
                    vectMessages.add(AppContext.translator.getTerm("warning.resolution.contact_sales_now_to_extend_your_license"));
                    ActionHandler.showDialog(
                            new JDialog(),
                            new MessagePanelBuilder(
                            vectMessages,
                            AppContext.translator.getTerm("warning.content.Number_of_users_will_exceed_license"),
                            IconLoader.getPreloadedIcon("STATUS_WARNING")).getPanel(),
                                    AppContext.translator.getTerm("label.Warning"),
                                    true,
                                    true,
                            null,
                            null);
                }
            }
        }
    }

    /**
     * Checks if an integer is valid
     * @param sValue
     * @return whether the string contains a correct integer
     */
    public static boolean validateIntegerValue(String sValue) {
        // The method shows its own error dialog and returns false in two cases: an empty value
        // gets the missing-default message, and text Integer.parseInt rejects gets the
        // invalid-integer message. "12" passes, while " 12" and "1.5" fail because parseInt
        // accepts no spaces or fraction. A null value throws.
        if ( sValue.length() > 0 ) {
            try {
                Integer.parseInt( sValue);
                return true;
            } catch ( Exception e ) {
                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.Invalid_integer"),
                        AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
        }
        else {
            CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.No_default_value_provided"),
                    AppContext.translator.getTerm("error.resolution.Set_a_default_value"),
                    JOptionPane.ERROR_MESSAGE );
            return false;
        }
    }

    /**
     * Checks if an integer list is valid
     * @param sValue, bMandatory
     * @return whether the string contains a valid integer list
     */
    public static boolean validateIntegerList(String sValue, boolean bMandatory) {
        // Items are separated by ";" and each must parse as an integer, so "1;2;3" passes and
        // "1;;3" fails on its empty middle item. An empty string is accepted unless bMandatory is
        // set, in which case a dialog asks for at least one normal value.
        if ( sValue.length() > 0 ) {
            String[] sSplitValueTab = sValue.split( ";");
            if ( sSplitValueTab != null && sSplitValueTab.length > 0) {
                try {
                    for ( int j=0; j<sSplitValueTab.length; j++ )
                        Integer.parseInt( sSplitValueTab[j]);
                } catch ( Exception e ) {
                    CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                            AppContext.translator.getTerm("error.content.Invalid_integer_list"),
                            AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                            JOptionPane.ERROR_MESSAGE );
                    return false;
                }
            }
        }
        else
            if ( bMandatory ) {
                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.No_normal_values_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_at_least_one_normal_value"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
        return true;
    }

    /**
     * Checks if an integer list is valid (having 2 lists)
     * @param sValue, sExcludedValues, bMandatory
     * @return whether the string contains a valid integer list
     */
    public static boolean validateIntegerLists(String sValue, String sExcludedValues, boolean bMandatory) {
        if ( sValue.length() > 0 ) {
            String[] sSplitValueTab = sValue.split( ";");
            if ( sSplitValueTab != null && sSplitValueTab.length > 0) {
                try {
                    for ( int j=0; j<sSplitValueTab.length; j++ )
                        Integer.parseInt( sSplitValueTab[j]);
                } catch ( Exception e ) {
                    CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                            AppContext.translator.getTerm("error.content.Invalid_integer_list"),
                            AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                            JOptionPane.ERROR_MESSAGE );
                    return false;
                }
            }

            // The excluded list is optional. Because it sits inside the non-empty branch, it is
            // checked only when sValue has content. Each of its items must be an integer, as in
            // the main list.
            if ( sExcludedValues != null && sExcludedValues.length() > 0 ) {
                String[] sExcludedValuesTab = sExcludedValues.split( ";");
                if ( sExcludedValuesTab != null && sExcludedValuesTab.length > 0) {
                    try {
                        for ( int j=0; j<sExcludedValuesTab.length; j++ )
                            Integer.parseInt( sExcludedValuesTab[j]);
                    } catch ( Exception e ) {
                        CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                                AppContext.translator.getTerm("error.content.Invalid_integer_list"),
                                AppContext.translator.getTerm("error.resolution.Set_valid_number"),
                                JOptionPane.ERROR_MESSAGE );
                        return false;
                    }
                }
            }
        }
        else
            if ( bMandatory ) {
                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.No_normal_values_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_at_least_one_normal_value"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
        return true;
    }

    /**
     * Checks if a ";"-separated list contains values
     * @param sValue, bMandatory
     * @return Returns false when the string contains no value
     */
    public static boolean hasValues(String sValue, boolean bMandatory) {
        // Any non-empty string that still yields items after splitting on ";" counts as having
        // values, without the items being checked. A string of separators only, such as ";;",
        // splits to an empty array and returns false with no dialog. An empty string returns true
        // unless bMandatory is set.
        if ( sValue.length() > 0 ) {
            String[] sSplitValueTab = sValue.split( ";");
            if ( sSplitValueTab != null && sSplitValueTab.length > 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else
            if ( bMandatory ) {
                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.No_normal_values_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_at_least_one_normal_value"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
        return true;
    }

    /**
     * Checks if a default value is listed in the possible values given
     * @param sPossibleValues, sDefaultValue
     * @return true when the default value is contained in the possible values list
     */
    public static boolean validateDefaultValue(String sPossibleValues, String sDefaultValue) {
        // The match is exact and case-sensitive against each ";"-separated item. With "low;high",
        // "high" passes and "High" shows the invalid-default dialog. An empty list and one made
        // only of separators both show the no-possible-values dialog.
        if ( sPossibleValues.length() > 0 ) {
            String[] sPossibleValuesTab = sPossibleValues.split( ";");
            if ( sPossibleValuesTab != null && sPossibleValuesTab.length > 0) {
                for ( int j=0; j<sPossibleValuesTab.length; j++ ) {
                    if( sPossibleValuesTab[j].equals(sDefaultValue) ){
                        return true;
                    }
                }

                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.Invalid_default_value_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_a_default_value_included_in_possible_values"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
            else {
                CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                        AppContext.translator.getTerm("error.content.No_possible_values_provided"),
                        AppContext.translator.getTerm("error.resolution.Set_at_least_one_possible_value"),
                        JOptionPane.ERROR_MESSAGE );
                return false;
            }
        }
        else {
            CUtils.showErrorMessage( null, AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.No_possible_values_provided"),
                    AppContext.translator.getTerm("error.resolution.Set_at_least_one_possible_value"),
                    JOptionPane.ERROR_MESSAGE );
            return false;
        }
    }

    /**
     * Looks for the parents of an array of id at campaign build time
     *
     * @param panel		reference to the panel to position the warning dialog
     * @param ids 		campaign content selection
     * @return 			the selection tests if applicable, null otherwise
     */
    public static Vector suggestParentTests(JPanel panel, Vector ids) {
        // Suggestions need the SUGGEST_LINKED_TESTS entry in AppContext.enabledLicenses. Without
        // it, and whenever nothing is found or the user declines, null is returned.
        if ( AppContext.enabledLicenses.get("SUGGEST_LINKED_TESTS") != null ) {
            // The map is looked up by selected test id, and each descriptor's idArray is walked as
            // that test's linked ids. suggestChildTests runs the same walk with the two selected
            // columns swapped, so it follows the dependencies in the other direction.
            HashMap descriptors = ServiceRegistry.getSessionManager().executeMapQuery((short) 1002, "SELECT test_id, dependsFromTest_id FROM table_test_dependencies ORDER BY test_id");

            Vector linked = new Vector();
            for ( Iterator i=ids.iterator(); i.hasNext(); ) {
                int id = ((Integer)i.next()).intValue();
                CIdArrayDescriptor desc = (CIdArrayDescriptor)descriptors.get(id);
                if ( (desc!=null) && (desc.idArray!=null) ) {
                    for ( int j=0; j<desc.idArray.size(); j++ ) {
                        System.err.println("   linked " + (Integer)desc.idArray.get(j));
                        // collectLinkedTests adds each linked id and, recursively, everything
                        // linked to it. For example, with selection [1], 1 linked to 2, and 2
                        // linked to 3 and 1, the walk collects 2, 3 and 1. Removing the selection
                        // leaves 2 and 3 to suggest.
                        collectLinkedTests( descriptors, ((Integer)desc.idArray.get(j)).intValue(), linked);
                    }
                }
            }
            // Ids already in the selection are not suggested again.
            linked.removeAll( ids);

            if ( linked.size() > 0 ) {
                // The yes label is first in the options array, so a return of 0 accepts the
                // suggestion and the collected ids are returned. The message lists them through
                // TreeNodeData.formatUniqueIds with type code 6.
                if ( CUtils.showQuestionNoYesMessage( panel, AppContext.translator.getTerm("warning.title.missing_tests"),
                        AppContext.translator.getTerm("warning.content._Selected_tests_have_parents_not_selected", TreeNodeData.formatUniqueIds( linked, (short)6)),
                        AppContext.translator.getTerm("warning.question.Add_parent_tests_to_the_campaign"),
                        JOptionPane.QUESTION_MESSAGE, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")} ) == 0 ) {
                    return linked;
                }
                else
                    return null;
            }
            else
                return null;
        }
        else
            return null;
    }

    /**
     * Looks for the childs of an array of id at campaign build time
     *
     * @param panel		reference to the panel to position the warning dialog
     * @param ids 		campaign content selection
     * @return 			the selection tests if applicable, null otherwise
     */
    public static Vector suggestChildTests(JPanel panel, Vector ids) {
        if ( AppContext.enabledLicenses.get("SUGGEST_LINKED_TESTS") != null ) {
            // Same flow as suggestParentTests; only the query's column order and the dialog texts
            // differ.
            HashMap descriptors = ServiceRegistry.getSessionManager().executeMapQuery((short) 1002, "SELECT dependsFromTest_id, test_id FROM table_test_dependencies ORDER BY dependsFromTest_id");

            Vector linked = new Vector();
            for ( Iterator i=ids.iterator(); i.hasNext(); ) {
                int id = ((Integer)i.next()).intValue();
                CIdArrayDescriptor desc = (CIdArrayDescriptor)descriptors.get(id);
                if ( (desc!=null) && (desc.idArray!=null) ) {
                    for ( int j=0; j<desc.idArray.size(); j++ ) {
                        System.err.println("   linked " + (Integer)desc.idArray.get(j));
                        collectLinkedTests( descriptors, ((Integer)desc.idArray.get(j)).intValue(), linked);
                    }
                }
            }
            linked.removeAll( ids);

            if ( linked.size() > 0 ) {
                if ( CUtils.showQuestionNoYesMessage( panel, AppContext.translator.getTerm("warning.title.missing_tests"),
                        AppContext.translator.getTerm("warning.content._Selected_tests_have_childs_not_selected", TreeNodeData.formatUniqueIds( linked, (short)6)),
                        AppContext.translator.getTerm("warning.question.Add_child_tests_to_the_campaign"),
                        JOptionPane.QUESTION_MESSAGE, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")} ) == 0 ) {
                    return linked;
                }
                else
                    return null;
            }
            else
                return null;
        }
        else
            return null;
    }

    /**
     * Gathers all the ids linked (recursively) to an id
     * @param descriptors map of descriptors
     * @param iId Id to check
     * @param coll collection the linked ids are added to
     */
    private static void collectLinkedTests( HashMap descriptors, int iId, Vector coll) {
        // The contains check keeps each id once and stops the recursion on cycles. A loop such as
        // 2 linked to 3 and 3 linked to 2 ends after both are added. Recursion depth grows with
        // the length of a dependency chain.
        if ( ! coll.contains( iId) ) {
            coll.add( iId);
            CIdArrayDescriptor desc = (CIdArrayDescriptor)descriptors.get(iId);
            if ( (desc!=null) && (desc.idArray!=null) )
                for ( int j=0; j<desc.idArray.size(); j++ )
                    collectLinkedTests( descriptors, ((Integer)desc.idArray.get(j)).intValue(), coll);
        }
    }

    /**
     * Builds a Hashtable with keys <=> coded type and values parsed type
     * @param v			configuration entries
     * @param configs	configurations
     * @return "code" <=> "parsed type" Hashtable
     */
    public static Hashtable buildTypeMap(Vector v, Vector configs) {
        // v and configs are parallel: the category record at index i is paired with the
        // configuration at the same index, and a null on either side skips that index. configs
        // must be at least as long as v. A repeated category id keeps the configuration of the
        // later index.
        Hashtable h = new Hashtable();
        for ( int i=0; i<v.size(); i++ )
            if ( v.get(i)!=null && configs.get(i)!=null )
                h.put( ( (CategoryRecord)v.get(i) ).getId(), ( (Configuration)configs.get(i) ).getId() );
        return (Hashtable)h;
    }

    /**
     * Validates the synchronisation status between a launcher's form template and the corresponding
     * category item
     *
     * @param sLauncher
     * @param sCategory
     * @param sConfiguration
     * @return an empty string if they are synchronised, a list of missing items otherwise, null if the template couldn't be found
     */
    public static String checkFormConfiguration( String sLauncher, String sCategory, String sConfiguration) {
        CTraceUtils.trace((short)3, true, "[utilities     ]  ", "checking configuration against lancher template for "+sLauncher);

        Document docCategoryConfig = null;
        String sTemplate = null;

        // A blank launcher path returns null at once, as do a template that can't be found locally
        // and a malformed remote URL. So null means the check could not run, unlike an empty
        // result. The form file name is the launcher name with ".jar" replaced by ".xml", so
        // demo.jar gives demo.xml.
        if ( sLauncher.trim().length() == 0 )
            return null;

        String sFormName = sLauncher.replace(".jar", ".xml");
        if ( AppContext.jnlpMode ) {
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking remotely (JNLP) for conf file launchers/"+sFormName);
            try {
                sTemplate = CFileUtils.remoteFileToString(new URL(AppContext.codebase,"bin/launchers/"+sFormName));
            } catch (MalformedURLException e) {
                return null;
            }
        }
        else {
            CTraceUtils.trace((short)3, true, "[utilities     ]  ", "looking locally for conf file launchers/"+sFormName);
            File fFile = new File( "launchers/"+sFormName);
            if ( fFile.exists() )
                CTraceUtils.trace((short)3, true, "[utilities     ]  ", "conf file found in "+fFile);
            else {
                // As in listLaunchers, the local launchers folder is tried before
                // dist/tmp/bin/launchers.
                fFile = new File( "dist/tmp/bin/launchers/"+sFormName);
                if ( fFile.exists() )
                    CTraceUtils.trace((short)3, true, "[utilities     ]  ", "conf file found in "+fFile);
                else
                    return null;
            }
            if ( fFile.exists() )
                sTemplate = CFileUtils.FileToString( fFile, "UTF-8");
            else
                return null;
        }

        StringBuffer sbForm = new StringBuffer();
        // The template can hold several form elements side by side, and an XML document needs a
        // single root. So it is wrapped in the tags from XmlObjectCodec before parsing.
        sbForm.append(XmlObjectCodec.rootOpenTag());
        sbForm.append( sTemplate );	// here, sTemplate is formatted like this: <form> <formItem/>+ </form>+
        sbForm.append(XmlObjectCodec.closeObjectTag());
        Document docFormTemplate = CXmlDocumentFactory.createXMLDoc( sbForm.toString());

        Document docConfiguration = null;
        docConfiguration = CXmlDocumentFactory.createXMLDoc( sConfiguration);

        StringBuffer sbMissingProperties = new StringBuffer();
        // iterate over the formItems of the template to check whether they exist in the configuration

        NodeList nodeFormList = CXmlDocumentFactory.getNodeObjListFromXPath( docFormTemplate, "//form");
        // Every formItem of every template form must have a configuration item under a form of the
        // same name, with equal name, type and id attributes, or it is reported. Names go through
        // toXPathLiteral so a quote inside them still forms a valid literal. Type and id are
        // placed between single quotes as they are.
        for ( int i=0; i<nodeFormList.getLength(); i++ ) {
            String sFormLabel;
            Node nodeForm = nodeFormList.item(i);
            sFormLabel = nodeForm.getAttributes().getNamedItem("name").getNodeValue();

            NodeList nodeItemList = CXmlDocumentFactory.getNodeObjListFromXPath( nodeForm, "formItem");
            for ( int j=0; j<nodeItemList.getLength(); j++ ) {
                NamedNodeMap attrFormItem = nodeItemList.item(j).getAttributes();
                String sDisplayName = attrFormItem.getNamedItem("name").getNodeValue();
                String sType = attrFormItem.getNamedItem("type").getNodeValue();
                String sId = attrFormItem.getNamedItem("id").getNodeValue();

                // seek in the configuration the displayName, type and id
                Node nodeConfItem = CXmlDocumentFactory.getNodeFromXPath( docConfiguration,
                        "//form[@name="+toXPathLiteral(sFormLabel)+"]/"+
                        "formItem[@name="+toXPathLiteral(sDisplayName)+" and "+
                        "         @type='"+sType+"' and "+
                        "         @id='"+sId+"']");
                if ( nodeConfItem == null ) {
                    // Each missing item becomes one <li> entry, as "form &gt; item".
                    sbMissingProperties.append("<li>" + sFormLabel + " &gt; " + sDisplayName + "</li>");
                }
            }
        }

        return sbMissingProperties.toString();
    }

    private static String toXPathLiteral(String s) {
        // XPath 1.0 string literals have no escape character, so whichever quote the text lacks is
        // used as the delimiter. A string holding both kinds is split at each apostrophe and
        // rebuilt with concat: a'b"c becomes concat('a',"'",'b"c'), and it's becomes "it's".
        if ( s.indexOf('\'') < 0 )
            return "'" + s + "'";
        if ( s.indexOf('"') < 0 )
            return "\"" + s + "\"";
        return "concat('" + s.replace("'", "',\"'\",'") + "')";
    }

    /**
     * Validates the synchronisation status between a launcher's form template and the corresponding
     * category items for the whole project.
     *
     * @param entries	configuration entries
     * @param configs	configurations
     * @return			an HTML description of the missing items, empty if all are synchronised
     */

    public static String checkAllFormConfigurations(Vector entries, Vector configs) {
        // entries and configs are parallel vectors read by index, and none of their elements may
        // be null. A category whose check returns null because its template couldn't be found adds
        // nothing, and so does one with nothing missing. Every other category adds a bold heading
        // followed by a list of its missing items.
        StringBuffer sbResult = new StringBuffer();

        for ( int i=0; i<entries.size(); i++ ) {
            String sLauncher = ((CategoryRecord)entries.get(i)).getPath();
            String sCategory = ((CategoryRecord)entries.get(i)).getName();
            String sError = checkFormConfiguration( sLauncher, sCategory , ((Configuration)configs.get(i)).getXml() );
            if ( sError != null && sError.length() > 0 )
                sbResult.append( "<br/>Category <b>"+sCategory+"</b>:<ul>"+sError+"</ul>");
        }

        return sbResult.toString();
    }

}

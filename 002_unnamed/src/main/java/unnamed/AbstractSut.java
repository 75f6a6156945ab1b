package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.type.CParam;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for SUT classes. Parameters are kept in forms: form name to a Vector of Hashtables, each
 * mapping parameter name to CParam, one Hashtable per form element read.
 */
public abstract class AbstractSut implements RequestFactory, IConstantsLog {

    /** the list of known forms identified by form's name (forms contains Vectors of Hashtables which links 1 to N param to a given form) */
    private Hashtable forms;

    /** the message prefix if any */
    private final String logPrefix;

    /** whether this Sut has been started */
    private boolean started = false;

    /** the sut identifier */
    private int sutId = -1;

    /** the sut name. null if name is not known or not yet set */
    private String sutName = null;

    /** the sut version. null if version is not known or not yet set */
    private String sutVersion = null;

    /** files attached to the result by this Sut */
    private Vector attachments = new Vector();

    private final Vector unusedList = null;

    public int categoryId = -1;

    public int subcategoryId = -1;

    public Vector listA;

    public Vector listB;

    public Vector listC;

    public Hashtable itemsA;

    public Hashtable itemsB;

    public Hashtable itemsC;

    public Hashtable itemsD;

    public Hashtable itemsE;

    public Hashtable itemsF;

    public Hashtable itemsG;

    public Hashtable itemsH;

    public Vector listD;

    public Vector listE;

    public Vector listF;

    public Vector listG;

    public Vector listH;

    public String description = "";

    public String comment = "";

    /**
     * forms starts empty, so countForms returns 0 for every name until loadConfiguration runs.
     */
    public AbstractSut(String logPrefix) {
        super();
        this.forms = new Hashtable();
        this.logPrefix = logPrefix;
    }

    /**
     * Load the SUT configuration
     * note: complex structure that uses form(1-N) / param(1-N) 's
     *
     * @param sutConf the data root node of the Sut XML Configuration file
     */
    public void loadConfiguration(Node sutConf) {
        // A null root only logs a warning; forms keeps whatever it already held.
        if (sutConf == null) {
            println((short) 2, "No configuration to set !");
            return;
        }

        println((short) 3, "setting Configuration...");

        // forms ---------------
        NodeList formList = CXmlDocumentFactory.getNodeObjListFromXPath(sutConf, "form");

        if (formList == null || formList.getLength() == 0) {
            println((short) 2, "No form found !");
        } else {
            for (int i = 0; i < formList.getLength(); i++) {
                Node formNode = formList.item(i);
                // Each form element must carry a name attribute; without it getNamedItem returns
                // null and getNodeValue throws a NullPointerException.
                String formName = formNode.getAttributes().getNamedItem("name").getNodeValue();
                // constructs a Hashtable of CParam's
                Hashtable paramList = new Hashtable();
                NodeList paramNodes = formNode.getChildNodes();

                for (int j = 0; j < paramNodes.getLength(); j++) {
                    CParam param = CParamParser.parseParam(paramNodes.item(j));
                    // Every child node of the form is parsed. A later parameter with the same name
                    // replaces an earlier one within the same form.
                    paramList.put(param.getName(), param);
                }

                // complex structure that uses form(1-N) / param(1-N) 's
                if (forms.get(formName) == null) {
                    // Forms are appended and never cleared, so loading the same configuration
                    // twice gives two entries per form name, at indexes 0 and 1.
                    println((short) 3, "Adding params to a newly created form...");
                    Vector v = new Vector();
                    v.add(paramList);
                    forms.put(formName, v); // v is a Vector containing 1 Hashtable of params
                } else {
                    println((short) 3, "Adding params to an already existing form...");
                    ((Vector) forms.get(formName)).add(paramList); // the Vector attached to formName has 1 more slot => 1 more Hashtable of params
                }
            }
        }
    }

    public void setIds(int categoryId, int subcategoryId) {
        this.categoryId = categoryId;
        this.subcategoryId = subcategoryId;
    }

    public void setListA(Vector list) {
        this.listA = list;
    }

    public void setListB(Vector list) {
        this.listB = list;
    }

    public void setListC(Vector list) {
        this.listC = list;
    }

    public void setItemsA(Hashtable hash) {
        this.itemsA = hash;
    }

    public void setItemsB(Hashtable hash) {
        this.itemsB = hash;
    }

    public void setItemsC(Hashtable hash) {
        this.itemsC = hash;
    }

    public void setItemsD(Hashtable hash) {
        this.itemsD = hash;
    }

    public void setItemsE(Hashtable hash) {
        this.itemsE = hash;
    }

    public void setItemsF(Hashtable hash) {
        this.itemsF = hash;
    }

    public void setItemsG(Hashtable hash) {
        this.itemsG = hash;
    }

    public void setItemsH(Hashtable hash) {
        this.itemsH = hash;
    }

    public void setListD(Vector list) {
        this.listD = list;
    }

    public void setListE(Vector list) {
        this.listE = list;
    }

    public void setListF(Vector list) {
        this.listF = list;
    }

    public void setListG(Vector list) {
        this.listG = list;
    }

    public void setListH(Vector list) {
        this.listH = list;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Vector getItemsA(int categoryId) {
        // The int is boxed to an Integer key, so the table must be keyed by Integer. itemsA must
        // have been set first, or this throws a NullPointerException.
        return (Vector) this.itemsA.get(categoryId);
    }

    public Vector getItemsB(int categoryId) {
        return (Vector) this.itemsB.get(categoryId);
    }

    public Vector getItemsC(int categoryId) {
        return (Vector) this.itemsC.get(categoryId);
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Return the set of all forms known for this Sut
     *
     * @return an Enumeration of String objects containing the form names.
     */
    public Enumeration getFormNames() {
        // Gives each form name once, however many forms were loaded under it.
        return forms.keys();
    }

    /**
     * Get the number of forms registered under a given form name.
     *
     * @return the number of forms
     */
    public int countForms(String formName) {
//    (needs to send formName by argument, due to this Sut multiform)
        Vector v = (Vector) forms.get(formName);
        // An unknown form name gives 0 rather than an error.
        if (v == null) {
            return 0;
        } else {
            return v.size();
        }
    }

    public Enumeration getParamNames(String formName) {
        // Always reads the first form loaded under this name (index 0).
        return getParamNamesAt(formName, 0);
    }

    /**
     * Return all parameter names for a given form at a given index
     *
     * @param formName name of the form for which you are asking for named params
     * @param index    the index (in [0..n-1]), in the list of forms (n is the number of forms given by countForms(String formName)
     * @return the Enumeration of param names for the form at position index.
     */
    public Enumeration getParamNamesAt(String formName, int index) {
        // The form name must be known, or this throws a NullPointerException. The index must lie
        // in [0, countForms(formName) - 1], or elementAt throws ArrayIndexOutOfBoundsException.
        Hashtable h = (Hashtable) ((Vector) forms.get(formName)).elementAt(index);
        // (needs to send formName by argument, due to this Sut multiform)
        if (h != null) {
            return h.keys();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the CParam associated with a given paramName contained in the form formName, at index 'index in multisform list
     * we not use directly the get(paramName), because this Sut can manipulate more than one form, so more params set, with
     * the same params name ....
     *
     * @param formName  name of the form containing the param
     * @param paramName name of the param to find
     * @param index     number of the form in the list
     * @return the corresponding CParam object.
     */
    private CParam findParam(String formName, String paramName, int index) {
        // check there is such a form
        if (forms.get(formName) == null)
            return null;
        // An unknown form name gives null above, but an index out of range still throws
        // ArrayIndexOutOfBoundsException.
        Hashtable paramList = (Hashtable) ((Vector) forms.get(formName)).elementAt(index);
        // get the formname_indexed form
        if (paramList != null)
            return (CParam) paramList.get(paramName);
        return null;
    }

    /**
     * Return the type of a parameter.
     *
     * @param formName  name of the form containing the param
     * @param paramName name of the param to find
     * @param index     number of the form in the list
     * @return the type of this parameter.
     */
    public String getParamType(String formName, String paramName, int index) {
        CParam param = findParam(formName, paramName, index);
        if (param != null)
            return param.getType();
        else
            return null;
    }

    /**
     * Return the value of a parameter as a String.
     *
     * @param formName  name of the form containing the parameter
     * @param paramName name of the parameter
     * @param index     number of the form in the list
     * @return the String containing the value of this parameter
     */
    public String getParamValue(String formName, String paramName, int index) {
        CParam param = findParam(formName, paramName, index);
        if (param != null)
            return param.getValue();
        else
            return null;
    }

    /**
     * Return the category identifier of the SUT.
     *
     * @return the category identifier for this Sut.
     */
    public int getCategoryId() {
        return this.categoryId;
    }

    public TestResult getDefaultSut() {
        return null;
    }

    public void logConfiguration() {
        // Unset values (-1 id, null name or version) are left out of the log.
        if (this.sutId != -1) {
            println((short) 3, "> SUT identifier : " + this.sutId);
        }
        if (this.sutName != null) {
            println((short) 3, "> SUT name       : " + this.sutName);
        }
        if (this.sutVersion != null) {
            println((short) 3, "> SUT version    : " + this.sutVersion);
        }

        Enumeration formNames = getFormNames();

        while (formNames.hasMoreElements()) {
            String currentForm = (String) formNames.nextElement();

            int nbForms = countForms(currentForm);

            for (int i = 0; i < nbForms; i++) {
                println((short) 3, "[" + currentForm + "] (" + i + ")");

                // Parameter names, type and value are all read from the form at index i.
                Enumeration paramNames = getParamNamesAt(currentForm, i);

                while (paramNames.hasMoreElements()) {
                    String currentParamName = (String) paramNames.nextElement();
                    println((short) 3, "- param " + currentParamName + " (" + getParamType(currentForm, currentParamName, i)
                            + ") = " + getParamValue(currentForm, currentParamName, i));
                }
            }
        }
    }

    /**
     * Utility method, used to print out on the standard output with a prefix depending on the level constant.
     * Errors go to the standard error output.
     *
     * @param level the trace level (1 = error, 2 = warning, other = debug)
     * @param text  the text to print out.
     */
    public void print(short level, String text) {
        // Example: level 2 with logPrefix "[sut] " prints "*** [sut] " followed by the text.
        String prefix = prefixFor(level) + logPrefix;

        // Only level 1 goes to standard error; every other level goes to standard output.
        if (level == 1) {
            System.err.print(prefix + text);
        } else {
            System.out.print(prefix + text);
        }
    }


    /**
     * Utility method, used to print out a line with a prefix depending on the level constant.
     *
     * @param level the trace level (1 = error, 2 = warning, other = debug)
     * @param text  the text to print out.
     */
    public void println(short level, String text) {
        print(level, text + "\n");
    }

    /**
     * Any level other than 1 or 2 gets four spaces, so prefixes line up in width.
     */
    private static String prefixFor(short level) {
        switch (level) {
            case 1:
                return "!!! ";
            case 2:
                return "*** ";
            default:
                return "    ";
        }
    }

    /**
     * Accessor.
     *
     * @return the sutId
     */
    public int getSutId() {
        return sutId;
    }

    /**
     * Accessor.
     *
     * @return the sutName
     */
    public String getSutName() {
        return sutName;
    }

    /**
     * Accessor.
     *
     * @return the sutVersion
     */
    public String getSutVersion() {
        return sutVersion;
    }

    /**
     * Accessor.
     *
     * @return the started
     */
    public boolean isStarted() {
        return started;
    }

    public boolean isAllowed() {
        return true;
    }

    /**
     * Mutator.
     *
     * @param sutId the sutId to set
     */
    public void setSutId(int sutId) {
        this.sutId = sutId;
    }

    /**
     * Mutator.
     *
     * @param sutName the sutName to set
     */
    public void setSutName(String sutName) {
        this.sutName = sutName;
    }

    /**
     * Mutator.
     *
     * @param sutVersion the sutVersion to set
     */
    public void setSutVersion(String sutVersion) {
        this.sutVersion = sutVersion;
    }

    /**
     * Utility method to delete all attached files
     */
    public void deleteAttachments() {
        // A failed delete is logged and the loop goes on with the next file. The list itself is
        // kept; call clearAttachments to empty it.
        for (int ii = 0; ii < attachments.size(); ii++) {
            File suppressme = (File) attachments.get(ii);
            if (suppressme.exists()) {
                println((short) 3, "deleting attachment " + suppressme);
                try {
                    boolean result = suppressme.delete();
                    if (result == false) {
                        println((short) 1, "delete failed (" + suppressme + ")");
                    }
                } catch (Exception e) {
                    println((short) 1, "delete failed (" + suppressme + "): " + e.getMessage());
                }
            } else println((short) 2, "attachment " + suppressme + " does NOT exist !");
        }
    }

    /**
     * Utilty method called to gather all attached files on the Sut
     *
     * @return Vector of File objects
     */
    public Vector getAttachments() {
        // Returns the field itself, so callers that add File objects to it change this Sut's
        // attachments.
        return attachments;
    }

    /**
     * Utilty method called to clear all attached files on the Sut
     */
    public void clearAttachments() {
        // Replaces the Vector instead of emptying it, so a reference taken earlier from
        // getAttachments keeps the old entries.
        attachments = new Vector();
    }

}

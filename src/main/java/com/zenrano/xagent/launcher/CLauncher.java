package com.zenrano.xagent.launcher;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base for launchers. It holds the form configuration, the execution data pushed in
 * through the setters, the SUT details, the attachment files and the tracing helpers. Every lookup
 * reads state set earlier by the agent.
 */
public abstract class CLauncher implements ILauncher, IConstantsLog
{
  public OutputStream traceStream;
  /**
   * Maps a form name to a Vector with one Hashtable per occurrence of that form, in the order they
   * were added. Each Hashtable maps a param name to its CParam. A form index selects one
   * occurrence, so index 1 is the second form with that name.
   */
  private Hashtable forms;          // Hashtable of Vector of Hashtable (form format = <param_name, CParam>)
  private final String tracePrefix; // prepended to every trace line

  private boolean sutMustBeCreated = false;
  private int sutId = -1;
  private String sutName = null;
  private String sutVersion = null;
  /**
   * Holds File objects only. deleteAttachments casts every entry to File.
   */
  private Vector attachments = new Vector();

  private final Vector spareVector = null;
  public int campaignSessionId = -1;
  public int instanceId = -1;
  public Vector testExecutionVector; // Vector of CTestExecution
  public Vector testIdVector; // Vector of test identifiers
  public Vector testcaseIdVector; // Vector of testcase identifiers
  public Hashtable testAttachmentsHashtable; // Hashtable of Vectors (test attachments)
  public Hashtable testDefectsHashtable; // Hashtable of Vectors (test defects)
  public Hashtable testcaseAttachmentsHashtable; // Hashtable of Vectors (testcase attachments)
  public Hashtable testcaseBooleanCustomFieldsHashtable; // Hashtable of Vectors (testcase boolean custom fields)
  public Hashtable testcaseIntegerCustomFieldsHashtable; // Hashtable of Vectors (testcase integer custom fields)
  public Hashtable testcaseStringCustomFieldsHashtable; // Hashtable of Vectors (testcase string custom fields)
  public Hashtable testcaseHtmlCustomFieldsHashtable; // Hashtable of Vectors (testcase html custom fields)
  public Hashtable testcaseStringChoiceCustomFieldsHashtable; // Hashtable of Vectors (testcase string choice custom fields)
  public Vector sutBooleanCustomFieldsVector; // Vector of CNameAndValueDescriptor (name and value of sut boolean custom fields)
  public Vector sutIntegerCustomFieldsVector; // Vector of CNameAndValueDescriptor (name and value of sut integer custom fields)
  public Vector sutStringCustomFieldsVector; // Vector of CNameAndValueDescriptor (name and value of sut string custom fields)
  public Vector sutHtmlCustomFieldsVector; // Vector of CNameAndValueDescriptor (name and value of sut html custom fields)
  public Vector sutStringChoiceCustomFieldsVector; // Vector of CNameAndValueDescriptor (name and value of sut string choice custom fields)
  /**
   * Empty rather than null by default. addKalistickCookieToTheBrowser does nothing while the URL
   * is empty.
   */
  public String kalistickEnvironmentVariable = "";
  public String kalistickAddCookieUrl = "";

  /**
   * Class constructor.
   *
   * @param pLauncherName      prefix prepended to every trace of this Launcher
   */
  public CLauncher(String pLauncherName)
  {
    // Starts empty, so the form getters return empty results or 0 before any configuration is set.
    forms = new Hashtable();
    // Inserted after the level marker in every trace line.
    tracePrefix = pLauncherName;
  }

  /**
   * Sets the SUT details.
   */
  public void setSutDetails(int pSutId, String pSutName, String pSutVersion)
  {
    sutId = pSutId;
    sutName = pSutName;
    sutVersion = pSutVersion;
  }

  /**
   * Configures the Launcher (fills all parameter information) using the
   * specified configuration Node. You should not need to override it.
   */
  public void setConfiguration(Node pTrsNode)
  {
    if (pTrsNode != null)
    {
      traceln((short) 3, "setting Configuration...");
      // Only the direct "form" children of the configuration node are read, in document order.
      NodeList formNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(pTrsNode, "form");
      if ((formNodeList != null) && (formNodeList.getLength() > 0))
      {
        for (int i = 0; i < formNodeList.getLength(); i++)
        {
          Node formNode = formNodeList.item(i);
          // Every form element must carry a "name" attribute, because its value is read here
          // without a null check.
          Node attrNode = formNode.getAttributes().getNamedItem("name");
          String formName = attrNode.getNodeValue();
          Hashtable hashtable = new Hashtable();
          NodeList formItemNodeList = formNode.getChildNodes();
          for (int j = 0; j < formItemNodeList.getLength(); j++)
          {
            // Every child node of the form is decoded as one param and keyed by its name.
            CParam param = CLauncherUtils.decodeFormItem(formItemNodeList.item(j));
            // Within one form, an item whose name was already seen replaces the earlier one,
            // because Hashtable.put keeps only the last value for a key.
            hashtable.put(param.getName(), param);
          }
          // A repeated form name does not merge into the existing entry. It adds one more
          // Hashtable to that name's Vector. Two forms named "a" give getNbFormsWithName("a") ==
          // 2, with indexes 0 and 1.
          if (forms.get(formName) == null)
          {
            traceln((short) 3, "Adding params to a newly created form...");
            Vector vector = new Vector();
            vector.add(hashtable);
            forms.put(formName, vector);
          }
          else
          {
            traceln((short) 3, "Adding params to an already existing form...");
            ((Vector) forms.get(formName)).add(hashtable);
          }
        }
      }
      else
      {
        traceln((short) 2, "No form found !");
      }
    }
    else
    {
      traceln((short) 2, "No configuration to set !");
    }
  }

  /**
   * Configures the Launcher (fills all parameter information) using the
   * content of the specified parameter.
   *
   * @param pParams wrapper object containing all Launcher parameters
   */
  public void setConfiguration(Hashtable pParams)
  {
    if (pParams != null)
    {
      traceln((short) 3, "setting Configuration...");
      // Replaces the whole configuration with the caller's Hashtable. That table is held by
      // reference, so the caller's later changes show through. It must follow the same layout as
      // forms: name, then Vector, then Hashtable of CParam. A null argument keeps the previous
      // configuration.
      forms = pParams;
    }
    else
    {
      traceln((short) 2, "No configuration to set !");
    }
  }

  /**
   * Sets the campaign session id and the instance id.
   *
   * @param pCampaignSessionId campaign session id
   * @param pInstanceId        instance id
   */
  public void setCampaignSessionAndInstanceId(int pCampaignSessionId, int pInstanceId)
  {
    campaignSessionId = pCampaignSessionId;
    instanceId = pInstanceId;
  }

  /**
   * Sets the TestExecution vector.
   *
   * @param pVector Vector of CTestExecution
   */
  public void setTestExecutionVector(Vector pVector)
  {
    testExecutionVector = pVector;
  }

  /**
   * Sets the test id vector.
   *
   * @param pVector Vector of test identifiers
   */
  public void setTestIdVector(Vector pVector)
  {
    testIdVector = pVector;
  }

  /**
   * Sets the testcase id vector.
   *
   * @param pVector Vector of testcase identifiers
   */
  public void setTestcaseIdVector(Vector pVector)
  {
    testcaseIdVector = pVector;
  }

  /**
   * Sets the test attachments hashtable.
   *
   * @param pHashtable Hashtable of Vectors (test attachments)
   */
  public void setTestAttachmentsHashtable(Hashtable pHashtable)
  {
    testAttachmentsHashtable = pHashtable;
  }

  /**
   * Sets the test defects hashtable.
   *
   * @param pHashtable Hashtable of Vectors (test defects)
   */
  public void setTestDefectsHashtable(Hashtable pHashtable)
  {
    testDefectsHashtable = pHashtable;
  }

  /**
   * Sets the testcase attachments hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase attachments)
   */
  public void setTestcaseAttachmentsHashtable(Hashtable pHashtable)
  {
    testcaseAttachmentsHashtable = pHashtable;
  }

  /**
   * Sets the testcase boolean custom fields hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase boolean custom fields)
   */
  public void setTestcaseBooleanCustomFieldsHashtable(Hashtable pHashtable)
  {
    testcaseBooleanCustomFieldsHashtable = pHashtable;
  }

  /**
   * Sets the testcase integer custom fields hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase integer custom fields)
   */
  public void setTestcaseIntegerCustomFieldsHashtable(Hashtable pHashtable)
  {
    testcaseIntegerCustomFieldsHashtable = pHashtable;
  }

  /**
   * Sets the testcase string custom fields hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase string custom fields)
   */
  public void setTestcaseStringCustomFieldsHashtable(Hashtable pHashtable)
  {
    testcaseStringCustomFieldsHashtable = pHashtable;
  }

  /**
   * Sets the testcase html custom fields hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase html custom fields)
   */
  public void setTestcaseHtmlCustomFieldsHashtable(Hashtable pHashtable)
  {
    testcaseHtmlCustomFieldsHashtable = pHashtable;
  }

  /**
   * Sets the testcase string choice custom fields hashtable.
   *
   * @param pHashtable Hashtable of Vectors (testcase string choice custom fields)
   */
  public void setTestcaseStringChoiceCustomFieldsHashtable(Hashtable pHashtable)
  {
    testcaseStringChoiceCustomFieldsHashtable = pHashtable;
  }

  /**
   * Sets the sut boolean custom fields vector.
   *
   * @param pVector Vector of CNameAndValueDescriptor (name and value of sut boolean custom fields)
   */
  public void setSutBooleanCustomFieldsVector(Vector pVector)
  {
    sutBooleanCustomFieldsVector = pVector;
  }

  /**
   * Sets the sut integer custom fields vector.
   *
   * @param pVector Vector of CNameAndValueDescriptor (name and value of sut integer custom fields)
   */
  public void setSutIntegerCustomFieldsVector(Vector pVector)
  {
    sutIntegerCustomFieldsVector = pVector;
  }

  /**
   * Sets the sut string custom fields vector.
   *
   * @param pVector Vector of CNameAndValueDescriptor (name and value of sut string custom fields)
   */
  public void setSutStringCustomFieldsVector(Vector pVector)
  {
    sutStringCustomFieldsVector = pVector;
  }

  /**
   * Sets the sut html custom fields vector.
   *
   * @param pVector Vector of CNameAndValueDescriptor (name and value of sut html custom fields)
   */
  public void setSutHtmlCustomFieldsVector(Vector pVector)
  {
    sutHtmlCustomFieldsVector = pVector;
  }

  /**
   * Sets the sut string choice custom fields vector.
   *
   * @param pVector Vector of CNameAndValueDescriptor (name and value of sut string choice custom fields)
   */
  public void setSutStringChoiceCustomFieldsVector(Vector pVector)
  {
    sutStringChoiceCustomFieldsVector = pVector;
  }

  /**
   * Sets the kalistick environment variable.
   *
   * @param pValue value of the environment variable
   */
  public void setKalistickEnvironmentVariable(String pValue)
  {
    kalistickEnvironmentVariable = pValue;
  }

  /**
   * Sets the kalistickAddCookie Url.
   *
   * @param pValue cookie url
   */
  public void setKalistickAddCookieUrl(String pValue)
  {
    kalistickAddCookieUrl = pValue;
  }

  /**
   * Returns the Launcher configuration (fills all parameter information).
   * You should not need to override it.
   */
  public Hashtable getConfiguration()
  {
    return forms;
  }

  /**
   * Returns the test identifiers vector.
   *
   * @return Vector which contains the identifiers of tests
   */
  public Vector getTestIdVector()
  {
    return testIdVector;
  }

  /**
   * Returns the testcase identifiers vector.
   *
   * @return Vector which contains the identifiers of testcases
   */
  public Vector getTestcaseIdVector()
  {
    return testcaseIdVector;
  }

  /**
   * Returns the test attachments (if needed).
   *
   * @param pTestId test identifier
   * @return Vector which contains the test attachments
   */
  public Vector getTestAttachments(int pTestId)
  {
    // The int key is autoboxed to Integer, so the table must be keyed by Integer objects, not Long
    // or String, or the lookup returns null. The table must have been set first. The same holds
    // for the getters below.
    return (Vector) testAttachmentsHashtable.get(pTestId);
  }

  /**
   * Returns the test defects.
   *
   * @param pTestId test identifier
   * @return Vector which contains the test defects
   */
  public Vector getTestDefects(int pTestId)
  {
    return (Vector) testDefectsHashtable.get(pTestId);
  }

  /**
   * Returns the testcase attachments (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase attachments
   */
  public Vector getTestcaseAttachments(int pTestcaseId)
  {
    return (Vector) testcaseAttachmentsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the testcase boolean custom fields hashtable (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase boolean custom fields hashtable
   */
  public Vector getTestcaseBooleanCustomFieldsHashtable(int pTestcaseId)
  {
    return (Vector) testcaseBooleanCustomFieldsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the testcase integer custom fields hashtable (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase integer custom fields hashtable
   */
  public Vector getTestcaseIntegerCustomFieldsHashtable(int pTestcaseId)
  {
    return (Vector) testcaseIntegerCustomFieldsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the testcase string custom fields hashtable (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase string custom fields hashtable
   */
  public Vector getTestcaseStringCustomFieldsHashtable(int pTestcaseId)
  {
    return (Vector) testcaseStringCustomFieldsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the testcase html custom fields hashtable (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase html custom fields hashtable
   */
  public Vector getTestcaseHtmlCustomFieldsHashtable(int pTestcaseId)
  {
    return (Vector) testcaseHtmlCustomFieldsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the testcase string choice custom fields hashtable (if needed).
   *
   * @param pTestcaseId testcase identifier
   * @return Vector which contains the testcase string choice custom fields hashtable
   */
  public Vector getTestcaseStringChoiceCustomFieldsHashtable(int pTestcaseId)
  {
    return (Vector) testcaseStringChoiceCustomFieldsHashtable.get(pTestcaseId);
  }

  /**
   * Returns the sut boolean custom fields vector (if needed).
   *
   */
  public Vector getSutBooleanCustomFieldsVector()
  {
    return sutBooleanCustomFieldsVector;
  }

  /**
   * Returns the sut integer custom fields vector (if needed).
   *
   */
  public Vector getSutIntegerCustomFieldsVector()
  {
    return sutIntegerCustomFieldsVector;
  }

  /**
   * Returns the sut string custom fields vector (if needed).
   *
   */
  public Vector getSutStringCustomFieldsVector()
  {
    return sutStringCustomFieldsVector;
  }

  /**
   * Returns the sut html custom fields vector (if needed).
   *
   */
  public Vector getSutHtmlCustomFieldsVector()
  {
    return sutHtmlCustomFieldsVector;
  }

  /**
   * Returns the sut string choice custom fields vector (if needed).
   *
   */
  public Vector getSutStringChoiceCustomFieldsVector()
  {
    return sutStringChoiceCustomFieldsVector;
  }

  /**
   * Returns the kalistick environment variable (if needed).
   *
   */
  public String getKalistickEnvironmentVariable()
  {
    return kalistickEnvironmentVariable;
  }

  /**
   * Returns the kalistickAddCookieUrl (if needed)
   *
   */
  public String getKalistickAddCookieUrl()
  {
    return kalistickAddCookieUrl;
  }

  /**
   * Returns a boolean value indicating whether the Launcher is ready to be
   * finalized. The default implementation returns false.
   *
   */
  public boolean isReadyToBeFinalized()
  {
    return false;
  }

  /**
   * Returns an Enumeration which contains all registered form names.
   */
  public Enumeration getFormNameList()
  {
    // Hashtable keys come back in no defined order.
    return forms.keys();
  }

  /**
   * Returns the number of forms which have the specified name.
   *
   * @param pFormName name of the form
   */
  public int getNbFormsWithName(String pFormName)
  {
    // A form name that was never configured counts as 0 forms.
    Vector formVector = (Vector) forms.get(pFormName);
    if (formVector == null)
    {
      return 0;
    }
    else
    {
      return formVector.size();
    }
  }

  /**
   * Returns an Enumeration which contains all registered param names.
   *
   * @param pFormName name of the form which contains the params
   */
  public Enumeration getParamNameList(String pFormName)
  {
    return getParamNameList(pFormName, 0);
  }

  /**
   * Returns an Enumeration which contains all registered param names.
   *
   * @param pFormName  name of the form which contains the params
   * @param pFormIndex position of the form (0 = first)
   */
  public Enumeration getParamNameList(String pFormName, int pFormIndex)
  {
    // Callers must pass an existing form name and an index below getNbFormsWithName(pFormName).
    // The lookup is made directly on the Vector for that name.
    Hashtable hashtable = (Hashtable) ((Vector) forms.get(pFormName)).elementAt(pFormIndex);
    if (hashtable != null)
    {
      return hashtable.keys();
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the specified parameter.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  private CParam findParam(String pFormName, String pParamName, int pFormIndex)
  {
    // An unknown form name gives null, so the typed getters report "invalid parameter". An
    // out-of-range pFormIndex still throws from elementAt.
    if (forms.get(pFormName) == null)
    {
      return null;
    }
    Hashtable hashtable = (Hashtable) ((Vector) forms.get(pFormName)).elementAt(pFormIndex);
    CParam param = null;
    if (hashtable != null)
    {
      param = (CParam) hashtable.get(pParamName);
    }
    return param;
  }

  /**
   * Returns the type of the specified parameter.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public String getParamType(String pFormName, String pParamName, int pFormIndex)
  {
    String result = null;
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      result = param.getType();
    }
    return result;
  }

  /**
   * Returns the value of the specified parameter.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public String getParamValue(String pFormName, String pParamName, int pFormIndex)
  {
    String result = null;
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      result = param.getValue();
    }
    return result;
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   */
  public String getStringParamValue(String pFormName, String pParamName)
      throws CParamParsingException
  {
    return getStringParamValue(pFormName, pParamName, 0);
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public String getStringParamValue(String pFormName, String pParamName, int pFormIndex)
      throws CParamParsingException
  {
    String debugMessage = "getting string param " + pFormName + "/" + pParamName + " value: ";
    String exceptionMessage = "Parsing " + pFormName + "/" + pParamName + " - ";
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      // Types are compared ignoring case. Every listed type returns its raw value unchanged, and
      // any other type is rejected rather than converted.
      if (param.getType().equalsIgnoreCase("string")
          || param.getType().equalsIgnoreCase("unrestricted_string")
          || param.getType().equalsIgnoreCase("string_choice")
          || param.getType().equalsIgnoreCase("url")
          || param.getType().equalsIgnoreCase("date")
          || param.getType().equalsIgnoreCase("launcher")
          || param.getType().equalsIgnoreCase("launcher_configuration"))
      {
        traceln((short) 4, debugMessage + param.getValue());
        return param.getValue();
      }
      else
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong type>");
        throw new CParamParsingException(exceptionMessage + "bad parameter type: "
                                         + param.getType()
                                         + " instead of string");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the param is null>");
      throw new CParamParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   */
  public int getIntegerParamValue(String pFormName, String pParamName)
      throws CParamParsingException
  {
    return getIntegerParamValue(pFormName, pParamName, 0);
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public int getIntegerParamValue(String pFormName, String pParamName, int pFormIndex)
      throws CParamParsingException
  {
    String debugMessage = "getting integer param " + pFormName + "/" + pParamName + " value: ";
    String exceptionMessage = "Parsing " + pFormName + "/" + pParamName + " - ";
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      if (param.getType().equalsIgnoreCase("integer")
          || param.getType().equalsIgnoreCase("slider"))
      {
        try
        {
          traceln((short) 4, debugMessage + param.getValue());
          // Integer.parseInt takes no surrounding spaces or decimals. "42" gives 42, but " 42" and
          // "4.2" end up as a CParamParsingException. Slider params are read the same way as
          // integers.
          return Integer.parseInt(param.getValue());
        }
        catch (NumberFormatException e)
        {
          traceln((short) 1,
                  debugMessage + "<exception thrown while parsing " + param.getValue()
                  + ">");
          throw new CParamParsingException(exceptionMessage + "bad parameter value: "
                                           + param.getValue() + " is not an integer");
        }
      }
      else
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong type>");
        throw new CParamParsingException(exceptionMessage + "bad parameter type: "
                                         + param.getType()
                                         + " instead of integer");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the param is null>");
      throw new CParamParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   */
  public Double getDoubleParamValue(String pFormName, String pParamName)
      throws CParamParsingException
  {
    return getDoubleParamValue(pFormName, pParamName, 0);
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public Double getDoubleParamValue(String pFormName, String pParamName, int pFormIndex)
      throws CParamParsingException
  {
    String debugMessage = "getting double param " + pFormName + "/" + pParamName + " value: ";
    String exceptionMessage = "Parsing " + pFormName + "/" + pParamName + " - ";
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      if (param.getType().equalsIgnoreCase("percentage"))
      {
        try
        {
          traceln((short) 4, debugMessage + param.getValue());
          // Only the "percentage" type is read as a double. Double.parseDouble ignores leading and
          // trailing spaces, so " 12.5" gives 12.5. The primitive result is boxed into the Double
          // return type.
          return Double.parseDouble(param.getValue());
        }
        catch (NumberFormatException e)
        {
          traceln((short) 1,
                  debugMessage + "<exception thrown while parsing " + param.getValue() + ">");
          throw new CParamParsingException(exceptionMessage + "bad parameter value: "
                                           + param.getValue() + " is not a double");
        }
      }
      else
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong type>");
        throw new CParamParsingException(
            exceptionMessage + "bad parameter type: " + param.getType()
            + " instead of double");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the param is null>");
      throw new CParamParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   */
  public boolean getBooleanParamValue(String pFormName, String pParamName)
      throws CParamParsingException
  {
    return getBooleanParamValue(pFormName, pParamName, 0);
  }

  /**
   * Returns the value of the specified parameter.
   * Throws an Exception if the param is not found or is malformated.
   *
   * @param pFormName  name of the current form
   * @param pParamName name of the parameter
   * @param pFormIndex position of the form (0 = first)
   */
  public boolean getBooleanParamValue(String pFormName, String pParamName, int pFormIndex)
      throws CParamParsingException
  {
    String debugMessage = "getting boolean param " + pFormName + "/" + pParamName + " value: ";
    String exceptionMessage = "Parsing " + pFormName + "/" + pParamName + " - ";
    CParam param = findParam(pFormName, pParamName, pFormIndex);
    if (param != null)
    {
      if (param.getType().equalsIgnoreCase("boolean"))
      {
        // Only the exact value "1" (in any case) means true. "true", "yes", "0" and the empty
        // string all give false, so the value itself never raises an exception here.
        if (param.getValue().equalsIgnoreCase("1"))
        {
          traceln((short) 4, debugMessage + "true");
          return true;
        }
        else
        {
          traceln((short) 4, debugMessage + "false");
          return false;
        }
      }
      else
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong type>");
        throw new CParamParsingException(
            exceptionMessage + "bad parameter type: " + param.getType()
            + " instead of boolean");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the param is null>");
      throw new CParamParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the specified atributes.
   *
   * @param pAttributeVector Vector which contains all attributes
   * @param pAttributeType   type of the searched Attribute
   * @param pAttributeName   name of the Attribute
   */
  private CAttribute findAttribute(Vector pAttributeVector, short pAttributeType,
                                   String pAttributeName)
  {
    CAttribute attribute;
    for (int i = 0; i < pAttributeVector.size(); i++)
    {
      attribute = (CAttribute) pAttributeVector.get(i);
      // The type codes are the ones passed by the getters below: 1 for string, 2 for integer, 3
      // for boolean. Names are compared case-sensitively, and the first match wins.
      if ((attribute.getType() == pAttributeType)
          && (attribute.getName().equals(pAttributeName)))
      {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Returns the values of the specified string attribute, sorted.
   * May throw an Exception if among others it is not found or is malformated.
   *
   * @param pAttributeVector Vector which contains all attributes
   * @param pAttributeName   name of the Attribute
   */
  public Vector getStringAttributeValues(Vector pAttributeVector, String pAttributeName)
      throws CAttributeParsingException
  {
    String debugMessage = "getting string attribute " + pAttributeName + " value: ";
    String exceptionMessage = "Parsing " + pAttributeName + " - ";
    CAttribute attribute = findAttribute(pAttributeVector, (short) 1,
                                         pAttributeName);
    if (attribute != null)
    {
      // Any exception raised by the trace cast or by reading the values is turned into a
      // CAttributeParsingException with "cast error". The original message is not kept.
      try
      {
        traceln((short) 4, debugMessage + (String) attribute.getValue());
        // The values are copied into a new Vector, so the sort works on the copy.
        return CUtils.sortStringVector(new Vector(attribute.getStringValues()));
      }
      catch (Exception e) // ClassCastException
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong cast>");
        throw new CAttributeParsingException(exceptionMessage + "cast error");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the attribute is null or does not exist>");
      throw new CAttributeParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the values of the specified integer attribute, sorted.
   * May throw an Exception if among others it is not found or is malformated.
   *
   * @param pAttributeVector Vector which contains all attributes
   * @param pAttributeName   name of the Attribute
   */
  public Vector getIntegerAttributeValues(Vector pAttributeVector, String pAttributeName)
      throws CAttributeParsingException
  {
    String debugMessage = "getting integer attribute " + pAttributeName + " value: ";
    String exceptionMessage = "Parsing " + pAttributeName + " - ";
    CAttribute attribute = findAttribute(pAttributeVector, (short) 2,
                                         pAttributeName);
    if (attribute != null)
    {
      try
      {
        traceln((short) 4, debugMessage + (String) attribute.getValue());
        return CUtils.sortIntegerVector(new Vector(attribute.getIntegerValues()));
      }
      catch (Exception e) // ClassCastException
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong cast>");
        throw new CAttributeParsingException(exceptionMessage + "cast error");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the attribute is null>");
      throw new CAttributeParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the value of the specified boolean attribute.
   * Throws an Exception if the attribute is not found or is
   * malformated.
   *
   * @param pAttributeVector Vector which contains all attributes
   * @param pAttributeName   name of the Attribute
   */
  public boolean getBooleanAttributeValue(Vector pAttributeVector, String pAttributeName)
      throws CAttributeParsingException
  {
    String debugMessage = "getting boolean attribute " + pAttributeName + " value: ";
    String exceptionMessage = "Parsing " + pAttributeName + " - ";
    CAttribute attribute = findAttribute(pAttributeVector, (short) 3,
                                         pAttributeName);
    if (attribute != null)
    {
      try
      {
        traceln((short) 4, debugMessage + attribute.getValue());
        // The value must be a Boolean object. Any other value, including null, fails inside the
        // try and is reported as a cast error.
        return ((Boolean) attribute.getValue()).booleanValue();
      }
      catch (Exception e) // ClassCastException
      {
        traceln((short) 1,
                debugMessage + "<exception thrown because of a wrong cast>");
        throw new CAttributeParsingException(exceptionMessage + "cast error");
      }
    }
    else
    {
      traceln((short) 1,
              debugMessage + "<exception thrown because the attribute is null>");
      throw new CAttributeParsingException(exceptionMessage + "invalid parameter");
    }
  }

  /**
   * Returns the campaign session identifier or -1 if not defined.
   *
   */
  public int getCampaignSessionId()
  {
    return campaignSessionId;
  }

  /**
   * Returns the instance identifier or -1 if not defined.
   *
   */
  public int getInstanceId()
  {
    return instanceId;
  }

  /**
   * Returns the TestExecution vector.
   *
   * @return Vector of CTestExecution
   */
  public Vector getTestExecutionVector()
  {
    return testExecutionVector;
  }

  /**
   * Redirects all standard traces (System.out and System.err traces)
   * to the specified PrintStream.
   *
   * @param pTraceStream stream to which all subsequent traces will be redirected
   */
  public void redirectTraces(PrintStream pTraceStream)
  {
    // The trace is written before the swap, so this line still goes to the previous System.out.
    // After the swap, trace() writes through System.out and System.err, so both the error level
    // and all other levels end up in pTraceStream. System.setOut and System.setErr are global, so
    // every other writer in the same JVM is redirected as well.
    traceln((short) 3, "redirectTraces...");
    traceStream = pTraceStream;
    System.setOut(pTraceStream);
    System.setErr(pTraceStream);
  }

  /**
   * Allows to display a small GUI to tune the launcher before executing.
   * The default implementation displays nothing and returns null.
   */
  public CReturnStatus displayGui()
  {
    return null;
  }

  /**
   * Prints the test executions and their testcase executions to the trace.
   */
  public void printTestExecutionVector()
  {
    // testExecutionVector must have been set first. Each CTestExecution must return a non-null
    // testcase execution Vector.
    for (int i = 0; i < testExecutionVector.size(); i++)
    {
      CTestExecution testExecution = (CTestExecution) testExecutionVector.get(i);
      traceln((short) 3, "test [" + testExecution.getId() + "] " + testExecution.getName());
      Vector testcaseExecutionVector = testExecution.getTestcaseExecutionVector();
      for (int j = 0; j < testcaseExecutionVector.size(); j++)
      {
        CTestcaseExecution testcaseExecution = (CTestcaseExecution) testcaseExecutionVector.get(j);
        traceln((short) 3, "> [" + testcaseExecution.getId() + "] " + testcaseExecution.getName());
      }
    }
  }

  /**
   * Prints the complete Launcher configuration to the trace.
   */
  public void printConfiguration()
  {
    String key;
    String paramName;
    Enumeration formEnum;
    Enumeration paramEnum;
    // -1 and null are the initial "unset" values. Unset SUT details are left out of the trace.
    if (sutId != -1)
    {
      traceln((short) 3, "> SUT identifier : " + sutId);
    }
    if (sutName != null)
    {
      traceln((short) 3, "> SUT name       : " + sutName);
    }
    if (sutVersion != null)
    {
      traceln((short) 3, "> SUT version    : " + sutVersion);
    }
    formEnum = getFormNameList();
    while (formEnum.hasMoreElements())
    {
      key = (String) formEnum.nextElement();
      int nbFormsWithName = getNbFormsWithName(key);
      // Each form with the same name is printed under its own index, starting at 0.
      for (int i = 0; i < nbFormsWithName; i++)
      {
        traceln((short) 3, "[" + key + "] (" + i + ")");
        paramEnum = getParamNameList(key, i);
        while (paramEnum.hasMoreElements())
        {
          paramName = (String) paramEnum.nextElement();
          traceln((short) 3, "- param " + paramName + " (" + getParamType(key, paramName, i) + ") = " + getParamValue(key, paramName, i));
        }
      }
    }
  }

  /**
   * Prints all the custom fields of the SUT to the trace.
   */
  public void printCustomFields()
  {
    if (sutBooleanCustomFieldsVector != null)
    {
      // The cast is unchecked. An element that is not a CNameAndValueDescriptor raises
      // ClassCastException while the loop runs. A null Vector is skipped.
      for (CNameAndValueDescriptor nameAndValue : (Vector<CNameAndValueDescriptor>) sutBooleanCustomFieldsVector)
      {
        traceln((short) 3, "- [Boolean custom fields]    " + nameAndValue.name + " = " + nameAndValue.value);
      }
    }
    if (sutIntegerCustomFieldsVector != null)
    {
      for (CNameAndValueDescriptor nameAndValue : (Vector<CNameAndValueDescriptor>) sutIntegerCustomFieldsVector)
      {
        traceln((short) 3, "- [Integer custom fields]    " + nameAndValue.name + " = " + nameAndValue.value);
      }
    }
    if (sutStringCustomFieldsVector != null)
    {
      for (CNameAndValueDescriptor nameAndValue : (Vector<CNameAndValueDescriptor>) sutStringCustomFieldsVector)
      {
        traceln((short) 3, "- [String custom fields]     " + nameAndValue.name + " = " + nameAndValue.value);
      }
    }
    if (sutHtmlCustomFieldsVector != null)
    {
      for (CNameAndValueDescriptor nameAndValue : (Vector<CNameAndValueDescriptor>) sutHtmlCustomFieldsVector)
      {
        traceln((short) 3, "- [Wiki-style custom fields] " + nameAndValue.name + " = " + nameAndValue.value);
      }
    }
    if (sutStringChoiceCustomFieldsVector != null)
    {
      for (CNameAndValueDescriptor nameAndValue : (Vector<CNameAndValueDescriptor>) sutStringChoiceCustomFieldsVector)
      {
        traceln((short) 3, "- [Drop-down custom fields]  " + nameAndValue.name + " = " + nameAndValue.value);
      }
    }
  }

  /**
   * Prints the specified Attribute vector to the trace.
   *
   * @param pAttributeVector Vector which contains all attributes
   */
  public void printAttributes(Vector pAttributeVector)
  {
    CAttribute attribute;
    if (pAttributeVector != null)
    {
      if (pAttributeVector.size() == 0)
      {
        // An empty vector is logged at info level, while a null one is logged as a warning below.
        traceln((short) 3, "Test attributes: <none>");
      }
      else
      {
        traceln((short) 3, "Test attributes:");
        for (int i = 0; i < pAttributeVector.size(); i++)
        {
          attribute = (CAttribute) pAttributeVector.get(i);
          traceln((short) 3, "> " + attribute.toString());
        }
      }
    }
    else
    {
      traceln((short) 2, "Null test attributes!");
    }
  }

  /**
   * Prints the specified Parameters vector to the trace.
   *
   * @param pParamVector Vector which contains all params
   */
  public void printParams(Vector pParamVector)
  {
    CParam param;
    if (pParamVector != null)
    {
      if (pParamVector.size() == 0)
      {
        // An empty vector is logged at info level, while a null one is logged as a warning below.
        traceln((short) 3, "Test params: <none>");
      }
      else
      {
        traceln((short) 3, "Test params:");
        for (int i = 0; i < pParamVector.size(); i++)
        {
          param = (CParam) pParamVector.get(i);
          traceln((short) 3, "> " + param.toString());
        }
      }
    }
    else
    {
      traceln((short) 2, "Null test params!");
    }
  }

  /**
   * Level 1 goes to System.err and every other level goes to System.out. A line is built as the
   * level marker, then the launcher prefix, then the message. For example, traceln(2, "x") with
   * the prefix "[L] " prints "*** [L] x" and a newline.
   */
  public void trace(short pTraceLevel, String pMessage)
  {
    // level 1 traces go to the error stream
    if (pTraceLevel == 1)
    {
      System.err.print(levelPrefix(pTraceLevel) + tracePrefix + pMessage);
    }
    else
    {
      System.out.print(levelPrefix(pTraceLevel) + tracePrefix + pMessage);
    }
  }

  public void traceln(short pTraceLevel, String pMessage)
  {
    trace(pTraceLevel, pMessage + "\n");
  }

  /**
   * Every marker is four characters wide, so messages line up across levels. Levels 3 and 4, like
   * any other value, get four spaces.
   */
  private static String levelPrefix(short pTraceLevel)
  {
    String prefix;
    switch (pTraceLevel)
    {
      case 1:
        prefix = "!!! ";
        break;
      case 2:
        prefix = "*** ";
        break;
      default:
        prefix = "    ";
        break;
    }
    return prefix;
  }

  /**
   * Calls the Kalistick external browser plug-in and provides it the Cookie Url.
   *
   * @param pPathToTheExternalBrowserPlugIn full path of the Kalistick plug-in
   */
  public void addKalistickCookieToTheBrowser(String pPathToTheExternalBrowserPlugIn)
  {
    // The cookie URL must be non-empty, and the plug-in path must be non-empty and not "[None]".
    // The path must not be null, because its length is read directly.
    if ((kalistickAddCookieUrl != null) && (kalistickAddCookieUrl.length() > 0)
        && (pPathToTheExternalBrowserPlugIn.length() > 0)
        && (!pPathToTheExternalBrowserPlugIn.equals("[None]")))
    {
      try
      {
        // Only checks the URL's syntax. A malformed URL is traced as an error and the browser is
        // never started.
        new URI(kalistickAddCookieUrl);
      }
      catch (URISyntaxException e)
      {
        traceln((short) 1, "invalid kalistick URL " + kalistickAddCookieUrl + ": " + e.getMessage());
        return;
      }
      traceln((short) 3, "starting the browser on the kalistick URL "
              + kalistickAddCookieUrl + " so that the cookie is automatically added to the browser "
              + "before we start the test...");
      // The quoted plug-in path and the quoted URL are joined with one space into a single command
      // line. The first argument is the trace prefix for the runner.
      CRunner runner = new CRunner("[add cookie] ", CFileUtils
                                   .quoteFilePath(pPathToTheExternalBrowserPlugIn) + " "
                                   + CFileUtils.quoteFilePath(kalistickAddCookieUrl));
      // The action codes are passed unchanged to CRunner.
      runner.requestAction((short) 0, (short) -1);
    }
  }

  /**
   * Returns the identifier of the SUT.
   *
   * @return SUT identifier set with setSutDetails or setSutId, or -1 if not defined
   */
  public int getSutId()
  {
    return sutId;
  }

  /**
   * Returns the name of the selected SUT.
   *
   * @return the name of the SUT set with setSutDetails or setSutName, or null if not defined
   */
  public String getSutName()
  {
    return sutName;
  }

  /**
   * Returns the version of the selected SUT.
   *
   * @return the version of the SUT set with setSutDetails or setSutVersion, or null if not defined
   */
  public String getSutVersion()
  {
    return sutVersion;
  }

  /**
   * Returns true if the SUT must be created if it does not already exist.
   */
  public boolean getSutMustBeCreated()
  {
    return sutMustBeCreated;
  }

  /**
   * Returns true if the default testcase must be added to each imported test.
   * The default implementation returns true.
   */
  public boolean getDefaultTestcaseMustBeCreated()
  {
    return true;
  }

  /**
   * Sets the SUT identifier.
   *
   * @param pSutId SUT identifier
   */
  public void setSutId(int pSutId)
  {
    sutId = pSutId;
  }

  /**
   * Sets the SUT name.
   *
   * @param pSutName SUT name
   */
  public void setSutName(String pSutName)
  {
    sutName = pSutName;
  }

  /**
   * Sets the SUT version.
   *
   * @param pSutVersion SUT version
   */
  public void setSutVersion(String pSutVersion)
  {
    sutVersion = pSutVersion;
  }

  /**
   * Sets the sutMustBeCreated value.
   * If true = the SUT must be created if it does not already exist.
   */
  public void setSutMustBeCreated(boolean pSutMustBeCreated)
  {
    sutMustBeCreated = pSutMustBeCreated;
  }

  /**
   * Adds the specified attachment to the Attachment Vector if it exists.
   *
   * @param pAttachment attachment file
   */
  public void addAttachment(File pAttachment)
  {
    // A null or non-existent file is ignored without any trace.
    if (pAttachment != null)
    {
      if (pAttachment.exists())
      {
        attachments.add(pAttachment);
      }
    }
  }

  /**
   * Adds all the specified attachments to the Attachment Vector.
   *
   * @param pAttachments vector of attachment files
   */
  public void addAttachments(Vector pAttachments)
  {
    // Elements are added without the null or existence checks of addAttachment. They must still be
    // File objects, because deleteAttachments casts each entry. pAttachments must not be null.
    for (int i = 0; i < pAttachments.size(); i++)
    {
      attachments.add(pAttachments.get(i));
    }
  }

  /**
   * Deletes from disk all the files of the Attachment Vector.
   */
  public void deleteAttachments()
  {
    // Deleting does not empty the Vector. Unless clearAttachments follows, a second call reports
    // each deleted file as not existing. A failed deletion is traced, and the loop goes on with
    // the next file.
    for (int i = 0; i < attachments.size(); i++)
    {
      File file = (File)attachments.get(i);
      if (file.exists())
      {
        traceln((short) 3, "deleting attachment " + file);
        try
        {
          if (!file.delete())
          {
            traceln((short) 1, "delete failed (" + file + ")");
          }
        }
        catch (Exception e)
        {
          traceln((short) 1, "delete failed (" + file + "): " + e.getMessage());
        }
      }
      else
      {
        traceln((short) 2, "attachment " + file + " does NOT exist !");
      }
    }
  }

  /**
   * Retrieves the attachments vector (of <File> files).
   */
  public Vector getAttachments()
  {
    // Returns the live Vector, not a copy.
    return attachments;
  }

  /**
   * Clears the attachment vector and creates a new empty one, ready to be filled.
   */
  public void clearAttachments()
  {
    // A new Vector is assigned instead of clearing the old one. A Vector obtained earlier from
    // getAttachments therefore keeps its previous contents.
    attachments = new Vector();
  }
}

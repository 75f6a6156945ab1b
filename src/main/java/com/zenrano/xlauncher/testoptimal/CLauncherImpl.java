/*
 * Runs one model-based test on a remote model-execution server through plain HTTP GET requests, as
 * a launcher plugged into the agent's launcher base class. initialize reads the server and model
 * settings into fields, and run depends on them, so it expects initialize to have succeeded first.
 * run sends an exec request and judges the test from two exception counters in the XML-like reply.
 * It then sends stop, an optional saveStat and close requests to wind the model down. readUrl
 * fetches each response body and extractField pulls a tag's text out of it. Status 1 is returned
 * on the success path and 2 on every failure path.
 */
package com.zenrano.xlauncher.testoptimal;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{

    /**
     * Passed to the base launcher constructor as its trace header.
     */
    static final String TRACE_HEADER = "{TestOptimal   }  ";
    /**
     * The stop, saveStat and close replies count as successful only if they contain this exact
     * JSON text; contains tolerates surrounding text but not different spacing or key order.
     */
    private final String SUCCESS_RESP = "{\"alertMessage\":\"ok\"}";

    /**
     * Base server URL; after initialize succeeds it always ends with "/", so the "MbtSvr/..."
     * paths can be appended directly.
     */
    private String toSvrUrl;
    private String userID;
    private String password;
    private String modelName;
    private String sequencer;
    private String mCaseName;
    private String statDesc;

    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**
     * Reads seven parameters from the "Connection" and "Execution" groups. A
     * CParamParsingException stops the reading, shows a dialog asking for a new configuration, and
     * returns status 2 with one step holding the exception message. Fields already read before the
     * failing parameter keep their values.
     */
    public CReturnStatus initialize(int agentId, String launcherPath, String launcherName)
    {
        // Print configuration
        printConfiguration();

        traceln((short) 3, "inside initialize");

        try
        {
            this.toSvrUrl = getStringParamValue("Connection", "TO Server");
            this.userID = getStringParamValue("Connection", "User ID");
            this.password = getStringParamValue("Connection", "Password");
            this.modelName = getStringParamValue("Execution", "Model Name");
            this.sequencer = getStringParamValue("Execution", "Sequencers");
            this.mCaseName = getStringParamValue("Execution", "mCase Name");
            this.statDesc = getStringParamValue("Execution", "Stat Desc");

            if (!this.toSvrUrl.endsWith("/"))
                this.toSvrUrl += "/";
        } catch (CParamParsingException e)
        {
            traceln((short) 1, "Errored in initialization: " + e.getMessage());

            // Create return status.
            Vector<CExecutionStep> errSteps = new Vector<>();
            errSteps.add(new CExecutionStep((short) 2, e.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>"
                            + "This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"
                            + "(and of course select this new configuration)", 0);

            return new CReturnStatus((short) 2, errSteps);
        }

        return new CReturnStatus((short) 1);
    }

    /**
     * Only traces; always returns status 1.
     */
    public CReturnStatus preRun(int testId, String testConfigPath, String testPath, Vector<CAttribute> attributes, String version)
    {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testConfigPath + " [" + testPath + "]...");

        return new CReturnStatus((short) 1);
    }

    /**
     * Sends four requests in a fixed order: exec, stop, saveStat (optional) and close. Only the
     * exec reply decides stepResult. An exception from any of the requests still turns the whole
     * run into status 2.
     */
    public CReturnStatus run(int testId, String testConfigPath, String testPath, int testBlockIndex, int iteration, String scenarioName, Vector<CParam> params, String version)
    {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testConfigPath + "/" + testPath + " testcaseIndex=" + iteration + "...");

        StringBuffer url = new StringBuffer(this.toSvrUrl);

        try
        {
            Vector<CExecutionStep> errSteps = new Vector<>();

            // Null fields are appended as empty strings, so the query always carries every key.
            url.append("MbtSvr/app=websvc").append("&action=exec")
                    .append("&userid=").append(this.userID == null ? "" : this.userID)
                    .append("&password=").append(this.password == null ? "" : this.password)
                    .append("&model=").append(this.modelName == null ? "" : this.modelName)
                    .append("&mbtMode=").append(this.sequencer == null ? "" : this.sequencer)
                    .append("&mCase=").append(this.mCaseName == null ? "" : this.mCaseName);
            String result = readUrl(url.toString());

            String marker_total = "totalExceptCount";
            String marker_system = "systemExceptCount";
            String marker_resp = "<ExecStat>";
            // stepResult starts at 1 and can only move to 2. Both counters are checked even after
            // the first fails, so each missing tag adds its own step.
            int stepResult = 1;
            // The reply must begin exactly with "<ExecStat>"; any leading whitespace counts as an
            // invalid response.
            if (result == null || !result.startsWith(marker_resp))
            {
                traceln((short) 1, "Invalid resp: " + (result == null ? "NULL" : result));
                errSteps.add(new CExecutionStep((short) 2, result == null ? "NULL" : result));
                stepResult = 2;
            }
            else
            {
                String tagRet = extractField(result, marker_total);
                if (tagRet == null)
                {
                    traceln((short) 1, "Invalid resp, missing " + marker_total + ": " + result);
                    errSteps.add(new CExecutionStep((short) 2, "Missing tag in resp: " + marker_total));
                    stepResult = 2;
                }
                else if (!tagRet.trim().equals("0"))
                {
                    traceln((short) 1, "Exceptioned (total exception, trigger failure): " + tagRet);
                    stepResult = 2;
                }

                tagRet = extractField(result, marker_system);
                if (tagRet == null)
                {
                    traceln((short) 1, "Invalid resp, missing " + marker_system + ": " + result);
                    errSteps.add(new CExecutionStep((short) 2, "Missing tag in resp: " + marker_system));
                    stepResult = 2;
                }
                else if (!tagRet.trim().equals("0"))
                {
                    traceln((short) 1, "Exceptioned (system exception, trigger failure): " + tagRet);
                    stepResult = 2;
                }

                // The full reply becomes the last step, tagged with the combined result of both
                // counter checks.
                errSteps.add(new CExecutionStep((short) stepResult, result));
            }


            // Stop is sent whatever the exec outcome. A reply that does not match only produces a
            // trace line, but an exception here jumps to the catch block and overrides the exec
            // result.
            url = new StringBuffer(this.toSvrUrl);
            url.append("MbtSvr/app=client").append("&action=stop")
                    .append("&userid=").append(this.userID == null ? "" : this.userID)
                    .append("&password=").append(this.password == null ? "" : this.password)
                    .append("&model=").append(this.modelName == null ? "" : this.modelName);

            result = readUrl(url.toString());

            if (result == null || !result.contains(SUCCESS_RESP))
            {
                traceln((short) 1, "Erroed stopping model execution: " + (result == null ? "NULL" : result));
            }

            // saveStat is sent only when the description is non-blank; the description itself is
            // appended untrimmed.
            if (this.statDesc != null && !this.statDesc.trim().equals(""))
            {
                url = new StringBuffer(this.toSvrUrl);
                url.append("MbtSvr/app=client").append("&action=saveStat")
                        .append("&userid=").append(this.userID == null ? "" : this.userID)
                        .append("&password=").append(this.password == null ? "" : this.password)
                        .append("&model=").append(this.modelName == null ? "" : this.modelName)
                        .append("&desc=").append(this.statDesc);

                result = readUrl(url.toString());
                if (result == null || !result.contains(SUCCESS_RESP))
                {
                    traceln((short) 1, "Erroed saving execution stats: " + (result == null ? "NULL" : result));
                }
            }

            url = new StringBuffer(this.toSvrUrl);
            url.append("MbtSvr/app=client").append("&action=close")
                    .append("&userid=").append(this.userID == null ? "" : this.userID)
                    .append("&password=").append(this.password == null ? "" : this.password)
                    .append("&model=").append(this.modelName == null ? "" : this.modelName);
            result = readUrl(url.toString());
            if (result == null || !result.contains(SUCCESS_RESP))
            {
                traceln((short) 1, "Erroed closing model: " + (result == null ? "NULL" : result));
            }

            // The returned steps hold any missing-tag steps followed by the full exec reply.
            return new CReturnStatus((short) stepResult, errSteps);
        } catch (Exception e)
        {
            traceln((short) 1, "Errored connecting to TestOptimal server: " + e.getMessage());

            Vector<CExecutionStep> errSteps = new Vector<>();
            errSteps.add(new CExecutionStep((short) 2, e.getMessage()));
            return new CReturnStatus((short) 2, errSteps);
        }
    }

    /**
     * Only traces; always returns status 1.
     */
    public CReturnStatus postRun(int testId, String testConfigPath, String testPath)
    {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testConfigPath + " [" + testPath + "]...");

        return new CReturnStatus((short) 1);
    }

    /**
     * Nothing to release; always returns status 1.
     */
    public CReturnStatus terminate()
    {
        return new CReturnStatus((short) 1);
    }


    /**
     * Sends the GET with default connection settings and reads the whole body with the platform
     * default charset. Lines are rejoined with "\n", so a non-empty result always ends in a
     * newline and an empty body gives "". It never returns null: failures surface as exceptions.
     * In the trace, "&password=abc&model=m" is shown as "&password=***&model=m".
     */
    private String readUrl(String urlString) throws Exception
    {
        // Mask the password so it does not end up in the trace
        traceln((short) 3, "sending: " + urlString.replaceAll("(&password=)[^&]*", "$1***"));

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        InputStream is = conn.getInputStream();

        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String inputLine = "";
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null)
        {
            response.append(inputLine).append("\n");
        }

        return response.toString();
    }

    /**
     * Returns the text between the first opening tag and the first closing tag after it, or null
     * if def is null or either tag is missing. An opening tag with attributes does not match. The
     * +2 skips the "<" and ">". Example: with def "<ExecStat><a>5</a>" and fieldName "a", s1=10
     * and e1=14, so substring(13,14) gives "5".
     */
    private String extractField(String def, String fieldName)
    {
        if (def == null)
            return null;

        int s1 = def.indexOf("<" + fieldName + ">");
        if (s1 < 0)
            return null;

        int e1 = def.indexOf("</" + fieldName + ">", s1);
        if (e1 < 0)
            return null;

        return def.substring(s1 + fieldName.length() + 2, e1);
    }
}

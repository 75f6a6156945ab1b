package com.zenrano.xstudio.sql.external_bugtracking.jira_4_1_x.dynamic_proxy;

import java.util.Vector;

 /*
  * * This class is the RPC stub for the System service and provides application-wide system details. 
  */

public interface System {
    /**
    * Returns a list of all available methods for this XML-RPC service. 
    *
    * @return Vector Vector which contains all available methods
    */
	public Vector listMethods();
    /**
     * Returns the API version. 
     * @return Vector object containing the API version
     */
	public Vector getAPIVersion();

	/**
	 * Executes several method calls in a single request.
    * @param methodName Vector object containing the method calls
    * @return Vector of the results of the calls
    */
	public Vector multicall(Vector methodName);
    /**
    *	Gets the description of a named method. 
    * @param methodName
    * @return description of the method
    */
	public String methodHelp(String methodName);
    /**
     * Describes the signature of the requested remote procedure call. 
     * @param methodName
     * @return Vector describing the signature of the method
     */
	public Vector methodSignature(String methodName);
}

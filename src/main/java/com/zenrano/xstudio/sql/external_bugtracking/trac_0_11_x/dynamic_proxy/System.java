/*
 * Declares calls to list methods, read the API version, batch calls through multicall and describe
 * one named method.
 */
package com.zenrano.xstudio.sql.external_bugtracking.trac_0_11_x.dynamic_proxy;

import java.util.Vector;

public interface System {
    public Vector listMethods();
    public Vector getAPIVersion();
    public Vector multicall(Vector arrayOf_MethodCalls);
    public String  methodHelp(String method);
    public Vector methodSignature (String method); 
 }

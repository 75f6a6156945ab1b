/*
 * Declares login returning a String, then logout, project listing and issue lookup by key, each
 * taking an authToken String.
 */
package com.zenrano.xstudio.sql.external_bugtracking.jira_4_1_x.dynamic_proxy;

import java.util.Hashtable;
import java.util.Vector;

public interface jira1 {
	
    public String login(String userName,String password);

    public Boolean logout(String authToken);

    public Vector getProjectsNoSchemes(String authToken);

    public Hashtable getIssue(String authToken,String key);

}

/*
 * Defines short codes for the kind of bug tracking in use, from 0 to 6.
 */
package com.zenrano.xstudio_agent;

public interface IAgentConstantsBugTracking
{
  /**
   * 0 means no bug tracking, 1 the integrated kind and 2 a generic one; 3 to 6 each stand for a
   * specific external tracker.
   */
  public static final short BUGTRACKING_TYPE_NONE              = 0;
  public static final short BUGTRACKING_TYPE_INTEGRATED        = 1;
  public static final short BUGTRACKING_TYPE_GENERIC           = 2;
  public static final short BUGTRACKING_TYPE_MANTIS            = 3;
  public static final short BUGTRACKING_TYPE_BUGZILLA          = 4;
  public static final short BUGTRACKING_TYPE_TRAC              = 5;
  public static final short BUGTRACKING_TYPE_JIRA              = 6;
  
}////////// end: interface

package unnamed;

/**
 * Common session parameters.
 */
public class SessionState {
  /**
   * the current project
   */
  public static AgentMainFrame currentProject;
  /**
   * the session token
   */
  public static String sessionToken;
  /**
   * the session flags
   */
  public static short sessionFlags;
  /**
   * the session id
   */
  public static int sessionId;
  /**
   * the session label
   */
  public static String sessionLabel;
  /**
   * the session timeout
   */
  public static int timeoutSeconds = 30;
}

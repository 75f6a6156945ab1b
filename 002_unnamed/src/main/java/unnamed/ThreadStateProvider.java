package unnamed;

import com.zenrano.xcommon.thread.CThreadState;

/**
 * Provides the state of an associated thread.
 */

public interface ThreadStateProvider {

  /**
   * Implementations return the state of the thread they are tied to.
   */
  public CThreadState getThreadState();


}

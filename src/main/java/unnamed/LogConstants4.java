/*
 * Declares an interface with no members of its own that extends IConstantsLog.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstants4 extends IConstantsLog
{
}

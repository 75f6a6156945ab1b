/*
 * Declares nothing itself; implementers only inherit the IConstantsLog constants.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstants4 extends IConstantsLog {
}

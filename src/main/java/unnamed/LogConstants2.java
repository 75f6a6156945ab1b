/*
 * Makes the IConstantsLog constants available under a local interface name.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstants2 extends IConstantsLog {
}

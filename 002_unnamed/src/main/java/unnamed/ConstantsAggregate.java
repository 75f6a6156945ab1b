package unnamed;

import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.IConstantsResults;

/**
 * this class groups the log and result constants.
 */
public class ConstantsAggregate implements IConstantsLog, IConstantsResults, RequestContext {}

package com.zenrano.xcommon;

/**
 * List of Constants of logging mechanism
 */
public interface IConstantsLog {

    /** Settings. */
    boolean LOG_ENABLED = true;
    boolean LOG_THREAD_ENABLED = false;
    boolean LOG_HEADER_ENABLED = true;
    boolean LOG_TIMESTAMP_ENABLED = true;

    /** Priority of logs. */
    short LOG_PRIORITY_SEVERE = 1;
    short LOG_PRIORITY_WARNING = 2;
    short LOG_PRIORITY_INFO = 3;
    short LOG_PRIORITY_FINE = 4;
    /**
     * Lower numbers are more severe; the default level is INFO, value 3, between WARNING and FINE.
     */
    short LOG_PRIORITY = LOG_PRIORITY_INFO;

    /** Log labels. */
    String LOG_DEFAULT_LABEL = "[--------------]  ";

}

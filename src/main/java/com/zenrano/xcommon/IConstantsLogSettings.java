package com.zenrano.xcommon;

/**
 * Logging settings
 */
public interface IConstantsLogSettings extends IConstantsLog {

    /** Log settings flags. */
    boolean LOG_PROPERTIES = true;
    boolean LOG_THREAD = true;
    boolean LOG_MONITORSTATE = true;
    boolean LOG_CONF = true;
    boolean LOG_IMAGE = true;
    boolean LOG_WRITEFILE = true;
    boolean LOG_UTIL = true;

    /** Log labels for the different log settings. Each label must be of the same size. */
    String LOG_PROPERTIES_LABEL = "[properties    ]  ";
    /**
     * Every label, LOG_DEFAULT_LABEL included, is 18 characters: 16 with delimiters plus two
     * spaces. This one swaps brackets for '#' but keeps the width.
     */
    String LOG_THREAD_LABEL = "#thread        #  ";
    String LOG_MONITORSTATE_LABEL = "[monitor       ]  ";
    String LOG_CONF_LABEL = "[configuration ]  ";
    String LOG_IMAGE_LABEL = "[image         ]  ";
    String LOG_WRITEFILE_LABEL = "[write file    ]  ";
    String LOG_UTIL_LABEL = "[utilities     ]  ";

}

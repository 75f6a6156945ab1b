package com.zenrano.xcommon;

/**
 * List of Constants for the result of a test
 */
public interface IConstantsResults {

    /**
     * -1 (no result) differs from 0 (not executed). Values are sparse; 10 onward name navigation
     * and defect actions.
     */
    short RESULT_NO_RESULT = -1;
    short RESULT_NOT_EXECUTED = 0;
    short RESULT_SUCCESS = 1;
    short RESULT_FAILURE = 2;
    short RESULT_RELATIVE = 3;
    short RESULT_UNKNOWN = 6;
    short RESULT_NOT_COVERED = 9;
    short RESULT_PREVIOUSTEST = 10;
    short RESULT_PREVIOUSTESTCASE = 11;
    short RESULT_REWINDTESTCASE = 12;
    short RESULT_PAUSE = 13;
    short RESULT_NEXTTESTCASE = 14;
    short RESULT_NEXTTEST = 15;
    short RESULT_NEWDEFECT = 20;
    short RESULT_EXISTINGDEFECT = 21;

    // outcome of a runner action
    short RES_OK = 1;
    short RES_NOK = 2;

}

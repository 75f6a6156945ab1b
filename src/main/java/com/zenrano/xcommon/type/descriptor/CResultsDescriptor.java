/*
 * Groups four public counts for success, failure, relative and not-executed results and prints
 * them slash-separated in that order, so counts 3, 1, 0 and 2 print as 3/1/0/2.
 */
package com.zenrano.xcommon.type.descriptor;

public class CResultsDescriptor extends CDescriptor {

    public int nbSuccess;
    public int nbFailure;
    public int nbRelative;
    public int nbNotExecuted;

    public CResultsDescriptor(int nbSuccess, int nbFailure, int nbRelative, int nbNotExecuted) {
        this.nbSuccess = nbSuccess;
        this.nbFailure = nbFailure;
        this.nbRelative = nbRelative;
        this.nbNotExecuted = nbNotExecuted;
    }

    public String toString() {
        return nbSuccess + "/" + nbFailure + "/" + nbRelative + "/" + nbNotExecuted;
    }
}

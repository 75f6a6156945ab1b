/*
 * Holds a link from a source node to a destination node, each given by a short type and an int id.
 * The fields are assigned only in the constructor and read through getters. Each getter writes a
 * level-4 trace line before returning its value.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class TestNodeLink implements AppConstants {

    //*****************************************************************************************
    //                                      MEMBER VARIABLES
    //*****************************************************************************************

    // Link attributes

    private short sourceType;
    private int sourceId;
    private short destinationType;
    private int destinationId;


    //*****************************************************************************************
    //                                        CONSTRUCTOR
    //*****************************************************************************************

    public TestNodeLink(short sourceType, int sourceId, short destinationType, int destinationId) {
        this.sourceType=sourceType;
        this.sourceId=sourceId;
        this.destinationType=destinationType;
        this.destinationId=destinationId;
    }

    @Override
    public String toString() {
        // Only the ids appear; for example, source 5 and destination 9 give "5-9", so links that
        // differ only in their types print the same.
        return "" + sourceId + "-" + destinationId;
    }

    //*****************************************************************************************
    //                                          ACCESSOR
    //*****************************************************************************************

    public short getSourceType() { CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting source type..."); return sourceType; }
    /**
     * Each getter traces on every call, so frequent reads add trace output at level 4.
     */
    public int getSourceId() { CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting source id..."); return sourceId; }
    public short getDestinationType() { CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting destination type..."); return destinationType; }
    public int getDestinationId() { CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting destination id..."); return destinationId; }

}

/*
 * Holds a source and a destination, each given as a type and an id. All four values are set once
 * in the constructor and no setter exists; each getter writes a level 4 trace before returning its
 * value.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Class to store the source and destination type and id of a test node.
 */
public class TestNodeData implements AppConstants {

    //-- Members --------------------------------------------------------------

    private short sourceType;
    private int sourceId;
    private short destinationType;
    private int destinationId;


    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /**
     * Class constructor
     */
    public TestNodeData(
        short fromType,
        int fromId,
        short toType,
        int toId
    ) {
        sourceType = fromType;
        sourceId = fromId;
        destinationType = toType;
        destinationId = toId;
    }


    //-------------------------------------------------------------------------

    /**
     * Method to describe the data of the test node.
     */
    @Override
    public String toString() {
        // Types are left out: source id 7 and destination id 12 give "7-12", so two objects that
        // differ only in type print the same.
        return sourceId + "-" + destinationId;
    }



    //-- Accessors ------------------------------------------------------------

    public short getSourceType() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting source type...");
        return sourceType;
    }

    public int getSourceId() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting source id...");
        return sourceId;
    }


    public short getDestinationType() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting destination type...");
        return destinationType;
    }

    public int getDestinationId() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting destination id...");
        return destinationId;
    }
}

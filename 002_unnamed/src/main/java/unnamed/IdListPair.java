package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Vector;

/**
 * defines a helper class for handling a pair of integer vectors
 * representing a pair of collections of ids.
 * This implementation handles the special case where the string "0" means all possible values.
 */

public class IdListPair implements RightsSource {

    // properties
    private Vector includedIds;
    private Vector excludedIds;

    /**
     * Create a new instance of the helper class from a string.
     *
     * @param list is a string containing either colon or comma delimited list of Ids
     *             The colon, if present, separates the first list of Ids from the second one.
     *             If no colon is given, all listed Ids go into the first list.
     *             Condition 1: if "0" is given then it is replaced by an enumeration of all possible ids.
     *             Condition 2: if an empty string is given then both lists are empty.
     */
    public IdListPair(String list) {

        // Handle condition 1
        if (list.equalsIgnoreCase("0"))
            list = "100,200,300,400,500,600,700,800,900,1010,1000,1100,1200,1300:101,130,102,131,103,110,111,112,132,120,121,133,201,230,202,231,204,205,206,207,208,209,210,232,211,220,233,221,222,223,301,330,302,331,304,305,306,307,308,310,311,332,320,333,401,450,402,451,404,405,406,407,408,409,452,410,411,430,431,432,433,434,435,440,453,501,550,502,551,504,505,506,508,509,510,552,511,530,531,532,533,534,535,540,553,601,650,602,651,604,605,606,603,607,608,609,610,611,613,614,615,616,617,618,652,619,620,621,622,630,653,631,632,633,635,640,654,641,701,770,702,771,703,704,705,706,710,711,772,720,773,721,722,723,724,725,726,727,728,733,729,744,730,731,732,737,738,739,774,740,741,742,743,785,786,787,780,781,788,789,790,791,792,793,782,783,784,750,775,751,752,753,754,755,756,757,758,759,760,761,762,763,764,765,766,767,768,769,801,860,802,803,804,805,806,807,809,810,820,821,811,812,861,813,814,815,830,831,832,833,834,835,836,837,838,839,840,841,850,862,901,902,903,904,905,906,1011,1001,1020,1002,1021,1004,1101,1170,1102,1171,1104,1105,1106,1107,1108,1109,1110,1115,1116,1172,1129,1173,1130,1135,1136,1174,1149,1175,1150,1151,1152,1153,1154,1155,1156,1157,1158,1159,1160,1165,1166,1176,1301,1304,1302,1305,1303,1306,1201,1210,1202,1211,1204";

        // Handle condition 2 here
        if (list.equalsIgnoreCase(""))
            list = ":";

        // parse the list into colon separated parts
        String[] colonParts = list.split(":");

        // create vectors of included and excluded ids
        this.includedIds = new Vector();
        this.excludedIds = new Vector();
        try {
            this.includedIds = CConversionUtils.delimitedStringToIntegerVector(colonParts[0]);
            this.excludedIds = CConversionUtils.delimitedStringToIntegerVector(colonParts[1]);

        } catch (Exception e) {
            // a missing part leaves the corresponding list empty
        }
    }

    /**
     * Create new instance of the helper class from two preset vectors.
     *
     * @param includedIds
     * @param excludedIds
     */
    public IdListPair(Vector includedIds, Vector excludedIds) {
        this.includedIds = includedIds;
        this.excludedIds = excludedIds;
    }

    /**
     * return the representation of the Id list pair as a string.
     *
     * @return a colon delimited list of Ids.
     *         The included Ids will come first with the excluded ones last.
     */
    @Override
    public String toString() {
        return CConversionUtils.vectorToDelimitedString(includedIds) + ":" + CConversionUtils.vectorToDelimitedString(excludedIds);
    }

    public Vector getExcludedIds() {
        return this.excludedIds;
    }

    public boolean containsId(int ID) {
        return this.includedIds.contains(ID) || this.excludedIds.contains(ID);
    }

}

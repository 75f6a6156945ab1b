/*
 * Holds two integer sets read from a string of the form "first:second", each part a delimited list
 * of integers, and writes them back in the same form. The input "0" is replaced by a fixed
 * built-in pair of lists before parsing. Parse failures leave the affected sets empty.
 * containsValue checks membership in either set.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Vector;

public class IntegerSetPair implements RightsTree {
  private Vector firstSet;
  private Vector secondSet;

  public IntegerSetPair(String s) {
    // The "0" case is checked before the empty case, and its fixed text then goes through the same
    // split and parse as any other input.
    if (s.equalsIgnoreCase("0")) {
      s = "100,200,300,400,500,600,700,800,900,1010,1000,1100,1200,1300:"
          + "101,130,102,131,103,110,111,112,132,120,121,133,"
          + "201,230,202,231,204,205,206,207,208,209,210,232,211,220,233,221,222,223,"
          + "301,330,302,331,304,305,306,307,308,310,311,332,320,333,"
          + "401,450,402,451,404,405,406,407,408,409,452,"
          + "410,411,430,431,432,433,434,435,440,453," + "501,550,502,551,504,505,506,508,509,510,552,"
          + "511,530,531,532,533,534,535,540,553," + "601,650,602,651,"
          + "604,605,606,603,607,608,609,610,611,613,614,615,616,617,618,652,"
          + "619,620,621,622,630,653," + "631,632,633,635,640," + "654,641,"
          + "701,770,702,771,703,704,705,706," + "710,711,772,"
          + "720,773,721,722,723,724,725,726,727,728,733,729,744,"
          + "730,731,732,737,738,739,774,740,741,742,743,785,"
          + "786,787,780,781,788,789,790,791,792,793,782,783,784,"
          + "750,775,751,752,753,754,755,756,757,758,759,760,761,762,763,764,765,766,767,768,769,"
          + "801,860,802,803,804,805,806,807,809," + "810,820,821,"
          + "811,812,861,813,814,815," + "830,831,832,833,834,835,836,"
          + "837,838,839,840,841,850,862,"
          + "901,902,903,904,905,906," + "1011,"
          + "1001,1020,1002,1021,1004,"
          + "1101,1170,1102,1171,1104,1105,1106,1107,1108,1109,1110,1115,1116,"
          + "1172,1129,1173,1130,1135,1136,"
          + "1174,1149,1175,1150,1151,1152,1153,1154,1155,1156,1157,1158,1159,1160,1165,1166,1176,"
          + "1301,1304,1302,1305,1303,1306,"
          + "1201,1210,1202,1211,1204";
    }
    // An empty input becomes ":", which split turns into a zero-length array because trailing
    // empty parts are dropped. ss[0] then throws, and both sets stay as the empty vectors created
    // below.
    if (s.equalsIgnoreCase("")) {
      s = ":";
    }
    // Input without a colon, for example "1,2", yields one element. firstSet is parsed, ss[1] then
    // throws, and secondSet stays empty.
    String[] ss = s.split(":");
    // Empty vectors are assigned before parsing, so a failure leaves empty sets rather than null.
    firstSet = new Vector();
    secondSet = new Vector();
    try {
      firstSet = CConversionUtils.delimitedStringToIntegerVector(ss[0]);
      secondSet = CConversionUtils.delimitedStringToIntegerVector(ss[1]);
    }
    catch (Exception e) {
      // parts that cannot be parsed are left empty
    }
  }

  /**
   * The given vectors are stored by reference and not copied, so later changes made by the caller
   * are visible here.
   */
  public IntegerSetPair(Vector first, Vector second) {
    firstSet = first;
    secondSet = second;
  }

  @Override
  public String toString() {
    // Joins the two lists with a colon, the same form the string constructor splits on.
    return CConversionUtils.vectorToDelimitedString(firstSet) + ":"
        + CConversionUtils.vectorToDelimitedString(secondSet);
  }

  public Vector getSecondSet() {
    return secondSet;
  }

  public boolean containsValue(int v) {
    // contains(v) autoboxes v to Integer, so a match requires the vectors to hold Integer elements
    // equal to v.
    if (firstSet.contains(v) || secondSet.contains(v)) {
      return true;
    }
    return false;
  }
}

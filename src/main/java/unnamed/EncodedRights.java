/*
 * Packs a profile name and a rights string into one encoded string and parses such strings back.
 * The encrypting constructor builds clearBlob as a length prefix, the name and the rights,
 * DES-encrypts it, takes a SHA-1 digest of the encrypted string and sets version "01". toString
 * joins blob, digest and version in the same order that the parsing constructor splits from the
 * end of the string. After parsing, a caller applies the checks separately: verifyDigest,
 * isVersionSupported and matchesProfileName.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

public class EncodedRights implements LogConstants2
{
  private String encryptedBlob;
  private String digest;
  private String rightingVersion;
  private String clearBlob;
  /**
   * Number of characters of profileName inside clearBlob.
   */
  int profileNameLength;
  private String profileName;
  private String rights;

  public EncodedRights (String encoded)
  {
    CTraceUtils.trace((short) 3, true, "[encoded rights]  ", "constructing rights parser for decrypting...");
    try {
      // layout: encrypted blob, then a 40-char digest, then a 2-char version
      encryptedBlob = encoded.substring(0, encoded.length()-40-2);
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- encryptedBlog      = " + encryptedBlob + " (" + encryptedBlob.length() + ")");
      digest = encoded.substring(encoded.length()-40-2, encoded.length()-2);
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- digest             = " + digest + " (" + digest.length() + ")");
      rightingVersion = encoded.substring(encoded.length()-2, encoded.length());
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- rightingVersion    = " + rightingVersion);
      clearBlob = CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(encryptedBlob));
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- clearBlog          = " + clearBlob + " (" + clearBlob.length() + ")");
      // the first two hex chars hold the profile name length
      profileNameLength = Integer.parseInt(clearBlob.substring(0, 2), 16);
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- profileNameLength  = " + profileNameLength);
      profileName = clearBlob.substring(2, profileNameLength+2);
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- profileName        = " + profileName + " (" + profileName.length() + ")");
      rights = clearBlob.substring(profileNameLength+2, clearBlob.length());
      CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- rights             = " + rights + " (" + rights.length() + ")");
    }
    catch (Exception exc) {
      CTraceUtils.trace((short) 1, true, "[encoded rights]  ", "Error parsing the encoded right !");
      // After any parse error the object stays usable with an empty name and rights.
      // matchesProfileName then matches only an empty string. The other fields keep whatever was
      // set before the error.
      profileName = "";
      rights = "";
    }
  }

  public EncodedRights (String profileName, String rights)
  {
    CTraceUtils.trace((short) 3, true, "[encoded rights]  ", "constructing rights parser for encrypting...");
    profileNameLength = profileName.length();
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- profileNameLength  = " + profileNameLength);
    this.profileName = profileName;
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- profileName        = " + profileName + " (" + profileName.length() + ")");
    this.rights = rights;
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- rights             = " + rights + " (" + rights.length() + ")");
    // The layout matches what the parser reads: length prefix, then name, then rights.
    clearBlob = CConversionUtils.byteArrayToByteArrayString(CConversionUtils.encodeNumber(profileNameLength)) + profileName + rights;
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- clearBlog          = " + clearBlob + " (" + clearBlob.length() + ")");
    encryptedBlob = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(clearBlob));
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- encryptedBlog      = " + encryptedBlob + " (" + encryptedBlob.length() + ")");
    // The digest covers the encrypted string, not the clear text, so verifyDigest can check it
    // without decrypting.
    digest = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(encryptedBlob));
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- digest             = " + digest + " (" + digest.length() + ")");
    // "01" is the highest version that isVersionSupported accepts.
    rightingVersion = "01";
    CTraceUtils.trace((short) 4, true, "[encoded rights]  ", "- rightingVersion    = " + rightingVersion);
  }

  public EncodedRights ()
  {
    // Delegates to the encrypting constructor with a fixed profile name and rights list.
    this("admin", "100,200,300,400,500,600,700,800,900,1010,1000,1100,1200,1300:101,130,102,131,103,110,111,112,132,120,121,133,201,230,202,231,204,205,206,207,208,209,210,232,211,220,233,221,222,223,301,330,302,331,304,305,306,307,308,310,311,332,320,333,401,450,402,451,404,405,406,407,408,409,452,410,411,430,431,432,433,434,435,440,453,501,550,502,551,504,505,506,508,509,510,552,511,530,531,532,533,534,535,540,553,601,650,602,651,604,605,606,603,607,608,609,610,611,613,614,615,616,617,618,652,619,620,621,622,630,653,631,632,633,635,640,654,641,701,770,702,771,703,704,705,706,710,711,772,720,773,721,722,723,724,725,726,727,728,733,729,744,730,731,732,737,738,739,774,740,741,742,743,785,786,787,780,781,788,789,790,791,792,793,782,783,784,750,775,751,752,753,754,755,756,757,758,759,760,761,762,763,764,765,766,767,768,769,801,860,802,803,804,805,806,807,809,810,820,821,811,812,861,813,814,815,830,831,832,833,834,835,836,837,838,839,840,841,850,862,901,902,903,904,905,906,1011,1001,1020,1002,1021,1004,1101,1170,1102,1171,1104,1105,1106,1107,1108,1109,1110,1115,1116,1172,1129,1173,1130,1135,1136,1174,1149,1175,1150,1151,1152,1153,1154,1155,1156,1157,1158,1159,1160,1165,1166,1176,1301,1304,1302,1305,1303,1306,1201,1210,1202,1211,1204");
  }

  public boolean matchesProfileName (String profileName)
  {
    // Case is ignored, so "Admin" matches a stored "admin".
    if (this.profileName.equalsIgnoreCase(profileName))
      return true;
    return false;
  }

  public boolean verifyDigest ()
  {
    // Hashes the stored encrypted blob again in the same way as the encrypting constructor and
    // compares the result, ignoring case, with the stored digest.
    if (CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(encryptedBlob)).equalsIgnoreCase(digest))
      return true;
    return false;
  }

  public boolean isVersionSupported ()
  {
    try {
      // "00" and "01" pass and "02" fails. A non-numeric version is caught below and fails.
      if (Integer.parseInt(rightingVersion) <= Integer.parseInt("01"))
        return true;
      return false;
    }
    catch (NumberFormatException exc) {
      return false;
    }
  }

  public String getRights ()
  {
    return rights;
  }

  @Override
  public String toString ()
  {
    // Produces the exact string that the parsing constructor expects.
    StringBuffer buff = new StringBuffer();
    buff.append(encryptedBlob);
    buff.append(digest);
    buff.append(rightingVersion);
    return buff.toString();
  }
}

package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

public class EncodedPasswordParser implements LogConstantsAccess {
  private String encryptedBlob;
  private String digest;
  private String passwordingVersion;

  private String clearBlob;
  int userNameLength;
  private String userName;
  private String password;

  /**
   * This constructor is used to generate an Encoded Password Object from a known, encoded
   * password. It accepts an encoded password and decodes it into a structured string where the
   * userName can be extracted.
   * 
   * @param encodedPassword
   *          The encoded password to be decoded
   */
  public EncodedPasswordParser(String encodedPassword) {
    CTraceUtils.trace((short) 3, true, "[encoded passwd]  ",
        "constructing password parser for decrypting...");

    try {
      // Extract the Blob
      encryptedBlob = encodedPassword.substring(0, encodedPassword.length() - 40 - 2);
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ",
          "- encryptedBlog      = " + encryptedBlob + " (" + encryptedBlob.length() + ")");

      // Extract the Digest
      digest = encodedPassword.substring(encodedPassword.length() - 40 - 2, encodedPassword.length() - 2);
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- digest             = "
          + digest + " (" + digest.length() + ")");

      // Extract the Version
      passwordingVersion = encodedPassword.substring(encodedPassword.length() - 2,
          encodedPassword.length());
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ",
          "- passwordingVersion = " + passwordingVersion);

      // Decode the Cleartext Blob
      clearBlob = CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(encryptedBlob));
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- clearBlog          = ***** ("
          + clearBlob.length() + ")");

      // Extract the UserName and the Password
      userNameLength = Integer.parseInt(clearBlob.substring(0, 2), 16);
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userNameLength     = "
          + userNameLength);
      userName = clearBlob.substring(2, userNameLength + 2);
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userName           = "
          + userName + " (" + userName.length() + ")");
      password = clearBlob.substring(userNameLength + 2, clearBlob.length());
      CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- password           = ***** ("
          + password.length() + ")");

    } catch (Exception e) {
      CTraceUtils.trace((short) 1, true, "[encoded passwd]  ",
          "Error parsing the encoded password !");
    }
  }

  /**
   * This constructor is used to encode a password from known, clear values for UserName and
   * Password. It accepts the two password Strings and generates the Encrypted Blob, Digest and
   * Version in the respective variables of the parser.
   * 
   * @param c_userName
   *          The clear userName
   * @param c_password
   *          The clear password
   */
  public EncodedPasswordParser(String c_userName, String c_password) {
    CTraceUtils.trace((short) 3, true, "[encoded passwd]  ",
        "constructing password parser for encrypting...");

    // Generate and set the clear values of the parser
    userNameLength = c_userName.length();
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userNameLength     = "
        + userNameLength);
    userName = c_userName;
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userName           = "
        + userName + " (" + userName.length() + ")");
    password = c_password;
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- password           = ***** ("
        + password.length() + ")");

    // Generate the clear Blob
    clearBlob = CConversionUtils.byteArrayToByteArrayString(CConversionUtils
        .encodeNumber(userNameLength)) + userName + password;
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- clearBlog          = ***** ("
        + clearBlob.length() + ")");

    // Generate the encrypted Blob
    encryptedBlob = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(clearBlob));
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- encryptedBlog      = "
        + encryptedBlob + " (" + encryptedBlob.length() + ")");

    // Generate the digest
    digest = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(encryptedBlob));
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- digest             = "
        + digest + " (" + digest.length() + ")");

    // Generate the version
    passwordingVersion = "01";
    CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- passwordingVersion = "
        + passwordingVersion);
  }

  /**
   * Encodes the default user name and password.
   */
  public EncodedPasswordParser() {
    this("admin", "password");
  }

  public boolean matchesUserName(String u) {
    if (userName != null && userName.equalsIgnoreCase(u)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean verifyDigest() {
    if (CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(encryptedBlob)).equalsIgnoreCase(
        digest)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isVersionSupported() {
    try {
      if (Integer.parseInt(passwordingVersion) <= Integer.parseInt("01")) {
        return true;
      } else {
        return false;
      }
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append(encryptedBlob);
    buffer.append(digest);
    buffer.append(passwordingVersion);

    return buffer.toString();
  }
}

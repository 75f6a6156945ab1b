package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * contains methods for encrypting and decrypting an encoded password
 * data structure of encoded password:
 * <encrypted clear blob><40-character digest of encrypted clear blob><2-digit version number>
 * data structure of clear string: <userName length as 2 hex digits><userName><password>
 */

public class PasswordParser implements LogConstants4 {

    private String encryptedBlob;
    private String digest;
    private String passwordVersion;
    private String clearBlob;
    int userNameLength;
    private String userName;
    private String password;

    /**
     * set all properties to parse and decrypt the password
     *
     * @param encodedPassword
     */
    public PasswordParser(String encodedPassword) {

        CTraceUtils.trace((short) 3, true, "[encoded passwd]  ", "constructing password parser for decrypting...");

        try {
            //set encryptedBlob
            this.encryptedBlob = encodedPassword.substring(0, encodedPassword.length() - 40 - 2);
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- encryptedBlog      = " + encryptedBlob + " (" + encryptedBlob.length() + ")");

            //set digest
            this.digest = encodedPassword.substring(encodedPassword.length() - 40 - 2, encodedPassword.length() - 2);
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- digest             = " + digest + " (" + digest.length() + ")");

            //set passwordVersion
            this.passwordVersion = encodedPassword.substring(encodedPassword.length() - 2, encodedPassword.length());
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- passwordingVersion = " + passwordVersion);

            //set clearBlob
            this.clearBlob = CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(encryptedBlob));
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- clearBlog          = *** (" + clearBlob.length() + ")");

            //set userNameLength as number
            this.userNameLength = Integer.parseInt(clearBlob.substring(0, 2), 16);
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userNameLength     = " + userNameLength);

            //set userName
            this.userName = clearBlob.substring(2, userNameLength + 2);
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userName           = " + userName + " (" + userName.length() + ")");

            //set password
            this.password = clearBlob.substring(userNameLength + 2, clearBlob.length());
            CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- password           = *** (" + password.length() + ")");

        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[encoded passwd]  ", "Error parsing the encoded password !");
        }
    }

    /**
     * set all properties to parse and encrypt the password
     *
     * @param userName
     * @param password
     */
    public PasswordParser(String userName, String password) {

        CTraceUtils.trace((short) 3, true, "[encoded passwd]  ", "constructing password parser for encrypting...");

        //set userNameLength as number
        this.userNameLength = userName.length();
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userNameLength     = " + userNameLength);

        //set userName
        this.userName = userName;
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- userName           = " + userName + " (" + userName.length() + ")");

        //set password
        this.password = password;
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- password           = *** (" + password.length() + ")");

        //set clearBlob
        this.clearBlob = CConversionUtils.byteArrayToByteArrayString(CConversionUtils.encodeNumber(userNameLength)) + userName + password;
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- clearBlog          = *** (" + clearBlob.length() + ")");

        //set encryptedBlob
        this.encryptedBlob = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(clearBlob));
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- encryptedBlog      = " + encryptedBlob + " (" + encryptedBlob.length() + ")");

        //set digest
        this.digest = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(encryptedBlob));
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- digest             = " + digest + " (" + digest.length() + ")");

        //set passwordVersion
        this.passwordVersion = "01";
        CTraceUtils.trace((short) 4, true, "[encoded passwd]  ", "- passwordingVersion = " + passwordVersion);

    }

    /**
     * set default credentials
     */
    public PasswordParser() {
        this("admin", "password");
    }

    /**
     * returns a boolean stating if the username provided as argument
     * matches the one included in the password data blob
     *
     * @param userName
     */
    public boolean matchesUserName(String userName) {
        if (this.userName != null && this.userName.equalsIgnoreCase(userName))
            return true;
        else
            return false;
    }

    /**
     * verify the digest, return true if it matches the digest computed from the encrypted blob
     */
    public boolean verifyDigest() {
        if (CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(this.encryptedBlob)).equalsIgnoreCase(this.digest))
            return true;
        else
            return false;
    }

    /**
     * returns a boolean stating if the password version is supported
     * by this implementation
     */
    public boolean isVersionSupported() {
        try {
            if (Integer.parseInt(passwordVersion) <= Integer.parseInt("01"))
                return true;
            else
                return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * returns the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * displays the blob that contains all information
     */
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(this.encryptedBlob);
        s.append(this.digest);
        s.append(this.passwordVersion);
        return s.toString();
    }
}

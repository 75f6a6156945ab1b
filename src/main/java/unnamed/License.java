/*
 * Splits a license key string into a magic word, a DES-encrypted properties block, a digest and a
 * version, and decrypts and parses the properties when it is built. isValid then runs its checks
 * in a fixed order (digest, magic word, version, type matching the magic word, property
 * consistency), logs the first one that fails and returns false. toString gives a framed dump of
 * every part.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.ByteArrayInputStream;

/**
 * This class represents a license key
 * 
 * Known license types are TRIAL and REGISTERED
 */
public class License implements SelectableNode {

    // ///////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    // ///////////////////////////////////////////////////////////////////////////
    private final String        magicWord;
    /**
     * Parsed from the decrypted bytes; the digest and type checks in isValid read it.
     */
    private final LicenseInfo   properties;
    /**
     * Text form of the properties captured at construction and shown by toString.
     */
    private final String        propertiesText;
    private final String        encryptedProperties;
    private final String        digest;
    private final String        licenseVersion;
    
    // ///////////////////////////////////////////////////////////////////////////
    // BUSINESS METHODS
    // ///////////////////////////////////////////////////////////////////////////

    public License(String keyContent) {
        // properties is encrypted
        magicWord           = keyContent.substring(0, 8);// 32 bits for 8 hex digits
        // Layout: 8 characters of magic word, then the encrypted block, then 40 digest characters
        // and 2 version characters. For a 100-character key the block is characters 8 to 57, the
        // digest 58 to 97 and the version 98 to 99; a key shorter than 50 characters makes
        // substring throw.
        encryptedProperties = keyContent.substring(8, keyContent.length() - 40 - 2);
        // Decryption happens in the constructor, so a block that cannot be decrypted fails here
        // rather than in isValid.
        byte[] decryptedProperties = CryptoUtils.decryptDes(encryptedProperties);
        ByteArrayInputStream clearProperties = new ByteArrayInputStream(decryptedProperties);
        properties          = new LicenseInfo(clearProperties);
        propertiesText      = properties.toString();

        // 40 hex digits of digest followed by a 2 digit version
        digest              = keyContent.substring(keyContent.length() - 40 - 2, keyContent.length() - 2);
        // The last two characters; isValid parses them as an integer.
        licenseVersion      = keyContent.substring(keyContent.length() - 2, keyContent.length());
    }

    /**
     * Validity depends on the following factors : - license digest signature - magic word - license version
     * - license type - license properties consistency
     */
    public boolean isValid() {
        // Hashes properties.toString() with SHA-1 and compares the converted result with the
        // stored digest, ignoring case.
        if (!CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(properties.toString())).equalsIgnoreCase(digest)) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid digest");
            return false;
        }

        // Only these two magic words are accepted, in any letter case.
        if (!magicWord.equalsIgnoreCase("ECA1CA1E") && !magicWord.equalsIgnoreCase("E6A5A1D0")) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid magic word: "+magicWord);
            return false;
        }

        try {
            int version = Integer.parseInt(licenseVersion);
            // Versions above 1 are refused, so "00" and "01" pass; text that does not parse, such
            // as "0A", is caught below.
            if (version > Integer.parseInt("01")) {
                CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid license version: "+version);
                return false;
            }
        } catch (NumberFormatException e) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid license version format: "+licenseVersion);
            return false;
        }
        // Each magic word must come with its own license type, so a valid digest alone cannot pair
        // the first word with a REGISTERED type.
        if (   (magicWord.equalsIgnoreCase("ECA1CA1E") && !properties.getLicenseType().equalsIgnoreCase("TRIAL"))
            || (magicWord.equalsIgnoreCase("E6A5A1D0") && !properties.getLicenseType().equalsIgnoreCase("REGISTERED")) ) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "License types not matching: "+magicWord+"/"+properties.getLicenseType());
            return false;
        }
        
        // The last check hands consistency of the decrypted properties to LicenseInfo.
        if (!properties.isLicenseValid()) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid license properties");
            return false;
        }

        return true;
    }

    public LicenseInfo getProperties() {
        return properties;
    }

    // //////////////////////////////////////////////////////////////////
    // ACCESSORS
    // //////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        // Each field is followed by its length in parentheses; the properties line relies on the
        // properties text to supply its own line ending.
        StringBuffer           result       = new StringBuffer();

        result.append("\n");
        result.append("+------------------------+\n");
        result.append("\u00a6 License                \u00a6\n");
        result.append("+------------------------+\n");
        result.append(" - magicWord           = " + magicWord + " (" + magicWord.length() + ")\n");
        result.append(" - properties          = " + propertiesText);
        result.append(" - encryptedProperties = " + encryptedProperties + " (" + encryptedProperties.length() + ")\n");
        result.append(" - digest              = " + digest + " (" + digest.length() + ")\n");
        result.append(" - licensingVersion    = " + licenseVersion + " (" + licenseVersion.length() + ")\n");

        return result.toString();
    }
}

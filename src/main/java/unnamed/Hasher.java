/*
 * Hashes strings or byte arrays with a MessageDigest for the named algorithm. An unknown algorithm
 * is only printed and leaves digest null, so later calls throw NullPointerException.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {
    public MessageDigest digest;
    
    public Hasher(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        }
        catch(NoSuchAlgorithmException e) {
            System.out.println("No such algorithm: " + algorithm);
        }
    }
    
    public byte [] digestString(String value) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently
        // across platforms.
        return digestBytes(value.getBytes());
    }
    
    public byte [] digestBytes(byte [] buffer) {
        return digest.digest(buffer);
    }
}

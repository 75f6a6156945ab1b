package unnamed;

/**
 * Interface fields are implicitly public static final, but array contents stay writable.
 */
public interface KeyData {
    // placeholder for the X.509-encoded RSA public key
    byte[] encodedPublicKey = {};
    // placeholder for the PKCS#8-encoded RSA private key
    byte[] encodedPrivateKey = {};
    // placeholder for the 24-byte symmetric key
    byte[] symmetricKey = new byte[24];
}

/*
 * Builds one shared hasher, DESede cipher and RSA cipher in the static initializer from key
 * material inherited through KeyMaterial. Each public helper passes null input straight back as
 * null and otherwise delegates to the shared instance.
 */
package unnamed;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides SHA-1 hashing and DESede encryption/decryption helpers.
 * 
 * @see unnamed.KeyMaterial
 */
public class CryptoUtils implements KeyMaterial
{
  private static Hasher sha1Digest;
  private static CipherHelper desCipher;
  private static RsaKeyCipher rsaCipher;
  
  private static PublicKey publicKey;
  private static PrivateKey privateKey;
  private static SecretKey desKey;

  
  /**
   * Runs once when the class loads. Any exception thrown while building the keys or ciphers makes
   * the class unusable for every later call.
   */
  static
  {
    sha1Digest= new Hasher("SHA-1");

    // The DESede key is built directly from the inherited sharedBytes, so every encrypt and
    // decrypt call uses the same key.
    desKey= new SecretKeySpec(sharedBytes, "DESede");
    desCipher= new CipherHelper("DESede","ECB","PKCS5Padding",desKey,null);

    publicKey= RsaKeyCipher.loadPublicKey(x509PublicKey);
    privateKey= RsaKeyCipher.loadPrivateKey(pkcs8PrivateKey);
    rsaCipher= new RsaKeyCipher("RSA","ECB","PKCS1Padding",publicKey,privateKey);
  }
  
  
  /**
   * Hashes the given string using the SHA-1 algorithm.
   */
  public static byte[] hashSha1(String s)
  {
    if (s==null) 
      return null;
    else
      return sha1Digest.digestString(s);
  }
  
  public static byte[] encryptDes(String s)
  {
    if (s==null) 
        return null;
      else
        return desCipher.encryptString(s);
  }
  
  public static byte[] decryptDes(String s)
  {
    if (s==null) 
        return null;
      else
        return desCipher.decryptString(s);
  }
}

/*
 * Wraps one javax.crypto Cipher, built from an algorithm/mode/padding transformation and a fixed
 * key and IV, to encrypt text or bytes and to decrypt text. Each encrypt or decrypt call first
 * re-initialises the shared cipher for that direction and then runs doFinal, so calls on one
 * instance must not overlap. Setup failures are printed and rethrown as IllegalArgumentException.
 * Padding and block-size failures are printed and return an empty array instead of throwing.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CipherHelper {
  private Cipher cipher;
  private final SecretKey key;
  /**
   * Compared case-insensitively with CBC to decide whether the IV is passed to init.
   */
  private final String mode;
  /**
   * Used only when mode is CBC; every other mode ignores it.
   */
  private final byte[] iv;

  public CipherHelper(String anAlgorithm, String aMode, String aPadding, SecretKey aKey, byte[] anIv) {

    key = aKey;
    mode = aMode;
    iv = anIv;

    try {
      // Builds a transformation such as AES/CBC/PKCS5Padding; an unknown algorithm or padding is
      // printed and rethrown as IllegalArgumentException.
      cipher = Cipher.getInstance(anAlgorithm + "/" + aMode + "/" + aPadding);
    } catch (NoSuchAlgorithmException nsae) {
      System.out.println("No such algorithm: " + anAlgorithm);
      throw new IllegalArgumentException("No such algorithm: " + anAlgorithm, nsae);
    } catch (NoSuchPaddingException nspe) {
      System.out.println("No such padding: " + aPadding);
      throw new IllegalArgumentException("No such padding: " + aPadding, nspe);
    }
  }

  private void initEncrypt() {
    try {
      // Only CBC, in any letter case, gets the IV; any other mode is initialised with the key
      // alone.
      if (mode.compareToIgnoreCase("CBC") == 0) {
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, key);
      }
    } catch (InvalidKeyException ike) {
      System.out.println("Invalid key");
      throw new IllegalArgumentException("Invalid key", ike);
    } catch (InvalidAlgorithmParameterException iape) {
      System.out.println("Invalid AlgorithmParameter");
      throw new IllegalArgumentException("Invalid AlgorithmParameter", iape);
    }
  }

  public byte[] encrypt(String clearText) {
    // getBytes() uses the platform default charset, so the same text can give different bytes on
    // differently configured machines.
    return encryptBytes(clearText.getBytes());
  }

  public byte[] encryptBytes(byte[] clearText) {
    // Re-initialising before every doFinal resets the cipher, and it also switches the cipher back
    // to encryption after a decrypt call.
    initEncrypt();
    try {
      return cipher.doFinal(clearText);
    } catch (BadPaddingException ble) {
      System.out.println("Bad padding");
      // A zero-length result is the only failure signal the caller gets; nothing is thrown.
      return new byte[0];
    } catch (IllegalBlockSizeException ibe) {
      System.out.println("Illegal block size");
      return new byte[0];
    }
  }

  private void initDecrypt() {
    try {
      if (mode.compareToIgnoreCase("CBC") == 0) {
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
      } else {
        cipher.init(Cipher.DECRYPT_MODE, key);
      }
    } catch (InvalidKeyException ike) {
      System.out.println("Invalid key");
      throw new IllegalArgumentException("Invalid key", ike);
    } catch (InvalidAlgorithmParameterException iape) {
      System.out.println("Invalid AlgorithmParameter");
      throw new IllegalArgumentException("Invalid AlgorithmParameter", iape);
    }
  }

  public byte[] decrypt(String cipherText) {
    // The text is turned into bytes by CConversionUtils.stringToByteArrayString before it is
    // decrypted.
    return decryptBytes(CConversionUtils.stringToByteArrayString(cipherText));
  }

  private byte[] decryptBytes(byte[] cipherText) {
    initDecrypt();
    try {
      return cipher.doFinal(cipherText);
    } catch (BadPaddingException ble) {
      System.out.println("Bad padding");
      // As with encryption, bad padding (commonly a wrong key or IV) or an input length that is
      // not a whole number of blocks gives an empty array.
      return new byte[0];
    } catch (IllegalBlockSizeException ibe) {
      System.out.println("Illegal block size");
      return new byte[0];
    }
  }


}

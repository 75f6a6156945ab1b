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

/**
 * This class is for symmetric encryption and decryption
 */
public class CipherHelper {

    /**
     * One Cipher is re-initialised before each encrypt or decrypt call. Because init and doFinal
     * share its state, an instance must not be used from two threads at once.
     */
    private Cipher cipher;
    private final SecretKey key;
    private final String mode;
    private final byte[] iv;

    /**
     ** @param algo  String of the algo used (used to identify the Provider (ex.: "DES"))
     ** @param mode  String of the mode used (used to identify the Provider (ex.: "CBC"))
     ** @param padding  String of the padding used (used to identify the Provider (ex.: "PKCS5Padding"))
     ** @param key    the SecretKey Obj (used to init the cipher)
     ** @param iv     the InitialisationVector Obj as byte[] (used to init the cipher if in CBC mode)
     */
    public CipherHelper(String algo, String mode, String padding, SecretKey key, byte[] iv) {
      this.key  = key;
      this.mode = mode;
      this.iv   = iv;
      try {
        // The transformation is "algo/mode/padding", e.g. "DES/CBC/PKCS5Padding". If the lookup
        // fails, an IllegalArgumentException is thrown.
        cipher = Cipher.getInstance(algo + "/" + mode + "/" + padding );
      } catch (NoSuchAlgorithmException nsae) {
        throw new IllegalArgumentException("No such algorithm: " + algo, nsae);
      } catch (NoSuchPaddingException nspe) {
        throw new IllegalArgumentException("No such padding: " + padding, nspe);
      }
    }

    /**
     ** initializes the Cipher for encryption using the key
     */
    private void initEncrypt() {
      try {
        // Only CBC mode (case-insensitive) uses the IV; other modes ignore iv. An init failure is
        // thrown as an IllegalArgumentException.
        if(mode.compareToIgnoreCase("CBC")==0)
          cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        else
          cipher.init(Cipher.ENCRYPT_MODE, key);
        }
      catch (InvalidKeyException ike) {
        throw new IllegalArgumentException("Invalid key", ike);
      } catch (InvalidAlgorithmParameterException iape){
        throw new IllegalArgumentException("Invalid AlgorithmParameter", iape);
      }
    }

    /**
     ** encrypts the bytes of the string provided
     ** @param clear the string to be encrypted
     ** @return  ciphertext bytes
     */
    public byte[] encryptString(String  clear) {
      // getBytes() uses the platform's default charset, so the same string can give different
      // bytes on different JVMs.
      byte[] cipherBytes = encrypt(clear.getBytes() );
      return cipherBytes;
    }

    /**
     ** encrypts the clear bytes using the cipher
     ** @param clear plaintext bytes to be encrypted
     ** @return ciphertext bytes
     */
    public byte[] encrypt(byte[] clear) {
      initEncrypt();

      // A padding or block-size error is thrown as an IllegalStateException.
      byte[] cipherBytes = {};
      try {
        cipherBytes = cipher.doFinal(clear);
      } catch (BadPaddingException e) {
        throw new IllegalStateException("Bad padding", e);
      } catch (IllegalBlockSizeException e) {
        throw new IllegalStateException("Illegal block size", e);
      }
      return cipherBytes;
    }

    /**
     ** initializes this Cipher for decryption using the key
     */
    private void initDecrypt() {
      try {
        if(mode.compareToIgnoreCase("CBC")==0)
          cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        else
          cipher.init(Cipher.DECRYPT_MODE, key);
      } catch (InvalidKeyException ike) {
          System.out.println("Invalid key");
      } catch (InvalidAlgorithmParameterException iape){
        System.out.println("Invalid AlgorithmParameter");
      }
    }

    /**
     ** converts the string provided to bytes and decrypts them
     ** @param  cipherString : String to be decrypted
     ** @return cleartext byte[]
     */
    public byte[] decryptString(String cipherString) {
      // cipherString must be in the text form that CConversionUtils.stringToByteArrayString reads.
      byte[] cipher = CConversionUtils.stringToByteArrayString(cipherString);
      return decrypt(cipher);
   }

   /**
     ** decrypts the cipherBytes using the cipher
     ** @param cipherBytes ciphertext Data Block to be decrypted
     ** @return cleartext bytes
     */
    private byte[] decrypt(byte[ ] cipherBytes) {
      initDecrypt();

      byte[] cleartext = {};
      try {
        cleartext = cipher.doFinal(cipherBytes);
      } catch (BadPaddingException e) {
        System.out.println("Bad padding");
      } catch (IllegalBlockSizeException e) {
        System.out.println("Illegal block size");
      }
      return cleartext;
    }

  }

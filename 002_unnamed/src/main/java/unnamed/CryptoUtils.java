package unnamed;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils
implements KeyData {
	
	
	// hash algorithms
	private static Hasher sha1Digester =
			new Hasher("SHA-1");
	

	// encryption algorithms
	private static SecretKey desKey =
			new SecretKeySpec(desKeyBytes, "DESede");
	private static CipherHelper desCipher =
			new CipherHelper(
					"DESede",
					"ECB",
					"PKCS5Padding",
					desKey,
					null
			);
		
	
	// RSA public key
	private static PublicKey publicKey =
			RsaCipherHelper.parsePublicKey(
					encodedPublicKey
			);
	
	
	// RSA private key
	private static PrivateKey privateKey =
			RsaCipherHelper.parsePrivateKey(
					encodedPrivateKey
			);
	
	
	// RSA cipher built from the key pair
	private static RsaCipherHelper rsaCipher =
			new RsaCipherHelper("RSA", "ECB", "PKCS1Padding", publicKey, privateKey);
	
	
	
	// compute the SHA1 digest of a given string
	// returns null if the input is invalid
	public static byte [] hashSha1(String input) {
		byte[] result = null;
		if (input == null) {
			return result;
		}
		result = sha1Digester.digestString(input);
		return result;
	}
	
	
	// encrypt a string with DES
	// returns null if the input is invalid
	public static byte [] desEncrypt(String input) {
		byte[] result = null;
		if (input == null) {
			return result;
		}
		result = desCipher.encrypt(input);
		return result;
	}

	
	// decrypt a string with DES
	// returns null if the input is invalid
	public static byte [] desDecrypt(String input) {
		byte[] result = null;
		if (input == null) {
			return result;
		}
		result = desCipher.decrypt(input);
		return result;
	}
	
}

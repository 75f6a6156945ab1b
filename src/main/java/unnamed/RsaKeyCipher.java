/*
 * Holds a javax.crypto Cipher built from an algorithm/mode/padding transformation string, together
 * with a public and private key, and offers static helpers that turn encoded key bytes into RSA
 * keys. The static loaders can produce the keys that the constructor takes. Algorithm, padding and
 * key-spec failures are caught and printed, which leaves the cipher or the returned key null.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaKeyCipher {

	public Cipher cipher;
	public PublicKey publicKey;
	public PrivateKey privateKey;

	public RsaKeyCipher(String keySpec, String mode, String padding, PublicKey publicKey, PrivateKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;

		try {
			// The transformation is joined as keySpec/mode/padding, so "RSA", "ECB" and
			// "PKCS1Padding" give "RSA/ECB/PKCS1Padding"; if either lookup fails, cipher stays
			// null.
			cipher = Cipher.getInstance(keySpec + "/" + mode + "/" + padding);
		} catch (NoSuchAlgorithmException e) {
			System.out.println("No such algorithm: " + keySpec);
		} catch (NoSuchPaddingException e) {
			System.out.println("No such padding: " + padding);
		}
	}

	public static PrivateKey loadPrivateKey(byte[] keyBytes) {
		// The bytes must be a PKCS#8 encoding of the private key, otherwise generatePrivate throws
		// InvalidKeySpecException and null is returned.
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory factory = null;
		PrivateKey key = null;

		try {
			factory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException");
		}

		try {
			key = factory.generatePrivate(spec);
		} catch (InvalidKeySpecException e) {
			System.out.println("InvalidKeySpecException");
		}

		return key;
	}

	public static PublicKey loadPublicKey(byte[] keyBytes) {
		// The bytes must be an X.509 encoding of the public key, otherwise generatePublic throws
		// InvalidKeySpecException and null is returned.
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
		KeyFactory factory = null;
		PublicKey key = null;

		try {
			factory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException");
		}

		try {
			key = factory.generatePublic(spec);
		} catch (InvalidKeySpecException e) {
			System.out.println("InvalidKeySpecException");
		}

		return key;
	}

}

/*
 * Holds an RSA cipher with its key pair and parses encoded keys. The constructor builds the cipher
 * from "algorithm/mode/padding" and stores the keys it is given. The two static parsers turn
 * encoded bytes into keys through the JCA "RSA" key factory. They return null when the bytes are
 * rejected.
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

/**
 * Helper class to wrap RSA key parsing and Cipher instantiating.
 *
 */
public class RsaCipherHelper 
{
  
	public Cipher cipher;
	public PublicKey publicKey;
	public PrivateKey privateKey;

	public RsaCipherHelper(String asymAlgo, String paddingMode,
							String paddingScheme,
							PublicKey publicKey,
							PrivateKey privateKey)
	{
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		try
		{
			// The parts are joined with slashes, e.g. "RSA", "ECB", "PKCS1Padding" gives
			// "RSA/ECB/PKCS1Padding"; if the provider rejects it, a message is printed and cipher
			// stays null.
			this.cipher = Cipher.getInstance(asymAlgo+"/"+paddingMode+"/"+paddingScheme);
		}
		catch(NoSuchAlgorithmException e)
		{
			System.out.println("No such algorithm: " + asymAlgo);
		}
		catch(NoSuchPaddingException e)
		{
			System.out.println("No such padding: "+ paddingScheme);
		}
	}

	/**
	 * Expects the PKCS#8 DER bytes of a private key, not PEM text with header lines.
	 */
	public static PrivateKey parsePrivateKey(byte[] encoded)
	{
	    PKCS8EncodedKeySpec privKeySpec; 
	    privKeySpec = new PKCS8EncodedKeySpec(encoded);
   	    KeyFactory factory = null;
   	     PrivateKey privateKey = null;
   	    try
   	    {
   	    	factory = KeyFactory.getInstance("RSA");
   	    }
   	    catch(NoSuchAlgorithmException e)
   	    {
   	    	System.out.println("NoSuchAlgorithmException");
   	    }
   	    try
   	    {
   	    	privateKey = factory.generatePrivate(privKeySpec);
   	    }
   	    catch(InvalidKeySpecException e)
   	    {
   	    	System.out.println("InvalidKeySpecException");
   	    }
   	    return privateKey;
	}

	/**
	 * Expects X.509 SubjectPublicKeyInfo DER bytes; bytes the factory rejects print
	 * InvalidKeySpecException and yield null.
	 */
	public static PublicKey parsePublicKey(byte[] encoded)
	{
	    X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encoded);
	    PublicKey publicKey = null;
	    KeyFactory factory = null;
	    try
   	    {
   	    	factory = KeyFactory.getInstance("RSA");
   	    }
   	    catch(NoSuchAlgorithmException e)
   	    {
   	    	System.out.println("NoSuchAlgorithmException");
   	    }
	    try
	    {
	    	publicKey = factory.generatePublic(pubKeySpec);
	    }
	    catch(InvalidKeySpecException e)
   	    {
   	    	System.out.println("InvalidKeySpecException");
   	    }
   	    return publicKey;
	}


}

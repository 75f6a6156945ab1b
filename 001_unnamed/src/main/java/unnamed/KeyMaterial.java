package unnamed;

public interface KeyMaterial
{
	/**
	 * Interface fields are implicitly public static final, so every implementing class shares
	 * these arrays.
	 */
	byte[] sharedBytes = new byte[] { /* placeholder: shared key bytes */ };
	byte[] pkcs8PrivateKey = new byte[] { /* placeholder: PKCS#8 encoded private key */ };
	byte[] x509PublicKey = new byte[] { /* placeholder: X.509 encoded public key */ };

}

package unnamed;

public interface KeyMaterial
{
	/**
	 * Interface fields are implicitly public static final, so every implementing class shares
	 * these arrays.
	 */
	byte[] sharedBytes = new byte[] { 26, -6, 0, -56, 75, -23, 98, -111, 30, -101, -58, 109, -42, 92, 73, -78, 2, 48, 49, 90, 1, -20, -52, -53 };
	byte[] pkcs8PrivateKey = new byte[] { /* placeholder: PKCS#8 encoded private key */ };
	byte[] x509PublicKey = new byte[] { /* placeholder: X.509 encoded public key */ };

}

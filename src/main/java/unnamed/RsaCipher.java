/*
 * Does RSA on BigInteger with no padding. p, q and the public exponent are read from string
 * resources, and the private exponent is the inverse of the public exponent modulo (p-1)(q-1).
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.R;

import java.math.BigInteger;

/**
 * RSA Asymmetric Cipher
 */

public final class RsaCipher {
	
	private Context context;
	
	private BigInteger modulus;    // modulus
	private BigInteger publicKey;  // public key
	private BigInteger privateKey;  // private key

	private final static BigInteger one = new BigInteger("1");
	
	public RsaCipher(Context context) {
		this.context = context;
		// With a null context no keys are set, and encrypt returns null.
		if(this.context != null){			
			BigInteger p = new BigInteger(this.context.getResources().getString(R.string.key_p));
			BigInteger q = new BigInteger(this.context.getResources().getString(R.string.key_q));
			
			BigInteger phi = (p.subtract(one)).multiply(q.subtract(one));
			
			modulus = p.multiply(q);
			publicKey = new BigInteger(this.context.getResources().getString(R.string.public_key));
			privateKey = publicKey.modInverse(phi);
		}
	}
	
	public final BigInteger encrypt(String message) {
		// Uses the default charset's bytes, read as a big-endian two's-complement integer.
		// Decryption only gives the text back when this value is smaller than the modulus.
		byte[] bytes = message.getBytes();
		BigInteger m  = new BigInteger(bytes);
		return (this.context == null) ? null :m.modPow(publicKey, modulus);
	}
	
	public final String decrypt(BigInteger encrypted) {
		BigInteger decrypted = ((this.context == null) ? null : encrypted.modPow(privateKey, modulus));
		// The bytes are turned back into text with the default charset.
		return new String(decrypted.toByteArray());
	}
	

}

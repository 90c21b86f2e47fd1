/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and passes the
 * ciphertext around as Base64 text. The constructor derives a 256-bit key from the SHA-256 digest
 * of a fixed string and builds one IV. Both encrypt and decrypt re-initialise the shared Cipher
 * with that same key and IV on every call, so decrypt reverses encrypt's output. Because that one
 * Cipher object is re-initialised per call, an instance should not be used from two threads at
 * once.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private final Cipher cipher;

	private final SecretKeySpec keySpec;

	private AlgorithmParameterSpec ivSpec;

	public AesCipher() throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update("AES_KEY_PLACEHOLDER".getBytes("UTF-8"));
		final byte[] key = new byte[32];
		// A SHA-256 digest is exactly 32 bytes, so this copy takes all of it as the AES-256 key.
		System.arraycopy(digest.digest(), 0, key, 0, key.length);
		cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		keySpec = new SecretKeySpec(key, "AES");
		ivSpec = createIv();
	}

	public String encrypt(String input) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		final byte[] inputBytes = input.getBytes("UTF-8");
		final byte[] encrypted = cipher.doFinal(inputBytes);
		// With Base64.DEFAULT the text may contain line breaks; decrypt decodes with the same
		// flag.
		return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
	}

	public AlgorithmParameterSpec createIv() {
		// 16 bytes matches the AES block size, which CBC requires for its IV.
		final byte[] iv = new byte[16];
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		return ivSpec;
	}

	public String decrypt(String cryptogram)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		final byte[] inputBytes = Base64.decode(cryptogram, Base64.DEFAULT);
		final byte[] decrypted = cipher.doFinal(inputBytes);
		return new String(decrypted, "UTF-8");
	}
}

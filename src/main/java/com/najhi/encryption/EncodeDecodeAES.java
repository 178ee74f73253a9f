package com.najhi.encryption;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding) with the 16-character seed as the key. The text is encrypted as
 * UTF-8; the result is Base64 of a random IV followed by the cipher bytes, so decrypt(seed,
 * encrypt(seed, text)) gives the text back.
 */
public class EncodeDecodeAES {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String seed, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String text) throws Exception {
		byte[] data = Base64.decode(text, Base64.NO_WRAP);
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("Not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
	}

	/** The seed's UTF-8 bytes are the key, so it must be 16 bytes long (AES-128). */
	private static SecretKeySpec getKey(String seed) throws Exception {
		return new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
	}
}

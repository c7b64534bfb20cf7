package com.quasaro.util.crypt;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥为密码的SHA-256，密文为Base64文本
 */
public final class CryptUtil {

	public static Key getKey(String password) {
		try {
			return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密
	 */
	public static String crypt(String text, Key key) {
		return crypt(text, key, true);
	}

	/**
	 * decrypt 为 false 时加密，true 时解密
	 */
	public static String crypt(String text, Key key, boolean decrypt) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key);
			if (decrypt) {
				return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
			}
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

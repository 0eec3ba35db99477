package com.me.games.trinitycrest1;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the licensing service's answer: the response code says licensed, and signedData
 * ("code|nonce|package|..."), signed with the app's licence key, carries the nonce and package
 * name of this request. Returns VERIFIED only when all of that holds.
 */
public class LicensingUtil {
	public static final int VERIFIED = 0;
	public static final int NOT_VERIFIED = 1;
	static final int LICENSED = 0x0;

	/**
	 * The app's licence public key (Base64 X.509). None ships with this build, so nothing verifies.
	 */
	static String PUBLIC_KEY = null;

	public static int verify(int responseCode, String signedData, String signature, Context context,
			String packageName, int nonce) {
		if (responseCode != LICENSED || signedData == null || signature == null || PUBLIC_KEY == null) {
			return NOT_VERIFIED;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return NOT_VERIFIED;
			}
		} catch (Exception e) {
			return NOT_VERIFIED;
		}
		String[] f = signedData.split(":")[0].split("\\|");
		if (f.length < 3 || !f[0].equals(String.valueOf(responseCode)) || !f[1].equals(String.valueOf(nonce))
				|| !f[2].equals(packageName)) {
			return NOT_VERIFIED;
		}
		return VERIFIED;
	}
}

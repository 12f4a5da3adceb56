/*
 * At process start, computes the SHA1 digest of the app's own signing certificate as
 * colon-separated uppercase hex, and ends the process when that text does not occur inside a
 * stored byte table decoded as UTF-8. getSHA1CertFingerprint reads the single signature through
 * the package manager, digests it and feeds each digest byte to byteToString, which appends into
 * one shared StringBuilder. Any exception thrown during the check is printed and startup
 * continues.
 */
package com.calterix.charmcandy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The table is decoded on every launch. The test is a substring match, so a
			// fingerprint may sit anywhere in the text. The named charset can throw
			// UnsupportedEncodingException, which the catch below absorbs.
			String str = new String(FINGER_ARRAY, "UTF-8");
			String finger = getSHA1CertFingerprint(this);
			// exit when the signing certificate is not in the allowed list
			if (!str.contains(finger)) {
				// Ends the whole process with status 1, so no further startup code runs.
				System.exit(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// allowed SHA1 certificate fingerprints as UTF-8 text
	private static final byte[] FINGER_ARRAY = { 70, 49, 58, 50, 50, 58, 55, 51, 58, 48, 54, 58, 67, 65, 58, 66, 55,
			58, 54, 55, 58, 55, 56, 58, 67, 49, 58, 57, 51, 58, 70, 52, 58, 57, 57, 58, 54, 65, 58, 52, 70, 58, 54, 66,
			58, 50, 68, 58, 70, 67, 58, 66, 69, 58, 48, 55, 58, 68, 57, 48, 53, 58, 48, 54, 58, 54, 67, 58, 49, 65, 58,
			48, 69, 58, 56, 49, 58, 48, 54, 58, 53, 53, 58, 54, 68, 58, 65, 67, 58, 66, 50, 58, 52, 68, 58, 67, 50, 58,
			49, 49, 58, 52, 65, 58, 68, 48, 58, 52, 67, 58, 49, 65, 58, 48, 70, 58, 50, 49, 67, 67, 58, 53, 65, 58, 56,
			69, 58, 70, 66, 58, 70, 56, 58, 56, 70, 58, 69, 53, 58, 49, 50, 58, 52, 68, 58, 53, 54, 58, 49, 49, 58, 56,
			51, 58, 69, 52, 58, 51, 48, 58, 57, 70, 58, 66, 69, 58, 69, 67, 58, 52, 70, 58, 54, 49, 58, 51, 55, 57, 52,
			58, 69, 69, 58, 49, 50, 58, 55, 52, 58, 66, 57, 58, 68, 51, 58, 55, 51, 58, 66, 50, 58, 52, 53, 58, 66, 65,
			58, 65, 50, 58, 48, 55, 58, 51, 50, 58, 54, 53, 58, 66, 69, 58, 69, 53, 58, 49, 55, 58, 69, 52, 58, 56, 49,
			58, 52, 52, 48, 68, 58, 54, 68, 58, 67, 68, 58, 48, 66, 58, 66, 48, 58, 55, 70, 58, 70, 56, 58, 51, 55, 58,
			66, 50, 58, 48, 54, 58, 70, 55, 58, 66, 70, 58, 54, 52, 58, 50, 67, 58, 48, 65, 58, 65, 55, 58, 66, 53, 58,
			54, 66, 58, 57, 49, 58, 50, 66, 57, 54, 58, 69, 70, 58, 57, 53, 58, 48, 69, 58, 65, 67, 58, 68, 54, 58, 49,
			52, 58, 70, 57, 58, 69, 49, 58, 57, 49, 58, 54, 70, 58, 55, 54, 58, 66, 54, 58, 52, 50, 58, 65, 53, 58, 67,
			56, 58, 55, 69, 58, 70, 57, 58, 66, 69, 58, 65, 68, 57, 55, 58, 57, 55, 58, 50, 50, 58, 53, 53, 58, 69, 68,
			58, 52, 52, 58, 52, 50, 58, 55, 67, 58, 49, 51, 58, 65, 53, 58, 70, 50, 58, 66, 50, 58, 56, 57, 58, 65, 68,
			58, 56, 55, 58, 50, 48, 58, 55, 70, 58, 49, 52, 58, 49, 70, 58, 55, 50 };

	/**
	 * Obtains the SHA1 fingerprint of this APK. Requires APK to be signed.
	 *
	 * @return the SHA1 fingerprint of this APK. If for any reason we can't compute it
	 *     (such as the package not being signed), returns an error message.
	 */
	private String getSHA1CertFingerprint(Context ctx) {
		String sha1 = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			// GET_SIGNATURES asks the package manager to fill pinfo.signatures.
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = pinfo.signatures;
			// Only exactly one signature yields a fingerprint. Zero or several return a fixed
			// error text instead, and the caller tests that text for containment just as it would
			// a fingerprint.
			if (signatures.length == 0) {
				return "ERROR: NO SIGNATURE.";
			} else if (signatures.length > 1) {
				return "ERROR: MULTIPLE SIGNATURES";
			}
			byte[] rawCert = signatures[0].toByteArray();
			{
				// A SHA1 digest is 20 bytes, so the result is 20 two-digit pairs joined by 19
				// colons, 59 characters in all.
				MessageDigest md = MessageDigest.getInstance("SHA1");
				byte[] publicKey = md.digest(rawCert);
				StringBuilder hexString = new StringBuilder();
				for (int i = 0; i < publicKey.length; i++) {
					// The separator goes before every byte except the first, so there is no
					// leading or trailing colon.
					if (i > 0)
						hexString.append(":");
					byteToString(hexString, publicKey[i]);

				}
				sha1 = hexString.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "(ERROR: package not found)";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "(ERROR: SHA1 algorithm not found)";
		}
		return sha1;
	}

	private void byteToString(StringBuilder hexString, byte b) {
		final String HEX_DIGITS = "0123456789ABCDEF";
		// Java bytes are signed, and adding 256 maps -128..-1 onto 128..255. For example, byte -1
		// becomes 255, which splits into h=15 and l=15 and is appended as "FF". Byte 10 gives h=0
		// and l=10, appended as "0A", so every byte yields exactly two digits.
		int unsignedByte = b < 0 ? b + 256 : b;
		int h = unsignedByte / 16;
		int l = unsignedByte % 16;
		hexString.append(HEX_DIGITS.substring(h, h + 1));
		hexString.append(HEX_DIGITS.substring(l, l + 1));
	}

}

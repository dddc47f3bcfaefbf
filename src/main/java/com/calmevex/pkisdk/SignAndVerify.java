/*
 * Static helpers that each load a password-protected RSA key from "<storage path>/<certName>.key",
 * run one operation on a byte array, close the key and return the result. The operations are SHA-1
 * or SHA-256 signing and verification, PKCS#7 signing, private-key encryption and public-key
 * decryption. Every method loads its own RSA instance, so nothing is shared between calls. If the
 * key cannot be loaded or the password is rejected, signing methods return null and verification
 * methods return false.
 */
package com.calmevex.pkisdk;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.StorageDirectory;

import java.io.File;

public class SignAndVerify {

	/**
	 * Returns the SHA-1 signature of content made with the loaded key, or null. For certName
	 * "alice" the key is read from the storage path plus "/alice.key".
	 */
	public static byte[] sign(Context context, String certName, String password,
			byte[] content) {
        byte[] signature = null;
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if (rsa != null) {
				signature = rsa.sha1Sign(content);
				// The key is closed only after the signature is computed, which releases the
				// instance this call opened.
				rsa.close();
				return signature;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Checks signBuffer against content with the SHA-1 variant. A false result does not say
	 * whether the check failed, the key was missing or the password was wrong.
	 */
	public static boolean verify(Context context, String certName, String password,byte[] content, byte[] signBuffer) {
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if (rsa != null) {
                boolean verify = rsa.verifySign(content, signBuffer);
				rsa.close();
                return verify;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
        return false;
	}
	
	/**
	 * Builds a PKCS#7 SHA-1 signature, passing a certificate path made from the storage path,
	 * certName and ".cer" together with content.
	 */
	public static byte[] p7Sign(Context context, String certName, String password,byte[] content){
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if(rsa!=null){
				byte[] pkcs7 = rsa.pkcs7Sha1Sign(StorageDirectory.getPath(context) + certName + ".cer", content);
				rsa.close();
				return pkcs7;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * SHA-256 counterpart of sign, with the same null results on failure.
	 */
	public static byte[] sign256(Context context, String certName, String password,
			byte[] content) {
        byte[] signature = null;
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if (rsa != null) {
				signature = rsa.sha256Sign(content);
				rsa.close();
				return signature;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * SHA-256 counterpart of verify, so signatures from sign256 must be checked here rather than
	 * with verify.
	 */
	public static boolean verify256(Context context, String certName, String password,byte[] content, byte[] signBuffer) {
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if (rsa != null) {
                boolean verify = rsa.verifySha256sign(content, signBuffer);
				rsa.close();
                return verify;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
        return false;
	}
	
	public static byte[] p7Sign256(Context context, String certName, String password,byte[] content){
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if(rsa!=null){
				byte[] pkcs7 = rsa.pkcs7SignBySha256(StorageDirectory.getPath(context) + certName + ".cer", content);
				rsa.close();
				return pkcs7;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns content decrypted with the public half of the loaded key, or null on load failure or
	 * a wrong password.
	 */
	public static byte[] validateByRSAPublic(Context context, String certName, String password,byte[] content){
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if(rsa!=null){
				byte[] signByRSAPrivate = rsa.decryptWithPublicKey(content);
				rsa.close();
				return signByRSAPrivate;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns content encrypted with the private key, or null under the same failure conditions.
	 */
	public static byte[] signByRSAPrivate(Context context, String certName, String password,byte[] content){
		try {
			String keyPath = StorageDirectory.getPath(context) + "/" + certName
					+ ".key";
			RSA rsa = RSA.loadRSA(new File(keyPath), password);
			if(rsa!=null){
				String vCerPath =StorageDirectory.getPath(context) + certName + ".cer";
				byte[] signByRSAPrivate = rsa.encryptByPrivateKey(content);
				rsa.close();
				return signByRSAPrivate;
			}
		} catch (RSA.WrongPasswordException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

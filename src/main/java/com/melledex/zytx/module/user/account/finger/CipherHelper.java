/*
 * Lazily created singleton that wraps the Android keystore for a fingerprint flow. createKey
 * generates an AES key under a fixed alias and requires user authentication for it; createCipher
 * builds a matching AES/CBC/PKCS7 cipher; initCipher loads that key into a cipher for encryption.
 * createKey must have run, on API 23 or above, before initCipher can find the key. A
 * SharedPreferences marker records that a key was generated so that later calls reuse it.
 */
package com.melledex.zytx.module.user.account.finger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melledex.base.log.LogTool;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * <B>说        明：</B><br>
 * 录指纹付封装类<br>
 */
public class CipherHelper {
    public static final String DEFAULT_KEY_NAME = "defaultKey";
    private static final String KEYSTORE_ALIAS = "keyStoreAlias";
    private static final String HAS_FINGER_KEY = "hasFingerKey";
    private static volatile CipherHelper instance;
    //KeyStore 是用来管理密钥库
    private KeyStore keyStore;
    //密钥生成器
    private KeyGenerator mKeyGenerator;


    /**
     * Each lookup has its own try block, so a failure is logged and leaves only that field null.
     */
    private CipherHelper() {
        try {
            //Android 密钥库 是一种凭据存储系统
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (Exception e) {
            LogTool.error("CipherHelper","Failed to get an instance of KeyGenerator");
        }
    }

    /**
     * Uses double-checked locking: the volatile field plus the second null check under the class
     * lock ensure that only one instance is built even when threads race.
     */
    public static CipherHelper getInstance() {
        if (instance == null) {
            synchronized (CipherHelper.class) {
                if (instance == null) {
                    instance = new CipherHelper();
                }
            }
        }

        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void createKey(Context context, boolean change) {
        if (context == null)
            return;

        SharedPreferences sp = context.getSharedPreferences(DEFAULT_KEY_NAME, Context.MODE_PRIVATE);
        try {
            // A key is generated only when the marker is missing or change is true, so repeated
            // calls normally reuse the stored key.
            if (TextUtils.isEmpty(sp.getString(HAS_FINGER_KEY, "")) || change) {
                KeyGenParameterSpec.Builder  builder = new KeyGenParameterSpec.Builder(KEYSTORE_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    KeyGenSpecHelper.setInvalidatedByBiometric(builder, true);
                }
                mKeyGenerator.init(builder.build());
                mKeyGenerator.generateKey();
                // The marker is written only after generateKey succeeds, so a failed attempt
                // leaves it empty and the next call tries again.
                sp.edit().putString(HAS_FINGER_KEY, "KEY").apply();
            }
        } catch (InvalidAlgorithmParameterException e) {
            LogTool.error("CipherHelper",e.toString());
        } catch (Exception e) {
            LogTool.error("CipherHelper",e.toString());
        }
    }

    public Cipher createCipher() {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            return cipher;
        } catch (Exception e) {
            LogTool.error("CipherHelper", e.toString());
        }
        return null;
    }

    /**
     * The result is inverted from success: false means the cipher is ready, while true means the
     * key was permanently invalidated (not logged) or another failure occurred (logged).
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean initCipher(Cipher cipher) {
        try {
            // A KeyStore must be loaded before getKey; null means no load parameters, and the
            // Android keystore needs none.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEYSTORE_ALIAS, null);

            // A null argument is replaced by a fresh cipher from createCipher, which is
            // initialised here but not handed back.
            if (cipher == null)
                cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (Exception e) {
            LogTool.error("CipherHelper", e.toString());
            return true;
        }
        return false;
    }
}

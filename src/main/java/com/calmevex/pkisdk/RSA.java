/*
 * Holds an RSA key pair and does all key work with it. newRSA generates a pair, save and loadRSA
 * store and restore it in a password-protected file, and the instance methods sign, verify, build
 * PKCS#7 SignedData or apply the raw RSA operation. The key file is a run of length-prefixed
 * blocks, written by writeBlock and read back in the same order by readBlock. Inside it, the
 * private key is sealed with AES-GCM under a key from passwordKey. Most crypto failures become
 * null or false; only newRSA and loadRSA's WrongPasswordException throw.
 */
package com.calmevex.pkisdk;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户的RSA密钥对：生成、按口令加密保存/读取（.key 文件）、签名验签、PKCS#7 签名、私钥加密/公钥解密
 */
public class RSA {

    /**
     * The SHA-1 digest identifier, used both to label SHA1 PKCS#7 output and to recognize it in
     * pkcs7Verify.
     */
    private static final ASN1ObjectIdentifier ID_SHA1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
    /**
     * Modulus size in bits for newRSA only; a loaded key keeps whatever size its file holds.
     */
    private static final int KEY_SIZE = 2048;
    /**
     * save and loadRSA must use the same count, so changing it makes every existing file read as a
     * wrong password.
     */
    private static final int PBKDF2_ITERATIONS = 10000;

    /**
     * Both fields are set to null by close, after which the methods that use them fail.
     */
    private PublicKey publicKey;
    private PrivateKey privateKey;

    private RSA(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * 生成新的密钥对
     */
    public static RSA newRSA() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE, new SecureRandom());
            KeyPair keyPair = generator.generateKeyPair();
            return new RSA(keyPair.getPublic(), keyPair.getPrivate());
        } catch (GeneralSecurityException e) {
            // A missing RSA generator cannot be recovered from, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读取 save 保存的密钥文件
     *
     * @return 文件不存在或无法读取时为 null
     * @throws WrongPasswordException 口令不对
     */
    public static RSA loadRSA(File file, String password) throws WrongPasswordException {
        // A null file, a missing file or a null password returns null without opening anything,
        // the same result as an unreadable file.
        if (file == null || !file.exists() || password == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Blocks are read in the order save writes them: public key, 16-byte salt, 12-byte IV,
            // then the sealed private key with its 16-byte tag.
            byte[] pub = readBlock(in);
            byte[] salt = readBlock(in);
            byte[] iv = readBlock(in);
            byte[] encrypted = readBlock(in);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The AES key is rebuilt from the password and the stored salt; the 128-bit tag length
            // matches the one save uses.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(password, salt), new GCMParameterSpec(128, iv));
            byte[] pri;
            try {
                // GCM checks the tag before releasing any plaintext, so a wrong password, or any
                // changed ciphertext, IV or salt, ends as WrongPasswordException.
                pri = cipher.doFinal(encrypted);
            } catch (AEADBadTagException e) {
                throw new WrongPasswordException();
            }
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // The public key is stored in clear as X.509 bytes and the private key decrypts to
            // PKCS#8 bytes; a bad encoding falls to the catch and returns null.
            return new RSA(factory.generatePublic(new X509EncodedKeySpec(pub)),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(pri)));
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥明文、私钥以口令派生的 AES 密钥加密后写入文件
     */
    public boolean save(File file, String password) {
        // Without a private key, for example after close, or without a password, nothing is
        // written and false is returned.
        if (privateKey == null || password == null) {
            return false;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Salt and IV are new on every save, so saving the same key under the same password
            // still gives a different file.
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            random.nextBytes(salt);
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey(password, salt), new GCMParameterSpec(128, iv));
            writeBlock(out, publicKey.getEncoded());
            writeBlock(out, salt);
            writeBlock(out, iv);
            // doFinal appends the 16-byte GCM tag, so this block is the PKCS#8 length plus 16.
            writeBlock(out, cipher.doFinal(privateKey.getEncoded()));
            return true;
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 释放密钥，之后不能再使用该对象
     */
    public void close() {
        // Only the references are dropped; nothing here wipes the key material.
        publicKey = null;
        privateKey = null;
    }

    /**
     * 公钥（X.509 SubjectPublicKeyInfo 编码）
     */
    public byte[] getPublicKey() {
        // Throws NullPointerException after close.
        return publicKey.getEncoded();
    }

    public byte[] sha1Sign(byte[] data) {
        // Signs all of data with SHA-1 and PKCS#1 v1.5; a provider failure returns null.
        return sign("SHA1withRSA", data);
    }

    public boolean verifySign(byte[] data, byte[] sign) {
        // Checks against this instance's own public key; a bad signature or any provider error
        // gives false.
        return verify("SHA1withRSA", publicKey, data, sign);
    }

    public byte[] sha256Sign(byte[] data) {
        return sign("SHA256withRSA", data);
    }

    public boolean verifySha256sign(byte[] data, byte[] sign) {
        return verify("SHA256withRSA", publicKey, data, sign);
    }

    /**
     * PKCS#7 SignedData（含原文与证书），SHA1
     *
     * @param cerPath 本密钥的证书文件（DER或PEM）
     */
    public byte[] pkcs7Sha1Sign(String cerPath, byte[] content) {
        // The content is embedded in the output, so the result grows with the data; pkcs7Verify
        // reads the content back from there.
        return pkcs7Sign(cerPath, content, ID_SHA1, "SHA1withRSA");
    }

    /**
     * PKCS#7 SignedData（含原文与证书），SHA256
     */
    public byte[] pkcs7SignBySha256(String cerPath, byte[] content) {
        return pkcs7Sign(cerPath, content, NISTObjectIdentifiers.id_sha256, "SHA256withRSA");
    }

    /**
     * 公钥解密（解开 encryptByPrivateKey 的结果）
     */
    public byte[] decryptWithPublicKey(byte[] data) {
        // Reverses encryptByPrivateKey on one RSA block; any failure, such as a wrong key or bad
        // padding, returns null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 私钥加密
     */
    public byte[] encryptByPrivateKey(byte[] data) {
        // Works on one PKCS#1 v1.5 block only: with a 2048-bit key data may be at most 245 bytes
        // (256 minus 11), and longer input returns null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 验证 pkcs7Sha1Sign / pkcs7SignBySha256 的结果：签名者须为该证书，签名须与所含原文相符
     *
     * @param certData 证书（DER）
     */
    public static boolean pkcs7Verify(byte[] pkcs7, byte[] certData) {
        try {
            // certData is parsed first, so an unreadable certificate ends in the catch and returns
            // false.
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certData));
            ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(pkcs7));
            if (!PKCSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
                return false;
            }
            SignedData signedData = SignedData.getInstance(contentInfo.getContent());
            // The content must be embedded; for detached data there are no octets here, and the
            // resulting exception yields false.
            byte[] content = ASN1OctetString.getInstance(signedData.getContentInfo().getContent()).getOctets();
            // An empty signer set would pass the loop untouched, so it is rejected first.
            if (signedData.getSignerInfos().size() == 0) {
                return false;
            }
            for (ASN1Encodable encodable : signedData.getSignerInfos()) {
                SignerInfo signerInfo = SignerInfo.getInstance(encodable);
                ASN1ObjectIdentifier digest = signerInfo.getDigestAlgorithm().getAlgorithm();
                // Only the SHA-1 and SHA-256 digest identifiers map to a signature algorithm; any
                // other leaves algorithm null and fails the check below.
                String algorithm = ID_SHA1.equals(digest) ? "SHA1withRSA"
                        : NISTObjectIdentifiers.id_sha256.equals(digest) ? "SHA256withRSA" : null;
                // Every signer must pass all checks: no authenticated attributes, since the
                // signature has to cover the content itself as pkcs7Sign makes it; the
                // certificate's serial number; and a valid signature under its public key. A
                // SHA-256 signer with serial 5 against a certificate with serial 5 passes only if
                // the signature verifies over the embedded content.
                if (algorithm == null || signerInfo.getAuthenticatedAttributes() != null
                        || !cert.getSerialNumber().equals(signerInfo.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue())
                        || !verify(algorithm, cert.getPublicKey(), content, signerInfo.getEncryptedDigest().getOctets())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private byte[] pkcs7Sign(String cerPath, byte[] content, ASN1ObjectIdentifier digestOid, String algorithm) {
        // cerPath is opened first, so a missing certificate file returns null before any signing.
        try (FileInputStream in = new FileInputStream(cerPath)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            // The signature covers the raw content with no authenticated attributes, which is the
            // form pkcs7Verify accepts.
            byte[] signature = sign(algorithm, content);
            if (signature == null) {
                return null;
            }
            Certificate certificate = Certificate.getInstance(cert.getEncoded());
            AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestOid, DERNull.INSTANCE);
            // SignerInfo version 1 names the signer by issuer and serial number, gives the digest
            // algorithm NULL parameters and labels the signature as rsaEncryption.
            SignerInfo signerInfo = new SignerInfo(new ASN1Integer(1),
                    new IssuerAndSerialNumber(certificate.getIssuer(), certificate.getSerialNumber().getValue()),
                    digestAlgorithm, null, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new DEROctetString(signature), null);
            // SignedData version 1 embeds the content as data, carries the certificate, has no
            // CRLs and holds exactly one signer.
            SignedData signedData = new SignedData(new ASN1Integer(1), new DERSet(digestAlgorithm),
                    new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)),
                    new DERSet(certificate), null, new DERSet(signerInfo));
            return new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Provider errors print a stack trace and return null.
     */
    private byte[] sign(String algorithm, byte[] data) {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike sign, errors here are silent and give false.
     */
    private static boolean verify(String algorithm, PublicKey key, byte[] data, byte[] sign) {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(sign);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * PBKDF2-HMAC-SHA256 gives a 256-bit AES key; the same password and salt always give the same
     * key, which is why the salt is stored in the file.
     */
    private static SecretKeySpec passwordKey(String password, byte[] salt) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static void writeBlock(DataOutputStream out, byte[] block) throws IOException {
        // The 4-byte big-endian length tells readBlock exactly how many bytes follow.
        out.writeInt(block.length);
        out.write(block);
    }

    private static byte[] readBlock(DataInputStream in) throws IOException {
        int length = in.readInt();
        // Rejects a negative length or one over 16384 bytes before allocating; short data makes
        // readFully throw EOFException.
        if (length < 0 || length > 16 * 1024) {
            throw new IOException("bad key file");
        }
        byte[] block = new byte[length];
        in.readFully(block);
        return block;
    }

    /**
     * 密钥文件的口令不对
     */
    public static class WrongPasswordException extends Exception {
        /**
         * Thrown only when the GCM tag check fails, which a damaged key file also causes.
         */
        public WrongPasswordException() {
            super("wrong password");
        }
    }
}

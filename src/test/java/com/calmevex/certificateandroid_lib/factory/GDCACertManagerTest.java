package com.calmevex.certificateandroid_lib.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.pkisdk.SignAndVerify;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melledex.zytx.http.ServerApiConstants;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GDCACertManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A local CA: issues a certificate for the public key the app posts. */
    @Test
    public void downloadedCertSignsVerifiesAndIsDeleted() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        final KeyPair ca = generator.generateKeyPair();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                JsonObject data = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().getAsJsonObject("data");
                try {
                    String cert = issue(ca, data.get("publickey").getAsString());
                    return new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":{\"certData\":\"" + cert + "\",\"trustId\":\"T1\"}}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        ServerApiConstants.GDCA_URL = server.url("/").toString();
        Activity activity = Robolectric.setupActivity(Activity.class);

        GDCACertManager manager = GDCACertManager.getCertManager((type, data) -> results.add(type + " " + data));
        manager.downloadCert(activity, "440101199001011234", "13800000000");
        AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pinDialog).getView()).setText("123456");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForResult();

        assertEquals("/downloadCert", server.takeRequest().getPath());
        assertTrue(results.get(0), results.get(0).startsWith("1 {\"code\":200"));
        GDCAEntityCert cert = manager.getCertEntity(activity, "440101199001011234");
        assertEquals("张三", cert.getIssued());
        assertEquals("Test CA", cert.getIssure());
        assertEquals("T1", cert.getTrustId());

        byte[] data = "需要签名的数据".getBytes("UTF-8");
        byte[] p7 = SignAndVerify.p7Sign256(activity, cert.getCertId(), "123456", data);
        assertTrue(cert.p7VerifySign(p7));
        p7[p7.length - 1] ^= 1;
        assertFalse(cert.p7VerifySign(p7));
        byte[] sign = SignAndVerify.sign256(activity, cert.getCertId(), "123456", data);
        assertTrue(SignAndVerify.verify256(activity, cert.getCertId(), "123456", data, sign));
        assertFalse(SignAndVerify.verify256(activity, cert.getCertId(), "123456", "其他数据".getBytes("UTF-8"), sign));
        assertNull(SignAndVerify.sign256(activity, cert.getCertId(), "654321", data));

        assertTrue(manager.deleteCert(activity, cert.getCertId()));
        assertTrue(manager.getAllCertEntity(activity).isEmpty());
        assertNull(SignAndVerify.sign256(activity, cert.getCertId(), "123456", data));
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String issue(KeyPair ca, String publicKey) throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
        tbsGenerator.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
        tbsGenerator.setIssuer(new X500Name("CN=Test CA"));
        tbsGenerator.setSubject(new X500Name("CN=张三"));
        tbsGenerator.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbsGenerator.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        tbsGenerator.setSignature(algorithm);
        tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(Base64.getDecoder().decode(publicKey)));
        TBSCertificate tbs = tbsGenerator.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(ca.getPrivate());
        signature.update(tbs.getEncoded());
        return Base64.getEncoder().encodeToString(new DERSequence(new ASN1Encodable[]{tbs, algorithm,
                new DERBitString(signature.sign())}).getEncoded());
    }
}

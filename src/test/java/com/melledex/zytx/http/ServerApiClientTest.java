/*
 * Runs the app's HTTP clients against a local ReplacementServer, which LocalServer starts before
 * each test and closes after it. The first test logs in, ends the session on the server side, and
 * saves a nickname from PersonalSettingActivity. It then checks that request's body and headers,
 * and checks that the app logs the user out and shows the invalid-login dialog. The second test
 * builds a self-signed wildcard certificate and asks the hostname verifier of the client's
 * okHttpClientForOk field whether two host names match it.
 */
package com.melledex.zytx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.user.setting.PersonalSettingActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

@RunWith(RobolectricTestRunner.class)
public class ServerApiClientTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
    }

    @Test
    public void requestsCarryTheSessionHeadersAndAnEndedLoginLogsTheUserOut() throws Exception {
        LocalServer.login(server, false);
        // The token is read before the logout clears it, so the body check below can look for it.
        String token = UserConfig.getUserToken(AppContext.appContext);
        UserConfig.putQotUserToken("qot-4", AppContext.appContext);
        server.tokens.clear(); // the login ended at the server
        // Opens the settings screen with a null intent.
        PersonalSettingActivity activity = LocalServer.open(PersonalSettingActivity.class, null);

        ((EditText) activity.findViewById(R.id.input_nick)).setText("New nick");
        activity.findViewById(R.id.btn_done).performClick();
        // The login state turning false signals that the server's rejection of the nickname
        // request was handled.
        LocalServer.idleUntil(() -> !UserConfig.getLoginState(AppContext.appContext));

        // Requests arrive in order, so earlier ones from opening the screen are skipped until the
        // nickname update is reached.
        RecordedRequest request = server.takeRequest();
        while (!request.getPath().equals(ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME)) request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("\"loginToken\":\"" + token + "\""));
        assertEquals(LanguageUtil.getCurrentLanguageFlag(), request.getHeader("cmbi-lang"));
        assertEquals("qot-4", request.getHeader("cmbi-qot-token"));
        assertEquals(SerialUtil.getSerial(), request.getHeader("uuid"));
        assertEquals(UserAgentDataUtil.getCmbiUserAgent(), request.getHeader("User-Agent"));
        // The trace header's value varies per request, so only its presence is checked.
        assertFalse(request.getHeader("headerTraceLog").isEmpty());

        // The logout blanks both the login token and the qot token.
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
        assertEquals("", UserConfig.getQotUserToken(AppContext.appContext));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.login_invalid_msg),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theMainClientAcceptsACertificateOnlyForTheHostItNames() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        // The hostname check reads the subject alternative DNS name, so the wildcard is set there
        // as well as in the CN.
        generator.setIssuerDN(new X500Principal("CN=*.broker.example"));
        generator.setSubjectDN(new X500Principal("CN=*.broker.example"));
        // The certificate is valid from one minute before now until one hour after, so its dates
        // never cause a rejection.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSA");
        generator.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, "*.broker.example")));
        X509Certificate certificate = generator.generate(keys.getPrivate());
        // This proxy answers every SSLSession method with the one-element certificate array, which
        // the verifier reads as the peer certificates.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> new Certificate[]{certificate});

        // getDeclaredField finds the field only on the class that declares it, so it is looked up
        // on com.melledex.base.http.ServerApiClient and then read from the app's instance.
        Field field = com.melledex.base.http.ServerApiClient.class.getDeclaredField("okHttpClientForOk");
        field.setAccessible(true);
        HostnameVerifier verifier = ((OkHttpClient) field.get(ServerApiClient.getInstance(AppContext.appContext))).hostnameVerifier();
        // A wildcard covers exactly one label under broker.example, so trade.broker.example
        // matches and a host in another domain does not.
        assertTrue(verifier.verify("trade.broker.example", session));
        assertFalse(verifier.verify("trade.elsewhere.example", session));
    }
}

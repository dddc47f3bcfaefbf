/*
 * Answers the witness module's upload calls and certificate-authority calls from the shared data
 * file, keeping state both in that JSON and in three in-memory maps. answer first serves a stored
 * file by its exact path, then sends other /api/table/ paths to upload, and otherwise unwraps a
 * nested "data" object before switching on the path; an unknown path returns null. The calls
 * depend on one another through that shared state. issue records each certificate under "issued",
 * which certificate and issued look up. smsCode stores a code per serial that /eid consumes once,
 * whether or not it matches. pdfHash keeps the hash that signFromHash compares with the signed
 * content and drops after a verified signature.
 */
package com.melledex.zytx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * The witness module's servers: the upload tables (/api/table/face|video|sign, replies
 * {result:1,message,data}) and the certificate authority behind GDCA_URL (replies
 * {code:200,message,data}; a refusal is code 1). The authority, its holders and the signing tables
 * with their PDFs come from the "cert" section of the data file, which also keeps the issued
 * certificates; the CA key is made at the first issue.
 */
final class CertApi implements ReplacementServer.Api {
  private static final String FILES = "/api/table/file/";
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  /** pdf_id → the hash handed out for signing. */
  private final Map<String, byte[]> hashes = new ConcurrentHashMap<>();
  /** eID serial number → SMS code sent for it. */
  private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
  private KeyPair authority;

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body)
      throws Exception {
    JsonObject cert = server.data.getAsJsonObject("cert");
    if (path.startsWith(FILES) && files.containsKey(path)) {
      return new MockResponse().setBody(new Buffer().write(files.get(path)));
    }
    if (path.startsWith("/api/table/")) {
      return upload(server, request, cert, path.substring("/api/table/".length()), body);
    }
    JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
    switch (path) {
      case "/applyCert":
      case "/downloadCert":
        return issue(server, cert, data);
      case "/checkSignAuth":
        return certificate(cert, data) != null ? gdca(200, "证书有效", null) : gdca(1, "证书无效", null);
      case "/checkBusStatus": {
        JsonObject holder = holder(cert, data);
        return holder != null ? gdca(200, str(holder, "business"), null) : gdca(1, "未开通业务", null);
      }
      case "/smsCode":
      case "/eidSmsCode":
        return smsCode(server, cert, data);
      case "/eid": {
        String code = smsCodes.remove(str(data, "sn"));
        boolean ok = code != null && code.equals(str(data, "validcode")) && holder(cert, data) != null
            && !str(data, "eidSign").isEmpty();
        return ok ? gdca(200, "鉴权成功", null) : gdca(1, "鉴权失败", null);
      }
      case "/getPdfHash":
        return pdfHash(cert, data);
      case "/signFromHash":
        return signFromHash(request, cert, data);
      default:
        return null;
    }
  }

  /** Keeps the posted file of a known table and answers where it can be fetched. */
  private MockResponse upload(ReplacementServer server, RecordedRequest request, JsonObject cert, String kind,
      JsonObject body) {
    JsonObject table = find(cert, "tables", "table_no", str(body, "table_no"));
    if (table == null || !str(table, "table_token").equals(str(body, "table_token"))) {
      return table(0, "未知的表单", null);
    }
    if (str(body, "file_data").isEmpty()) {
      return table(0, "没有文件", null);
    }
    String file = FILES + str(body, "table_no") + "/" + kind + "-" + server.randomDigits(8) + "." + str(body, "file_type");
    files.put(file, Base64.getMimeDecoder().decode(str(body, "file_data")));
    table.addProperty(kind, file);
    JsonObject data = new JsonObject();
    data.addProperty("url", request.getRequestUrl().resolve(file).toString());
    if (kind.equals("sign")) {
      data.addProperty("pdf_id", str(table, "pdf_id"));
      data.addProperty("position", str(table, "position"));
    }
    return table(1, "上传成功", data);
  }

  /** Issues a certificate for the posted public key to the holder of the id card. */
  private MockResponse issue(ReplacementServer server, JsonObject cert, JsonObject data) throws Exception {
    JsonObject holder = find(cert, "holders", "idcard", str(data, "certId"));
    if (holder == null || str(data, "publickey").isEmpty()) {
      return gdca(1, "没有该证件号的用户", null);
    }
    JsonObject ca = cert.getAsJsonObject("authority");
    KeyPair key = authority();
    AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
    BigInteger serial = new BigInteger(server.randomDigits(18));
    long now = System.currentTimeMillis();
    V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
    tbs.setSerialNumber(new ASN1Integer(serial));
    tbs.setIssuer(new X500Name(str(ca, "name")));
    tbs.setSubject(new X500Name("CN=" + str(holder, "name")));
    tbs.setStartDate(new Time(new Date(now - 60000)));
    tbs.setEndDate(new Time(new Date(now + ca.get("validDays").getAsLong() * 86400000L)));
    tbs.setSignature(algorithm);
    tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(Base64.getMimeDecoder().decode(str(data, "publickey"))));
    TBSCertificate body = tbs.generateTBSCertificate();
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(key.getPrivate());
    signature.update(body.getEncoded());
    Certificate issuedCert = Certificate.getInstance(
        new DERSequence(new ASN1Encodable[] {body, algorithm, new DERBitString(signature.sign())}));
    if (!cert.has("issued")) {
      cert.add("issued", new JsonObject());
    }
    cert.getAsJsonObject("issued").addProperty(serial.toString(), Base64.getEncoder().encodeToString(issuedCert.getEncoded()));
    JsonObject reply = new JsonObject();
    reply.addProperty("certData", Base64.getEncoder().encodeToString(issuedCert.getEncoded()));
    reply.addProperty("trustId", serial.toString());
    return gdca(200, "证书下载成功", reply);
  }

  private MockResponse smsCode(ReplacementServer server, JsonObject cert, JsonObject data) {
    JsonObject holder = holder(cert, data);
    if (holder == null) {
      return gdca(1, "证件号与手机号不符", null);
    }
    String sn = server.randomDigits(12);
    String code = server.randomDigits(6);
    smsCodes.put(sn, code);
    server.sendSms(str(holder, "tel"), code);
    JsonObject reply = new JsonObject();
    reply.addProperty("sn", sn);
    return gdca(200, "验证码已发送", reply);
  }

  /** The SHA-256 hash of the PDF that the signing table holds, for an issued certificate. */
  private MockResponse pdfHash(JsonObject cert, JsonObject data) throws Exception {
    JsonObject table = find(cert, "tables", "pdf_id", str(data, "pdfId"));
    if (table == null || certificate(cert, data) == null) {
      return gdca(1, table == null ? "没有该文件" : "证书无效", null);
    }
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(str(table, "pdf").getBytes(StandardCharsets.UTF_8));
    hashes.put(str(data, "pdfId"), hash);
    JsonObject reply = new JsonObject();
    reply.addProperty("hash", Base64.getEncoder().encodeToString(hash));
    return gdca(200, "成功", reply);
  }

  /** Checks the PKCS#7 signature of the handed-out hash against the certificate this authority issued. */
  private MockResponse signFromHash(RecordedRequest request, JsonObject cert, JsonObject data) throws Exception {
    byte[] hash = hashes.get(str(data, "pdfId"));
    JsonObject table = find(cert, "tables", "pdf_id", str(data, "pdfId"));
    SignedData signed = SignedData.getInstance(ContentInfo.getInstance(
        ASN1Primitive.fromByteArray(Base64.getMimeDecoder().decode(str(data, "signData")))).getContent());
    byte[] content = ASN1OctetString.getInstance(signed.getContentInfo().getContent()).getOctets();
    SignerInfo signer = SignerInfo.getInstance(signed.getSignerInfos().getObjectAt(0));
    Certificate signerCert = issued(cert, signer.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue());
    if (hash == null || table == null || signerCert == null || !Arrays.equals(hash, content)) {
      return gdca(1, "签名与文件不符", null);
    }
    Signature check = Signature.getInstance("SHA256withRSA");
    check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
        new X509EncodedKeySpec(signerCert.getSubjectPublicKeyInfo().getEncoded())));
    check.update(content);
    if (!check.verify(signer.getEncryptedDigest().getOctets())) {
      return gdca(1, "签名验证失败", null);
    }
    hashes.remove(str(data, "pdfId"));
    String file = FILES + str(table, "table_no") + "/" + str(data, "pdfId") + ".pdf";
    files.put(file, str(table, "pdf").getBytes(StandardCharsets.UTF_8));
    table.addProperty("signedBy", signerCert.getSubject().toString());
    table.addProperty("signData", str(data, "signData"));
    JsonObject reply = new JsonObject();
    reply.addProperty("url", request.getRequestUrl().resolve(file).toString());
    return gdca(200, "签署成功", reply);
  }

  /** The issued certificate posted as signCert, or null. */
  private static Certificate certificate(JsonObject cert, JsonObject data) {
    try {
      Certificate posted = Certificate.getInstance(Base64.getMimeDecoder().decode(str(data, "signCert")));
      Certificate known = issued(cert, posted.getSerialNumber().getValue());
      return known != null && known.equals(posted) ? known : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** A certificate that this authority issued and still holds (section "issued": serial → DER in base64), or null. */
  private static Certificate issued(JsonObject cert, BigInteger serial) {
    JsonObject issued = cert.getAsJsonObject("issued");
    String der = issued == null ? "" : str(issued, serial.toString());
    return der.isEmpty() ? null : Certificate.getInstance(Base64.getDecoder().decode(der));
  }

  private static JsonObject holder(JsonObject cert, JsonObject data) {
    JsonObject holder = find(cert, "holders", "idcard", str(data, "idcard"));
    return holder != null && str(holder, "tel").equals(str(data, "tel")) ? holder : null;
  }

  private synchronized KeyPair authority() throws Exception {
    if (authority == null) {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      authority = generator.generateKeyPair();
    }
    return authority;
  }

  private static JsonObject find(JsonObject cert, String list, String field, String value) {
    for (JsonElement e : cert.getAsJsonArray(list)) {
      if (str(e.getAsJsonObject(), field).equals(value) && !value.isEmpty()) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  private static String str(JsonObject object, String field) {
    JsonElement value = object.get(field);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }

  private static MockResponse gdca(int code, String message, JsonElement data) {
    JsonObject reply = new JsonObject();
    reply.addProperty("code", code);
    reply.addProperty("message", message);
    reply.add("data", data);
    return ReplacementServer.json(200, reply);
  }

  private static MockResponse table(int result, String message, JsonElement data) {
    JsonObject reply = new JsonObject();
    reply.addProperty("result", result);
    reply.addProperty("message", message);
    reply.add("data", data);
    return ReplacementServer.json(200, reply);
  }
}

/*
 * Runs a portrait NFC screen where the user types an eID code and then taps a card, and turns the
 * tag into a GDCAEntityEID. onCreate reads the sn, smsCode and eidAuthInfo extras, binds the views
 * and builds the NFC dispatch objects, and onResume and onPause turn dispatch on and off. Each tag
 * intent reaches onNewIntent, which passes the typed code as the PIN to buildEidFromCert. That
 * method copies the extras and auth info into the entity, parses cert-ID JSON obtained through the
 * tag's IsoDep, and stores a Base64 result from eidFile.a over a fresh timestamp, sign ID and
 * nonce. A built entity goes to GDCAManager's eidCallback and the screen closes; any failure shows
 * a toast and leaves the screen open for another tap.
 */
package com.calmevex.certificateandroid_lib.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eidlink.sdk.a_2;
import com.eidlink.sdk.b;
import com.calmevex.certificateandroid_lib.core.GDCAManager;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEID;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEIDCertId;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEidAuthInfo;
import com.calmevex.certificateandroid_lib.utils.DateUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAFloatView;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.ScreenUtils;
import com.calmevex.certificateandroid_lib.utils.SignUtils;

import java.util.UUID;

public class GDCAEIDActivity extends Activity {

	protected GDCAFloatView floatView = null;

	/**
	 * These four are built once in initNfc and handed to enableForegroundDispatch on every resume;
	 * they stay null when the device has no NFC adapter.
	 */
	private NfcAdapter nfcAdapter;
	private IntentFilter[] intentFilters;
	private PendingIntent pendingIntent;
	private String[][] techLists;

	/**
	 * Holds the code the user types; onNewIntent reads it on every tag tap and passes it as the
	 * PIN for signing.
	 */
	private EditText eidCodeEdit;

	/**
	 * Copied unchanged into each built entity as sn and validcode.
	 */
	private String sn;
	private String smsCode;

	/**
	 * Supplies the identity fields of each entity; buildEidFromCert reads its fields directly, so
	 * the launching intent must carry eidAuthInfo.
	 */
	private GDCAEntityEidAuthInfo authInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
		setContentView(GDCAMResource.getLayoutByName(this, "gdca_nfc_view"));
		// Extras are loaded first so later steps see sn, smsCode and authInfo; initNfc must finish
		// here before onResume enables dispatch with the objects it builds.
		loadExtras();
		initViews();
		initNfc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Foreground dispatch sends tags to this activity while it is in front; Android allows it
		// only while the activity is resumed, hence enabling here and disabling in onPause.
		enableNfcDispatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// nfc
		disableNfcDispatch();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Because the PendingIntent is single-top, each tag tap arrives here rather than starting
		// a new instance; an empty code stops before the card is touched.
		String eidCode = eidCodeEdit.getText().toString();
		if (TextUtils.isEmpty(eidCode)) {
			Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_hit_eid_code"), Toast.LENGTH_SHORT).show();
		} else {
			GDCAEntityEID gdcaEntityEID = buildEidFromCert(intent, eidCode);
			// A null result means buildEidFromCert has already shown a toast, so the screen stays
			// open for another tap.
			if (gdcaEntityEID != null) {
				// The callback is optional; with none set the entity is dropped, but the screen
				// still closes.
				GDCAManager manager = GDCAManager.getInstance(null);
				if (manager.eidCallback != null) {
					manager.eidCallback.onEidResult(gdcaEntityEID);
				}
				finish();
			}
		}
	}

	/**
	 * Expects the launching intent to carry sn, smsCode and the serialized eidAuthInfo; a missing
	 * sn or smsCode key just leaves that field null.
	 */
	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		sn = bundle.getString("sn");
		smsCode = bundle.getString("smsCode");
		authInfo = (GDCAEntityEidAuthInfo) bundle.getSerializable("eidAuthInfo");
	}

	private void initViews() {
		TextView title = (TextView) findViewById(getIdResource("title_text"));
		ImageButton leftImageButton = (ImageButton) findViewById(getIdResource("ib_cancel"));
		eidCodeEdit = (EditText) findViewById(getIdResource("edit_eid_code"));

		title.setText(getStringResource("gdca_eid_apply_txt"));

		leftImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		updateWindowSize();
	}

	/**
	 * Screens under 7 inches get a window as wide as the screen minus the gdca_eid_margin_width
	 * dimension, e.g. 1080 px minus a 96 px margin gives 984 px, with gdca_eid_height as height;
	 * larger screens use the fixed dialog-fragment width and height.
	 */
	private void updateWindowSize() {
		// smaller screens size the dialog from the screen width
		if (ScreenUtils.getScreenInches(this) < 7.0) {
			getWindow().setLayout(ScreenUtils.getScreenWidth(this) -
							getResources().getDimensionPixelSize(GDCAMResource.getDimenByName(this, "gdca_eid_margin_width")),
					getResources().getDimensionPixelSize(GDCAMResource.getIdByName(this, "dimen", "gdca_eid_height")));
		} else {
			getWindow().setLayout(
					getResources().getDimensionPixelSize(GDCAMResource.getIdByName(this, "dimen", "gdca_dialog_fragment_width")),
					getResources().getDimensionPixelSize(GDCAMResource.getIdByName(this, "dimen", "gdca_dialog_fragment_height")));
		}
	}

	private void initNfc() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter the dispatch objects stay null and enable and disable both do
		// nothing, so no tag is ever delivered here.
		if (nfcAdapter == null) {
			Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_not_open_nfc"), Toast.LENGTH_SHORT).show();
		} else {
			// Targets this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag reaches
			// the running instance through onNewIntent.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
			}
			intentFilters = new IntentFilter[] { tech, ndef, tag };
			// Technologies inside one inner array must all be present, so only tags offering both
			// IsoDep and NfcA match the tech filter.
			techLists = new String[][] { { IsoDep.class.getName(), NfcA.class.getName() } };
		}
	}

	private void disableNfcDispatch() {
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	private void enableNfcDispatch() {
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
		}
	}

	private GDCAEntityEID buildEidFromTag(Intent intent) {
		String eidSignBase64 = null;

		// 构建EID对象
		GDCAEntityEID gdcaEntityEID = new GDCAEntityEID();
		gdcaEntityEID.setValidcode(smsCode);
		gdcaEntityEID.setSn(sn);

		// 设置authInfo
		gdcaEntityEID.setIdcard(authInfo.getIdcard());
		gdcaEntityEID.setName(authInfo.getUserName());
		gdcaEntityEID.setTel(authInfo.getPhoneNumber());
		gdcaEntityEID.setNation(authInfo.getNation());//民族
		gdcaEntityEID.setLocal(authInfo.getLocal());//籍贯
		gdcaEntityEID.setStates(authInfo.getStates());//签发机关
		gdcaEntityEID.setAddress(authInfo.getAddress());//地址

		// eid文件
		a_2 eidFile = null;
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			IsoDep isoDep = IsoDep.get(tag);
			try {
				eidFile = b.a(isoDep);
				if (eidFile == null || !eidFile.a()) {
					Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_not_eid_card"), Toast.LENGTH_SHORT).show();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_get_eid_sign_fail"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		String nonce = UUID.randomUUID().toString();
		String timeStamp = DateUtils.getCurrentTime("yyyyMMddHHmmss");
		String data_to_sign = timeStamp + ":" + SignUtils.getSignId() + ":" + nonce;
		try {
			byte[] eidSign = eidFile.a(data_to_sign.getBytes("UTF-8"), 10);
			eidSignBase64 = Base64.encodeToString(eidSign, Base64.NO_WRAP);
			gdcaEntityEID.setEidSign(eidSignBase64);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_use_eid_sign_fail"), Toast.LENGTH_SHORT).show();
			return null;
		}
		return gdcaEntityEID;
	}

	/**
	 * Returns the filled entity, or null after showing a toast; the pin is passed along with the
	 * data to sign to eidFile.a.
	 */
	private GDCAEntityEID buildEidFromCert(Intent intent, String pin) {
		String eidCertIdJson = null;
		String eidSignBase64 = null;

		// 构建EID对象
		GDCAEntityEID gdcaEntityEID = new GDCAEntityEID();
		gdcaEntityEID.setValidcode(smsCode);
		gdcaEntityEID.setSn(sn);

		// 设置authInfo
		gdcaEntityEID.setIdcard(this.authInfo.getIdcard());
		gdcaEntityEID.setName(this.authInfo.getUserName());
		gdcaEntityEID.setTel(this.authInfo.getPhoneNumber());
		gdcaEntityEID.setNation(this.authInfo.getNation());//民族
		gdcaEntityEID.setLocal(this.authInfo.getLocal());//籍贯
		gdcaEntityEID.setStates(this.authInfo.getStates());//签发机关
		gdcaEntityEID.setAddress(this.authInfo.getAddress());//地址

		// eid文件
		a_2 eidFile = null;
		// Only a tech-discovered intent reads the card; for an NDEF or tag-discovered intent
		// eidFile stays null, the signing call below throws, and the use-sign-fail toast is shown.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			IsoDep isoDep = IsoDep.get(tag);
			try {
				eidFile = b.a(isoDep);
				// Either a null eidFile or eidFile.a() returning false counts as a non-eID card
				// and stops here.
				if (eidFile == null || !eidFile.a()) {
					Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_not_eid_card"), Toast.LENGTH_SHORT).show();
					return null;
				}
				// Any exception while reading or parsing the cert-ID JSON falls to the catch below
				// with the get-sign-fail message.
				eidCertIdJson = eidFile.b();
				Log.i("eid", "eidCertId:" + eidCertIdJson);
				GDCAEntityEIDCertId eidCertId = GDCAJsonUtils.fromJson(eidCertIdJson, GDCAEntityEIDCertId.class);
				// 设置eid证书ID信息对象
				gdcaEntityEID.setEidIssuer(eidCertId.getEid_issuer());
				gdcaEntityEID.setEidIssuerSn(eidCertId.getEid_issuer_sn());
				gdcaEntityEID.setEidSn(eidCertId.getEid_sn());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_get_eid_sign_fail"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		String nonce = UUID.randomUUID().toString();
		String timeStamp = DateUtils.getCurrentTime("yyyyMMddHHmmss");
		// A fresh UUID nonce and a yyyyMMddHHmmss timestamp make the string differ on every tap;
		// its shape is timestamp:signId:nonce.
		String data_to_sign = timeStamp + ":" + SignUtils.getSignId() + ":" + nonce;
		// The same string is stored Base64-encoded with NO_WRAP, so without line breaks, as
		// dataToSign next to the signature.
		String data_to_sign_base64 = Base64.encodeToString(data_to_sign.getBytes(), Base64.NO_WRAP);
		Log.i("eid", "data_to_sign:" + data_to_sign_base64);
		gdcaEntityEID.setDataToSign(data_to_sign_base64);
		try {
			// The typed PIN and the UTF-8 bytes go to eidFile.a; its byte result is stored
			// Base64-encoded as eidSign, and any exception ends in the use-sign-fail toast.
			byte[] eidSignData = eidFile.a(pin, data_to_sign.getBytes("UTF-8"), 20);
			eidSignBase64 = Base64.encodeToString(eidSignData, Base64.NO_WRAP);
			Log.i("eid", "eidSignBase64:" + eidSignBase64);
			gdcaEntityEID.setEidSign(eidSignBase64);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GDCAEIDActivity.this, getStringResource("gdca_use_eid_sign_fail"), Toast.LENGTH_SHORT).show();
			return null;
		}
		return gdcaEntityEID;
	}

	private String getStringResource(String name) {
		return getString(GDCAMResource.getStringByName(this, name));
	}

	private int getIdResource(String name) {
		return GDCAMResource.getIdByName(this, name);
	}
}

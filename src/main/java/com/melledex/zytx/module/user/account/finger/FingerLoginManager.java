/*
 * Runs fingerprint login through one shared instance. authenticate drops repeat calls, then checks
 * whether the enrolled fingerprints changed, whether the lock screen is secure, whether the
 * keystore cipher can be prepared and whether the device is rooted, and wipes the stored bio token
 * when a check fails in login mode. It then shows BiometricPrompt with a cipher-backed
 * CryptoObject on Android 9 and later, or a custom dialog with FingerprintManagerCompat on Android
 * 6 to 8, and reports back through CheckFingerPrintCallback. A failure count kept in UserConfig
 * clears the token after five failures. An app-background event from EventBus closes the dialog
 * and cancels any running scan.
 */
package com.melledex.zytx.module.user.account.finger;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.ui.AppBackgroundEvent;
import com.melledex.zytx.http.response.user.UserFingerprintModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.RootCheckUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.List;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One process-wide instance, so the fields below are shared by every caller and by the callbacks
 * of whichever prompt is currently running.
 */
public class FingerLoginManager {

    /**
     * volatile so that getInstance's unlocked first check never sees a partly built instance.
     */
    private static volatile FingerLoginManager instance;

    /**
     * Wall-clock time in milliseconds of the last call that got past the debounce in authenticate.
     */
    private long lastAuthenticateTime = 0;

    /**
     * The int given to onAuthenticationFailed is the running failure count, not a message id.
     * onFingerPrintDisable gets 1 for a rooted device and 2 when the fingerprints changed, the
     * lock screen is not secure or the cipher could not be prepared.
     */
    public interface CheckFingerPrintCallback {

        // 指纹校验失败
        void onAuthenticationFailed(int errorMessageId);

        // 指纹校验成功
        void onAuthenticationSucceeded();

        // 指纹功能被关闭
        void onFingerPrintDisable(int reason);
    }

    /**
     * On Android 6 and later it registers with EventBus so receiveAppBackgroundEvent can stop
     * prompts. On Android 9 and later it also creates mCipher and a key through CipherHelper, so
     * both exist before the first authenticate call uses them.
     */
    private FingerLoginManager() {

        if (isAboveApi23()) {

            if (isAboveApi28()) {
                mCipher = CipherHelper.getInstance().createCipher();
                CipherHelper.getInstance().createKey(AppContext.appContext, false);
            }

            // EventBus throws if the same subscriber registers twice, so registration is checked
            // first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private FingerprintManagerCompat fingerprintManagerCompat;
    /**
     * Built on first use and then reused for every later call.
     */
    private FingerprintManagerCompat getFingerprintManagerCompat () {

        if (this.fingerprintManagerCompat == null) {
            this.fingerprintManagerCompat = FingerprintManagerCompat.from(AppContext.appContext);
        }
        return this.fingerprintManagerCompat;
    }

    private Dialog dialog23;

    private CancellationSignal cancellationSignal23;
    private android.os.CancellationSignal cancellationSignal28;

    private boolean isAuthenticateNow = false;

    private static String TAG = FingerLoginManager.class.getSimpleName();

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static FingerLoginManager getInstance() {

        if (instance == null) {
            synchronized (FingerLoginManager.class) {
                if (instance == null) {
                    instance = new FingerLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * True from API 23 (Android 6) upward.
     */
    private boolean isAboveApi23() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * True from API 28 (Android 9) upward.
     */
    private boolean isAboveApi28() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        }
        return false;
    }

    /**
     * Login mode: failures count toward the limit, and a device fault clears the token and aborts.
     */
    public void authenticate(Activity activity, final CheckFingerPrintCallback checkFingerPrintCallback) {
        authenticate(activity, checkFingerPrintCallback, false);
    }

    /**
     * Set only on Android 9 and later, so it stays null on older versions. It is wrapped in the
     * CryptoObject and compared by identity when a scan succeeds.
     */
    private Cipher mCipher;
    /**
     * Returns at once, and results arrive later through the callback. The call silently does
     * nothing when it is debounced, when the API is below 23, or when a prompt is already running.
     * With isSetFingerPrint true, failures are not counted and a device fault does not stop the
     * prompt.
     */
    public void authenticate(Activity activity, final CheckFingerPrintCallback checkFingerPrintCallback, final boolean isSetFingerPrint) {

        // Debounce: a second call 400 ms after the first returns with no effect. The timestamp is
        // updated before the other checks, so rejected calls also restart the window.
        if (System.currentTimeMillis() - lastAuthenticateTime < 1000L) {
            return;
        }
        lastAuthenticateTime = System.currentTimeMillis();

        try {
            if (!isAboveApi23()) {
                return;
            }

            // Only one prompt may run at a time. The callbacks, the cancel buttons, the early
            // exits and the catch block below set this back to false.
            if (isAuthenticateNow) {
                return;
            }
            isAuthenticateNow = true;

            boolean isCipherFault = false;

            // checkFingerChange also saves the current fingerprint snapshot, so a change is
            // reported only once.
            if (checkFingerChange() || !isKeyguardSecure()) {
                isCipherFault = true;
            }

            // CipherHelper.initCipher's return value is used as the fault flag, so true means the
            // cipher could not be prepared.
            if (isAboveApi28() && !isCipherFault) {
                isCipherFault = CipherHelper.getInstance().initCipher(mCipher);
            }

            // On Android 9 and later the key is recreated and the cipher set up again, so a later
            // prompt has a usable cipher. In login mode the token, cached token and failure count
            // are then cleared, and the call ends with reason 2. turnOffBioAuth runs only when a
            // callback was supplied. In setting mode the prompt still goes ahead.
            if (isCipherFault) {
                if (isAboveApi28()) {
                    CipherHelper.getInstance().createKey(AppContext.appContext, true);
                    CipherHelper.getInstance().initCipher(mCipher);
                }
                if (!isSetFingerPrint) {
                    UserConfig.setFingerLoginBioToken("");
                    UserConfig.clearCacheBioToken();
                    UserConfig.setFingerLoginErrorTimes(0);
                    if (checkFingerPrintCallback != null) {
                        checkFingerPrintCallback.onFingerPrintDisable(2);
                        FingerLoginPresenter.getInstance().turnOffBioAuth();
                    }
                    isAuthenticateNow = false;
                    return;
                }
            }

            // Applies in both modes: a rooted device clears the token and count and reports reason
            // 1 without showing any prompt.
            if (RootCheckUtil.isRoot()) {
                UserConfig.setFingerLoginBioToken("");
                UserConfig.clearCacheBioToken();
                UserConfig.setFingerLoginErrorTimes(0);
                if (checkFingerPrintCallback != null) {
                    checkFingerPrintCallback.onFingerPrintDisable(1);
                }
                isAuthenticateNow = false;
                return;
            }

            if (isAboveApi28()) { // 系统版本是Android 9.0以上用新的指纹dialog

                // The manager is only checked for presence here, because the prompt itself is
                // BiometricPrompt.
                FingerprintManager fingerprintManager = (FingerprintManager) AppContext.appContext.getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerprintManager != null) {
                    BiometricPrompt.Builder builder = (new BiometricPrompt.Builder(activity))
                            .setTitle(AppContext.appContext.getResources().getString(R.string.text_finger_print_check))
                            .setNegativeButton(AppContext.appContext.getResources().getString(R.string.btn_cancel), activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isAuthenticateNow = false;
                                    android.util.Log.d(TAG, "cancel");
                                }
                            });
                    BiometricPrompt biometricPrompt = builder.build();
                    // Kept as a final local so the callbacks can cancel it, and also stored in
                    // cancellationSignal28 so the background handler can.
                    final android.os.CancellationSignal cancellationSignal = new android.os.CancellationSignal();

                    BiometricPrompt.AuthenticationCallback fingerPrintAuthenticationCallback = new BiometricPrompt.AuthenticationCallback() {

                        @RequiresApi(api = Build.VERSION_CODES.P)
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);

                            isAuthenticateNow = false;
                            android.util.Log.d(TAG, "onAuthenticationError " + "errorCode: " + errorCode + " " + "errString: " + errString);

                            // An error toast is shown unless the error is a cancel, checked by its
                            // code or by its text containing 取消.
                            boolean toastMeg = true;

                            if (errString != null) {
                                String errStr = errString.toString();
                                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errStr.contains("取消")) {
                                    toastMeg = false;
                                }
                            }

                            // In login mode a stored count of exactly 4 counts as the fifth
                            // failure. For example, after four mismatches have stored 4, any error
                            // cancels the prompt, reports 5, clears the token and resets the count
                            // to 0, and no toast is shown.
                            if (!isSetFingerPrint) {
                                int errorTimes = UserConfig.getFingerLoginErrorTimes();
                                if (errorTimes == 4) {
                                    try {
                                        cancellationSignal.cancel();
                                    } catch (Exception e) {
                                        LogTool.error(TAG, e.toString());
                                    }

                                    errorTimes ++;
                                    LogTool.debug(TAG, "指纹错误次数：" + errorTimes);

                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                    UserConfig.setFingerLoginErrorTimes(0);

                                    if (checkFingerPrintCallback != null) {
                                        checkFingerPrintCallback.onAuthenticationFailed(errorTimes);
                                    }
                                    toastMeg = false;
                                }
                            }

                            if (toastMeg) { // 其他错误码不toast
                                if (errString != null) {
                                    ToastUtil.getInstance().makeText(R.string.text_finger_print_error_msg);
                                }
                            }
                        }

                        // Each mismatch in login mode raises the stored count. At 5 the prompt is
                        // cancelled and the token and count are cleared; below that the new count
                        // is saved. With a stored 2, the callback receives 3. In setting mode the
                        // stored count is passed on unchanged.
                        @RequiresApi(api = Build.VERSION_CODES.P)
                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            isAuthenticateNow = false;
                            int errorTimes = UserConfig.getFingerLoginErrorTimes();

                            if (!isSetFingerPrint) {
                                errorTimes ++;
                                LogTool.debug(TAG, "指纹错误次数：" + errorTimes);
                                if (errorTimes >= 5) {

                                    try {
                                        cancellationSignal.cancel();
                                    } catch (Exception e) {
                                        LogTool.error(TAG, e.toString());
                                    }

                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                    UserConfig.setFingerLoginErrorTimes(0);
                                } else {
                                    UserConfig.setFingerLoginErrorTimes(errorTimes);
                                }
                            }

                            if (checkFingerPrintCallback != null) {
                                checkFingerPrintCallback.onAuthenticationFailed(errorTimes);
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.P)
                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            isAuthenticateNow = false;
                            android.util.Log.d(TAG, "onAuthenticationHelp " + "helpCode:" + helpCode + "helpString: " + helpString);
                        }

                        @RequiresApi(api = Build.VERSION_CODES.P)
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            isAuthenticateNow = false;

                            // The match is accepted only if the result carries the very same
                            // Cipher instance that was passed in. Otherwise it goes through
                            // onAuthenticationFailed and counts as a mismatch.
                            if (result == null || result.getCryptoObject() == null || result.getCryptoObject().getCipher() != mCipher) {
                                onAuthenticationFailed();
                                return;
                            }

                            // A good match clears the failure count, so the limit of five applies
                            // to consecutive failures.
                            UserConfig.setFingerLoginErrorTimes(0);
                            if (checkFingerPrintCallback != null) {
                                checkFingerPrintCallback.onAuthenticationSucceeded();
                            }
                        }
                    };
                    // the callbacks cancel this same signal to stop the prompt
                    cancellationSignal28 = cancellationSignal;
                    // Scans with mCipher bound to the prompt, and the callbacks run on the
                    // activity's main executor.
                    biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(mCipher), cancellationSignal28, activity.getMainExecutor(), fingerPrintAuthenticationCallback);
                } else {
                    // With no fingerprint service, the busy flag is cleared and the call ends
                    // without any callback.
                    isAuthenticateNow = false;
                }

            } else if (isAboveApi23()) {

                // Android 6 to 8: each call gets a fresh signal and its own dialog. The dialog
                // cannot be cancelled by back or an outside tap, so only the cancel button, a
                // callback or the background event closes it.
                cancellationSignal23 = new CancellationSignal();
                LayoutInflater factory = LayoutInflater.from(activity);
                final View fingerPrintTouchView = factory.inflate(R.layout.alert_finger_print_touch_view, null);
                dialog23 = AlertDialogBuilder.buildAlertDialog(activity, fingerPrintTouchView);
                dialog23.setCancelable(false);

                // Dismissing and cancelling each sit in their own try, so a failed dismiss still
                // stops the scan.
                fingerPrintTouchView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View view) {

                        try {
                            isAuthenticateNow = false;
                            dialog23.dismiss();
                            dialog23 = null;

                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }

                        try {
                            cancellationSignal23.cancel();
                            cancellationSignal23 = null;
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }
                    }
                });
                // The dialog is shown before scanning starts, so the user sees it while the sensor
                // listens.
                dialog23.show();

                FingerprintManagerCompat.AuthenticationCallback authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        isAuthenticateNow = false;

                        boolean toastMeg = true;

                        // For errors that are not a cancel, the dialog is closed here. For a
                        // cancel it is left alone, since the cancel paths dismiss it themselves.
                        if (errString != null) {
                            String errStr = errString.toString();
                            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errStr.contains("取消")) {
                                toastMeg = false;
                            } else {
                                if (dialog23 != null && dialog23.isShowing()) {
                                    try {
                                        dialog23.dismiss();
                                        dialog23 = null;
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                        // The same rule as on Android 9: a stored count of 4 turns this error into
                        // the fifth failure, and the dialog and scan are also closed.
                        if (!isSetFingerPrint) {
                            int errorTimes = UserConfig.getFingerLoginErrorTimes();
                            if (errorTimes == 4) {

                                try {
                                    dialog23.dismiss();
                                    dialog23 = null;
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.toString());
                                }

                                try {
                                    cancellationSignal23.cancel();
                                    cancellationSignal23 = null;
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.toString());
                                }

                                errorTimes ++;
                                LogTool.debug(TAG, "指纹错误次数：" + errorTimes);

                                UserConfig.setFingerLoginBioToken("");
                                UserConfig.clearCacheBioToken();
                                UserConfig.setFingerLoginErrorTimes(0);

                                if (checkFingerPrintCallback != null) {
                                    checkFingerPrintCallback.onAuthenticationFailed(errorTimes);
                                }
                                toastMeg = false;
                            }
                        }

                        if (toastMeg) { // 其他错误码不toast
                            if (errString != null) {
                                ToastUtil.getInstance().makeText(R.string.text_finger_print_error_msg);
                            }
                        }
                    }

                    // Counts mismatches as the Android 9 branch does. Only when the count reaches
                    // 5 are the dialog and scan also closed; below that the dialog stays up.
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        isAuthenticateNow = false;
                        int errorTimes = UserConfig.getFingerLoginErrorTimes();

                        if (!isSetFingerPrint) {
                            errorTimes ++;
                            LogTool.debug(TAG, "指纹错误次数：" + errorTimes);
                            if (errorTimes >= 5) {

                                try {
                                    dialog23.dismiss();
                                    dialog23 = null;
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.toString());
                                }

                                try {
                                    cancellationSignal23.cancel();
                                    cancellationSignal23 = null;
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.toString());
                                }

                                UserConfig.setFingerLoginBioToken("");
                                UserConfig.clearCacheBioToken();
                                UserConfig.setFingerLoginErrorTimes(0);
                            } else {
                                UserConfig.setFingerLoginErrorTimes(errorTimes);
                            }
                        }

                        if (checkFingerPrintCallback != null) {
                            checkFingerPrintCallback.onAuthenticationFailed(errorTimes);
                        }
                    }

                    // Help messages only clear the busy flag, and the dialog stays shown.
                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        super.onAuthenticationHelp(helpMsgId, helpString);
                        isAuthenticateNow = false;
                    }

                    // No crypto object was passed, so no cipher is compared here. A success
                    // resets the stored failure count.
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        isAuthenticateNow = false;

                        // Wrapped in try because the background handler may already have dismissed
                        // the dialog and set it to null.
                        try {
                            dialog23.dismiss();
                            dialog23 = null;
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }

                        UserConfig.setFingerLoginErrorTimes(0);
                        if (checkFingerPrintCallback != null) {
                            checkFingerPrintCallback.onAuthenticationSucceeded();
                        }
                    }
                };
                // No crypto object and flags 0, so this path relies only on the match result.
                getFingerprintManagerCompat().authenticate(null, 0, cancellationSignal23, authenticationCallback, null);
            }
        } catch (Exception e) {
            // Any exception clears the busy flag so later calls are not blocked, and it is only
            // logged, so the caller gets no callback.
            isAuthenticateNow = false;
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Returns true once after the enrolled fingerprints change, and false on the first run, with
     * no change, below API 23, or on any exception. Before Android 9 it compares an MD5 of the
     * list's JSON stored as fingerPrintInfo. From Android 9 it compares only the count stored as
     * fingerPrintCount, where -1 means nothing stored yet. For example, stored 2 and now 3 saves 3
     * and returns true, and the next call returns false.
     */
    public boolean checkFingerChange() {

        if (isAboveApi23()) {

            FingerprintManager manager = (FingerprintManager) AppContext.appContext.getSystemService(Context.FINGERPRINT_SERVICE);

            try {
                Object obj;
                // getEnrolledFingerprints is called by reflection with setAccessible, so this
                // works without a public method on the manager.
                Class clazz = Class.forName("android.hardware.fingerprint.FingerprintManager");
                Method method = clazz.getDeclaredMethod("getEnrolledFingerprints");
                method.setAccessible(true);
                obj = method.invoke(manager);

                if(obj != null) {
                    String str = GsonUtil.toJson(obj);
                    // A Gson round trip turns the framework's fingerprint objects into plain
                    // UserFingerprintModel entries that can be counted and hashed.
                    List<UserFingerprintModel> fingerprintModels = (List<UserFingerprintModel>) GsonUtil.parseElement(str, new TypeToken<List<UserFingerprintModel>>(){}.getType());
                    int count = fingerprintModels.size();
                    LogTool.debug(TAG, "指纹的数量：" + count);

                    if (!isAboveApi28()) {
                        str = GsonUtil.toJson(fingerprintModels);
                        LogTool.debug(TAG, "指纹信息：" + str);
                        String encryptStr = HashUtil.MD5.md5(str);
                        SharedPreferences sharedPreferences = AppContext.appContext.getSharedPreferences("defaultKey",Context.MODE_PRIVATE);
                        String originalStr = sharedPreferences.getString("fingerPrintInfo", null);
                        // A hash is saved only on the first run or when it differs from the stored
                        // one, and only the differing case reports a change.
                        if (!TextUtils.isEmpty(str) && originalStr != null && !originalStr.equals(encryptStr)) {
                            sharedPreferences.edit().putString("fingerPrintInfo", encryptStr).apply();
                            return true;
                        } else if (originalStr == null) {
                            sharedPreferences.edit().putString("fingerPrintInfo", encryptStr).apply();
                        }
                    } else {
                        SharedPreferences sharedPreferences = AppContext.appContext.getSharedPreferences("defaultKey",Context.MODE_PRIVATE);
                        int originalCount = sharedPreferences.getInt("fingerPrintCount", -1);

                        // From Android 9 only the number of fingerprints is compared, so swapping
                        // one fingerprint for another leaves the count equal and is not reported
                        // here.
                        if (originalCount != -1 && originalCount != count) {

                            sharedPreferences.edit().putInt("fingerPrintCount", count).apply();
                            return true;
                        } else if (originalCount == -1) {

                            // On the first recording the key is created again with the true flag
                            // before the count is saved.
                            CipherHelper.getInstance().createKey(AppContext.appContext, true);
                            sharedPreferences.edit().putInt("fingerPrintCount", count).apply();
                        }
                    }
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

        return false;
    }

    /**
     * Uses the platform manager on Android 9 and later and the compat manager on Android 6 to 8.
     * It returns false below API 23 or when the service is missing.
     */
    public boolean isHardwareDetected() {

        if (isAboveApi28()) { // 系统版本是Android 9.0以上
            FingerprintManager manager = (FingerprintManager) AppContext.appContext.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null) {
                return manager.isHardwareDetected();
            }

        } else if (isAboveApi23()) {
            return getFingerprintManagerCompat().isHardwareDetected();
        }

        return false;
    }

    /**
     * Picks the manager by version in the same way as isHardwareDetected, and returns false below
     * API 23 or when the service is missing.
     */
    public boolean hasEnrolledFingerprints() {

        if (isAboveApi28()) { // 系统版本是Android 9.0以上
            FingerprintManager manager = (FingerprintManager) AppContext.appContext.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null) {
                return manager.hasEnrolledFingerprints();
            }

        } else if (isAboveApi23()) {
            return getFingerprintManagerCompat().hasEnrolledFingerprints();
        }

        return false;
    }

    /**
     * True only when the device has a secure lock such as a PIN, pattern or password. authenticate
     * treats false as a fault.
     */
    public boolean isKeyguardSecure() {

        KeyguardManager keyguardManager = (KeyguardManager) AppContext.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread when the app goes to the background. It closes the old-style dialog
     * and cancels and nulls both scan signals. Each step has its own try and ignores errors, so
     * one failure does not skip the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppBackgroundEvent(AppBackgroundEvent event) {
		
        try {
            if (dialog23 != null && dialog23.isShowing()) {
                dialog23.dismiss();
                dialog23 = null;
            }
        } catch (Exception e) {
        }

        try {
            if (cancellationSignal23 != null && !cancellationSignal23.isCanceled()) {
                cancellationSignal23.cancel();
                cancellationSignal23 = null;
            }
        } catch (Exception e) {
        }

        try {
            if (cancellationSignal28 != null && !cancellationSignal28.isCanceled()) {
                cancellationSignal28.cancel();
                cancellationSignal28 = null;
            }
        } catch (Exception e) {
        }
	}
}

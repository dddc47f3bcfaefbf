/*
 * Turns any uncaught Java exception into a crash report file and then ends the process.
 * uncaughtException captures the stack trace, gathers build fields, display size, heap figures
 * formatted by ConvertSize, screen bucket from isTablet and getScreenLayout, and the link type
 * from getNetworkMode, and joins them into one text. That text is written to a timestamped file
 * under the external cache dir of AppContext.appContext, after which the process is killed. The
 * constructor's context is the only instance state and serves resources, system services and the
 * version lookup; the other public helpers report storage, SIM, connectivity and su-binary checks
 * on demand.
 */
package com.melledex.zytx.exception;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;

/**
 * @Description: 崩溃处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Context supplied at install time; used for resources, system services and the version name,
     * while file paths come from AppContext.appContext instead.
     */
    private Context context;

    public ExceptionHandler(Context context) {
        this.context = context;
    }

    /**
     * Picks the largest 1024-based unit not exceeding the size via floor of log base 1024, then
     * divides and formats with grouping and at most one decimal.
     */
    public String ConvertSize(long size) {
        // log10 of zero or a negative value is not finite and would give no usable unit index, so
        // such sizes return a bare "0" with no unit.
        if (size <= 0) { return "0"; }
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Example: 1536 gives digitGroups 1 (log1024 of 1536 is about 1.06) and 1536/1024 = 1.5,
        // so "1.5 kB"; 5,000,000 gives group 2 and about 4.77, printed as "4.8 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Free space is available blocks times block size on the volume holding the external cache
     * dir, passed through ConvertSize; when external storage is not mounted a fixed message
     * replaces the size.
     */
    public String getAvailableExternalMemorySize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = AppContext.appContext.getExternalCacheDir();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return ConvertSize(availableBlocks * blockSize);
        } else {
            return "SDCard not present";
        }
    }

    /**
     * Same block arithmetic as the external variant, but on the data directory and with no mounted
     * check.
     */
    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return ConvertSize(availableBlocks * blockSize);
    }

    /**
     * Wi-Fi takes priority: connected or connecting Wi-Fi answers "Wifi" whatever the mobile
     * state; otherwise an active mobile link is named by matching its subtype against fixed
     * TelephonyManager constants, and no active link at all gives "No Network".
     */
    public String getNetworkMode(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mWifi.isConnectedOrConnecting()) {
            return "Wifi";
        } else if (mMobile != null && mMobile.isConnectedOrConnecting()) {
            if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT) {
                return "1xRTT";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                return "CDMA";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                return "EDGE";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                return "EVDO 0";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                return "EVDO A";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                return "GPRS";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
                return "HSDPA";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
                return "HSPA";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                return "HSUPA";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
                return "UMTS";
            }

            if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD) {
                return "EHRPD";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
                return "IDEN";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return "EVDO B";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                return "LTE";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP) {
                return "HSPAP";
            } else if (mMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return "UNKNOWN";
            }
            // Reached for any active mobile subtype not named in either chain above.
            return "NULL";
        } else {
            return "No Network";
        }
    }

    /**
     * Masks the size bits of screenLayout and compares them with the large, normal and small
     * constants; any other bucket, xlarge or undefined included, gets the fallback text.
     */
    public String getScreenLayout(Context ctx) {
        boolean largeScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean normalScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        boolean smallScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        if (largeScreen)
            return "Large Screen";
        else if (normalScreen)
            return "Normal Screen";
        else if (smallScreen)
            return "Small Screen";
        else
            return "Screen size is neither large, normal or small";
    }

    /**
     * Total capacity is block count times block size on the external cache volume, or the same
     * not-present message when storage is unmounted.
     */
    public String getTotalExternalMemorySize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = AppContext.appContext.getExternalCacheDir();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return ConvertSize(totalBlocks * blockSize);
        } else {
            return "SDCard not present";
        }
    }

    /**
     * Total capacity of the data directory, from block count times block size, with no mount
     * check.
     */
    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return ConvertSize(totalBlocks * blockSize);
    }

    /**
     * When the SIM state is known, network types 0 and 1 (TYPE_MOBILE and TYPE_WIFI) are checked;
     * when it is unknown only type 1 is; true only if a checked type reports CONNECTED.
     */
    public boolean isConnectingToInternet(Activity ctx) {
        TelephonyManager sim = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isSimAvialble = false;
        if (!(sim.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN /* 0 */)) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
                    || connectivity.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                isSimAvialble = true;
            }
        } else {
            ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                isSimAvialble = true;
            }
        }

        return isSimAvialble;

    }

    /**
     * Looks for a file named su in each of the eight listed directories; the first hit returns
     * true, false means none has one.
     */
    public boolean isRooted() {
        String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
        for (String path : paths) {
            // Every listed path ends in a slash, so plain concatenation yields e.g.
            // /system/xbin/su.
            File file = new File(path + "su");
            if (file.exists())
                return true;
        }
        return false;
    }

    /**
     * True for every SIM state except ABSENT, so an unknown or locked SIM still counts as
     * supported.
     */
    public boolean isSimSupport(Context ctx) {
        TelephonyManager sim = (TelephonyManager
                ) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return !(sim.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
    }

    public boolean isTablet(Context ctx) {
        // True when the masked size bucket equals 4 or the large constant; normal and small
        // screens give false.
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Runs on the crashing thread and never returns normally: it builds the report, writes it,
     * then ends the process without passing the exception on to any earlier handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace goes into an in-memory StringWriter so it can be appended as plain text
        // at the end of the report.
        final Writer result = new StringWriter();
        final PrintWriter writer = new PrintWriter(result);
        ex.printStackTrace(writer);

        // Save VM Statistics
        // and Build Info

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Every value is evaluated here on the crashing thread, so an exception thrown by a helper
        // such as getNetworkMode leaves this handler before any file is written.
        String saveTxt = "Brand: " + Build.BRAND + "\n" + "Device: " + Build.DEVICE + "\n" + "Release: "
                + Build.VERSION.RELEASE + "\n" + "Incremental：" + Build.VERSION.INCREMENTAL + "\n" + "Height："
                + context.getResources().getDisplayMetrics().heightPixels + "\n" + "Width："
                + context.getResources().getDisplayMetrics().widthPixels + "\n" + "App_Version："
                + Utils.getVersionName(context) + "\n" + "Tablet:" + isTablet(context) + "\n" + "Screen_Layout:"
                + getScreenLayout(context) + "\n" + "VM_Heap_Size:"
                + ConvertSize(Runtime.getRuntime().totalMemory()) + "\n" + "Allocated_VM_Size:"
                + ConvertSize(Runtime.getRuntime().freeMemory()) + "\n" + "VM_Max_Heap_Size:"
                + ConvertSize(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "\n"
                + "VM_free_Heap_Size:" + ConvertSize(Runtime.getRuntime().maxMemory()) + "\n"
                + "Native_Allocated_Size:" + ConvertSize(Debug.getNativeHeapAllocatedSize()) + "\n" + "Network_Mode："
                + getNetworkMode(context) + "\n" + "Message\t" + ex.getMessage() + "\n" + "Localized_Message\t"
                + ex.getLocalizedMessage() + "\n" + "Cause\t" + ex.getCause() + "\n" + "Stack_Trace\t"
                + result.toString();

        // Path is built from AppContext.appContext, not the constructor's context, under
        // cmbizy/trachker inside the external cache dir.
        String saveFilePath = AppContext.appContext.getExternalCacheDir().getPath() + "/cmbizy/" + "trachker";
        // FileWriter below opens without append, so two crashes whose DateUtil.getDateAndTime()
        // text matches share one file and the later report overwrites the earlier.
        String saveFileName = "crash_" + DateUtil.getDateAndTime();

        File saveToFile = new File(saveFilePath, saveFileName);
        // A createNewFile failure is only printed; FileWriter still tries to open the path and
        // reports its own IOException the same way.
        if (!saveToFile.exists()) {
            try {
                saveToFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // bw starts null so the finally block can tell whether the writer was opened; closing
        // flushes the buffered text, so a failed close can lose the report.
        BufferedWriter bw = null;
        try {
            // This disk write relies on the permit-all thread policy set earlier, since a strict
            // policy on the main thread could otherwise reject it.
            bw = new BufferedWriter(new FileWriter(saveToFile));
            bw.write(saveTxt);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // The process ends whatever the write outcome; System.exit is a second way out should
        // killProcess not take effect before the next line runs.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}

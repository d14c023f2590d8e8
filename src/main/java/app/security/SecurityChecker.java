package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Root and tamper check run at launch (AppUtils.isCompromised).
 * Device: an su binary in the device's system directories of the PATH or at the known root
 * locations, a root manager app installed, a build signed with test keys.
 * App: a debugger attached, a package renamed from the one the app was built for, or an app
 * re-signed with the Android debug certificate.
 */
public class SecurityChecker {

    private static final String TAG = SecurityChecker.class.getSimpleName();

    /** Directories of an Android PATH that can hold an su binary. */
    private static final String[] DEVICE_DIRS = {"/system", "/vendor", "/product", "/odm", "/apex",
            "/sbin", "/su", "/data", "/magisk", "/debug_ramdisk"};

    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su",
            "/su/bin/su", "/magisk/.core/bin/su", "/system/sbin/su", "/vendor/bin/su",
            "/data/adb/magisk", "/system/xbin/daemonsu", "/system/etc/init.d/99SuperSUDaemon"};

    private static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser",
            "com.yellowes.su", "com.kingroot.kinguser"};

    private final Context context;

    public SecurityChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isDeviceCompromised() {
        return hasTestKeys() || hasSuOnPath() || hasSuAtKnownPath() || hasRootApp();
    }

    public boolean isAppTampered() {
        return isDebuggerAttached() || isRepackaged() || isDebugSigned();
    }

    private boolean hasTestKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private boolean hasSuOnPath() {
        String path = System.getenv("PATH");
        if (path == null) return false;
        for (String dir : path.split(":")) {
            if (!isDeviceDir(dir)) continue;
            if (new File(dir, "su").exists()) return true;
        }
        return false;
    }

    private static boolean isDeviceDir(String dir) {
        for (String prefix : DEVICE_DIRS) {
            if (dir.equals(prefix) || dir.startsWith(prefix + "/")) return true;
        }
        return false;
    }

    private boolean hasSuAtKnownPath() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private boolean hasRootApp() {
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_APPS) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    private boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /** The R class keeps the package the app was built for; a renamed copy runs under another. */
    private boolean isRepackaged() {
        String builtFor = com.abhyas.nta.com.R.class.getPackage().getName();
        return !builtFor.equals(context.getPackageName());
    }

    private boolean isDebugSigned() {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null) return false;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                X509Certificate cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (cert.getSubjectX500Principal().getName().contains("CN=Android Debug")) return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed", e);
        }
        return false;
    }
}

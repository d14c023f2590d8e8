/*
 * Static helpers shared by the app's screens: input checks, device-state checks, settings
 * launchers, view visibility and animation helpers, dialogs, an SQLite column migration, hashing
 * and label lookup. The two dialogs lead into the launchers. showOptionsDialog's button goes
 * through openSettingsFor, and showSettingsDialog's goes through openNetworkSettings; each then
 * starts a settings screen that has a fallback intent. addColumnIfMissing checks columnExists
 * before and after its ALTER, both against Database.getDatabase(). The class keeps no state
 * besides two constants; isThrottled stores its value in PreferenceStore, and several public
 * methods are extra names that forward to one implementation.
 */
package app.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import db.Database;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.security.SecurityChecker;

public final class AppUtils {

    /**
     * Log tag used by every Log.e call in this class.
     */
    public static final String TAG = "g7.d";
    /**
     * The three lookaheads require at least one lowercase letter, one uppercase letter and one
     * digit, and .{8,} requires eight or more characters in total. "Abcdefg1" matches; "abcdefg1"
     * (no capital) and "Abc1" (too short) do not.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern
            .compile("^" + "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)" + ".{8,}" + "$");

    /**
     * Private, so the class is only a holder of static helpers.
     */
    private AppUtils() {
    }

    /**
     * Null is rejected up front. Otherwise the whole string must match Patterns.EMAIL_ADDRESS,
     * since matches() tests the full input and not a substring.
     */
    public static boolean isEmailValid(String email) {
        if (email != null)
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        return false;
    }

    /**
     * Same shape as isEmailValid but with Patterns.PHONE; null gives false.
     */
    public static boolean isPhoneValid(String phone) {
        if (phone != null)
            return Patterns.PHONE.matcher(phone).matches();
        return false;
    }

    /**
     * True when the WifiManager reports Wi-Fi switched off; the manager is fetched from the
     * application context that LibApp supplies.
     */
    public static boolean isWifiDisabled(Context context) {
        WifiManager wifiManager = (WifiManager) LibApp.getAppContext().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        return !wifiManager.isWifiEnabled();
    }

    /**
     * Opens the airplane-mode settings screen. If no activity handles that intent, it falls back
     * to the general wireless settings; if both are missing, the failure is only logged and
     * nothing is shown.
     */
    public static void openAirplaneSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // NEW_TASK lets startActivity work when context is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Exception", ex);
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Log.e(TAG, "Exception", exception);
            }
        }
    }

    /**
     * Picks the screen from the current radio state. Wi-Fi on while airplane mode is on leads to
     * the Wi-Fi settings; every other combination leads to the airplane-mode settings.
     */
    private static void openNetworkSettings(Context context) {
        if (!isWifiDisabled(context) && AppUtils.isAirplaneModeOn(context)) {
            AppUtils.openWifiSettings(context);
        } else {
            AppUtils.openAirplaneSettings(context);
        }
    }

    /**
     * Maps a dialog option key to one settings screen. "airplane", "wifi_airplane",
     * "airplane_bluetooth" and "all" open airplane-mode settings, "wifi" and "wifi_bluetooth" open
     * Wi-Fi settings, and "bluetooth" opens Bluetooth settings. Any other key opens nothing, and
     * option must not be null because switching on a null String throws.
     */
    private static void openSettingsFor(Context context, String option) {
        switch (option) {
            case "wifi":
                openWifiSettings(context);
                break;
            case "bluetooth":
                openBluetoothSettings(context);
                break;
            case "airplane":
                openAirplaneSettings(context);
                break;
            case "wifi_bluetooth":
                openWifiSettings(context);
                break;
            case "wifi_airplane":
                openAirplaneSettings(context);
                break;
            case "airplane_bluetooth":
                openAirplaneSettings(context);
                break;
            case "all":
                openAirplaneSettings(context);
                break;
        }
    }

    /**
     * Same two-step pattern as openAirplaneSettings: Wi-Fi settings first, then wireless settings
     * if no activity resolves, and only a log entry if that fails too.
     */
    public static void openWifiSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Exception", ex);
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Log.e(TAG, "Exception", exception);
            }
        }
    }


    /**
     * Tries the Bluetooth settings action constant first, then an intent built from a literal
     * action string; a second ActivityNotFoundException is logged and swallowed.
     */
    public static void openBluetoothSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Exception", ex);
            try {
                Intent intent = new Intent("android.settings.ACTION_BLUETOOTH_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Log.e(TAG, "Exception", exception);
            }
        }
    }

    /**
     * Only an exact match with LocaleEnum.English's code shows englishView; every other language
     * shows internationalView. The hidden view is set to GONE, which removes it from the layout
     * instead of leaving a gap. language must not be null.
     */
    public static void toggleLanguageViews(String language, View englishView, View internationalView) {
        if (language.equals(LocaleEnum.English.getCode())) {
            englishView.setVisibility(View.VISIBLE);
            internationalView.setVisibility(View.GONE);
        } else {
            englishView.setVisibility(View.GONE);
            internationalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the language pair first, then shows view when isRtl is true and removes it (GONE)
     * otherwise. A null isRtl throws when it is unboxed.
     */
    public static void setVisibilityWithLanguage(Boolean isRtl, View view, String selectedLanguage, View englishView, View internationalView) {
        toggleLanguageViews(selectedLanguage, englishView, internationalView);
        view.setVisibility(isRtl ? View.VISIBLE : View.GONE);
    }

    /**
     * A null visible throws on unboxing; false gives GONE, which frees the view's layout space.
     */
    public static void setVisible(Boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setVisible, false gives INVISIBLE, so the hidden view still takes up its space in the
     * layout.
     */
    public static void setInvisible(Boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stores the boot-relative reference time on first call; afterwards reports whether it
     * has drifted from the stored one by at least a minute.
     */
    public static boolean isThrottled(int code) {
        // Each code gets its own preference key, so throttles for different codes are independent
        // of each other.
        PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        long lastTime = prefs.getLong(PreferenceStore.LAST_TIME_PREFIX + code);
        long elapsedRealtimeMillis = SystemClock.elapsedRealtime();
        // Wall-clock time minus time since boot estimates when the device booted. The estimate
        // stays about the same across calls until a reboot or a change of the system clock moves
        // it.
        long bootTimeMillis = System.currentTimeMillis() - elapsedRealtimeMillis;

        // A stored 0 is taken as no value yet, so the first call for a code records the estimate
        // and reports false.
        if (lastTime == 0) {
            prefs.putLong(PreferenceStore.LAST_TIME_PREFIX + code, bootTimeMillis);
            return false;
        }

        // Compares against the value stored on the first call, which this method never rewrites.
        // Example: stored 1,000,000 and now 1,030,000 gives 30,000 ms, under 60,000, so false; a
        // shift of 90,000 gives true.
        return Math.abs(bootTimeMillis - lastTime) >= 60000;
    }

    /**
     * Uppercases the first character and each character that directly follows a space (' ' only,
     * not tabs), and lowercases the rest: "hELLO wORLD" becomes "Hello World". Empty input gives
     * ""; null input throws.
     */
    public static String toTitleCase(String input) {
        if (input.length() == 0) {
            return "";
        }

        String result = "" + Character.toUpperCase(input.charAt(0));

        for (int i = 1; i < input.length(); i++) {
            char currentChar = input.charAt(i);
            char previousChar = input.charAt(i - 1);

            if (previousChar == ' ') {
                result = result + Character.toUpperCase(currentChar);
            } else {
                result = result + Character.toLowerCase(currentChar);
            }
        }

        return result;
    }

    /**
     * Asks the system to stop DownloadPracticeService; if the service is not running, nothing
     * happens.
     */
    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, DownloadPracticeService.class));
    }

    /**
     * Adds the column only when columnExists reports it missing, so repeat calls do nothing. All
     * four arguments go into the SQL text as they are, so defaultValue must already be a valid
     * SQLite literal, quoted if it is text.
     */
    public static void addColumnIfMissing(String tableName, String columnName, String columnType, String defaultValue) {
        // 1. Check if column already exists
        if (!columnExists(tableName, columnName)) {
            try {
                // Example: ("tests", "score", "INTEGER", "0") builds "ALTER TABLE tests ADD COLUMN
                // score INTEGER DEFAULT 0".
                String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", tableName, columnName, columnType, defaultValue);
                Database.getDatabase().execSQL(sql);

            } catch (SQLiteException e) {
                // A failed ALTER is printed and rethrown unless the column exists by now, so
                // callers never go on without it.
                e.printStackTrace();
                if (!columnExists(tableName, columnName)) {
                    throw e;
                }
            }
        }
    }

    /**
     * TranslateAnimation takes absolute pixel offsets (fromX, toX, fromY, toY). The view starts
     * 100 px above its place and slides down to it over 400 ms.
     */
    public static void slideInFromTop(View view) {
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, -100, 0);
        slideIn.setDuration(400);
        view.startAnimation(slideIn);
    }

    // Slide out to top
    public static void slideOutToTop(View view) {
        // Mirror of slideInFromTop, moving 100 px up over 400 ms. Visibility is not changed, so a
        // caller that wants the view gone must hide it; without fill-after the view is drawn back
        // in place when the animation ends.
        TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0, -100);
        slideOut.setDuration(400);

        view.startAnimation(slideOut);
    }

    /**
     * The listener returns true, so it consumes every long press and the WebView's own long-press
     * handling never runs. Haptic feedback is switched off too. A null view is ignored.
     */
    public static void disableLongClick(WebView view){
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            view.setLongClickable(false);
            view.setHapticFeedbackEnabled(false);
        }
    }

    /**
     * Hides all three option rows, then shows the rows the option key names: "all" shows three,
     * the combined keys show two, and an unknown key leaves none visible. The settings button
     * opens the screen that openSettingsFor picks for the same key, then dismisses. context must
     * be an Activity, since it is cast to one.
     */
    public static AlertDialog showOptionsDialog(final Context context, final String option) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_settings_options, null);

        promptView.findViewById(R.id.airplane_option).setVisibility(View.GONE);
        promptView.findViewById(R.id.wifi_option).setVisibility(View.GONE);
        promptView.findViewById(R.id.bluetooth_option).setVisibility(View.GONE);

        switch (option) {
            case "wifi":
                promptView.findViewById(R.id.wifi_option).setVisibility(View.VISIBLE);
                break;
            case "bluetooth":
                promptView.findViewById(R.id.bluetooth_option).setVisibility(View.VISIBLE);
                break;
            case "airplane":
                promptView.findViewById(R.id.airplane_option).setVisibility(View.VISIBLE);
                break;
            case "wifi_bluetooth":
                promptView.findViewById(R.id.wifi_option).setVisibility(View.VISIBLE);
                promptView.findViewById(R.id.bluetooth_option).setVisibility(View.VISIBLE);
                break;
            case "wifi_airplane":
                promptView.findViewById(R.id.wifi_option).setVisibility(View.VISIBLE);
                promptView.findViewById(R.id.airplane_option).setVisibility(View.VISIBLE);
                break;
            case "airplane_bluetooth":
                promptView.findViewById(R.id.airplane_option).setVisibility(View.VISIBLE);
                promptView.findViewById(R.id.bluetooth_option).setVisibility(View.VISIBLE);
                break;
            case "all":
                promptView.findViewById(R.id.wifi_option).setVisibility(View.VISIBLE);
                promptView.findViewById(R.id.bluetooth_option).setVisibility(View.VISIBLE);
                promptView.findViewById(R.id.airplane_option).setVisibility(View.VISIBLE);
                break;
        }

        // Cancelable, so the back key also closes this dialog without opening any settings.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        promptView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openSettingsFor(context, option);
                // Dismisses only while the Activity is neither destroyed nor finishing; otherwise
                // the dialog is left as it is.
                if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        });

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is created and returned in every case but shown only for a live Activity, so
        // a caller can get back a dialog that was never shown.
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * With isAppStop, the title and message are replaced by the app-stop strings; otherwise the
     * layout's own texts stay. The dialog cannot be cancelled, so its settings button, which leads
     * to openNetworkSettings, is the only way out. The same Activity rules as showOptionsDialog
     * apply.
     */
    public static AlertDialog showSettingsDialog(final Context context, boolean isAppStop) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_network_settings, null);
        TextView titleText = promptView.findViewById(R.id.settings_title);
        TextView messageText = promptView.findViewById(R.id.settings_message);
        if (isAppStop) {
            titleText.setText(context.getString(R.string.app_stop_title));
            messageText.setText(context.getString(R.string.app_stop_message));
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        promptView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openNetworkSettings(context);
                if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Returns the versionName of this app's own package, as the PackageManager reports it.
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Looks for newPath under each direct child of /storage/ and returns the first file that
     * exists, in whatever order listFiles gives. For example, "Docs/a.pdf" is checked as
     * Docs/a.pdf inside each child directory, and null means none has it.
     */
    public static File findFileOnStorage(String newPath) {
        File file;
        File[] files = new File("/storage/").listFiles();
        if (files == null) return null; // no readable /storage: nothing has the path
        for (File localFile : files) {
            file = new File(localFile.getPath(), newPath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns the first entry of the options string array, which must have at least one item or
     * the index throws.
     */
    public static String getDefaultOption(Context context) {
        String[] options = context.getResources().getStringArray(R.array.options);
        return options[0];
    }

    /** The default option under the names the screens use (LocaleEnum constant name). */
    public static String getLanguageName(Context context) {
        return getDefaultOption(context);
    }

    /**
     * Same value as getDefaultOption; nothing about the device's locale is read.
     */
    public static String getDeviceLanguage(Context context) {
        return getDefaultOption(context);
    }

    public static String getDefaultLanguage(Context context) {
        return getDefaultOption(context);
    }

    /** {@link #setVisibilityWithLanguage} under the names the screens use for their branding. */
    public static void applyBranding(Boolean visible, View view, String language, View englishView, View internationalView) {
        setVisibilityWithLanguage(visible, view, language, englishView, internationalView);
    }

    /**
     * Same as applyBranding: forwards every argument to setVisibilityWithLanguage.
     */
    public static void setupPoweredBy(Boolean visible, View view, String language, View englishView, View internationalView) {
        setVisibilityWithLanguage(visible, view, language, englishView, internationalView);
    }

    public static void setPoweredByBranding(Boolean visible, View view, String language, View englishView, View internationalView) {
        setVisibilityWithLanguage(visible, view, language, englishView, internationalView);
    }

    /** {@link #disableLongClick} under the question pages' name. */
    public static void prepareWebView(WebView view) {
        disableLongClick(view);
    }

    /** {@link #hideKeyboard} under the home tab's name. */
    public static void setupActivity(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Builds a tag such as "android:switcher:5:2" from viewId 5 and rowId 2.
     */
    public static String getSwitcherTag(int viewId, int rowId) {
        return "android:switcher:" + viewId + ":" + rowId;
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with SHA-1. Returns lowercase
     * hex with two digits per byte, so 40 characters in all.
     */
    public static String sha1(String stringToHash) throws NoSuchAlgorithmException {
        byte[] sha1hash;

        MessageDigest md = MessageDigest.getInstance("SHA1");
        sha1hash = md.digest(stringToHash.getBytes());

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < sha1hash.length; i++) {
            // Adding 0x100 forces a three-digit hex number whose leading 1 is then dropped, which
            // zero-pads each byte. Byte 0x0A gives 10 + 256 = 266 = "10a", kept as "0a"; byte -1
            // gives 255 + 256 = 511 = "1ff", kept as "ff".
            String hex = Integer.toString((0xFF & sha1hash[i]) + 0x100, 16).substring(1);
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Exact, case-sensitive matches on five exam codes; any other code returns null, and a null
     * code throws.
     */
    public static String getExamLabel(String currentExamCode) {
        String label = null;

        if (currentExamCode.equals("engineering")) {
            label = "JEE";
        } else if (currentExamCode.equals("medical")) {
            label = "NEET";
        } else if (currentExamCode.equals("foundation-10")) {
            label = "FOUNDATION 10";
        } else if (currentExamCode.equals("foundation-09")) {
            label = "FOUNDATION 09";
        } else if (currentExamCode.equals("foundation-08")) {
            label = "FOUNDATION 08";
        }

        return label;
    }

    /**
     * Hides the soft keyboard through the window token of the Activity's root view, so it works
     * without knowing which view has focus. HIDE_NOT_ALWAYS does not hide a keyboard that was
     * shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().getDecorView().getRootView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isAirplaneModeOn(Context context) {

        // Reads the global AIRPLANE_MODE_ON setting and treats a missing value as 0 (off); any
        // non-zero value means on.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    }

    /**
     * Any package the PackageManager can describe counts as installed; NameNotFoundException gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            //Package Not found
        }
        return false;
    }

    /**
     * A device with no Bluetooth adapter counts as off.
     */
    public static boolean isBluetoothOff() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return true;
        } else {
            return !BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
    }

    /**
     * Queries the table with WHERE 0, so no rows come back but the cursor still carries the column
     * names. The match is exact and case-sensitive, and tableName is put into the SQL as given.
     */
    public static boolean columnExists(String tableName, String columnName) {
        // 1. Get the database reference
        android.database.sqlite.SQLiteDatabase database = Database.getDatabase();

        // 2. Query to check if the column exists
        String query = "SELECT * FROM " + tableName + " WHERE 0";
        Cursor cursor = database.rawQuery(query, null);

        // 3. Iterate over the column names
        try {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames) {
                if (name.equals(columnName)) {
                    return true;
                }
            }
        } finally {
            // Closing in finally releases the cursor on the early return as well.
            cursor.close();
        }

        return false;
    }

    /**
     * Short-circuits: the file and build-tag checks run first, and a SecurityChecker is built only
     * when they find nothing.
     */
    public static boolean isCompromised(Context context) {
        return hasRootIndicators() || hasSecurityIssues(context);
    }

    /**
     * Equal install and last-update times mean the package has not been updated since it was
     * installed. Any failure while reading them is logged and gives false.
     */
    public static boolean isFreshInstall(Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            return installTime == updateTime;
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return false;
        }
    }

    /**
     * Masks out the size bits of screenLayout. LARGE and XLARGE count as tablet; SMALL and NORMAL
     * do not.
     */
    public static boolean isTablet(Context context) {
        int screenLayoutSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * password must not be null; the rule is the one in PASSWORD_PATTERN.
     */
    public static boolean isPasswordStrong(String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * Either SecurityChecker check returning true is enough; a new checker is built on each call.
     */
    public static boolean hasSecurityIssues(Context context) {
        SecurityChecker securityChecker = new SecurityChecker(context);
        return securityChecker.isDeviceCompromised() || securityChecker.isAppTampered();
    }

    /**
     * Returns true at the first sign found: "test-keys" in the build tags, a Superuser.apk, or any
     * listed su or frida-server path that exists.
     */
    public static boolean hasRootIndicators() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) return true;
        try {
            // A failure while probing this file is ignored and the remaining checks go on.
            if (new File("/system/app/Superuser.apk").exists()) return true;
        } catch (Exception e) {/* ignore */}

        // "./frida-server" is a relative path, so it is resolved against the process's working
        // directory.
        String[] paths = {
                "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su", "/system/su",
                "/system/xbin/mu", "/system/bin/.ext/.su",
                "./frida-server", "/data/local/tmp/frida-server"
        };

        for (String path : paths) {
            if (new File(path).exists()) return true;
        }

        return false;
    }
}

/*
 * Static helpers used across screens: Android checks for radio, airplane, screen and install
 * state, launchers for system settings screens with fallbacks, two dialogs that ask the user to
 * change connectivity, small view and animation helpers, string helpers, SQLite schema checks on
 * the Ollie database, and a per-test timer check kept in preferences. The dialog OK buttons go
 * through the private openSettings overloads, which pick among openWifiSettings,
 * openAirplaneModeSettings and openBluetoothSettings. Both dialog methods cast their context to
 * Activity, so they must be given one. addColumnIfNotExist asks isColumnFound first, so a column
 * is only added when absent.
 */
package com.zalnonia.apps.core.utils;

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
import android.database.sqlite.SQLiteDatabase;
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

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ollie.Ollie;

public final class AppUtils {
    public static final String TAG_CLASS_NAME = AppUtils.class.getCanonicalName();

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private AppUtils() {
    }

    /**
     * Stops the service named by an explicit intent for its class; stopService does nothing if it
     * is not running.
     */
    public static void StopDownloadPracticeService(Context ctx) {
        Intent intent = new Intent(ctx, DownloadPracticeService.class);
        ctx.stopService(intent);
    }

    /**
     * The column check runs first, so repeated calls leave an existing column alone. defaultValue
     * is pasted into the SQL verbatim, so a text default must carry its own quotes, e.g. "'none'".
     */
    public static void addColumnIfNotExist(String table, String colName, String colType, String defaultValue) {
        if (!isColumnFound(table, colName)) {
            String sql;
            try {
                sql = String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", table, colName, colType, defaultValue);
                Ollie.getDatabase().execSQL(sql);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void animateToDown(View view) {
        // Slides the view from 100 pixels above its place down to its place over 400 ms; the
        // view's layout position itself never changes.
        TranslateAnimation animation = new TranslateAnimation(0.0f,
                0.0f, -100.0f, 0.0f);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void animateToUP(View view) {
        // The reverse of animateToDown: from its place to 100 pixels up over 400 ms, and since
        // fill-after is not set the view is drawn back in place when it ends.
        TranslateAnimation animation = new TranslateAnimation(0.0f,
                0.0f, 0.0f, -100.0f);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void disableLongPress(WebView mWebView) {
        if (mWebView != null) {
            // Returning true consumes the long press, so the WebView's own long-press handling,
            // such as text selection, never runs. A null WebView is a no-op.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            mWebView.setLongClickable(false);
            mWebView.setHapticFeedbackEnabled(false);
        }
    }

    public static AlertDialog disableWiFiEnableAirplaneModeDialog(final Context context, final String mode) {
        View view = LayoutInflater.from(context).inflate(R.layout.airplane_mode_dialog, null);
        // All three sections start hidden and the switch shows only those named by mode; an
        // unrecognised mode leaves no section shown.
        view.findViewById(R.id.lLayoutAirplane).setVisibility(View.GONE);
        view.findViewById(R.id.lLayoutWifi).setVisibility(View.GONE);
        view.findViewById(R.id.lLayoutBluetooth).setVisibility(View.GONE);
        switch (mode) {
            case "wifi":
                view.findViewById(R.id.lLayoutWifi).setVisibility(View.VISIBLE);
                break;
            case "airplane":
                view.findViewById(R.id.lLayoutAirplane).setVisibility(View.VISIBLE);
                break;
            case "bluetooth":
                view.findViewById(R.id.lLayoutBluetooth).setVisibility(View.VISIBLE);
                break;
            case "wifi_airplane":
                view.findViewById(R.id.lLayoutWifi).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lLayoutAirplane).setVisibility(View.VISIBLE);
                break;
            case "airplane_bluetooth":
                view.findViewById(R.id.lLayoutAirplane).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lLayoutBluetooth).setVisibility(View.VISIBLE);
                break;
            case "wifi_bluetooth":
                view.findViewById(R.id.lLayoutWifi).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lLayoutBluetooth).setVisibility(View.VISIBLE);
                break;
            case "all":
                view.findViewById(R.id.lLayoutWifi).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lLayoutBluetooth).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lLayoutAirplane).setVisibility(View.VISIBLE);
                break;

        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog dialog = alertDialogBuilder.create();
        // OK opens the screen chosen by openSettings(context, mode), then dismisses only while the
        // activity is neither destroyed nor finishing.
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSettings(context, mode);
                // The cast means context must be an Activity; any other Context throws
                // ClassCastException here.
                if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When the activity is finishing the dialog is built but not shown, and it is still
        // returned, so callers get a non-null dialog either way.
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
        return dialog;
    }

    public static AlertDialog enableAirplaneModeDialog(final Context context, boolean isException) {
        View view = LayoutInflater.from(context).inflate(R.layout.enable_airplane_mode_dialog, null);
        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView textMsg = view.findViewById(R.id.textMessage);
        // isException swaps in the paused-test title and message; otherwise the layout's own texts
        // stay.
        if (isException) {
            textTitle.setText(context.getString(R.string.title_test_paused));
            textMsg.setText(context.getString(R.string.message_test_paused));
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        // Not cancelable: back and outside taps do nothing, so OK is the only way to close it.
        alertDialogBuilder.setCancelable(false);
        final AlertDialog dialog = alertDialogBuilder.create();
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The one-argument openSettings picks Wi-Fi or airplane settings from the current
                // radio state.
                openSettings(context);
                if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
        return dialog;
    }

    public static String getAppVersion(Context ctx) {
        PackageInfo pInfo = null;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    public static File getExternalStorageDirectoryForVideoFile(String fileName) {
        // Tries each entry directly under /storage/ as a parent folder for fileName and returns
        // the first that exists, in listFiles order, which is unspecified.
        File[] list = new File("/storage/").listFiles();
        if (list == null) return null; // no readable /storage: none has the file
        for (File file : list) {
            File videoFile = new File(file.getPath(), fileName);
            if (videoFile.exists()) {
                return videoFile;
            }
        }
        return null;
    }

    public static String getLocale(Context ctx) {
        // Takes the first entry of the language_array resource; the device locale is not read.
        return ctx.getResources().getStringArray(R.array.language_array)[0];
    }

    public static String getPagerFragmentTag(int viewId, int id) {
        // Builds the tag FragmentPagerAdapter gives its pages, e.g. viewId 7 and position 1 give
        // "android:switcher:7:1", so a caller can find that page with findFragmentByTag.
        return "android:switcher:" + viewId + ":" + id;
    }

    public static String getSHA1(String key) throws NoSuchAlgorithmException {
        // Digests key's bytes in the platform default charset and renders them as lowercase hex,
        // 40 characters for SHA-1.
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] bytes = md.digest(key.getBytes());
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
            // 0x0a gives 10+256=266, "10a", then "0a"; byte 0xff gives 511, "1ff", then "ff".
            strBuffer.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return strBuffer.toString();
    }

    public static String getTitle(String category) {
        // Maps the five known category keys to display titles and returns null for any other;
        // category must be non-null because equals is called on it.
        return category.equals("engineering") ? "JEE" : category.equals("medical") ? "NEET" : category.equals("foundation-10") ? "FOUNDATION 10" : category.equals("foundation-09") ? "FOUNDATION 09" : category.equals("foundation-08") ? "FOUNDATION 08" : null;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor root view supplies the window token whichever child has focus; HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED.
        View view = activity.getWindow().getDecorView().getRootView();
        if (view != null) {
            // hide the keyboard
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0, read as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean app_installed;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static boolean isBluetoothDisabled() {
        // A device with no Bluetooth adapter is reported as disabled.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return true;
        }
        return !BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static boolean isColumnFound(String tableName, String columnName) {
        SQLiteDatabase dbHandle = Ollie.getDatabase();
        // WHERE 0 matches no rows, but the cursor still carries the table's column names, so the
        // schema is read without scanning data. tableName is concatenated in, so it must be a
        // plain identifier.
        Cursor cr = dbHandle.rawQuery("SELECT * FROM " + tableName + " WHERE 0", null);
        try {
            String[] columnNames = cr.getColumnNames();
            for (String name : columnNames) {
                // The comparison is case-sensitive.
                if (name.equals(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on the early true return as well, so the cursor is closed on every path.
            cr.close();
        }
    }

    public static boolean isFreshInstall(Context ctx) {
        try {
            // The two times are equal from install until the first update is installed, so true
            // means no update since install; any exception is logged and gives false.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime == ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            Log.e(TAG_CLASS_NAME, "Exception", e);
        }
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits and compares against LARGE, so large and xlarge screens both
        // return true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isValidMail(String email) {
        // matches() needs the whole string to fit the pattern; null gives false, as in
        // isValidMobile.
        if (email != null) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else return false;
    }

    public static boolean isValidMobile(String mobile) {
        if (mobile != null) {
            return Patterns.PHONE.matcher(mobile).matches();
        } else return false;
    }

    public static boolean isWifiDisabled(Context context) {
        // The context parameter is not used; the Wi-Fi manager comes from the LibApp application
        // context.
        WifiManager wifi = (WifiManager) LibApp.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return !wifi.isWifiEnabled();
    }

    public static void openAirplaneModeSettings(Context context) {
        try {
            // NEW_TASK lets a non-Activity context start the screen. If no activity handles
            // airplane settings, the general wireless settings screen is tried, and a second
            // failure is only logged.
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG_CLASS_NAME, "Exception", ex);
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex1) {
                Log.e(TAG_CLASS_NAME, "Exception", ex1);
            }
        }
    }

    public static void openBluetoothSettings(Context context) {
        try {
            // If the standard Bluetooth settings action has no handler, a second action string is
            // tried; both failures are only logged.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG_CLASS_NAME, "Exception", ex);
            try {
                Intent intent = new Intent("android.settings.ACTION_BLUETOOTH_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex1) {
                Log.e(TAG_CLASS_NAME, "Exception", ex1);
            }
        }
    }

    private static void openSettings(Context context, String mode) {
        // Modes that include airplane open airplane settings, wifi and wifi_bluetooth open Wi-Fi,
        // bluetooth opens Bluetooth; an unknown mode opens nothing.
        switch (mode) {
            case "wifi":
            case "wifi_bluetooth":
                openWifiSettings(context);
                break;
            case "airplane":
            case "wifi_airplane":
            case "airplane_bluetooth":
            case "all":
                openAirplaneModeSettings(context);
                break;
            case "bluetooth":
                openBluetoothSettings(context);
                break;
        }
    }

    public static void openWifiSettings(Context context) {
        try {
            // Same fallback as airplane settings: the wireless settings screen if the Wi-Fi screen
            // has no handler.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG_CLASS_NAME, "Exception", ex);
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex1) {
                Log.e(TAG_CLASS_NAME, "Exception", ex1);
            }
        }
    }

    public static void setPoweredByTextVisibility(String language, View element1, View element2) {
        // English shows element1 and hides element2, any other language the reverse; language must
        // be non-null.
        if (language.equals(LocaleEnum.English.getValue())) {
            element1.setVisibility(View.VISIBLE);
            element2.setVisibility(View.GONE);
        } else {
            element1.setVisibility(View.GONE);
            element2.setVisibility(View.VISIBLE);
        }
    }

    public static void setPoweredByVisibility(Boolean value, View poweredByZalnonia, String language, View element1, View element2) {
        setPoweredByTextVisibility(language, element1, element2);
        // value is unboxed, so a null Boolean throws NullPointerException; setViewVisibility has
        // the same rule.
        poweredByZalnonia.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public static void setViewVisibility(Boolean value, View element) {
        element.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public static void setViewVisibilitySplash(Boolean value, View element) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE in setViewVisibility.
        element.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public static boolean testAutoSubmitRequired(int testId) {
        boolean isTestTimerElapsed = false;
        PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        // Keyed per test by appending testId to the preference name; 0 means no value saved yet.
        long prevStarTime = preferenceManager.getLong(PreferenceManager.PREF_TEST_START_TIME + testId);
        long startTimeElapsed = SystemClock.elapsedRealtime();
        // Wall-clock milliseconds minus milliseconds since boot; this value is both stored and
        // compared.
        long currentTimeElapsed = System.currentTimeMillis() - startTimeElapsed;
        // The first call for a test stores the value and reports false.
        if (prevStarTime == 0) {
            preferenceManager.put(PreferenceManager.PREF_TEST_START_TIME + testId, currentTimeElapsed);
            return isTestTimerElapsed;
        }
        // check if offline test time is up, 1 minute = 60000 milliseconds
        if ((Math.abs(currentTimeElapsed - prevStarTime) >= 60000)) {
            isTestTimerElapsed = true;
        }
        // Later calls return true once the newly computed value differs from the stored one by at
        // least 60000 ms either way, e.g. stored 1,000,000 and now 1,065,000 gives 65,000, so
        // true; the stored value is never refreshed here.
        return isTestTimerElapsed;
    }

    public static String toCamelCase(String s) {
        // Empty input returns ""; null throws.
        if (s.length() == 0) return "";
        String camelCase = "" + Character.toUpperCase(s.charAt(0));
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            // A character is uppercased when it starts the string or follows a space and
            // lowercased otherwise: "hELLO wORLD" becomes "Hello World". Only spaces split words,
            // so "a-b" gives "A-b".
            if (s.charAt(i - 1) == ' ') {
                camelCase += Character.toUpperCase(c);
            } else {
                camelCase += Character.toLowerCase(c);
            }
        }
        return camelCase;
    }

    private static void openSettings(Context context) {
        // With Wi-Fi on while airplane mode is on, the Wi-Fi screen opens; every other state opens
        // airplane settings.
        if (!isWifiDisabled(context)
                && isAirplaneModeOn(context)) {
            openWifiSettings(context);
        } else {
            openAirplaneModeSettings(context);
        }

    }
}

/*
 * Answers app-wide configuration questions from one JSON document, which comes from
 * LibApp.getConfigJson("Full_config") and is held in the static configJson. Each fixed lookup name
 * maps to a path inside that document. The getProperty* methods call getInstance first. On the
 * first call it creates the Gson that turns JSON arrays into string lists, and on every later call
 * it reloads the document. The other getters read whatever document is held, and getAppType loads
 * one only when none is held. Failures are swallowed and mapped to a default for each method:
 * false, 0, an empty string or list, null, B2B or FLEXIBLE. The short alias methods at the end
 * only forward to these lookups.
 */
package com.zalnonia.apps.core.context;

import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Configuration.
 */
public class Configuration {

    // Build type used to choose between the debug, staging and prod api urls
    private static final String BUILD_TYPE = "release";

    /**
     * The parsed configuration shared by every static method. It is replaced when the constructor
     * runs, on each getInstance call after the first, and by getAppType while it is still null, so
     * one call may read a newer document than the previous call saw. getPropertyString checks for
     * a null document, and isAppUpdateEnabled catches the resulting exception; both then return
     * their defaults.
     */
    private static JSONObject configJson;
    /**
     * Gson instance used only by jsonToArrayList. It is created solely in the first-call branch of
     * getInstance, so any path that builds a string list must run after getInstance. The
     * getProperty* methods meet this by calling getInstance on entry.
     */
    private static Gson gson;
    /**
     * Marks whether getInstance has already run its first-call branch. getInstance returns
     * nothing, so this object is never handed out and serves only as that marker.
     */
    private static volatile Configuration instance;

    /**
     * Runs once from getInstance, and once for each of the Config and AppProperties singletons.
     * It writes the static configJson, not an instance field.
     */
    protected Configuration() {
        // Because the target field is static, constructing any object of this class replaces the
        // configuration seen by every static lookup. A subclass object built through this
        // protected constructor has the same effect.
        configJson = LibApp.getConfigJson("Full_config");
    }

    /**
     * Gets app type.
     *
     * @return the app type
     */
    public static AppType getAppType() {
        // Both branches use the same parsing logic. A document that is already held is used as is,
        // and when nothing is held the document is loaded first and kept, so later calls take this
        // first branch without loading again.
        if (configJson != null) {
            try {
                if (configJson != null && configJson.has("app_setup")) {
                    // Enum.valueOf matches the name exactly, including case, so app_type must be
                    // spelled as one of B2G, NTA, B2B or ANTHE; for example the value "NTA" yields
                    // AppType.NTA.
                    return AppType.valueOf(configJson.getJSONObject("app_setup").getString("app_type"));
                } else {
                    // A document without an app_setup object, for example one that holds only
                    // api_config, is treated as a B2B app.
                    return AppType.B2B;
                }
            } catch (JSONException | NullPointerException e) {
                // JSONException arises when app_setup is not an object or has no app_type field.
                // Either caught failure is logged and reported as B2B, the same answer as for a
                // missing section.
                e.printStackTrace();
                return AppType.B2B;
            }
        } else {
            // Loading here keeps the result in the shared static field, so the next getAppType
            // call and every other static reader see this document. Gson is not created on this
            // path; only getInstance does that.
            configJson = LibApp.getConfigJson("Full_config");

            try {
                // If LibApp still returns null, this null check sends the call to the B2B default
                // instead of dereferencing the field.
                if (configJson != null && configJson.has("app_setup")) {
                    return AppType.valueOf(configJson.getJSONObject("app_setup").getString("app_type"));
                } else {
                    return AppType.B2B;
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                return AppType.B2B;
            }
        }
    }

    /**
     * Kinds of app build recognised in app_setup.app_type. Flavor below re-exports the same four
     * constants, so a comparison that uses either name refers to the same enum objects.
     */
    public enum AppType {
        B2G,
        NTA,
        B2B,
        ANTHE
    }

    /**
     * Maps app_update_config.updateType onto the Play Core AppUpdateType codes. Unlike the
     * getProperty* methods it does not call getInstance. It therefore reads the document left by
     * the latest load and relies on an earlier load having stored one.
     */
    public static int getAppupdateType() {
        try {
            // Only the exact string IMMEDIATE selects IMMEDIATE. Any other value, such as
            // "immediate" or "FLEXIBLE", and a config without app_update_config all fall through
            // to FLEXIBLE.
            if (configJson.has("app_update_config") &&
                    "IMMEDIATE".equals(
                            configJson.getJSONObject("app_update_config").getString("updateType"))
            ) {
                return AppUpdateType.IMMEDIATE;
            } else {
                return AppUpdateType.FLEXIBLE;
            }
        } catch (JSONException e) {
            // JSONException here means app_update_config is not an object or has no updateType
            // field; the flexible flow is then used as the fallback.
            e.printStackTrace();
            return AppUpdateType.FLEXIBLE;

        }
    }

    /**
     * Check if has data boolean.
     *
     * @param jsonObjectName the json object name
     * @param key the key
     * @return the boolean
     */
    public static boolean hasData(String jsonObjectName, String key) {
        // Tells whether the named top-level object contains key, reading the held document without
        // reloading it. A top-level entry that is missing or not an object raises JSONException
        // inside getDetails, which is logged and turned into false.
        try {
            return getDetails(jsonObjectName).has(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared first step of the section lookups: it fetches a top-level object by name. org.json's
     * getJSONObject throws JSONException when the name is absent or its value is not an object,
     * and this is how callers detect a missing section.
     */
    private static JSONObject getDetails(String jsonObjectName) throws JSONException, NullPointerException {
        return configJson.getJSONObject(jsonObjectName);
    }

    /**
     * Gets exam code.
     *
     * @return the exam code
     */
    public static JSONObject getExamCode() {
        // Walks login_config, then signup_config, then examcode. A break at any of the three
        // levels gives null, so callers must check the result before using it.
        try {
            return getDetails("login_config").getJSONObject("signup_config").getJSONObject("examcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null signals a missing or malformed path; no empty object is substituted.
        return null;
    }

    /**
     * Reads the features array of a top-level section as strings, for the login, home, test,
     * practice and locale sections. The getPropertyBoolean checks test membership in the returned
     * list with contains, which uses equals and so needs an exact, case-sensitive match.
     */
    private static ArrayList<String> getFeatures(String type) throws JSONException {
        return jsonToArrayList(getDetails(type).getJSONArray("features"));
    }

    /**
     * Same as getFeatures but for the feedback array. Only practice_config is passed in, for the
     * practice_summary and question_wise_summary checks.
     */
    private static ArrayList<String> getFeedback(String type) throws JSONException {
        return jsonToArrayList(getDetails(type).getJSONArray("feedback"));
    }

    /**
     * Gets goals.
     *
     * @param language the language
     * @return the goals
     */
    public static JSONArray getGoals(String language) {
        // Selects the goal list by UI language and reads the held document as is, without calling
        // getInstance.
        try {
            // The comparison uses equals, so only the exact code "hi" picks goals_hi; codes such
            // as "HI", "hi-IN" or "en" all get goals.
            if (language.equals("hi")) {
                return getDetails("login_config").getJSONObject("signup_config").getJSONArray("goals_hi");
            } else {
                return getDetails("login_config").getJSONObject("signup_config").getJSONArray("goals");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when login_config, signup_config or the chosen goals array is missing or has the
        // wrong type.
        return null;
    }

    /**
     * Gets grade.
     *
     * @return the grade
     */
    public static JSONArray getGrade() {
        // Grade options for signup, read from login_config.signup_config.grade; the method returns
        // null when any level is missing.
        try {
            return getDetails("login_config").getJSONObject("signup_config").getJSONArray("grade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refreshes shared state before each getProperty* lookup. On the first call it creates the
     * Gson used by jsonToArrayList and runs the constructor, which loads the document; after that
     * it reloads the document directly. Either way configJson holds LibApp's current document when
     * the lookup starts.
     */
    protected static void getInstance() {
        // instance stays null only until the first call completes, so this branch is the only
        // place gson is assigned.
        if (instance == null) {
            gson = new Gson();
            instance = new Configuration();
        } else {
            // Reloading on every later call lets a lookup see a different document if LibApp
            // returns one since the previous call. Each lookup costs one getConfigJson call.
            configJson = LibApp.getConfigJson("Full_config");
        }
    }

    /**
     * Gets property array.
     *
     * @param name the name
     * @return the property array
     */
    public static ArrayList<String> getPropertyArray(String name) {
        // getInstance must run before the switch, because the list cases go through
        // jsonToArrayList, which needs gson to exist.
        getInstance();
        try {
            // Each lookup name maps to a fixed JSON path. Most read a section's features array,
            // while home_menu and form_app_signup read other arrays.
            switch (name) {
                case "loginfeatures":
                    return getFeatures("login_config");
                case "home_features":
                    return getFeatures("home_config");
                case "test_features":
                    return getFeatures("test_config");
                case "practise_features":
                    return getFeatures("practice_config");
                // locale_languages reads locale_config.features, so the offered languages are
                // stored under the features key like the other sections' feature lists.
                case "locale_languages":
                    return getFeatures("locale_config");
                case "home_menu":
                    // home_menu reads home_config.menu instead of features, so menu entries and
                    // home features are configured separately.
                    return jsonToArrayList(getDetails("home_config").getJSONArray("menu"));
                case "form_app_signup":
                    // form_app_signup sits two levels deep, under login_config.signup_config,
                    // unlike the section-level arrays above.
                    return jsonToArrayList(getDetails("login_config").getJSONObject("signup_config").getJSONArray("form_app_signup"));
            }
        } catch (JSONException e) {
            // A missing section or array is logged and falls through to the empty-list return
            // below.
            e.printStackTrace();
        }
        // Unknown names and failed lookups both return a new empty list. Callers can iterate
        // without a null check but cannot tell the two cases apart.
        return new ArrayList<>();
    }

    /**
     * Gets property boolean.
     *
     * @param name the name
     * @return the property boolean
     */
    public static boolean getPropertyBoolean(String name) {
        // Loads the document and creates Gson before the cases below build any feature list.
        getInstance();
        try {
            // Most cases follow one of three patterns. Some test whether a word is in a features
            // or feedback list, some test whether an afa_visibility string contains enable, and
            // some test whether a section's branding string contains a fixed brand token.
            // contact_institute_enabled and is_form_app_signup do not follow these patterns.
            switch (name) {
                // The home_config features list drives the home screen checks. For example,
                // features ["study","practice"] make study_enabled and checkpractise true and make
                // checkassignment and check_learn false.
                case "study_enabled":
                    return getFeatures("home_config").contains("study");
                case "checkassignment":
                    return getFeatures("home_config").contains("assignment");
                case "check_learn":
                    return getFeatures("home_config").contains("learn");
                case "checkpractise":
                    return getFeatures("home_config").contains("practice");
                case "check_signup":
                    return getFeatures("login_config").contains("signup");
                // Read as a JSON boolean field rather than through list membership. org.json's
                // getBoolean also accepts the strings "true" and "false", and a missing field
                // throws JSONException, which gives false.
                case "contact_institute_enabled":
                    return getDetails("institute_info").getBoolean("contact_institute_enabled");
                case "internet_allowed":
                    return getFeatures("test_config").contains("internet_allowed");
                case "test_show_concept":
                    return getFeatures("test_config").contains("show_concept");
                case "question_paper":
                    return getFeatures("test_config").contains("question_paper");
                case "jumbled_sequence":
                    return getFeatures("test_config").contains("jumbled_sequence");
                case "practise_show_concept":
                    return getFeatures("practice_config").contains("show_concept");
                case "forgot_password":
                    // These four checks use the signin_config features nested under login_config,
                    // not the login_config features that check_signup reads.
                    return getSignFeatures().contains("forgot_password");
                case "challan":
                    return getSignFeatures().contains("challan");
                case "tos":
                    return getSignFeatures().contains("tos");
                case "feature_generate_password":
                    return getSignFeatures().contains("generate_password");
                case "is_form_app_signup":
                    // This is an exact string comparison: config must be form_app_signup itself,
                    // and any other value, including one that merely starts with it, gives false.
                    return getDetails("login_config").getJSONObject("signup_config").getString("config").equals("form_app_signup");
                case "show_chapterwise_analysis":
                    // afa_visibility values are matched as substrings. "enable" and "enabled" both
                    // turn a panel on, while "disable" and "off" do not, because neither contains
                    // enable.
                    return getDetails("afa_visibility").getString("chapterwise_analysis").contains("enable");
                case "show_chapterwise_analysis_concept":
                    return getFeatures("test_config").contains("show_chapterwise_analysis_concept");
                case "branding":
                    // Branding flags test whether a section's branding string contains a fixed
                    // lowercase token. The match is case-sensitive, so a capitalised token in the
                    // document gives false.
                    return getDetails("home_config").getString("branding").contains("zalnonia");
                case "user_feedback_branding":
                    return getDetails("user_feedback_config").getString("branding").contains("zalnonia");
                case "feedback_branding":
                    return getDetails("feedback_config").getString("branding").contains("zalnonia");
                case "login_branding":
                    return getDetails("login_config").getString("branding").contains("zalnonia");
                case "sync_banner":
                    return getDetails("afa_visibility").getString("sync_banner").contains("enable");
                case "subject_summary":
                    return getDetails("afa_visibility").getString("subject_summary").contains("enable");
                case "attempt_summary":
                    return getDetails("afa_visibility").getString("attempt_summary").contains("enable");
                case "feedback_summary":
                    return getDetails("afa_visibility").getString("feedback_summary").contains("enable");
                case "tool_bar":
                    return getDetails("afa_visibility").getString("tool_bar").contains("enable");
                case "splash_branding":
                    return getDetails("splash_config").getString("branding").contains("zalnonia");
                case "learn_branding":
                    return getDetails("learn_config").getString("branding").contains("zalnonia");
                case "study_branding":
                    return getDetails("study_config").getString("branding").contains("zalnonia");
                case "practice_summary":
                    // practice_summary and question_wise_summary come from
                    // practice_config.feedback, not from features, so listing them under features
                    // has no effect here.
                    return getFeedback("practice_config").contains("practice_summary");
                case "practice_branding":
                    return getDetails("practice_config").getString("branding").contains("zalnonia");
                case "test_branding":
                    return getDetails("test_config").getString("branding").contains("zalnonia");
                case "home_branding":
                    // home_branding reads the same home_config.branding value as branding, so the
                    // two names always give the same answer.
                    return getDetails("home_config").getString("branding").contains("zalnonia");
                case "profile_branding":
                    return getDetails("profile_config").getString("branding").contains("zalnonia");
                case "about_us_branding":
                    return getDetails("about_us_config").getString("branding").contains("zalnonia");
                case "air_container":
                    return getDetails("afa_visibility").getString("air_container").contains("enable");
                case "solution_wise":
                    return getDetails("afa_visibility").getString("solution_wise").contains("enable");
                case "test_strategy":
                    return getDetails("afa_visibility").getString("test_strategy").contains("enable");
                case "score_time_analyze":
                    return getDetails("afa_visibility").getString("score_time_analyze").contains("enable");
                case "questionwise_analysis":
                    return getDetails("afa_visibility").getString("questionwise_analysis").contains("enable");
                case "chapterwise_analysis":
                    // This is the same expression as show_chapterwise_analysis, so both names give
                    // the same answer for one document.
                    return getDetails("afa_visibility").getString("chapterwise_analysis").contains("enable");
                case "feedback_attempt_effective":
                    return getDetails("afa_visibility").getString("feedback_attempt_effective").contains("enable");
                case "feedback_first_look":
                    return getDetails("afa_visibility").getString("feedback_first_look").contains("enable");
                case "feedback_attempt_management":
                    return getDetails("afa_visibility").getString("feedback_attempt_management").contains("enable");
                case "subject_wise_time_spent":
                    return getDetails("afa_visibility").getString("subject_wise_time_spent").contains("enable");
                case "subject_wise_score":
                    return getDetails("afa_visibility").getString("subject_wise_score").contains("enable");
                case "cut_off_section":
                    return getDetails("afa_visibility").getString("cut_off_section").contains("enable");
                case "question_wise_summary":
                    return getFeedback("practice_config").contains("question_wise_summary");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for unknown names and for any JSONException, so an unrecognised name reads as a
        // disabled feature.
        return false;
    }

    /**
     * Gets property int.
     *
     * @param name the name
     * @return the property int
     */
    public static int getPropertyInt(String name) {
        // Integer lookups; db_version and org_id are the only names recognised.
        getInstance();
        try {
            switch (name) {
                case "db_version":
                    return getDetails("db_config").getInt("db_version");
                case "org_id":
                    return getDetails("institute_info").getInt("org_id");

            }
        } catch (Exception e) {
            // This catch takes every Exception, not just JSONException. A null document or a
            // non-numeric value therefore also ends in the 0 default.
            e.printStackTrace();
        }
        // 0 can also be a stored value, so callers cannot tell a configured zero from a missing
        // setting or an unknown name.
        return 0;
    }

    /**
     * Gets property string.
     *
     * @param key the key
     * @return the property string
     */
    public static String getPropertyString(String key) {
        // Reloads the document before reading, like the other getProperty* methods.
        getInstance();
        // This is the default for unknown keys, for a null document and for any JSONException in
        // the switch. accessKey and secretKey can return null instead, and privacy_policy, tos and
        // phone return from inside the switch.
        String result = "";
        // A null document skips the switch entirely, so the empty string is returned.
        if (configJson != null) {
            try {
                // Keys fall into three groups: plain section fields, build-dependent api_config
                // entries, and a few special cases with their own error handling.
                switch (key) {
                    case "app_id":
                        result = getDetails("app_meta_data").getString("app_id");
                        break;
                    case "pack_type":
                        result = getDetails("app_meta_data").getString("pack_type");
                        break;
                    case "s3_bucket_name":
                        result = getDetails("s3_config").getString("s3_bucket_name");
                        break;
                    case "s3_image_bucket_name":
                        result = getDetails("s3_config").getString("s3_image_bucket_name");
                        break;
                    case "institute_name":
                        result = getDetails("institute_info").getString("institute_name");
                        break;
                    case "support_link":
                        result = getDetails("institute_info").getString("support_link");
                        break;
                    case "web_url":
                        result = getDetails("institute_info").getString("web_url");
                        break;
                    case "contact_no":
                        result = getDetails("institute_info").getString("contact_no");
                        break;
                    case "question_limit":
                        // question_limit is stored as a JSON integer and converted to text, so a
                        // value of 25 comes back as "25". A missing field leaves the empty string.
                        result = String.valueOf(getDetails("practice_config").getInt("question_limit"));
                        break;
                    case "check_test_orientation":
                        result = getDetails("test_config").getString("orientation");
                        break;
                    case "sd_card_video_dir":
                        result = getDetails("home_config").getString("sd_card_video_dir");
                        break;
                    case "base_otp_url":
                        // Each api_config entry exists in three variants, with the suffixes
                        // _debug, _staging and _prod. BUILD_TYPE is the constant "release", so
                        // only the release branch runs here and in the blocks below, and this
                        // block reads base_otp_url_prod.
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("base_otp_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("base_otp_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("base_otp_url_prod");
                                break;
                        }
                        break;
                    case "base_service_url":
                        // Resolves to api_config.base_service_url_prod under the release constant.
                        // If that key is absent, the JSONException goes to the outer catch and the
                        // caller gets the empty string.
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("base_service_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("base_service_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("base_service_url_prod");
                                break;
                        }
                        break;
                    case "base_learn_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("base_learn_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("base_learn_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("base_learn_url_prod");
                                break;
                        }
                        break;
                    case "air_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("air_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("air_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("air_url_prod");
                                break;
                        }
                        break;
                    case "check_new_user_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("check_new_user_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("check_new_user_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("check_new_user_url_prod");
                                break;
                        }
                        break;
                    case "payment_status_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("payment_status_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("payment_status_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("payment_status_url_prod");
                                break;
                        }
                        break;
                    case "jumbled_question_sequence_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("jumbled_question_sequence_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("jumbled_question_sequence_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("jumbled_question_sequence_url_prod");
                                break;
                        }
                        break;

                    case "login_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("login_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("login_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("login_url_prod");
                                break;
                        }
                        break;
                    case "otp_request_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("otp_request_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("otp_request_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("otp_request_url_prod");
                                break;
                        }
                        break;
                    case "otp_verify_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("otp_verify_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("otp_verify_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("otp_verify_url_prod");
                                break;
                        }
                        break;
                    case "pack_details_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("pack_details_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("pack_details_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("pack_details_url_prod");
                                break;
                        }
                        break;
                    case "report_error_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("report_error_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("report_error_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("report_error_url_prod");
                                break;
                        }
                        break;
                    case "search_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("search_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("search_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("search_url_prod");
                                break;
                        }
                        break;
                    case "set_password_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("set_password_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("set_password_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("set_password_url_prod");
                                break;
                        }
                        break;
                    case "signup_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("signup_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("signup_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("signup_url_prod");
                                break;
                        }
                        break;
                    case "test_meta_data_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("test_meta_data_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("test_meta_data_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("test_meta_data_url_prod");
                                break;
                        }
                        break;
                    case "test_status_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("test_status_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("test_status_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("test_status_url_prod");
                                break;
                        }
                        break;
                    case "upgrade_app_status_check_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("upgrade_app_status_check_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("upgrade_app_status_check_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("upgrade_app_status_check_url_prod");
                                break;
                        }
                        break;
                    case "upload_event_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("upload_event_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("upload_event_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("upload_event_url_prod");
                                break;
                        }
                        break;
                    case "get_test_code_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("get_test_code_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("get_test_code_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("get_test_code_url_prod");
                                break;
                        }
                        break;
                    case "get_test_paper_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("get_test_paper_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("get_test_paper_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("get_test_paper_url_prod");
                                break;
                        }
                        break;
                    case "user_cred_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("user_cred_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("user_cred_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("user_cred_url_prod");
                                break;
                        }
                        break;
                    case "user_test_status_on_device":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("user_test_status_on_device_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("user_test_status_on_device_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("user_test_status_on_device_prod");
                                break;
                        }
                        break;
                    // organisation_id is read as a string from institute_info. It is separate from
                    // the integer org_id that getPropertyInt reads from the same section.
                    case "organisation_id":
                        result = getDetails("institute_info").getString("organisation_id");
                        break;
                    case "scholarship_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("scholarship_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("scholarship_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("scholarship_url_prod");
                                break;
                        }
                        break;
                    case "candidate_details":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("candidate_details_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("candidate_details_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("candidate_details_prod");
                                break;
                        }
                        break;
                    case "payment_prerequisites":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("payment_prerequisites_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("payment_prerequisites_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("payment_prerequisites_prod");
                                break;
                        }
                        break;
                    case "downloadable_status":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("downloadable_status_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("downloadable_status_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("downloadable_status_prod");
                                break;
                        }
                        break;
                    case "feedback_downloader":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("feedback_downloader_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("feedback_downloader_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("feedback_downloader_prod");
                                break;
                        }
                        break;
                    case "fetch_practice_data":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("fetch_practice_data_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("fetch_practice_data_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("fetch_practice_data_prod");
                                break;
                        }
                        break;
                    case "firebase_user_app_key":
                        // This entry follows the same three-suffix pattern even though it holds a
                        // key rather than a URL, so it also depends on BUILD_TYPE.
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("firebase_user_app_key_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("firebase_user_app_key_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("firebase_user_app_key_prod");
                                break;
                        }
                        break;
                    case "new_login_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_login_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_login_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_login_url_prod");
                                break;
                        }
                        break;
                    case "new_signup_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_signup_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_signup_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_signup_url_prod");
                                break;
                        }
                        break;
                    case "new_user_cred_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_user_cred_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_user_cred_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_user_cred_url_prod");
                                break;
                        }
                        break;
                    case "new_test_meta_data_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_test_meta_data_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_test_meta_data_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_test_meta_data_url_prod");
                                break;
                        }
                        break;
                    case "new_test_status_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_test_status_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_test_status_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_test_status_url_prod");
                                break;
                        }
                        break;
                    case "new_test_events_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_test_events_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_test_events_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_test_events_url_prod");
                                break;
                        }
                        break;
                    case "new_practice_events_url":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_practice_events_url_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_practice_events_url_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_practice_events_url_prod");
                                break;
                        }
                        break;
                    case "new_user_test_status_on_device":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_user_test_status_on_device_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_user_test_status_on_device_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_user_test_status_on_device_prod");
                                break;
                        }
                        break;
                    case "finished_test_xpath":
                        // Here the lookup name and the JSON key differ: finished_test_xpath reads
                        // new_finished_test_xpath_prod, with the new_ prefix added.
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_finished_test_xpath_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_finished_test_xpath_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_finished_test_xpath_prod");
                                break;
                        }
                        break;
                    case "test_attempts":
                        // Likewise, test_attempts reads new_test_attempts_prod, with the new_
                        // prefix that the lookup name lacks.
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("new_test_attempts_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("new_test_attempts_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("new_test_attempts_prod");
                                break;
                        }
                        break;
                    case "practice_meta_data":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("practice_meta_data_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("practice_meta_data_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("practice_meta_data_prod");
                                break;
                        }
                        break;
                    case "practice_next_question":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("practice_next_question_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("practice_next_question_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("practice_next_question_prod");
                                break;
                        }
                        break;
                    case "challan_validation":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("challan_validation_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("challan_validation_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("challan_validation_prod");
                                break;
                        }
                        break;
                    case "challan_user_check":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("challan_user_check_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("challan_user_check_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("challan_user_check_prod");
                                break;
                        }
                        break;
                    case "accessKey":
                        // This has its own try block, so a missing aws_keys section or accessKey
                        // field returns null instead of the empty string. Any Exception, not only
                        // JSONException, is caught.
                        try {
                            result = getDetails("aws_keys").getString("accessKey");
                        } catch (Exception e) {
                            return null;
                        }
                        break;
                    case "secretKey":
                        // Same null-on-failure rule as accessKey.
                        try {
                            result = getDetails("aws_keys").getString("secretKey");
                        } catch (Exception e) {
                            return null;
                        }
                        break;
                    case "email":
                        try {
                            // This recursive call for phone runs getInstance again and so reloads
                            // the document in the middle of the lookup. The phone case returns the
                            // empty string on failure, so trim never receives null.
                            if (getPropertyString("phone").trim().length() == 0) {
                                // With no phone number the email stands alone: an email value "x"
                                // gives "x".
                                result = getDetails("contact_info").getString("email");
                            } else {
                                // With a phone present, a non-empty email gets a trailing comma,
                                // so email "x" with phone "123" gives "x,". An empty email leaves
                                // result as the empty string.
                                if (getDetails("contact_info").getString("email").length() > 0) {
                                    result = getDetails("contact_info").getString("email") + ",";
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Any failure in the email branch is silently ignored. result is then
                        // still the empty string, because each assignment is the last step of its
                        // branch.
                        break;
                    case "phone":
                        try {
                            // Returns contact_info.phone as stored. The catch below returns the
                            // empty string directly when the section or field is missing.
                            result = getDetails("contact_info").getString("phone");
                        } catch (Exception e) {
                            return "";
                        }
                        break;
                    case "city_info":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("city_info_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("city_info_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("city_info_prod");
                                break;
                        }
                        break;
                    case "pin_code_info":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("pin_code_info_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("pin_code_info_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("pin_code_info_prod");
                                break;
                        }
                        break;
                    case "update_profile_info":
                        switch (BUILD_TYPE) {
                            case "debug":
                                result = getDetails("api_config").getString("update_profile_debug");
                                break;
                            case "staging":
                                result = getDetails("api_config").getString("update_profile_staging");
                                break;
                            // Production Url
                            case "release":
                                result = getDetails("api_config").getString("update_profile_prod");
                                break;
                        }
                        break;
                    case "privacy_policy":
                        // privacy_policy and tos return straight from the switch; on JSONException
                        // they still end at the shared empty-string return.
                        return getDetails("institute_info").getString("privacy_policy");
                    case "tos":
                        // This string tos is institute_info.tos. It is distinct from the boolean
                        // tos in getPropertyBoolean, which checks the signin features list.
                        return getDetails("institute_info").getString("tos");
                    default:
                        // Unrecognised keys leave result as the empty string.
                        break;
                }
            } catch (JSONException e) {
                // Covers every getDetails and getString failure not caught by an inner try. result
                // has not been assigned for the failing case, so the empty default is returned.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Features of login_config.signin_config, used by the forgot_password, challan, tos and
     * feature_generate_password checks. Callers run getInstance first, so gson exists.
     */
    private static ArrayList<String> getSignFeatures() throws JSONException {
        return jsonToArrayList(getDetails("login_config").getJSONObject("signin_config").getJSONArray("features"));
    }

    /**
     * Gets target year.
     *
     * @return the target year
     */
    public static JSONArray getTargetYear() {
        // Target-year options for signup. The method returns null when login_config, signup_config
        // or targetyear is missing.
        try {
            return getDetails("login_config").getJSONObject("signup_config").getJSONArray("targetyear");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads app_update_config.enabled from the held document without reloading it. A null document
     * raises NullPointerException, which is caught along with JSONException and also gives false.
     */
    public static Boolean isAppUpdateEnabled() {
        try {
            // The has check lets a config without update settings return false without any
            // exception being logged.
            if (configJson.has("app_update_config")) {
                return configJson.getJSONObject("app_update_config").getBoolean("enabled");
            } else {
                return false;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AppType under the name that getFlavor() is compared with.
     */
    public interface Flavor {
        /**
         * Each constant is the same enum object as its AppType counterpart, so getFlavor() ==
         * Flavor.NTA holds exactly when getAppType() returns NTA.
         */
        AppType B2G = AppType.B2G, NTA = AppType.NTA, B2B = AppType.B2B, ANTHE = AppType.ANTHE;
    }

    // The names that the app copy (AppConfig, Config, AppProperties) uses for the lookups above.

    public static AppType getFlavor() {
        // Same result as getAppType, including its loading of the document when none is held and
        // its B2B default.
        return getAppType();
    }

    /**
     * This alias and the string aliases below share getPropertyString's keys and defaults, so an
     * unknown key gives the empty string.
     */
    public static String getStringSetting(String key) {
        return getPropertyString(key);
    }

    public static String getString(String key) {
        return getPropertyString(key);
    }

    public static String getValue(String key) {
        return getPropertyString(key);
    }

    /**
     * The only instance method: it needs an object but still reads the static document through
     * getPropertyString.
     */
    public String getProperty(String key) {
        return getPropertyString(key);
    }

    /**
     * This alias and the boolean aliases below forward to getPropertyBoolean, so unknown names
     * read as false.
     */
    public static boolean isFeatureEnabled(String name) {
        return getPropertyBoolean(name);
    }

    public static boolean isEnabled(String name) {
        return getPropertyBoolean(name);
    }

    public static boolean getBoolean(String name) {
        return getPropertyBoolean(name);
    }

    public static boolean getSetting(String name) {
        return getPropertyBoolean(name);
    }

    public static boolean getFeatureVisibility(String name) {
        return getPropertyBoolean(name);
    }

    /**
     * Unknown names give 0, as in getPropertyInt.
     */
    public static int getIntSetting(String name) {
        return getPropertyInt(name);
    }

    /**
     * List aliases return getPropertyArray's result, which is a new empty list when the name is
     * unknown.
     */
    public static ArrayList<String> getFeatureList(String name) {
        return getPropertyArray(name);
    }

    public static ArrayList<String> getList(String name) {
        return getPropertyArray(name);
    }

    /**
     * No getInstance call happens on this path, so the check runs against the document as last
     * loaded.
     */
    public static boolean hasKey(String jsonObjectName, String key) {
        return hasData(jsonObjectName, key);
    }

    /**
     * Returns null when the year array is missing, as getTargetYear does.
     */
    public static JSONArray getTargetYears() {
        return getTargetYear();
    }

    /**
     * Returns null when the examcode object is missing.
     */
    public static JSONObject getExamCodeConfig() {
        return getExamCode();
    }

    /**
     * Boxed Boolean from isAppUpdateEnabled. It is never null, because that method returns either
     * the stored flag or false.
     */
    public static Boolean isUpdateEnabled() {
        return isAppUpdateEnabled();
    }

    /**
     * Returns the Play Core update mode code, IMMEDIATE or FLEXIBLE, as chosen by
     * getAppupdateType.
     */
    public static int getUpdateMode() {
        return getAppupdateType();
    }

    /**
     * Serialises the array with String.valueOf, which gives JSON text such as ["study","learn"].
     * Gson then parses that text into the ArrayList<String> type captured by the TypeToken. gson
     * must already exist; the private list helpers that call this are reached only from methods
     * that ran getInstance first.
     */
    private static ArrayList<String> jsonToArrayList(JSONArray array) {
        return gson.fromJson(String.valueOf(array), new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}

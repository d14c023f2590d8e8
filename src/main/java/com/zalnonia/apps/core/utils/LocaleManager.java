/*
 * Maps fixed English labels to localized string resources and switches the app language. setLocale
 * builds a context for the chosen language and stores it in a static field, and getString resolves
 * every known key through that stored context. setLocale must therefore run before getString.
 * Unknown keys pass through unchanged, and a null or empty key yields an empty string.
 */
package com.zalnonia.apps.core.utils;

import android.content.Context;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;

import java.util.Locale;

public class LocaleManager {

    /**
     * Set only by setLocale and shared by all callers. getString reads resources from this field,
     * not from its own ctx argument, so a known key looked up before setLocale runs hits a null
     * context.
     */
    private static Context mcontext;

    /**
     * Each branch compares the whole string, so the order of branches does not change which one
     * matches. Most comparisons ignore case, so "physics" and "PHYSICS" both resolve to
     * R.string.physics.
     */
    public static String getString(Context ctx, String key) {
        String retVal = "";
        if (key != null && !key.isEmpty()) {
            // Category
            if ("Full Test".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.full_test);
            } else if ("Part Test".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.part_test);
            } else if ("Chapterwise Test".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.chapter_wise_test);
            } else if ("Live Test".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.live_test);
            } else if ("Previous Year Test".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.previous_year_test);
            } else if ("11th Revision".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.eleventh_revision);
            } else if ("Full Syllabus".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.full_syllabus);
            } else if ("Physics".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.physics);
            } else if ("Chemistry".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.chemistry);
            } else if ("Biology".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.biology);
            } else if ("Mathematics".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.mathematics);
            }
            // QuestionType
            else if ("Single Choice".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.single_choice);
            } else if ("Multiple Choice".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.multiple_choice);
            } else if ("Integer".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.integer_type);
            } else if ("Subjective Numerical".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.subjective_numerical);
            } else if ("Matrix".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.matrix);
            } else if ("Linked Comprehension".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.linked_comprehension);
            } else if ("TEST".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.title_test);
            } else if ("PRACTICE".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.title_practice);
            } else if ("STUDY".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.title_study);
            } else if ("VIDEOS".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.title_video);
            } else if ("Unattempted".equals(key)) {
                // This comparison and the next are case-sensitive, so "unattempted" falls through
                // and is returned as given.
                retVal = mcontext.getString(R.string.available_test);
            } else if ("Choose your language".equals(key)) {
                retVal = mcontext.getString(R.string.choose_your_language);
            } else if ("Cancel".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_cancel);
            } else if ("Select Exam Type".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.select_exam_type);
            } else if ("Select Subject".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.select_subject);
            } else if ("Ques".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.no_of_questions);
            } else if ("Attempted Ques.".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.attempted_ques);
            } else if ("View Feedback".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_view_feedback);
            } else if ("Resume".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_resume);
            } else if ("Start".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_start);
            } else if ("Waiting for network".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.waiting_for_network);
            } else if ("Downloading...".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.status_dowloading);
            } else if ("Download More".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_download_more);
            } else if ("Processing".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.download_processing);
            } else if ("Download Pending...".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.status_download_pending);
            } else if ("Download".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.action_download);
            } else if ("No Internet Connection.".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.no_internet);
            } else if ("Syncing is in progress, please wait and try after sometime".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.please_wait_while_feedback_is_downloading);
            } else if ("Download paused. Please turn on your internet connection.".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.meta_data_download_paused);
            } else if ("Something went wrong. Please try again.".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.something_went_wrong);
            } else if ("Your practice session will be ready shortly...".equalsIgnoreCase(key)) {
                retVal = mcontext.getString(R.string.your_practice_will_be_ready_shortly);
            } else if ("Custom Test".equalsIgnoreCase(key)) {
                // The label depends on the app type. The ANTHE branch returns a fixed English
                // string that does not follow the selected language.
                if (Configuration.getAppType() == Configuration.AppType.NTA) {
                    retVal = mcontext.getString(R.string.full_syllabus);
                } else if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                    retVal = "ANTHE Tests";
                } else {
                    retVal = mcontext.getString(R.string.custom_test);
                }
            } else if ("Q. ".equalsIgnoreCase(key)) {
                // The key includes the trailing space, so "Q." without it is returned unchanged.
                retVal = mcontext.getString(R.string.q);
            } else {
                // Unmapped keys come back as given, so new labels still show in English rather
                // than blank.
                retVal = key;
            }
        }
        return retVal;
    }

    /**
     * Locale.setDefault changes the process-wide default. Other code that relies on the default
     * locale is affected too, such as the SimpleDateFormat instances in DateTimeUtils.
     */
    public static Context setLocale(Context context, String admin_language) {
        Locale myLocale = new Locale(admin_language);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = context.getResources().getConfiguration();
        context.createConfigurationContext(config);
        // Only the context created after the locale is set carries the new language. That context
        // is stored for getString and also returned, so callers can use it directly.
        config.setLocale(myLocale);
        mcontext = context.createConfigurationContext(config);
        return mcontext;
    }
}

/*
 * Turns fixed English labels and test, subject and question-type names into string resources of
 * the language chosen through setAppLocale. setAppLocale must run first: it builds a
 * locale-specific Context and stores it in the static appContext. Every lookup reads that context
 * instead of the one passed in. Keys with no match come back unchanged, so callers can pass any
 * text through.
 */
package app.api;

import android.content.Context;
import android.content.res.Configuration;

import com.zalnonia.apps.core.context.AppConfig;

import com.abhyas.nta.com.R;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Written only by setAppLocale; until then it is null, and any key that matches a label throws
     * NullPointerException on getString.
     */
    private static Context appContext;


    /** {@link #getLocalizedLabel} under the names the lists use. */
    public static String getLocalizedText(Context context, String key) {
        return getLocalizedLabel(context, key);
    }

    public static String getLocalizedString(Context context, String key) {
        return getLocalizedLabel(context, key);
    }

    /**
     * The context argument is not consulted; resources come from appContext. Null or empty keys
     * give "" before appContext is touched. Most keys match ignoring case, so "physics" and
     * "PHYSICS" both resolve, and the first match in this order wins.
     */
    public static String getLocalizedLabel(Context context, String key) {
        if (key == null || key.isEmpty()) return "";
        if ("Full Test".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_full_test);
        } else if ("Part Test".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_part_test);
        } else if ("Chapterwise Test".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_chapter_test);
        } else if ("Live Test".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_live_test);
        } else if ("Previous Year Test".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_prev_test);
        } else if ("11th Revision".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_chilling_session);
        } else if ("Full Syllabus".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_full_syllabus);
        } else if ("Physics".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_physics);
        } else if ("Chemistry".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_chemistry);
        } else if ("Biology".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_biology);
        } else if ("Mathematics".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_maths);
        } else if ("Single Choice".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_type_single_choice);
        } else if ("Multiple Choice".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_type_multiple_choice);
        } else if ("Integer".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_type_integer);
        } else if ("Subjective Numerical".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_type_subjective_numerical);
        } else if ("Matrix".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_question_type_matrix);
        } else if ("Linked Comprehension".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_question_type_linked_comprehension);
        } else if ("TEST".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_test);
        } else if ("PRACTICE".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_practice);
        } else if ("STUDY".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_study);
        } else if ("VIDEOS".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_videos);
        } else if ("Unattempted".equals(key)) {
            return appContext.getString(R.string.msg_unattempted);
        } else if ("Choose your language".equals(key)) {
            return appContext.getString(R.string.choose_your_language);
        } else if ("Cancel".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.cancel_caps);
        }
        else if ("Select Exam Type".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_select_exam_type);
        }
        else if ("Select Subject".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_select_subject);
        }
        else if ("Ques".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_ques);
        }


        else if ("Attempted Ques.".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_attempted_ques);
        }
        else if ("View Feedback".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.view_feedback_bt);
        }
        else if ("Resume".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.resume_caps);
        }
        else if ("Start".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.start_caps);
        }
        else if ("Waiting for network".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.waiting_for_network);
        }
        else if ("Downloading...".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.downloading_caps);
        }
        else if ("Download More".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.download_more);
        }
        else if ("Processing".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.processing_caps);
        }
        else if ("Download Pending...".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.download_pending_caps);
        }
        else if ("Download".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.download_caps);
        }
        else if ("No Internet Connection.".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.no_internet_connection);
        }
        else if ("Syncing is in progress, please wait and try after sometime".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.msg_syncing_in_progress_wait);
        }
        else if ("Download paused. Please turn on your internet connection.".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.dwnld_paused_pls_turn_on_your_internet);
        }
        else if ("Something went wrong. Please try again.".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.something_went_wrong_please_try_again);
        }
        else if ("Your practice session will be ready shortly...".equalsIgnoreCase(key)) {
            return appContext.getString(R.string.your_practice_session_will_be_ready_shortly);
        }

        else if ("Custom Test".equalsIgnoreCase(key)) {
            // The same key resolves by app type. NTA shows the full-syllabus label, ANTHE gets a
            // fixed English string that is not localized, and any other type gets the custom-test
            // resource.
            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                return appContext.getString(R.string.msg_full_syllabus);
            } else if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
                return "ANTHE Tests";
            }
            return appContext.getString(R.string.msg_custom_test);
        }

        else if("Q. ".equalsIgnoreCase(key)){
            return appContext.getString(R.string.msg_question_abbv);
        }

        // Unmatched keys are returned as given, so such text appears untranslated.
        return key;
    }

    /**
     * Locale.setDefault changes the process-wide default for every category. This also affects
     * SimpleDateFormat and DecimalFormat instances created afterwards without an explicit locale,
     * such as those in DateUtils and AssetUtils.
     */
    public static Context setAppLocale(Context context, String localeCode) {
        // Only a language code is taken, so a code like "en" yields a language-only locale with no
        // country.
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        context.createConfigurationContext(configuration);
        configuration.setLocale(locale);

        // The context built from the updated configuration is both returned and cached in
        // appContext, so later label lookups use this language; calling again replaces it.
        return appContext = context.createConfigurationContext(configuration);
    }
}

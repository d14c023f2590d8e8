/*
 * Maps the display names of analytics events to short event codes through one lazily built, shared
 * lookup table. getInstance creates the single instance on first use, and that construction is
 * what fills the static map; getCode then does an exact-key lookup against it. Callers must go
 * through getInstance before getCode, since the map only exists once the constructor has run.
 */
package com.zalnonia.apps.core.context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventTracker;

/**
 * Encapsulates all event codes used for analytics
 */
public class AnalyticsEventCodes {
    /**
     * Volatile so that a thread that sees a non-null instance outside the lock also sees a fully
     * built object and its filled map.
     */
    private static volatile AnalyticsEventCodes instance;
    /**
     * Static but assigned inside the constructor, so it stays null until getInstance first builds
     * the instance; any later construction would replace the whole table.
     */
    private static Map<String, String> eventCodes;

    /**
     * Private, so getInstance is the only path that builds the table. Keys are matched exactly,
     * including case, spaces versus underscores and spelling; for example "click_sync_TLW" and
     * "click sync MW" are separate entries. Putting a key a second time would silently replace the
     * earlier code.
     */
    private AnalyticsEventCodes() {
        eventCodes = new HashMap<>();
        eventCodes.put("click chapters i did not attempt TF", "TF-4");
        eventCodes.put("click chapters i got right TF", "TF-5");
        eventCodes.put("click chapters i got wrong TF", "TF-6");
        eventCodes.put("click chapterwise_analysis TF", "TF-7");
        eventCodes.put("click how_did_you_score TF", "TF-11");
        eventCodes.put("click how_did_you_spend_you_time TF", "TF-12");
        eventCodes.put("click how_effective_were_your_attempts TF", "TF-13");
        eventCodes.put("click questionwise_analysis TF", "TF-20");
        eventCodes.put("click what_was_your_test_taking_strategy TF", "TF-31");
        eventCodes.put("test begin TLW", "TLW-1");
        eventCodes.put("save answer TW", "TW-3");
        eventCodes.put("review later TW", "TW-4");
        eventCodes.put("clear selection TW", "TW-5");
        eventCodes.put("select subject TW", "TW-6");
        eventCodes.put("answer choice TW", "TW-7");
        eventCodes.put("view instruction TW", "TW-8");
        eventCodes.put("back from instructions TW", "TW-9");
        eventCodes.put("view all questions TW", "TW-10");
        eventCodes.put("back from all questions TW", "TW-11");
        eventCodes.put("finish test window TW", "TW-12");
        eventCodes.put("finish test popup TW", "TW-13");
        eventCodes.put("close finish test popup TW", "TW-14");
        eventCodes.put("click question TF", "TF-23");
        eventCodes.put("click first_look_graph TF", "TF-40");
        eventCodes.put("click feedback test TLW", "TLW-10");
        eventCodes.put("start test TLW", "TLW-11");
        eventCodes.put("back from instructions TLW", "TLW-9");
        eventCodes.put("view instruction TLW", "TLW-8");
        eventCodes.put("click download PLW", "PLW-1");
        eventCodes.put("click feedback practice PLW", "PLW-3");
        eventCodes.put("start practice PLW", "PLW-4");
        eventCodes.put("click download more PLW", "PLW-5");
        eventCodes.put("download comaplete PLW", "PLW-2");
        eventCodes.put("answer choice PW", "PW-7");
        eventCodes.put("click question PW", "PW-23");
        eventCodes.put("click question TW", "TW-23");
        eventCodes.put("click hint PW", "PW-10");
        eventCodes.put("click check PW", "PW-11");
        eventCodes.put("click solutions PW", "PW-12");
        eventCodes.put("click next PW", "PW-13");
        eventCodes.put("finish practice window PW", "PW-14");
        eventCodes.put("finish practice popup PW", "PW-15");
        eventCodes.put("close finish practice popup PW", "PW-16");
        eventCodes.put("login AW", "AW-1");
        eventCodes.put("login failed AW", "AW-2");
        eventCodes.put("signup AW", "AW-3");
        eventCodes.put("signup failed AW", "AW-4");
        eventCodes.put("locale changed AW", "AW-5");
        eventCodes.put("locale changed MW", "MW-1");
        eventCodes.put("goal changed MW", "MW-2");
        eventCodes.put("exam changed MW", "MW-3");
        eventCodes.put("click learn MW", "MW-4");
        eventCodes.put("click_notifications MW", "MW-5");
        eventCodes.put("click sync MW", "MW-6");
        eventCodes.put("first launch SW", "SW-1");
        eventCodes.put("click download TLW", "TLW-12");
        eventCodes.put("download cancel TLW", "TLW-14");
        eventCodes.put("logout PW", "PRW-1");
        eventCodes.put("download cancel PLW", "PLW-6");
        eventCodes.put("download complete TLW", "TLW-13");
        eventCodes.put("payment successfull AW", "AW-6");
        eventCodes.put("payment unSuccessfull AW", "AW-7");
        eventCodes.put("search bar", "r-lrnp-4");
        eventCodes.put("search bar result", "r-lrnp-5");
        eventCodes.put("page load", "r-app-study-1");
        eventCodes.put("browse content", "r-app-study-2");
        eventCodes.put("view content document", "r-app-study-3");
        eventCodes.put("start video", "r-app-study-4");
        eventCodes.put("play/pause video", "r-app-study-5");
        eventCodes.put("back from content document", "r-app-study-6");
        eventCodes.put("back from video", "r-app-study-7");
        eventCodes.put("browse back", "r-app-study-8");
        eventCodes.put("login_AW_no_goals", "AW-8");
        eventCodes.put("click_category_MW", "MW-7");
        eventCodes.put("test_list_loaded_TLW", "TLW-15");
        eventCodes.put("click_sync_TLW", "TLW-16");
        eventCodes.put("test_resume_TLW", "TLW-17");
        eventCodes.put("start test password success TLW", "TLW-18");
        eventCodes.put("start test password fail TLW", "TLW-19");
        eventCodes.put("start_test_device_confirmation_ok_TLW", "TLW-20");
        eventCodes.put("start test device confirmation cancel TLW", "TLW-21");
        eventCodes.put("start test device confirmation success TLW", "TLW-22");
        eventCodes.put("start test device confirmation fail TLW", "TLW-23");
        eventCodes.put("view feedback test popup TW", "TLW-24");
        eventCodes.put("test time out TW", "TW-25");
        eventCodes.put("test on pause TW", "TW-26");
        eventCodes.put("test on resume TW", "TW-27");
        eventCodes.put("test page network active TW", "TW-28");
        eventCodes.put("test page network inactive TW", "TW-29");
        eventCodes.put("feedback sync start TF", "TF-41");
        eventCodes.put("feedback sync finish TF", "TF-42");
        eventCodes.put("feedback sync fail TF", "TF-43");
        eventCodes.put("feedback AIR error TF", "TF-44");
        eventCodes.put("feedback Sync delay TF", "TF-45");
        eventCodes.put("click download more ALW", "ALW-1");
        eventCodes.put("click download ALW", "ALW-2");
        eventCodes.put("click feedback assignment ALW", "ALW-3");
        eventCodes.put("start assignment ALW", "ALW-4");
        eventCodes.put("download cancel ALW", "ALW-5");
        eventCodes.put("download complete ALW", "ALW-6");
        eventCodes.put("assignment list loaded", "ALW-7");
        eventCodes.put("assignment list empty", "ALW-8");
        eventCodes.put("click hint AWP", "AWP-1");
        eventCodes.put("click check AWP", "AWP-2");
        eventCodes.put("click solutions AWP", "AWP-3");
        eventCodes.put("click next AWP", "AWP-4");
        eventCodes.put("finish practice window AWP", "AWP-5");
        eventCodes.put("finish practice popup AWP", "AWP-6");
        eventCodes.put("close finish practice popup AWP", "AWP-7");
        eventCodes.put("answer choice AWP", "AWP-8");
        eventCodes.put("click question AWP", "AWP-9");
        eventCodes.put("click question PF", "PF-1");
        eventCodes.put("click question AF", "AF-1");
    }

    /**
     * Double-checked lazy initialisation. The outer check skips locking once the instance exists,
     * and the inner check stops a second construction when two threads both saw null before either
     * took the lock.
     */
    public static AnalyticsEventCodes getInstance() {
        if (null == instance) {
            // The lock is the EventTracker class object rather than this class, so any other code
            // synchronising on EventTracker.class contends with this first-time setup.
            synchronized (EventTracker.class) {
                if (null == instance) {
                    instance = new AnalyticsEventCodes();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the code registered for the exact name, or null for any name not in the table, such
     * as "Click Hint PW" with different case. This is an instance method, so it is reached only
     * after getInstance has built the map.
     */
    public String getCode(String eventName) {
        return eventCodes.get(eventName);
    }
}

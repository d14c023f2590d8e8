package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's results: the test and practice events the app uploads are kept per user
 * and xpath (state content-test-results / content-practice-results); finished tests, a test's
 * attempts, a practice's feedback, the rank (air) and the scholarship are worked out from them and
 * the questions of the data; error reports are kept. Part of {@link Content}.
 */
final class ContentResults {
    private ContentResults() {
    }

    static void register() {
        Server.on("POST", "/test_events", request -> store(request, "content-test-results"));
        Server.on("POST", "/practice_events", request -> store(request, "content-practice-results"));
        Server.on("GET", "/finished_tests", ContentResults::finishedTests);
        Server.on("GET", "/test_attempts", ContentResults::testAttempts);
        Server.on("GET", "/practice_feedback", ContentResults::practiceFeedback);
        Server.on("GET", "/air", ContentResults::air);
        Server.on("GET", "/scholarship", ContentResults::scholarship);
        Server.on("POST", "/report_error", ContentResults::reportError);
    }

    /** Adds an upload's events to the user's events of that xpath. */
    private static Server.Reply store(Server.Request request, String stateName) throws IOException {
        JsonObject upload = request.json();
        String userId = Server.text(upload, "user_id", null);
        String xpath = Server.text(upload, "xpath", null);
        if (userId == null || xpath == null || !upload.has("events")) {
            return Server.Reply.json(Server.message("user_id, xpath and events are needed"));
        }
        JsonObject results = Server.state(stateName);
        JsonObject mine = Content.child(Content.child(results, userId), xpath);
        if (!mine.has("events")) {
            mine.add("events", new JsonArray());
        }
        mine.getAsJsonArray("events").addAll(Content.parseArray(upload.get("events").getAsString()));
        mine.addProperty("device_id", Server.text(upload, "device_id", ""));
        Server.save(stateName, results);
        JsonObject body = Server.success();
        return Server.Reply.json(body);
    }

    /** Whether the user's events of the xpath hold a submit_test. */
    static boolean submitted(JsonObject userResults, String xpath) {
        if (!userResults.has(xpath)) {
            return false;
        }
        for (JsonElement event : userResults.getAsJsonObject(xpath).getAsJsonArray("events")) {
            if ("submit_test".equals(Server.text(event.getAsJsonObject(), "eventType", ""))) {
                return true;
            }
        }
        return false;
    }

    private static Server.Reply finishedTests(Server.Request request) throws IOException {
        JsonObject mine = Content.child(Server.state("content-test-results"), String.valueOf(request.param("user_id")));
        StringBuilder xpaths = new StringBuilder();
        for (String xpath : mine.keySet()) {
            if (submitted(mine, xpath)) {
                xpaths.append(xpaths.length() == 0 ? "" : ",").append(xpath);
            }
        }
        return Server.Reply.text(xpaths.toString());
    }

    private static Server.Reply testAttempts(Server.Request request) throws IOException {
        JsonObject test = Content.test("xpath", request.param("xpath"));
        JsonObject mine = Content.child(Server.state("content-test-results"), String.valueOf(request.param("user_id")));
        if (test == null) {
            return Server.Reply.json(Server.message("no such test"));
        }
        return attemptsReply(testAttempts(test, mine.getAsJsonObject(test.get("xpath").getAsString())));
    }

    /** A practice's attempts, one a question the user was given and answered or saw. */
    private static Server.Reply practiceFeedback(Server.Request request) throws IOException {
        JsonObject mine = Content.child(Server.state("content-practice-results"), String.valueOf(request.param("user_id")));
        JsonObject results = mine.getAsJsonObject(String.valueOf(request.param("xpath")));
        JsonArray attempts = new JsonArray();
        if (results != null) {
            List<JsonObject> events = Content.events(results.getAsJsonArray("events"));
            Map<String, JsonObject> questions = new LinkedHashMap<>();
            for (JsonObject event : events) {
                String code = Server.text(event, "questionCode", null);
                JsonObject question = code == null ? null
                        : ContentPractice.question(Server.text(event, "practiceId", "0"), code);
                if (question != null) {
                    questions.putIfAbsent(code, question);
                }
            }
            walk(events, questions, new LinkedHashMap<>(), 0).values().forEach(attempts::add);
        }
        return attemptsReply(attempts);
    }

    private static Server.Reply attemptsReply(JsonArray attempts) {
        JsonObject body = Server.success();
        body.add("data", attempts);
        return Server.Reply.json(body);
    }

    /** A test's attempts from the user's events: one a question of the test, in its order. */
    static JsonArray testAttempts(JsonObject test, JsonObject results) throws IOException {
        int testId = test.get("testId").getAsInt();
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        for (JsonObject question : Content.lines("tests/" + testId + "/questions.json")) {
            questions.put(question.get("question_code").getAsString(), question);
        }
        Map<String, JsonObject> sectionNames = new LinkedHashMap<>();
        for (JsonObject section : Content.lines("sections.json")) {
            sectionNames.put(section.get("sectionId").getAsString(), section);
        }
        Map<String, JsonObject> attempts = new LinkedHashMap<>();
        for (JsonObject item : Content.lines("tests/" + testId + "/questionset.json")) {
            JsonObject attempt = new JsonObject();
            attempt.addProperty("questionCode", item.get("questionCode").getAsString());
            attempt.addProperty("questionVersion", item.get("questionVersion").getAsInt());
            attempt.addProperty("sectionId", item.get("sectionId").getAsInt());
            attempt.addProperty("sectionName", Server.text(sectionNames.get(item.get("sectionId").getAsString()), "sectionName", ""));
            attempt.addProperty("questionSequence", item.get("sequenceNumber").getAsInt());
            attempt.addProperty("difficultyLevel", item.get("difficultyLevel").getAsInt());
            attempt.addProperty("skillType", Server.text(item, "skillType", ""));
            attempt.addProperty("testId", testId);
            attempt.addProperty("status", "notVisited");
            attempts.put(item.get("questionCode").getAsString(), blank(attempt));
        }
        JsonArray list = new JsonArray();
        if (results != null) {
            walk(Content.events(results.getAsJsonArray("events")), questions, attempts,
                    test.has("enabled_partial_marking") ? test.get("enabled_partial_marking").getAsInt() : 0)
                    .values().forEach(list::add);
        }
        return list;
    }

    /**
     * Goes through a session's events in time order: the time between two events counts for the
     * question on view; views, saves (save_attempt, review_attempt, submit_attempt) and clears give
     * each question's status, answer, review mark, look and save times (seconds from the start),
     * and its visits. Answered questions are then scored: in a test with the test's partial
     * marking, in a practice (partialMarking -1) with none, and with its timeliness and badge.
     */
    private static Map<String, JsonObject> walk(List<JsonObject> events, Map<String, JsonObject> questions,
                                                Map<String, JsonObject> attempts, int partialMarking) {
        boolean practice = attempts.isEmpty();
        long start = events.isEmpty() ? 0 : Long.parseLong(events.get(0).get("happenedAt").getAsString());
        String onView = null;
        long before = start;
        for (JsonObject event : events) {
            long at = Long.parseLong(event.get("happenedAt").getAsString());
            String type = Server.text(event, "eventType", "");
            String code = Server.text(event, "questionCode", null);
            if (onView != null && attempts.containsKey(onView)) {
                JsonObject seen = attempts.get(onView);
                seen.addProperty("timeSpent", seen.get("timeSpent").getAsDouble() + (at - before) / 1000.0);
            }
            before = at;
            if (type.equals("load_paper") || type.equals("start_session")) {
                start = Math.min(start, at);
            }
            if (code == null || !questions.containsKey(code)) {
                onView = type.equals("view_question") ? onView : null;
                continue;
            }
            JsonObject attempt = attempts.computeIfAbsent(code, c -> blank(practiceAttempt(questions.get(c))));
            if (event.has("sessionId") && !event.get("sessionId").isJsonNull()) {
                attempt.addProperty("sessionId", event.get("sessionId").getAsLong());
            }
            double since = (at - start) / 1000.0;
            switch (type) {
                case "view_question":
                    onView = code;
                    attempt.addProperty("visitCount", attempt.get("visitCount").getAsInt() + 1);
                    attempt.addProperty("fLook", attempt.get("fLook").getAsDouble() == 0 ? since : attempt.get("fLook").getAsDouble());
                    attempt.addProperty("lLook", since);
                    if (attempt.get("status").getAsString().equals("notVisited") && !practice) {
                        attempt.addProperty("status", "notAnswered");
                    }
                    break;
                case "save_attempt":
                case "review_attempt":
                case "submit_attempt":
                case "clear_attempt":
                    String answer = type.equals("clear_attempt") ? "" : Server.text(event, "eventInfo", "");
                    attempt.addProperty("answer", answer);
                    attempt.addProperty("status", answer.isEmpty() ? "notAnswered" : "answered");
                    attempt.addProperty("markedForReview", type.equals("review_attempt"));
                    if (!type.equals("clear_attempt")) {
                        attempt.addProperty("fSave", attempt.get("fSave").getAsDouble() == 0 ? since : attempt.get("fSave").getAsDouble());
                        attempt.addProperty("lSave", since);
                    }
                    break;
                default:
                    break;
            }
        }
        for (Map.Entry<String, JsonObject> entry : attempts.entrySet()) {
            JsonObject attempt = entry.getValue();
            boolean answered = attempt.get("status").getAsString().equals("answered");
            double[] score = answered ? Content.score(questions.get(entry.getKey()), attempt.get("answer").getAsString(),
                    practice ? 0 : partialMarking) : new double[] {0, 0};
            attempt.addProperty("correctness", (int) score[0]);
            attempt.addProperty("marks", score[1]);
            if (practice) {
                badge(attempt, answered);
            }
        }
        return attempts;
    }

    /** An attempt with nothing done yet. */
    private static JsonObject blank(JsonObject attempt) {
        for (String field : new String[] {"timeSpent", "fLook", "lLook", "fSave", "lSave", "marks"}) {
            attempt.addProperty(field, 0.0);
        }
        attempt.addProperty("visitCount", 0);
        attempt.addProperty("answer", "");
        attempt.addProperty("markedForReview", false);
        attempt.addProperty("correctness", 0);
        attempt.addProperty("sessionId", 0L);
        return attempt;
    }

    private static JsonObject practiceAttempt(JsonObject question) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("questionCode", question.get("question_code").getAsString());
        attempt.addProperty("questionVersion", question.get("version").getAsInt());
        attempt.addProperty("idealTime", question.get("ideal_time").getAsInt());
        attempt.addProperty("difficultyLevel", question.get("difficulty").getAsInt());
        attempt.addProperty("sectionId", 0);
        attempt.addProperty("status", "notAnswered");
        return attempt;
    }

    /** The practice badge, as the app gives it (AttemptScorer): perfect, wasted, overtime or non-attempt. */
    private static void badge(JsonObject attempt, boolean answered) {
        if (!answered) {
            attempt.addProperty("badge", "non-attempt");
            return;
        }
        double spent = attempt.get("timeSpent").getAsDouble();
        int ideal = attempt.get("idealTime").getAsInt();
        int correctness = attempt.get("correctness").getAsInt();
        int timely = spent <= ideal ? 1 : -1;
        int fast = spent <= ideal * 0.25 ? 1 : -1;
        attempt.addProperty("timeliness", timely);
        attempt.addProperty("fastness", fast);
        attempt.addProperty("badge", correctness == 1 && timely == 1 ? "perfect-attempt"
                : correctness == -1 && fast == 1 ? "wasted-attempt"
                : timely == -1 && correctness != 0 ? "overtime-attempt" : null);
    }

    /** The user's marks in a test, or null when the user hasn't submitted it. */
    private static Double marks(JsonObject test, JsonObject userResults) throws IOException {
        String xpath = test.get("xpath").getAsString();
        if (userResults == null || !submitted(userResults, xpath)) {
            return null;
        }
        double marks = 0;
        for (JsonElement attempt : testAttempts(test, userResults.getAsJsonObject(xpath))) {
            marks += attempt.getAsJsonObject().get("marks").getAsDouble();
        }
        return marks;
    }

    /**
     * The rank of the user's score among every user's submitted results of the test (message_code
     * 1, medal for the first three); 2 while the user's result isn't there yet or a live test is
     * still open (the app asks again later).
     */
    private static Server.Reply air(Server.Request request) throws IOException {
        JsonObject test = Content.test("xpath", request.param("xpath"));
        JsonObject user = Content.user(request);
        JsonObject result = new JsonObject();
        JsonObject all = Server.state("content-test-results");
        Double mine = test == null || user == null ? null : marks(test, all.getAsJsonObject(user.get("user_id").getAsString()));
        long locksAt = test == null ? 0 : Content.time(test, "locks_at");
        if (mine == null || test.has("is_live_test") && test.get("is_live_test").getAsBoolean()
                && locksAt > System.currentTimeMillis() / 1000) {
            result.addProperty("message_code", 2);
        } else {
            int rank = 1;
            int total = 0;
            for (String userId : all.keySet()) {
                Double marks = marks(test, all.getAsJsonObject(userId));
                if (marks != null) {
                    total++;
                    rank += marks > mine ? 1 : 0;
                }
            }
            result.addProperty("message_code", 1);
            result.addProperty("rank", rank);
            result.addProperty("medal", rank == 1 ? "gold" : rank == 2 ? "silver" : rank == 3 ? "bronze" : "none");
            result.addProperty("total_no_of_students_taken_test", total);
        }
        JsonObject body = Server.success();
        body.add("result", result);
        return Server.Reply.json(body);
    }

    /** The rule of scholarship.json: an admission test scored at min_percent or more. */
    private static Server.Reply scholarship(Server.Request request) throws IOException {
        JsonObject test = Content.test("xpath", request.param("xpath"));
        JsonObject rule = Server.data("content/scholarship.json").getAsJsonObject();
        Double marks = test == null ? null : marks(test, Server.state("content-test-results")
                .getAsJsonObject(String.valueOf(request.param("user_id"))));
        double percent = marks == null ? 0 : Math.round(marks * 1000 / test.get("max_marks").getAsDouble()) / 10.0;
        boolean eligible = marks != null && test.has("is_admission") && test.get("is_admission").getAsBoolean()
                && percent >= rule.get("min_percent").getAsDouble();
        JsonObject body = Server.success();
        body.addProperty("eligible", eligible);
        body.addProperty("raw_html", !eligible ? "" : rule.get("raw_html").getAsString()
                .replace("{percent}", String.valueOf(percent)).replace("{test}", test.get("testName").getAsString()));
        return Server.Reply.json(body);
    }

    /** Keeps the report's report_mobile_app_error[...] fields. */
    private static Server.Reply reportError(Server.Request request) throws IOException {
        JsonObject report = new JsonObject();
        for (String field : new String[] {"user_id", "app_id", "app_version", "goal", "error_subject", "error_details",
                "type", "test_id", "practice_id", "xpath", "question_code", "selectedAnswers"}) {
            String value = request.param("report_mobile_app_error[" + field + "]");
            if (value != null) {
                report.addProperty(field, value);
            }
        }
        report.addProperty("reported_at", System.currentTimeMillis() / 1000);
        JsonObject reports = Server.state("content-error-reports");
        if (!reports.has("reports")) {
            reports.add("reports", new JsonArray());
        }
        reports.getAsJsonArray("reports").add(report);
        Server.save("content-error-reports", reports);
        Server.show("error report: " + report);
        JsonObject body = new JsonObject();
        body.addProperty("status", !report.keySet().isEmpty());
        return Server.Reply.json(body);
    }
}

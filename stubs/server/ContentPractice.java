package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's practice, assignments and learn pages: a practice's next questions (those
 * after the ones already given to that session), one question's data, the assignments of the
 * user's goals, the learn search and the learn pages. Practice files on S3 (practices.json,
 * sitemap.json, ...) and the study files are served by {@link ContentTests}. Part of {@link Content}.
 */
final class ContentPractice {
    private ContentPractice() {
    }

    static void register() {
        Server.on("GET", "/practice_next_question", ContentPractice::nextQuestions);
        Server.on("GET", "/practice_data", ContentPractice::practiceData);
        // The assignments: the fixed path of the metadata service, and the practice_meta_data setting's.
        Server.on("GET", "/content_ms/v1/mobile-application/get_practice_metadata", ContentPractice::assignments);
        Server.on("GET", "/practice_metadata", ContentPractice::assignments);
        Server.on("GET", "/search", ContentPractice::search);
        Server.on("GET", "/learn/*", ContentPractice::learnPage);
    }

    /** A practice's questions (content/practice/&lt;id&gt;.json), each with its hints. */
    static List<JsonObject> questions(String practiceId) throws IOException {
        return practiceId == null || !practiceId.matches("\\d+") ? List.of() : Content.lines("practice/" + practiceId + ".json");
    }

    static JsonObject question(String practiceId, String code) throws IOException {
        for (JsonObject question : questions(practiceId)) {
            if (question.get("question_code").getAsString().equals(code)) {
                return question;
            }
        }
        return null;
    }

    /**
     * The next `count` questions of the practice after those already given to this user's session
     * (state content-practice-given); reset=true starts the session over, for all its practices.
     */
    private static Server.Reply nextQuestions(Server.Request request) throws IOException {
        String practiceId = request.param("practice_id");
        List<JsonObject> questions = questions(practiceId);
        if (questions.isEmpty()) {
            return Server.Reply.json(404, Server.message("no such practice"));
        }
        String sessionPrefix = request.param("user_id") + "/" + request.param("session_id") + "/";
        JsonObject given = Server.state("content-practice-given");
        if ("true".equals(request.param("reset"))) {
            // The app asks for a reset once an install, whichever practice comes first.
            given.keySet().removeIf(key -> key.startsWith(sessionPrefix));
        }
        String session = sessionPrefix + practiceId;
        int from = given.has(session) ? given.get(session).getAsInt() : 0;
        int count = request.param("count") == null ? 25 : Integer.parseInt(request.param("count"));
        int to = Math.min(questions.size(), from + Math.max(count, 0));
        given.addProperty(session, to);
        Server.save("content-practice-given", given);
        return Server.Reply.json(practiceData(practiceId, questions.subList(from, to), from));
    }

    /** One question of a practice, by its code. */
    private static Server.Reply practiceData(Server.Request request) throws IOException {
        String practiceId = request.param("practice_id");
        List<JsonObject> questions = questions(practiceId);
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).get("question_code").getAsString().equals(request.param("question_code"))) {
                return Server.Reply.json(practiceData(practiceId, questions.subList(i, i + 1), i));
            }
        }
        return Server.Reply.json(404, Server.message("no such question"));
    }

    /** {questions, concepts, questionset (section 0, the practice's), images}. */
    private static JsonObject practiceData(String practiceId, List<JsonObject> questions, int from) {
        JsonArray questionSet = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", questions.get(i).get("id").getAsLong());
            item.addProperty("practiceId", Integer.parseInt(practiceId));
            item.addProperty("questionCode", questions.get(i).get("question_code").getAsString());
            item.addProperty("questionVersion", questions.get(i).get("version").getAsInt());
            item.addProperty("sectionId", 0);
            item.addProperty("sequenceNumber", from + i + 1);
            questionSet.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("questions", ContentTests.array(questions));
        data.add("concepts", new JsonArray());
        data.add("questionset", questionSet);
        data.add("images", new JsonArray());
        return data;
    }

    /** The assignments of the user's goals (assignments.json), `finished` from the practice events the user uploaded. */
    private static Server.Reply assignments(Server.Request request) throws IOException {
        JsonObject user = Content.user(request);
        List<String> goals = Content.goals(user);
        JsonObject results = Content.child(Server.state("content-practice-results"), user == null ? "" : user.get("user_id").getAsString());
        JsonArray practices = new JsonArray();
        for (JsonObject practice : Content.lines("assignments.json")) {
            if (goals == null || goals.contains(practice.get("goal").getAsString())) {
                JsonObject mine = results.getAsJsonObject(practice.get("xpath").getAsString());
                practice.addProperty("finished", mine != null
                        && mine.getAsJsonArray("events").toString().contains("\"eventType\":\"finish_session\""));
                practices.add(practice);
            }
        }
        JsonObject data = new JsonObject();
        data.add("practice_data_array", practices);
        JsonObject body = Server.success();
        body.add("data", data);
        return Server.Reply.json(body);
    }

    /** The learn pages whose name or subject holds the query (case-insensitive). */
    private static Server.Reply search(Server.Request request) throws IOException {
        String query = String.valueOf(request.param("q")).trim().toLowerCase(Locale.ROOT);
        JsonArray suggestions = new JsonArray();
        for (JsonObject page : Content.lines("learn/pages.json")) {
            String words = (page.get("name").getAsString() + " " + page.get("seo_subject_name").getAsString()).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && words.contains(query)) {
                JsonObject suggestion = page.deepCopy();
                suggestion.remove("page");
                suggestions.add(suggestion);
            }
        }
        JsonObject body = new JsonObject();
        body.add("suggestions", suggestions);
        return Server.Reply.json(body);
    }

    /** The learn page at base_learn_url + its url. */
    private static Server.Reply learnPage(Server.Request request) throws IOException {
        for (JsonObject page : Content.lines("learn/pages.json")) {
            if (page.get("url").getAsString().equals(request.path)) {
                String html = Server.dataText("content/learn/" + page.get("page").getAsString());
                return new Server.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Server.Reply(404, "text/html", "<p>No such page</p>".getBytes(StandardCharsets.UTF_8));
    }
}

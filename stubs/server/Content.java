package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's content: tests, practice, assignments, study, learn and results
 * (ContentTests, ContentResults, ContentPractice), answered from the data set under
 * stubs/server/data/content and from what the app uploaded, kept in the state folder. This class
 * holds what they share: the data files, the user of a call, and the scoring of an answer.
 */
final class Content {
    private Content() {
    }

    static void register() {
        ContentTests.register();
        ContentResults.register();
        ContentPractice.register();
    }

    /** A JSON-lines file of the content data set (none: empty). */
    static List<JsonObject> lines(String name) throws IOException {
        return Server.dataText("content/" + name) == null ? new ArrayList<>() : Server.lines("content/" + name);
    }

    /** The test of tests.json with the key's value (xpath or testId), or null. */
    static JsonObject test(String key, String value) throws IOException {
        for (JsonObject test : lines("tests.json")) {
            if (value != null && value.equals(test.get(key).getAsString())) {
                return test;
            }
        }
        return null;
    }

    /**
     * A test's time in epoch seconds: 0 stays 0 (none); a value under 10^9 counts in seconds from
     * today's midnight (UTC), so that a live test's window moves with the days.
     */
    static long time(JsonObject test, String key) {
        long value = test.has(key) ? test.get(key).getAsLong() : 0;
        return value == 0 || Math.abs(value) >= 1_000_000_000L ? value
                : LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC) + value;
    }

    /** The user of the call: the user_id parameter, else the zalnonia-token header; or null. */
    static JsonObject user(Server.Request request) throws IOException {
        String userId = request.param("user_id");
        if (userId != null) {
            return Accounts.user(userId);
        }
        String token = request.header("zalnonia-token");
        return token == null ? null : Accounts.byToken(token);
    }

    /** The goals the user opened; null (all goals) for an unknown user. */
    static List<String> goals(JsonObject user) {
        if (user == null || !user.has("goals_opened")) {
            return null;
        }
        List<String> goals = new ArrayList<>();
        user.getAsJsonArray("goals_opened").forEach(goal -> goals.add(goal.getAsString()));
        return goals;
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            return String.format("%0" + (MessageDigest.getInstance(algorithm).getDigestLength() * 2) + "x",
                    new BigInteger(1, MessageDigest.getInstance(algorithm).digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(String algorithm, String text) {
        return hex(algorithm, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The events of an upload ("events" holds a JSON array as a string), ordered by time. */
    static List<JsonObject> events(JsonArray stored) {
        List<JsonObject> events = new ArrayList<>();
        stored.forEach(event -> events.add(event.getAsJsonObject()));
        events.sort(Comparator.comparingLong(event -> Long.parseLong(Server.text(event, "happenedAt", "0"))));
        return events;
    }

    static JsonArray parseArray(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /**
     * Scores an answer as the app does (app.scoring and MarksCalculator): {correctness 1 / -1 (0 when
     * it can't be read), marks rounded to two places}. partialMarking 1 or 3 gives Multiple Choice
     * one mark per right option when only right ones were picked; 1 or 2 scores Matrix by column.
     */
    static double[] score(JsonObject question, String answer, int partialMarking) {
        String category = Server.text(question, "category", "");
        double pmarks = question.get("pmarks").getAsDouble();
        double nmarks = question.get("nmarks").getAsDouble();
        List<String> right = new ArrayList<>();
        String key = null;
        for (JsonElement option : question.getAsJsonArray("answers")) {
            JsonObject o = option.getAsJsonObject();
            key = key == null ? Server.text(o, "body", "") : key;
            if (o.has("correct") && o.get("correct").getAsBoolean()) {
                right.add(Server.text(o, "code", ""));
            }
        }
        int correctness;
        double marks;
        try {
            switch (category) {
                case "Multiple Choice":
                case "Linked Comprehension Multiple Choice": {
                    List<String> picked = new ArrayList<>(List.of(answer.split(",")));
                    picked.sort(null);
                    right.sort(null);
                    correctness = picked.equals(right) ? 1 : -1;
                    List<String> wrong = new ArrayList<>(picked);
                    wrong.removeAll(right);
                    marks = !wrong.isEmpty() ? nmarks : correctness == 1 ? pmarks
                            : category.equals("Multiple Choice") && (partialMarking == 1 || partialMarking == 3)
                            ? picked.size() : nmarks;
                    break;
                }
                case "Integer":
                    correctness = key.trim().equals(answer.trim()) ? 1 : -1;
                    marks = correctness == 1 ? pmarks : nmarks;
                    break;
                case "Subjective Numerical": {
                    float expected = Float.parseFloat(key);
                    float given = Float.parseFloat(answer);
                    String[] decimals = key.split("\\.");
                    float low = Math.round(expected * 100) / 100f;
                    correctness = (decimals.length > 1 && decimals[1].length() > 2
                            ? given >= low && given <= low + 0.01f : given == expected) ? 1 : -1;
                    marks = correctness == 1 ? pmarks : nmarks;
                    break;
                }
                case "Matrix":
                    marks = matrixMarks(key, answer, pmarks, nmarks, partialMarking);
                    correctness = marks == pmarks ? 1 : -1;
                    break;
                default:
                    correctness = right.contains(answer) ? 1 : -1;
                    marks = correctness == 1 ? pmarks : nmarks;
            }
        } catch (RuntimeException unreadable) {
            correctness = 0;
            marks = nmarks;
        }
        return new double[] {correctness, Math.round(marks * 100) / 100.0};
    }

    /** Matrix keys and answers read "[['p','q'],['p','q']];;A-p;B-q". */
    private static double matrixMarks(String key, String answer, double pmarks, double nmarks, int partialMarking) {
        String menu = key.split(";;")[0];
        int columns = menu.substring(2, menu.length() - 2).replace("],[", ";").replace("'", "").split(";")[0].split(",").length;
        JsonObject right = columns(key.split(";;")[1]);
        JsonObject given = columns(answer.split(";;")[1]);
        if (partialMarking != 1 && partialMarking != 2) {
            return right.equals(given) ? pmarks : nmarks;
        }
        double marks = 0;
        for (String column : right.keySet()) {
            if (given.has(column)) {
                marks += given.get(column).equals(right.get(column)) ? pmarks / columns : nmarks / columns;
            }
        }
        return marks;
    }

    private static JsonObject columns(String pairs) {
        JsonObject columns = new JsonObject();
        for (String pair : pairs.split(";")) {
            String value = pair.substring(pair.indexOf('-') + 1);
            if (!value.isEmpty()) {
                List<String> sorted = new ArrayList<>(List.of(value.split(",")));
                sorted.sort(null);
                columns.addProperty(pair.substring(0, 1), String.join(",", sorted));
            }
        }
        return columns;
    }
}

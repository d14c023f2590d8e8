package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server stand-in's tests: the test list (test_metadata), a test's status from its times,
 * starting a session, the jumbled question order, and the S3 bucket's files, a test's zip among
 * them (built from the test's JSON-lines files). Part of {@link Content}.
 */
final class ContentTests {
    private static final Pattern ZIP = Pattern.compile("test-(\\d+)\\.zip");

    private ContentTests() {
    }

    static void register() {
        Server.on("GET", "/test_metadata", ContentTests::metadata);
        Server.on("GET", "/test_status", ContentTests::status);
        Server.on("POST", "/test_sessions", ContentTests::startSession);
        Server.on("GET", "/question_sequence", ContentTests::questionSequence);
        for (String bucket : new String[] {"offline-test-data", "example-offline-test-data", "zalnonia-study-app-content"}) {
            // Only GET is registered under the buckets, so a HEAD request, which S3 answers with
            // the object's headers and no body, gets this server's JSON 404 "no such call"
            // instead.
            Server.on("GET", "/" + bucket + "/*", ContentTests::s3);
        }
    }

    /** The tests of the user's goals, with `finished` from the results the user uploaded. */
    private static Server.Reply metadata(Server.Request request) throws IOException {
        JsonObject user = Content.user(request);
        List<String> goals = Content.goals(user);
        JsonObject results = Content.child(Server.state("content-test-results"), user == null ? "" : user.get("user_id").getAsString());
        JsonArray tests = new JsonArray();
        for (JsonObject test : Content.lines("tests.json")) {
            if (goals != null && !goals.contains(test.get("goal").getAsString())) {
                continue;
            }
            JsonObject sent = test.deepCopy();
            sent.addProperty("signature", Content.hex("MD5", test.toString()));
            if (test.has("password")) {
                sent.remove("password");
                sent.addProperty("password_hash", Content.hex("SHA-1", test.get("password").getAsString()));
            }
            for (String time : new String[] {"starts_at", "locks_at", "downloads_at", "solutions_public_at"}) {
                sent.addProperty(time, Content.time(test, time));
            }
            sent.addProperty("finished", ContentResults.submitted(results, test.get("xpath").getAsString()));
            tests.add(sent);
        }
        JsonObject data = new JsonObject();
        data.add("test_data_array", tests);
        data.add("format_data_array", array(Content.lines("formats.json")));
        data.add("section_data_array", array(Content.lines("sections.json")));
        data.add("instruction_data_array", array(Content.lines("instructions.json")));
        JsonObject body = Server.success();
        body.add("data", data);
        return Server.Reply.json(body);
    }

    /** result: the test's time for the key has come (for starts_at: and the test isn't locked yet). */
    private static Server.Reply status(Server.Request request) throws IOException {
        JsonObject test = Content.test("xpath", request.param("xpath"));
        String key = request.param("key");
        if (test == null || key == null || !key.matches("downloads_at|starts_at|solutions_public_at")) {
            return Server.Reply.json(Server.message("no such test or key"));
        }
        long now = System.currentTimeMillis() / 1000;
        long locksAt = Content.time(test, "locks_at");
        JsonObject body = Server.success();
        body.addProperty("result", now >= Content.time(test, key)
                && (!key.equals("starts_at") || locksAt == 0 || now < locksAt));
        return Server.Reply.json(body);
    }

    /** Starts the user's session of a test; a second start, a wrong password or an unknown test is refused. */
    private static Server.Reply startSession(Server.Request request) throws IOException {
        JsonObject user = Content.user(request);
        JsonObject session = request.json().getAsJsonObject("mocktest_session");
        JsonObject test = Content.test("xpath", Server.text(session, "xpath", null));
        String password = Server.text(session, "password", "");
        String refusal = user == null ? "Please sign in again"
                : test == null ? "No such test"
                : test.has("password") && !test.get("password").getAsString().equals(password) ? "Invalid password"
                : null;
        JsonObject sessions = Server.state("content-sessions");
        JsonObject mine = user == null ? null : Content.child(sessions, user.get("user_id").getAsString());
        if (refusal == null && mine.has(test.get("xpath").getAsString())) {
            refusal = "You have already started this test";
        }
        if (refusal != null) {
            JsonObject errors = new JsonObject();
            JsonArray base = new JsonArray();
            base.add(refusal);
            errors.add("base", base);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return Server.Reply.json(user == null ? 401 : 422, body);
        }
        session.addProperty("started_at", System.currentTimeMillis() / 1000);
        session.remove("password");
        mine.add(test.get("xpath").getAsString(), session);
        Server.save("content-sessions", sessions);
        JsonObject body = Server.success();
        body.add("mocktest_session", session);
        return Server.Reply.json(201, body);
    }

    /** Each section's questions in an order of the user's own (the same on every call). */
    private static Server.Reply questionSequence(Server.Request request) throws IOException {
        JsonObject test = Content.test("xpath", request.param("xpath"));
        if (test == null) {
            return Server.Reply.json(Server.message("no such test"));
        }
        List<JsonObject> items = Content.lines("tests/" + test.get("testId").getAsInt() + "/questionset.json");
        Random random = new Random((request.param("user_id") + "/" + test.get("xpath").getAsString()).hashCode());
        JsonObject sequence = new JsonObject();
        for (int section : items.stream().mapToInt(item -> item.get("sectionId").getAsInt()).distinct().toArray()) {
            List<JsonObject> inSection = new ArrayList<>();
            List<Integer> places = new ArrayList<>();
            for (JsonObject item : items) {
                if (item.get("sectionId").getAsInt() == section) {
                    inSection.add(item);
                    places.add(item.get("sequenceNumber").getAsInt());
                }
            }
            Collections.shuffle(places, random);
            for (int i = 0; i < inSection.size(); i++) {
                sequence.addProperty(inSection.get(i).get("questionCode").getAsString(), String.valueOf(places.get(i)));
            }
        }
        JsonObject data = new JsonObject();
        data.add("question_sequence", sequence);
        JsonObject body = Server.success();
        body.add("data", data);
        return Server.Reply.json(body);
    }

    /**
     * S3 (path-style, signature not checked): a test's zip at its relativePath, else the file
     * content/s3/&lt;bucket&gt;/&lt;key&gt; of the data. ETag is the body's hex MD5, which the S3 client checks.
     */
    private static Server.Reply s3(Server.Request request) throws IOException {
        String key = request.path.substring(1);
        byte[] body = null;
        Matcher zip = ZIP.matcher(key.substring(key.lastIndexOf('/') + 1));
        if (key.startsWith("offline-test-data/") && zip.matches()) {
            JsonObject test = Content.test("testId", zip.group(1));
            if (test != null && key.equals("offline-test-data/" + test.get("relativePath").getAsString() + "/" + zip.group())) {
                body = zip(test.get("testId").getAsInt());
            }
        } else {
            Path file = Server.DATA.resolve("content/s3").resolve(key).normalize();
            if (file.startsWith(Server.DATA.resolve("content/s3").normalize()) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        if (body == null) {
            // This error body carries only Code, Message and Key, whereas an S3 NoSuchKey error
            // also includes RequestId and HostId elements.
            return new Server.Reply(404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
        }
        // The content type is guessed from the key's ending, whereas S3 returns the Content-Type
        // stored with the object when it was uploaded.
        String type = key.endsWith(".zip") ? "application/zip" : key.endsWith(".json") ? "application/json"
                : key.endsWith(".pdf") ? "application/pdf" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        // The whole body always comes back with status 200 and any Range header is ignored,
        // whereas S3 honours a byte range and answers it with 206 Partial Content and only the
        // requested bytes.
        return new Server.Reply(200, type, body).header("ETag", "\"" + Content.hex("MD5", body) + "\"");
    }

    /** The test's zip: its questionset.json, questions.json and concepts.json. */
    private static byte[] zip(int testId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"questionset.json", "questions.json", "concepts.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                String text = Server.dataText("content/tests/" + testId + "/" + name);
                zip.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }
}

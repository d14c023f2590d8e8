package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Sign-in and accounts of the server stand-in (see Server): check_new_user, login, user_credentials,
 * OTP request and verify, set_password, signup, challan_user_check and challan_validation,
 * pack_details, city_info, pin_code_info, PUT profile, firebase_key and events.
 * <p>
 * Data (stubs/server/data): users.json holds the users ("users": user_id, name, email, mobile,
 * password, goals_opened, institute_id, branch_id, group_id, batch_id, s3_base_path, account_type,
 * state, district, city, is_verified, and a challan number for a challan user) and what a new user
 * gets ("new_user"); goals.json the goals with their exams, S3 base path and packs (amount,
 * pack_type); places.json the cities by state and the pin codes.
 * State (target/server-state/accounts.json): "users" holds the records that a signup, a new
 * password, a challan or a profile changed, by user id, over those of users.json; "tokens" maps a
 * login's zalnonia-token to its user id; "next_id" is the next new user's id. Firebase keys and
 * events are kept in firebase_keys.json and events.json. An OTP lives in memory and is shown in
 * the server's output, since no SMS reaches this machine.
 */
public final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The OTP sent to each user id, and the user ids whose OTP was verified. */
    private static final Map<String, String> OTPS = new HashMap<>();
    private static final Set<String> VERIFIED = new HashSet<>();

    private Accounts() {
    }

    static void register() {
        Server.on("GET", "/check_new_user", Accounts::checkNewUser);
        Server.on("POST", "/login", Accounts::login);
        Server.on("GET", "/user_credentials", Accounts::credentials);
        Server.on("POST", "/otp/request", Accounts::requestOtp);
        Server.on("POST", "/otp/verify", Accounts::verifyOtp);
        Server.on("POST", "/set_password", Accounts::setPassword);
        Server.on("POST", "/signup", Accounts::signUp);
        Server.on("POST", "/challan_user_check", Accounts::challanUserCheck);
        Server.on("POST", "/challan_validation", Accounts::challanValidation);
        Server.on("GET", "/pack_details", Accounts::packDetails);
        Server.on("GET", "/city_info", request -> {
            JsonObject body = Server.success();
            body.add("cities", places().get("cities"));
            return Server.Reply.json(body);
        });
        Server.on("GET", "/pin_code_info", Accounts::pinCodeInfo);
        Server.on("PUT", "/profile", Accounts::profile);
        Server.on("POST", "/firebase_key", Accounts::firebaseKey);
        Server.on("POST", "/events", Accounts::event);
    }

    /**
     * The user's record (users.json, over which lies what the server stored since), with
     * goal_based_exams and the packs of the goals; null for an unknown user id.
     */
    public static JsonObject user(String userId) throws IOException {
        JsonObject record = record(userId);
        if (record == null) {
            return null;
        }
        JsonObject user = record.deepCopy();
        JsonObject exams = new JsonObject();
        for (JsonElement goal : user.getAsJsonArray("goals_opened")) {
            JsonObject data = goal(goal.getAsString());
            exams.add(goal.getAsString(), data == null ? new JsonArray() : data.get("exams"));
        }
        user.add("goal_based_exams", exams);
        user.add("packs", packs(null));
        for (String name : new String[] {"email", "mobile", "account_type", "state", "district", "city"}) {
            if (!user.has(name)) {
                user.add(name, JsonNull.INSTANCE);
            }
        }
        user.addProperty("app_data_version", "1");
        return user;
    }

    /** The user (as user() gives it) whom the zalnonia-token was issued to at login, or null. */
    public static JsonObject byToken(String token) throws IOException {
        JsonObject tokens = accounts().getAsJsonObject("tokens");
        return token == null || !tokens.has(token) ? null : user(tokens.get(token).getAsString());
    }

    private static JsonObject record(String userId) throws IOException {
        JsonObject stored = accounts().getAsJsonObject("users");
        if (stored.has(userId)) {
            return stored.getAsJsonObject(userId);
        }
        for (JsonElement user : users().getAsJsonArray("users")) {
            if (userId.equals(text(user.getAsJsonObject(), "user_id"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose e-mail (in any case), phone or id is the login, or null. */
    private static JsonObject find(String login) throws IOException {
        if (login == null || login.isEmpty()) {
            return null;
        }
        Set<String> ids = new HashSet<>(accounts().getAsJsonObject("users").keySet());
        for (JsonElement user : users().getAsJsonArray("users")) {
            ids.add(text(user.getAsJsonObject(), "user_id"));
        }
        for (String id : ids) {
            JsonObject user = record(id);
            if (login.equalsIgnoreCase(text(user, "email")) || login.equals(text(user, "mobile")) || login.equals(id)) {
                return user(id);
            }
        }
        return null;
    }

    /** Keeps the changed or new record (without the computed fields) in the state. */
    private static void store(JsonObject user) throws IOException {
        JsonObject record = user.deepCopy();
        record.remove("goal_based_exams");
        record.remove("packs");
        record.remove("app_data_version");
        JsonObject accounts = accounts();
        accounts.getAsJsonObject("users").add(text(record, "user_id"), record);
        Server.save("accounts", accounts);
    }

    private static JsonObject accounts() throws IOException {
        JsonObject accounts = Server.state("accounts");
        for (String name : new String[] {"users", "tokens"}) {
            if (!accounts.has(name)) {
                accounts.add(name, new JsonObject());
            }
        }
        return accounts;
    }

    private static JsonObject users() throws IOException {
        return Server.data("users.json").getAsJsonObject();
    }

    private static JsonObject places() throws IOException {
        return Server.data("places.json").getAsJsonObject();
    }

    private static JsonObject goal(String code) throws IOException {
        for (JsonElement goal : Server.data("goals.json").getAsJsonArray()) {
            if (code.equals(text(goal.getAsJsonObject(), "goal_code"))) {
                return goal.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every goal's packs of the pack type (all types for null), each with its goal_code. */
    private static JsonArray packs(String packType) throws IOException {
        JsonArray packs = new JsonArray();
        for (JsonElement goal : Server.data("goals.json").getAsJsonArray()) {
            for (JsonElement pack : goal.getAsJsonObject().getAsJsonArray("packs")) {
                JsonObject copy = pack.getAsJsonObject().deepCopy();
                copy.addProperty("goal_code", text(goal.getAsJsonObject(), "goal_code"));
                if (packType == null || packType.equals(text(copy, "pack_type"))) {
                    packs.add(copy);
                }
            }
        }
        return packs;
    }

    /** A string member, or null when it is missing or null. */
    private static String text(JsonObject object, String name) {
        return Server.text(object, name, null);
    }

    private static Server.Reply refuse(String message) {
        return Server.Reply.json(Server.message(message));
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        return text(user, "password") != null && text(user, "password").equals(password);
    }

    /** success false: the user has no password yet (the app then sends an OTP). */
    private static Server.Reply checkNewUser(Server.Request request) throws IOException {
        JsonObject user = find(request.param("login"));
        if (user == null) {
            return refuse("user not found");
        }
        boolean hasPassword = user.has("password") && !user.get("password").isJsonNull();
        JsonObject body = Server.message(hasPassword ? "user exists" : "password not set");
        body.addProperty("success", hasPassword);
        return Server.Reply.json(body);
    }

    private static Server.Reply login(Server.Request request) throws IOException {
        JsonObject user = find(request.param("user[login]"));
        if (user == null) {
            return refuse("user does not exist");
        }
        if (!passwordMatches(user, request.param("user[password]"))) {
            return refuse("Invalid password");
        }
        if (user.getAsJsonArray("goals_opened").size() == 0) {
            return refuse("not_paid_user");
        }
        JsonObject body = user.deepCopy();
        body.remove("password");
        body.remove("challan");
        body.addProperty("success", true);
        // The app keeps "email" as the login id: the account's e-mail, else its phone.
        body.addProperty("email", text(user, "email") != null ? text(user, "email") : text(user, "mobile"));
        body.add("packs", packs(request.param("pack_type")));
        String name = text(user, "name") == null ? "" : text(user, "name");
        int space = name.indexOf(' ');
        body.addProperty("first_name", space < 0 ? name : name.substring(0, space));
        body.addProperty("last_name", space < 0 ? "" : name.substring(space + 1));
        body.addProperty("avatar_url", "");
        body.addProperty("enrollment_id", text(user, "user_id"));
        body.addProperty("profile_complete", text(user, "city") != null && text(user, "gender") != null);
        if (!body.has("is_verified")) {
            body.addProperty("is_verified", false);
        }
        String token = UUID.randomUUID().toString();
        JsonObject accounts = accounts();
        accounts.getAsJsonObject("tokens").addProperty(token, text(user, "user_id"));
        Server.save("accounts", accounts);
        return Server.Reply.json(body).header("zalnonia-token", token);
    }

    private static Server.Reply credentials(Server.Request request) throws IOException {
        String login = request.param("email") != null ? request.param("email") : request.param("mobile");
        JsonObject user = find(login);
        if (user == null) {
            return refuse("not_found");
        }
        JsonObject body = Server.success();
        for (String name : new String[] {"user_id", "email", "mobile", "institute_id", "branch_id", "group_id",
                "batch_id", "s3_base_path", "app_data_version"}) {
            body.add(name, user.get(name));
        }
        return Server.Reply.json(body);
    }

    /** Makes a code for the login's user and shows it to the person running the server. */
    private static Server.Reply requestOtp(Server.Request request) throws IOException {
        JsonObject user = find(request.param("login"));
        if (user == null) {
            return refuse("user not found");
        }
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        OTPS.put(text(user, "user_id"), otp);
        VERIFIED.remove(text(user, "user_id"));
        Server.show("OTP for " + request.param("login") + ": " + otp);
        return Server.Reply.json(Server.success());
    }

    private static Server.Reply verifyOtp(Server.Request request) throws IOException {
        JsonObject body = request.json();
        JsonObject user = find(text(body, "login"));
        if (user == null || text(body, "otp") == null || !text(body, "otp").equals(OTPS.get(text(user, "user_id")))) {
            return refuse("invalid otp");
        }
        OTPS.remove(text(user, "user_id"));
        VERIFIED.add(text(user, "user_id"));
        return Server.Reply.json(Server.success());
    }

    /** Sets the password of a user whose OTP was verified. */
    private static Server.Reply setPassword(Server.Request request) throws IOException {
        JsonObject user = find(request.param("email"));
        if (user == null) {
            return refuse("not_found");
        }
        if (!VERIFIED.remove(text(user, "user_id"))) {
            return refuse("otp_not_verified");
        }
        String password = request.param("password");
        if (password == null || password.isEmpty()) {
            return refuse("password_empty");
        }
        user.addProperty("password", password);
        store(user);
        JsonObject body = Server.success();
        body.addProperty("message", "password set");
        return Server.Reply.json(body);
    }

    private static Server.Reply signUp(Server.Request request) throws IOException {
        JsonObject form = request.json();
        String login = text(form, "login");
        String password = text(form, "password");
        JsonObject goal = text(form, "goal_code") == null ? null : goal(text(form, "goal_code"));
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return refuse("login and password are needed");
        }
        if (!password.equals(text(form, "password_confirmation"))) {
            return refuse("password confirmation does not match");
        }
        if (goal == null) {
            return refuse("unknown goal");
        }
        if (find(login) != null) {
            return refuse("Email or Phone number already exist. Please use another one");
        }
        JsonObject user = users().getAsJsonObject("new_user").deepCopy();
        JsonObject accounts = accounts();
        int id = accounts.has("next_id") ? accounts.get("next_id").getAsInt() : 201;
        accounts.addProperty("next_id", id + 1);
        Server.save("accounts", accounts);
        user.addProperty("user_id", String.valueOf(id));
        user.addProperty(login.contains("@") ? "email" : "mobile", login);
        user.addProperty("password", password);
        JsonArray goals = new JsonArray();
        goals.add(text(goal, "goal_code"));
        user.add("goals_opened", goals);
        user.addProperty("s3_base_path", text(goal, "s3_base_path"));
        for (String name : new String[] {"name", "gender", "institute_name", "enrolled_in_institute", "state", "city", "pincode"}) {
            if (form.has(name)) {
                user.add(name, form.get(name));
            }
        }
        user.add("district", form.get("city"));
        store(user);
        Server.show("signed up user " + id + ": " + login);
        return Server.Reply.json(Server.success());
    }

    /** verify_challan: the user still has a challan to validate before the goal opens. */
    private static Server.Reply challanUserCheck(Server.Request request) throws IOException {
        JsonObject user = find(request.param("email"));
        if (user == null || !passwordMatches(user, request.param("password"))) {
            return refuse("Invalid Credentials");
        }
        JsonObject body = Server.success();
        body.addProperty("verify_challan", user.has("challan"));
        body.addProperty("message", "ok");
        return Server.Reply.json(body);
    }

    /** A matching challan number opens the goal for the user; the app names the goal by its pack's name. */
    private static Server.Reply challanValidation(Server.Request request) throws IOException {
        JsonObject user = find(request.param("email"));
        JsonObject goal = null;
        for (JsonElement pack : packs(null)) {
            if (text(pack.getAsJsonObject(), "name").equals(request.param("goal"))) {
                goal = goal(text(pack.getAsJsonObject(), "goal_code"));
            }
        }
        if (user == null || !user.has("challan") || !user.get("challan").getAsString().equals(request.param("challan"))) {
            return refuse("Invalid challan number");
        }
        if (goal == null) {
            return refuse("Invalid goal");
        }
        user.remove("challan");
        user.getAsJsonArray("goals_opened").add(text(goal, "goal_code"));
        user.addProperty("s3_base_path", text(goal, "s3_base_path"));
        store(user);
        JsonObject body = Server.success();
        body.addProperty("message", "challan verified");
        return Server.Reply.json(body);
    }

    /** Every pack of the app, with the user's goals opened (the app marks those packs open). */
    private static Server.Reply packDetails(Server.Request request) throws IOException {
        JsonObject user = find(request.param("user_id"));
        if (user == null) {
            return refuse("user does not exist");
        }
        JsonObject body = Server.success();
        body.add("packs", user.get("packs"));
        body.add("goals_opened", user.get("goals_opened"));
        body.add("goal_based_exams", user.get("goal_based_exams"));
        return Server.Reply.json(body);
    }

    private static Server.Reply pinCodeInfo(Server.Request request) throws IOException {
        JsonObject pinCodes = places().getAsJsonObject("pin_codes");
        String pinCode = request.param("pincode");
        JsonObject body = Server.success();
        body.add("data", pinCode != null && pinCodes.has(pinCode) ? pinCodes.get(pinCode) : new JsonArray());
        return Server.Reply.json(body);
    }

    /** The profile of the token's user; the city's state and district go with it. */
    private static Server.Reply profile(Server.Request request) throws IOException {
        JsonObject user = byToken(request.header("zalnonia-token"));
        if (user == null) {
            return Server.Reply.json(401, Server.message("invalid token"));
        }
        JsonObject form = request.json();
        for (String name : new String[] {"city", "gender", "enrolled_in_institute", "institute_name"}) {
            if (form.has(name)) {
                user.add(name, form.get(name));
            }
        }
        JsonObject cities = places().getAsJsonObject("cities");
        for (String state : cities.keySet()) {
            for (JsonElement city : cities.getAsJsonArray(state)) {
                if (city.getAsJsonObject().get("name").getAsString().equals(text(form, "city"))) {
                    user.addProperty("state", state);
                    user.addProperty("district", text(form, "city"));
                }
            }
        }
        store(user);
        return Server.Reply.json(Server.success());
    }

    private static Server.Reply firebaseKey(Server.Request request) throws IOException {
        if (find(request.param("user_id")) == null) {
            return refuse("user does not exist");
        }
        JsonObject keys = Server.state("firebase_keys");
        JsonObject devices = keys.has(request.param("user_id")) ? keys.getAsJsonObject(request.param("user_id")) : new JsonObject();
        devices.addProperty(String.valueOf(request.param("device_id")), request.param("key"));
        keys.add(request.param("user_id"), devices);
        Server.save("firebase_keys", keys);
        return Server.Reply.json(Server.success());
    }

    /** Keeps the app's event under its id. */
    private static Server.Reply event(Server.Request request) throws IOException {
        JsonObject event = request.json();
        JsonObject events = Server.state("events");
        events.add(event.has("id") ? event.get("id").getAsString() : String.valueOf(events.size() + 1), event);
        Server.save("events", events);
        return Server.Reply.json(Server.success());
    }
}

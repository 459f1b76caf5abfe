/*
 * Stand-in for the app's API server, used by the tests and the start (see README). It is not the
 * real server: it runs in-process on the JDK's HTTP server at a free localhost port and speaks the
 * app's protocol, GET <baseUrl()>Auth=<Base64 JSON>&Case=<Base64 JSON>. Every answer carries
 * "Response":[{"response_code","response_msg"}]. Courses, lessons, exam topics, notices, news,
 * the latest version and the first users come from data.json beside this file; users, OTPs and
 * profiles then live in memory. It also serves the images that its notices and news name.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final String TIMESTAMP = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final Map<String, JSONObject> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, String> pendingOtps = new ConcurrentHashMap<>();
    private final List<String> imagesServed = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                usersByMobile.put(user.getString("mobile"), user);
            }
        } catch (JSONException e) {
            throw new IOException("data.json is not valid", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api.php", this::answerApi);
        server.createContext("/images/", this::answerImage);
        server.setExecutor(executor);
        server.start();
    }

    /** The address for the app's Auth_Url: "Auth=..." follows it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Sets the version that check_version reports and whether the upgrade is forced. */
    public void setLatestVersion(String version, boolean forced) throws JSONException {
        data.getJSONObject("version").put("latestversion", version).put("force_upgrade", String.valueOf(forced));
    }

    /** Leaves the server with no knowledge groups, as a new one has none yet. */
    public void clearKnowledgeGroups() throws JSONException {
        data.put("knowledge_groups", new JSONArray());
    }

    /** The image paths served so far, in order. */
    public List<String> imagesServed() {
        return imagesServed;
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getRawQuery()).toString();
        } catch (JSONException e) {
            body = "{}";
        }
        send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        imagesServed.add(path);
        // A solid square whose colour and side follow from the path, so that images differ.
        int side = 32 + Math.floorMod(path.hashCode(), 97);
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, side, side);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The query is read raw: Base64's '+' arrives unescaped and must not become a space.
    private JSONObject answer(String query) throws JSONException {
        String auth = null;
        String caseText = null;
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("Auth=")) {
                auth = decode(part.substring(5));
            } else if (part.startsWith("Case=")) {
                caseText = decode(part.substring(5));
            }
        }
        if (auth == null || !validAuth(auth)) {
            return reply("0", "Authentication failed");
        }
        JSONObject request;
        try {
            request = new JSONObject(caseText == null ? "" : caseText);
        } catch (JSONException e) {
            return reply("0", "Invalid case");
        }
        if (request.length() != 1) {
            return reply("0", "Invalid case");
        }
        String name = request.keys().next();
        JSONObject params = request.optJSONObject(name);
        return answerCase(name, params == null ? new JSONObject() : params);
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // The digest is Base64 of the Base64 text of a SHA-1 (20 bytes), sent with a username and a
    // "yyyy-MM-dd HH:mm:ss" timestamp.
    private static boolean validAuth(String text) {
        try {
            JSONObject auth = new JSONObject(text).getJSONObject("auth");
            if (auth.optString("username").isEmpty() || !auth.optString("timestamp").matches(TIMESTAMP)) {
                return false;
            }
            String sha1 = decode(auth.getString("digest"));
            return sha1 != null && sha1.length() == 28 && Base64.getDecoder().decode(sha1).length == 20;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    private JSONObject answerCase(String name, JSONObject p) throws JSONException {
        String mobile = p.optString("mobile");
        JSONObject user = usersByMobile.get(mobile);
        switch (name) {
            case "check_version":
                return reply("1", "Latest version").put("Data", data.getJSONObject("version"));
            case "userlogin":
                return login(p.optString("username"), p.optString("password"));
            case "getotp":
                if (user != null) {
                    return withOtp(reply("0", "This mobile number is already registered. Please login."), "");
                }
                return withOtp(reply("1", "OTP sent to " + mobile), newOtp("register:" + mobile));
            case "user_register":
                if (user != null || pendingOtps.remove("register:" + mobile) == null) {
                    return reply("0", "Verify your mobile number with an OTP first");
                }
                register(p);
                return reply("1", "Registered successfully. Please login.");
            case "forgot_otp":
                if (user == null) {
                    return withOtp(reply("0", "This mobile number is not registered"), "");
                }
                return withOtp(reply("1", "OTP sent to your registered mobile number"), newOtp("reset:" + mobile));
            case "changepassword":
                if (user == null || pendingOtps.remove("reset:" + mobile) == null) {
                    return reply("0", "Verify your mobile number with an OTP first");
                }
                user.put("password", p.optString("password"));
                return reply("1", "Password changed successfully. Please login.");
            case "myprofile":
                if (user == null) {
                    return reply("0", "Profile not found");
                }
                return reply("1", "Profile").put("Result", new JSONArray().put(
                        pick(user, "name", "email", "mobile", "rank", "specilization", "country")));
            case "ProfileUpdate":
                if (user == null) {
                    return reply("0", "Profile not found");
                }
                for (String field : new String[]{"name", "email", "rank", "specilization", "country"}) {
                    user.put(field, p.optString(field));
                }
                return reply("1", "Profile updated successfully");
            case "course_group":
                return reply("1", "Knowledge groups").put("Result", new JSONArray().put(knowledgeGroups()));
            case "book_course":
                return reply("1", "Courses").put("Result", coursesOfGroup(p.optString("course")));
            case "LessonPlanner":
                return reply("1", "Lessons").put("lesson", lessonsOfCourse(p.optString("course")));
            case "Autocomplete":
                return reply("1", "Topics").put("topic", searchLessons(p.optString("search")));
            case "exam_course":
                return reply("1", "Exam courses").put("Result", examCourses(p.optString("course")));
            case "exam_course_view":
                return reply("1", "Exam topics").put("Result", examTopics(p.optString("course")));
            case "VacancyNoticeBoard":
                return reply("1", "Notices").put("Result", notices());
            case "Latestnews":
                return reply("1", "News").put("Result", news(null,
                        "id", "news_title", "newsimage", "publisher", "created_date", "publisher_image"));
            case "Viewnews":
                JSONArray item = news(p.optString("id"), "id", "news_title", "newsimage", "news_content");
                return item.length() == 0 ? reply("0", "News not found") : reply("1", "News").put("Result", item);
            default:
                return reply("0", "Unknown case: " + name);
        }
    }

    private JSONObject login(String mobile, String password) throws JSONException {
        JSONObject user = usersByMobile.get(mobile);
        if (user == null || !user.getString("password").equals(password)) {
            return reply("0", "Invalid mobile number or password");
        }
        return reply("1", "Login successful").put("Result", new JSONArray().put(
                pick(user, "id", "name", "email", "mobile", "category", "password")));
    }

    private synchronized void register(JSONObject p) throws JSONException {
        JSONObject user = pick(p, "mobile", "name", "email", "category", "password")
                .put("id", String.valueOf(usersByMobile.size() + 1))
                .put("rank", "").put("specilization", "").put("country", "");
        usersByMobile.put(user.getString("mobile"), user);
    }

    private String newOtp(String key) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        pendingOtps.put(key, otp);
        return otp;
    }

    private JSONArray knowledgeGroups() throws JSONException {
        JSONArray groups = data.getJSONArray("knowledge_groups");
        JSONArray result = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            result.put(pick(groups.getJSONObject(i), "knowledge", "knowledgegroup"));
        }
        return result;
    }

    private JSONArray coursesOfGroup(String knowledge) throws JSONException {
        JSONArray groups = data.getJSONArray("knowledge_groups");
        JSONArray result = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("knowledge").equals(knowledge)) {
                JSONArray courses = groups.getJSONObject(i).getJSONArray("courses");
                for (int j = 0; j < courses.length(); j++) {
                    result.put(pick(courses.getJSONObject(j), "id", "course_name"));
                }
            }
        }
        return result;
    }

    private JSONArray lessonsOfCourse(String courseId) throws JSONException {
        for (JSONObject course : bookCourses()) {
            if (course.getString("id").equals(courseId)) {
                return course.getJSONArray("lessons");
            }
        }
        return new JSONArray();
    }

    // Lessons whose topic holds the search text, ignoring case; each names its course's id.
    private JSONArray searchLessons(String search) throws JSONException {
        JSONArray result = new JSONArray();
        String wanted = search.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) {
            return result;
        }
        for (JSONObject course : bookCourses()) {
            JSONArray lessons = course.getJSONArray("lessons");
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                if (lesson.getString("topic").toLowerCase(Locale.ROOT).contains(wanted)) {
                    result.put(pick(lesson, "id", "topic").put("course", course.getString("id")));
                }
            }
        }
        return result;
    }

    private List<JSONObject> bookCourses() throws JSONException {
        List<JSONObject> courses = new ArrayList<>();
        JSONArray groups = data.getJSONArray("knowledge_groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray inGroup = groups.getJSONObject(i).getJSONArray("courses");
            for (int j = 0; j < inGroup.length(); j++) {
                courses.add(inGroup.getJSONObject(j));
            }
        }
        return courses;
    }

    private JSONArray examCourses(String group) throws JSONException {
        JSONArray courses = data.getJSONArray("exam_courses");
        JSONArray result = new JSONArray();
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("group").equals(group)) {
                result.put(pick(courses.getJSONObject(i), "id", "course_name"));
            }
        }
        return result;
    }

    private JSONArray examTopics(String courseName) throws JSONException {
        JSONArray courses = data.getJSONArray("exam_courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("course_name").equals(courseName)) {
                return courses.getJSONObject(i).getJSONArray("topics");
            }
        }
        return new JSONArray();
    }

    private JSONArray notices() throws JSONException {
        JSONArray notices = data.getJSONArray("notices");
        JSONArray result = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            result.put(withImageAddresses(pick(notices.getJSONObject(i), "id", "title", "image")));
        }
        return result;
    }

    // All news, or the one with the given id, with the named fields.
    private JSONArray news(String id, String... fields) throws JSONException {
        JSONArray news = data.getJSONArray("news");
        JSONArray result = new JSONArray();
        for (int i = 0; i < news.length(); i++) {
            if (id == null || news.getJSONObject(i).getString("id").equals(id)) {
                result.put(withImageAddresses(pick(news.getJSONObject(i), fields)));
            }
        }
        return result;
    }

    // data.json names images by path; the app is given full addresses on this server.
    private JSONObject withImageAddresses(JSONObject item) throws JSONException {
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String field : new String[]{"image", "newsimage", "publisher_image"}) {
            if (item.optString(field).startsWith("/images/")) {
                item.put(field, host + item.getString(field));
            }
        }
        return item;
    }

    private static JSONObject pick(JSONObject from, String... fields) throws JSONException {
        JSONObject result = new JSONObject();
        for (String field : fields) {
            result.put(field, from.optString(field));
        }
        return result;
    }

    private static JSONObject reply(String code, String message) throws JSONException {
        JSONObject status = new JSONObject().put("response_code", code).put("response_msg", message);
        return new JSONObject().put("Response", new JSONArray().put(status));
    }

    private static JSONObject withOtp(JSONObject reply, String otp) throws JSONException {
        reply.getJSONArray("Response").getJSONObject(0).put("response_otp", otp);
        return reply;
    }
}

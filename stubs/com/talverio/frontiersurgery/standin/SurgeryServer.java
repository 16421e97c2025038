package com.talverio.frontiersurgery.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own server (Constants.apiUrl: every call listed at the top of network/ApiClient, answered
 * as {"code":10000,"error":"","data":...}) and for qiniu's upload host (form upload: POST multipart to "/", the
 * stored files served back under /files/KEY), on the JDK's HTTP server at 127.0.0.1. Its state (accounts, SMS codes,
 * tokens, uploaded files, appointments, pay orders) lives in memory; the cities, the doctors and the newest version
 * come from surgery-data.json beside it. SMS codes are "sent" by printing them to System.out.
 */
public class SurgeryServer {

    private static final String API = "/api/v1/surgery/";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String ACCESS_KEY = "standin-access-key";
    private static final String BUCKET = "frontiersurgery";
    private static final int SIGN = 10001, PARAMS = 10002, LOGIN = 10003, REFUSED = 10004;
    private static final int BLOCK = 4 << 20;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * This secret is drawn fresh each run, so upload tokens verify only against this server
     * instance, whereas qiniu signs tokens with the account's fixed secret key.
     */
    private final byte[] uploadSecret = new byte[20];
    private final JSONArray cities;
    private final List<JSONObject> doctors = new ArrayList<>();      // doctorid = index + 1
    private final List<JSONObject> users = new ArrayList<>();        // userid = index + 1
    private final List<JSONObject> surgeries = new ArrayList<>();    // surgeryid = index + 1
    private final Map<String, JSONObject> payOrders = new HashMap<>(); // ordernum -> surgery
    private final Map<String, String> codes = new HashMap<>();        // phone + "/" + type -> code
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> code
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private String version;
    private String notes;
    private final int level;

    private SurgeryServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        random.nextBytes(uploadSecret);
        JSONObject data = new JSONObject(new String(
                SurgeryServer.class.getResourceAsStream("surgery-data.json").readAllBytes(), UTF_8));
        JSONObject newest = data.getJSONObject("version");
        version = newest.getString("version");
        notes = newest.getString("content");
        level = newest.getInt("level");
        cities = data.getJSONArray("cities");
        JSONArray templates = data.getJSONArray("doctors");
        for (int t = 0; t < templates.length(); t++) {
            JSONArray names = templates.getJSONObject(t).getJSONArray("names");
            for (int n = 0; n < names.length(); n++) {
                int id = doctors.size() + 1;
                JSONObject doctor = new JSONObject(templates.getJSONObject(t).toString());
                doctor.remove("names");
                doctors.add(doctor.put("doctorid", id).put("userid", 1000 + id).put("name", names.getString(n))
                        .put("avatar", url() + "/files/avatar/" + id + ".png"));
                store("avatar/" + id + ".png", "image/png", png(Color.HSBtoRGB(id / 25f, 0.4f, 0.9f)));
            }
        }
        store("update.apk", "application/vnd.android.package-archive", "frontier surgery update".getBytes(UTF_8));
        server.createContext("/", this::handle);
    }

    public static SurgeryServer start(int port) {
        try {
            SurgeryServer surgeryServer = new SurgeryServer(port);
            surgeryServer.server.start();
            return surgeryServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code "sent" to this phone. */
    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void setNewestVersion(String version, String notes) {
        this.version = version;
        this.notes = notes;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/") && exchange.getRequestMethod().equals("POST")) {
                upload(exchange, body);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(exchange, 200, fileTypes.get(path.substring(7)), files.get(path.substring(7)));
            } else if (path.startsWith(API)) {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, UTF_8)));
                api(exchange, path.substring(API.length()), params);
            } else {
                send(exchange, 404, "application/json", "{\"error\":\"Document not found\"}".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{\"error\":\"服务器内部错误\"}".getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String call, Map<String, String> p) throws Exception {
        JSONObject answer = new JSONObject().put("code", 10000).put("error", "");
        try {
            check(md5("appid=" + p.get("appid") + "&tm=" + p.get("tm") + "&" + APP_SECRET).equals(p.get("sign")),
                    SIGN, "签名错误");
            if (call.equals("mine/aboutus")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>关于我们</title></head><body><h2>关于我们</h2><p>前沿手术帮助患者预约各地知名医院的手术专家："
                        + "选择城市和医生，填写病情，上传检查图片和语音说明，在线支付后即完成预约。</p>"
                        + "<p>客服电话：400-000-0000</p></body></html>").getBytes(UTF_8));
                return;
            }
            JSONObject user = call.startsWith("account/") || call.equals("mine/version") ? null : signedIn(p);
            answer.put("data", answer(call, p, user));
        } catch (Refusal r) {
            answer.put("code", r.code).put("error", r.getMessage()).put("data", "");
        } catch (NumberFormatException e) {
            answer.put("code", PARAMS).put("error", "参数错误").put("data", "");
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
    }

    private Object answer(String call, Map<String, String> p, JSONObject user) throws Exception {
        String phone = p.get("phone");
        switch (call) {
            case "account/sendcode":
                return sendCode(phone, Integer.parseInt(p.get("type")));
            case "account/register": {
                check(user(phone) == null, REFUSED, "该手机号已注册");
                useCode(phone, 1, p.get("code"));
                JSONObject registered = new JSONObject().put("userid", users.size() + 1).put("phone", phone)
                        .put("password", p.get("password"));
                users.add(registered);
                return signIn(registered);
            }
            case "account/login": {
                JSONObject found = user(phone);
                check(found != null, REFUSED, "该手机号尚未注册");
                check(found.getString("password").equals(p.get("password")), REFUSED, "密码错误");
                return signIn(found);
            }
            case "account/resetpassword": {
                JSONObject found = user(phone);
                check(found != null, REFUSED, "该手机号尚未注册");
                useCode(phone, 2, p.get("code"));
                return pick(found.put("password", p.get("password")), "phone", "token", "userid");
            }
            case "mine/version":
                return new JSONObject().put("version", version).put("content", notes).put("level", level)
                        .put("url", url() + "/files/update.apk");
            case "mine/surgerylist": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject surgery : surgeries) {
                    if (surgery.getInt("userid") == user.getInt("userid")) {
                        mine.add(0, surgery);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject surgery : page(mine, p)) {
                    list.put(pick(surgery, "surgeryid", "title", "exchange", "statustype", "doctorphoto", "doctor",
                            "createtime", "date", "timeslot", "value", "name", "phone"));
                }
                return list;
            }
            case "mine/surgeryinfo": {
                JSONObject surgery = surgery(user, p.get("surgeryid"));
                JSONArray pictures = new JSONArray();
                for (int i = 0; i < surgery.getJSONArray("picture").length(); i++) {
                    pictures.put(url() + "/files/" + surgery.getJSONArray("picture").getString(i));
                }
                String sound = surgery.getString("sound");
                return pick(surgery, "surgeryid", "createtime", "content", "duration", "phone", "name", "value",
                        "exchange", "doctor").put("picture", pictures)
                        .put("sound", sound.isEmpty() ? "" : url() + "/files/" + sound);
            }
            case "doctor/hotcities":
                return cities;
            case "doctor/list": {
                List<JSONObject> inCity = new ArrayList<>();
                for (JSONObject doctor : doctors) {
                    if (doctor.getInt("cityid") == Integer.parseInt(p.get("cityid"))) {
                        inCity.add(doctor);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject doctor : page(inCity, p)) {
                    list.put(pick(doctor, "doctorid", "name", "avatar", "hospital", "depart", "level"));
                }
                return list;
            }
            case "doctor/info":
                return pick(doctor(p.get("doctorid")), "doctorid", "userid", "name", "gender", "avatar", "hospital",
                        "depart", "level", "capacity", "achievement", "reason");
            case "order/uptoken": {
                String policy = base64(new JSONObject().put("scope", BUCKET)
                        .put("deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(UTF_8));
                return new JSONObject().put("uptoken", ACCESS_KEY + ":" + base64(hmac(policy)) + ":" + policy);
            }
            case "order/create":
                return createOrder(user, p);
            case "pay/orderinfo": {
                JSONObject surgery = surgery(user, p.get("surgeryid"));
                return pick(surgery, "surgeryid", "value", "title").put("text", "前沿手术");
            }
            case "pay/create": {
                JSONObject surgery = surgery(user, p.get("surgeryid"));
                String orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%04d", payOrders.size() + 1);
                payOrders.put(orderNumber, surgery);
                return pick(surgery, "value", "title").put("ordernum", orderNumber).put("orderid", payOrders.size());
            }
            case "pay/state": {
                JSONObject surgery = payOrders.get(p.get("ordernum"));
                check(surgery != null && surgery.getInt("userid") == user.getInt("userid"), REFUSED, "订单不存在");
                return new JSONObject().put("state", surgery.getInt("exchange"));
            }
            default:
                throw new Refusal(REFUSED, "接口不存在");
        }
    }

    private String sendCode(String phone, int type) {
        check(phone != null && phone.matches("1\\d{10}"), PARAMS, "手机号格式不正确");
        check(type == 1 || type == 2, PARAMS, "参数错误");
        check(type == 1 ? user(phone) == null : user(phone) != null, REFUSED,
                type == 1 ? "该手机号已注册" : "该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        System.out.println("短信 -> " + phone + ": 您的验证码是 " + code);
        return "验证码已发送，请注意查收";
    }

    private void useCode(String phone, int type, String code) {
        check(code != null && code.equals(codes.get(phone + "/" + type)), REFUSED, "验证码错误");
        codes.remove(phone + "/" + type);
    }

    private JSONObject signIn(JSONObject user) throws Exception {
        return pick(user.put("token", String.format("%032x", new BigInteger(128, random))), "phone", "token", "userid");
    }

    private JSONObject user(String phone) {
        for (JSONObject user : users) {
            if (user.optString("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject signedIn(Map<String, String> p) {
        int id = Integer.parseInt(p.getOrDefault("userid", "0"));
        JSONObject user = id >= 1 && id <= users.size() ? users.get(id - 1) : null;
        check(user != null && user.optString("token").equals(p.get("token")), LOGIN, "登录已失效，请重新登录");
        return user;
    }

    private JSONObject doctor(String id) {
        int index = Integer.parseInt(id) - 1;
        check(index >= 0 && index < doctors.size(), REFUSED, "医生不存在");
        return doctors.get(index);
    }

    private JSONObject surgery(JSONObject user, String id) {
        int index = Integer.parseInt(id) - 1;
        check(index >= 0 && index < surgeries.size()
                && surgeries.get(index).optInt("userid") == user.optInt("userid"), REFUSED, "预约不存在");
        return surgeries.get(index);
    }

    private Object createOrder(JSONObject user, Map<String, String> p) throws Exception {
        JSONObject doctor = doctor(p.get("doctorid"));
        check(!p.getOrDefault("name", "").isEmpty(), REFUSED, "请填写患者姓名");
        JSONArray pictures = new JSONArray();
        for (String key : p.getOrDefault("picture", "").split(",")) {
            if (!key.isEmpty()) {
                check(files.containsKey(key), REFUSED, "图片尚未上传");
                pictures.put(key);
            }
        }
        String sound = p.getOrDefault("sound", "");
        check(sound.isEmpty() || files.containsKey(sound), REFUSED, "语音尚未上传");
        JSONObject surgery = new JSONObject().put("surgeryid", surgeries.size() + 1).put("userid", user.getInt("userid"))
                .put("phone", user.getString("phone")).put("name", p.get("name"))
                .put("content", p.getOrDefault("content", "")).put("picture", pictures).put("sound", sound)
                .put("duration", sound.isEmpty() ? 0 : Integer.parseInt(p.get("duration")))
                .put("doctorid", doctor.getInt("doctorid")).put("doctor", doctor.getString("name"))
                .put("doctorphoto", doctor.getString("avatar")).put("title", doctor.getString("depart") + "手术预约")
                .put("value", doctor.getString("price")).put("exchange", 1).put("statustype", 1)
                .put("date", "待安排").put("timeslot", "")
                .put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        surgeries.add(surgery);
        return pick(surgery, "surgeryid", "value");
    }

    /** qiniu's form upload: fields token, key, file (others, such as crc32, are ignored). */
    private void upload(HttpExchange exchange, byte[] body) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        byte[] data = null;
        String type = "application/octet-stream";
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(1).equals("file")) {
                data = value.getBytes(ISO_8859_1);
                Matcher partType = Pattern.compile("(?i)content-type: *([^\r\n]+)").matcher(part.substring(0, split));
                type = partType.find() ? partType.group(1) : type;
            } else {
                fields.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        String[] token = fields.getOrDefault("token", "").split(":");
        String error = null;
        // Only the signature and deadline are checked here. The policy's scope is never read, and
        // every upload lands in one file map, whereas qiniu stores into the bucket the scope
        // names.
        if (token.length != 3 || !token[0].equals(ACCESS_KEY) || !base64(hmac(token[2])).equals(token[1])) {
            error = "bad token";
        } else if (new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), UTF_8)).getLong("deadline")
                < System.currentTimeMillis() / 1000) {
            error = "expired token";
        } else if (data == null) {
            error = "file is empty";
        }
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        if (error != null) {
            send(exchange, error.startsWith("file") ? 400 : 401, "application/json",
                    new JSONObject().put("error", error).toString().getBytes(UTF_8));
            return;
        }
        String hash = etag(data);
        String key = fields.getOrDefault("key", hash);
        // store replaces any file already under the key, while qiniu, given a scope naming only
        // the bucket, rejects different content under an existing key.
        store(key, type, data);
        send(exchange, 200, "application/json", new JSONObject().put("key", key).put("hash", hash).toString().getBytes(UTF_8));
    }

    private void store(String key, String type, byte[] data) {
        files.put(key, data);
        fileTypes.put(key, type);
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int index = Integer.parseInt(p.get("pageindex")), size = Integer.parseInt(p.get("pagesize"));
        check(index >= 1 && size >= 1, PARAMS, "参数错误");
        int from = (int) Math.min((long) (index - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static JSONObject pick(JSONObject from, String... names) throws Exception {
        JSONObject picked = new JSONObject();
        for (String name : names) {
            picked.put(name, from.get(name));
        }
        return picked;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static void check(boolean ok, int code, String error) {
        if (!ok) {
            throw new Refusal(code, error);
        }
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
    }

    private byte[] hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
        return mac.doFinal(text.getBytes(UTF_8));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** qiniu's etag: sha1 of the data (0x16), or of its 4 MB blocks' sha1s (0x96). */
    private static String etag(byte[] data) throws Exception {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (int i = 0; i < Math.max(data.length, 1); i += BLOCK) {
            blocks.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(i + BLOCK, data.length))));
        }
        ByteArrayOutputStream etag = new ByteArrayOutputStream();
        etag.write(data.length <= BLOCK ? 0x16 : 0x96);
        etag.write(data.length <= BLOCK ? blocks.toByteArray() : MessageDigest.getInstance("SHA-1").digest(blocks.toByteArray()));
        return base64(etag.toByteArray());
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String error) {
            super(error);
            this.code = code;
        }
    }
}

// Stands in for the app's backend (com.garbedor.zgorderassistant): HTTP, request envelope and crypto.
// The endpoint logic and the state live in Store.java.
package zgbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Server {
    static final String VERSION_PATH = "app/assistant/wdj/version_wdj.json";
    static final String APK_DIR = "app/assistant/wdj/";
    static final String AVATAR_DIR = "static/avatar/";
    /** Requests that are not BaseRequestBean subclasses and find their AES key by the top-level mobile. */
    static final Set<String> MOBILE_PATHS = Set.of("account/mobileV2/sendVaildeCode",
            "account/mobileV2/submitValid", "account/mobileV2/submitPassword");

    private final HttpServer http;
    private final Store store;
    private final PrivateKey rsaKey;
    private byte[] apk, avatar;

    private Server(HttpServer http, Store store) throws IOException {
        this.http = http;
        this.store = store;
        try {
            rsaKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(store.rsaPrivateKey)));
        } catch (Exception e) {
            throw new IOException("bad rsaPrivateKey in data.json", e);
        }
        http.createContext("/", this::handle);
    }

    public static Server start(int port) throws IOException {
        Path root = findRoot();
        Store store = new Store(root.resolve("stubs/backend/data.json"),
                root.resolve("src/main/assets/address_data.xml"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Server s = new Server(http, store);
        store.baseUrl = s.baseUrl();
        http.start();
        return s;
    }

    /** The project root: system property zgbackend.root, else the working directory or one of its parents. */
    static Path findRoot() throws IOException {
        String prop = System.getProperty("zgbackend.root");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent())
            if (Files.exists(p.resolve("stubs/backend/data.json"))) return p;
        throw new IOException("stubs/backend/data.json not found from " + Paths.get("").toAbsolutePath());
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }
    public String lastCode(String mobile) { return store.lastCode(mobile); }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("zgbackend stand-in server at " + s.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(VERSION_PATH)) {
                send(ex, 200, "application/json; charset=utf-8", store.versionJson().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(APK_DIR + store.apkName())) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith(AVATAR_DIR) && path.endsWith(".png")) {
                send(ex, 200, "image/png", avatar());
            } else if (Store.PATHS.contains(path)) {
                String reply;
                synchronized (store) {
                    reply = api(path, text(body));
                }
                send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    /** The app sends ISO-8859-1 (StringEntity default); other clients may send UTF-8. */
    static String text(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(body)).toString();
        } catch (Exception e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    // ------------------------------------------------------------------ envelope

    /** Answers one API request: success = bare AES text; failure = plaintext RequestError JSON. */
    private String api(String path, String body) {
        try {
            JsonObject top = topFields(body);
            String key;
            JsonObject reply;
            if (path.equals("service/login") || path.equals("account/mobileV2/validNum")) {
                JsonObject paras = paras(body, c -> rsaDecrypt(rsaKey, c));
                key = str(paras, "encKey");
                if (key == null || key.isEmpty()) throw new Store.Fail("2001", "缺少加密密钥");
                reply = path.equals("service/login") ? store.login(paras)
                        : store.validNum(paras, str(top, "mobile"), key);
            } else if (MOBILE_PATHS.contains(path)) {
                String mobile = str(top, "mobile");
                key = store.mobileKey(mobile);
                if (key == null) throw new Store.Fail("2001", "请先验证手机号");
                final String k = key;
                JsonObject paras = paras(body, c -> aesDecrypt(k, c));
                reply = store.mobileRequest(path, mobile, paras);
            } else {
                Store.Session s = store.session(str(top, "tokenId"));
                if (s == null) throw new Store.Fail("2002", "登录超时");
                key = s.key;
                JsonObject paras;
                try {
                    paras = paras(body, c -> aesDecrypt(s.key, c));
                } catch (Undecryptable e) { // the app holds another key than this session's: log in again
                    throw new Store.Fail("2002", "登录超时");
                }
                reply = store.tokenRequest(path, s, paras);
            }
            return aesEncrypt(key, reply.toString());
        } catch (Store.Fail f) {
            JsonObject err = new JsonObject();
            err.addProperty("isError", "1");
            err.addProperty("errCode", f.errCode);
            err.addProperty("mess", f.getMessage());
            return err.toString();
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static class Undecryptable extends Store.Fail {
        Undecryptable() { super("2001", "请求无法解密"); }
    }

    interface Decrypt { String apply(String cipherText) throws Exception; }

    private static final Pattern PARAS_STRING = Pattern.compile("\"paras\"\\s*:\\s*\"([^\"]*)\"");

    /** Top-level plaintext fields (tokenId, mobile); the last occurrence wins if the body is not valid JSON. */
    static JsonObject topFields(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        JsonObject o = new JsonObject();
        for (String name : new String[]{"tokenId", "mobile"}) {
            Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            while (m.find()) o.addProperty(name, m.group(1));
        }
        return o;
    }

    /**
     * The paras object. A string value is the URL-encoded Base64 ciphertext of the whole object the app
     * cut out; splicing the decrypted slice back in place of the quoted ciphertext restores the original
     * JSON.
     */
    static JsonObject paras(String body, Decrypt decrypt) throws Store.Fail {
        Matcher m = PARAS_STRING.matcher(body);
        String json = body;
        if (m.find()) {
            String cipher = m.group(1), plain;
            try {
                plain = decrypt.apply(cipher);
            } catch (Exception e) {
                throw new Undecryptable();
            }
            String rest = body.substring(m.end(1) + 1).replace("\"" + cipher + "\"", plain);
            json = body.substring(0, m.start(1) - 1) + plain + rest;
        }
        try {
            JsonElement p = JsonParser.parseString(json).getAsJsonObject().get("paras");
            return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            throw new Store.Fail("2001", "请求格式错误");
        }
    }

    // ------------------------------------------------------------------ crypto

    static byte[] cipherBytes(String text) throws Exception {
        String s = text.contains("%") ? URLDecoder.decode(text, "UTF-8") : text;
        return Base64.getMimeDecoder().decode(s.replace(' ', '+'));
    }

    static SecretKeySpec aesKey(String passphrase) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(h, 0, 16, "AES");
    }

    static String aesEncrypt(String passphrase, String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(passphrase), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + ct.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(ct, 0, out, 16, ct.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesDecrypt(String passphrase, String text) throws Exception {
        byte[] all = cipherBytes(text);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, aesKey(passphrase), new IvParameterSpec(all, 0, 16));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** RSA/ECB/PKCS1Padding; longer input is taken as consecutive 256-byte blocks. */
    static String rsaDecrypt(PrivateKey key, String text) throws Exception {
        byte[] all = cipherBytes(text);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i += 256) {
            c.init(Cipher.DECRYPT_MODE, key);
            out.write(c.doFinal(all, i, Math.min(256, all.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ files

    /** Any small file will do for the update download: a zip with one text entry. */
    private synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write(("Stands in for the app's backend: placeholder update package, versionCode "
                        + store.versionJson().get("versionCode").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            apk = b.toByteArray();
        }
        return apk;
    }

    /** A 96x96 round avatar, drawn once. */
    private synchronized byte[] avatar() throws IOException {
        if (avatar == null) {
            System.setProperty("java.awt.headless", "true");
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new java.awt.Color(0x2E86DE));
            g.fillOval(0, 0, 96, 96);
            g.setColor(java.awt.Color.WHITE);
            g.fillOval(30, 14, 36, 36);
            g.fillRoundRect(18, 56, 60, 30, 28, 28);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            avatar = b.toByteArray();
        }
        return avatar;
    }
}

/*
 * Stand-in for the game's servers, which can't be had here: one small HTTP server on loopback with
 * the login-verify endpoint that MRequestManager calls and the fusion login endpoint that
 * BaseAdapter calls. Port, paths and app key come from the settings the app reads
 * (src/main/assets/msdk_config.properties and fusion_config.properties). A token is valid when it
 * is puid.nonce.signature with the signature made by sign() with the app key, as the BT channel
 * stand-in issues it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GameServerStandIn {
    private static final String ASSETS = "src/main/assets/";

    private final HttpServer server;
    private final String appKey;
    private final Set<String> seenAccounts = new HashSet<>();

    private GameServerStandIn(Properties msdk, Properties fusion) throws IOException {
        appKey = fusion.getProperty("app_key");
        URI verify = URI.create(msdk.getProperty("verify_url"));
        URI fusionLogin = URI.create(fusion.getProperty("fusion_login_url"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), verify.getPort()), 0);
        server.createContext(verify.getPath(), exchange -> serve(exchange, this::verify));
        server.createContext(fusionLogin.getPath(), exchange -> serve(exchange, this::fusionLogin));
    }

    public static GameServerStandIn start() throws IOException {
        GameServerStandIn standIn = new GameServerStandIn(load("msdk_config.properties"), load("fusion_config.properties"));
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("server stand-in listening; stop with Ctrl+C");
    }

    /**
     * HMAC-SHA256 of data with the key, in hex.
     */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {pdata: "{puid}", token, appid} → {code 0, data {token, gid = appid, pid = puid}}, or an error
     * code when the token wasn't issued for that puid with the app key.
     */
    private JSONObject verify(JSONObject request) throws Exception {
        String puid = new JSONObject(request.getString("pdata")).getString("puid");
        String token = request.getString("token");
        if (!puid.equals(accountOf(token))) {
            return error(1002, "token无效");
        }
        JSONObject data = new JSONObject().put("token", token).put("gid", request.getString("appid")).put("pid", puid);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    /**
     * {token, platform, exts} → {code 0, data {exts {is_new_account}}}: "1" the first time the
     * channel account is seen on that platform, then "0".
     */
    private JSONObject fusionLogin(JSONObject request) throws Exception {
        String puid = accountOf(request.getString("token"));
        if (puid == null) {
            return error(1002, "token无效");
        }
        boolean isNew = seenAccounts.add(request.getString("platform") + ":" + puid);
        JSONObject exts = new JSONObject().put("is_new_account", isNew ? "1" : "0");
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("exts", exts));
    }

    private String accountOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(appKey, parts[0] + "." + parts[1]).equals(parts[2])) {
            return null;
        }
        return parts[0];
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private interface Handler {
        JSONObject handle(JSONObject request) throws Exception;
    }

    /**
     * Answers the handler's JSON, or 400 when the request isn't the JSON the endpoint reads.
     */
    private static void serve(HttpExchange exchange, Handler handler) throws IOException {
        String body;
        int status = 200;
        try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            body = handler.handle(new JSONObject(scanner.useDelimiter("\\A").next())).toString();
        } catch (Exception e) {
            body = String.valueOf(e);
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(ASSETS + name)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return properties;
    }
}

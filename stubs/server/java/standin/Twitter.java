// The stand-in's Twitter service (see StandInServer): the OAuth 1.0a steps twitter4j takes
// (request token, the authorize page that sends the browser back with a verifier, access token)
// and status updates, which must come with an issued access token and are refused when repeated.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class Twitter {
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> posted = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(1000);

    /** An oauth_* value of the Authorization header, or of the request's parameters. */
    static String oauth(StandInServer.Request r, String name) {
        List<String> h = r.headers.get("Authorization");
        if (h == null || h.isEmpty()) return r.param(name);
        for (String part : h.get(0).replaceFirst("^OAuth ", "").split(",\\s*")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name))
                return URLDecoder.decode(part.substring(eq + 1).replace("\"", ""), StandardCharsets.UTF_8);
        }
        return r.param(name);
    }

    void register(StandInServer s) {
        String host = "api.twitter.com";
        // No consumer key or OAuth signature is checked on any of these endpoints, unlike Twitter,
        // which refuses a request whose signature does not verify.
        s.on(host, "/oauth/request_token", r -> {
            String token = UUID.randomUUID().toString();
            callbacks.put(token, oauth(r, "oauth_callback"));
            return StandInServer.Response.text("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
        });
        // The user approves on this page and the browser goes back to the app's callback.
        s.on(host, "/oauth/authenticate", r -> {
            String token = r.param("oauth_token");
            String callback = callbacks.get(token);
            if (callback == null) return null;
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            return new StandInServer.Response(302, "text/plain", new byte[0])
                    .withHeader("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
        });
        s.on(host, "/oauth/access_token", r -> {
            String token = oauth(r, "oauth_token");
            String verifier = oauth(r, "oauth_verifier");
            if (token == null || verifier == null || !verifier.equals(verifiers.remove(token)))
                return new StandInServer.Response(401, "text/plain", "Invalid verifier".getBytes(StandardCharsets.UTF_8));
            String access = UUID.randomUUID().toString();
            accessTokens.add(access);
            return StandInServer.Response.text("oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=1&screen_name=tester");
        });
        // A status of any length is accepted here, unlike Twitter, which rejects one over its
        // character limit. The user in the reply is always id 1, "tester", not the account the
        // token was issued for.
        s.on(host, "/1.1/statuses/update.json", r -> {
            if (!accessTokens.contains(oauth(r, "oauth_token")))
                return error(401, 89, "Invalid or expired token.");
            String text = r.param("status");
            if (!posted.add(text)) return error(403, 187, "Status is a duplicate.");
            SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String now = f.format(new Date());
            long id = ids.incrementAndGet();
            JSONObject user = new JSONObject().put("id", 1).put("id_str", "1").put("name", "tester")
                    .put("screen_name", "tester").put("created_at", now);
            return StandInServer.Response.json(new JSONObject().put("id", id).put("id_str", String.valueOf(id))
                    .put("text", text).put("created_at", now).put("user", user).toString());
        });
    }

    private static StandInServer.Response error(int status, int code, String message) throws Exception {
        String body = new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message))).toString();
        return new StandInServer.Response(status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}

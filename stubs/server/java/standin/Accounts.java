// The stand-in's account API (see StandInServer): accounts and profiles kept in memory from what
// the app sends. Replies are the profile JSON the app stores (UserProfile's keys) or
// {"error": code, "message": text}.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {
    static class Account {
        String login;
        String password;
        String name;
        String token;
        int points;
        int brain;
        JSONObject notification;
        final JSONObject data = new JSONObject();
    }

    final Map<String, Account> byLogin = new ConcurrentHashMap<>();
    final Map<String, Account> byToken = new ConcurrentHashMap<>();

    static StandInServer.Response error(String code, String message) throws JSONException {
        return StandInServer.Response.json(new JSONObject().put("error", code).put("message", message).toString());
    }

    private static int intParam(StandInServer.Request r, String name) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** A new account starts from the guest's points and brain. */
    Account create(String login, String password, String name, StandInServer.Request r) {
        Account a = new Account();
        a.login = login;
        a.password = password;
        a.name = name;
        a.token = UUID.randomUUID().toString();
        a.points = intParam(r, "points");
        a.brain = intParam(r, "brain");
        byLogin.put(login, a);
        byToken.put(a.token, a);
        return a;
    }

    Account external(String login, StandInServer.Request r) {
        Account a = byLogin.get(login);
        return a != null ? a : create(login, null, login.substring(login.indexOf(':') + 1), r);
    }

    static String profile(Account a) throws JSONException {
        JSONObject p = new JSONObject(a.data.toString());
        p.remove("FCDecks");
        p.remove("FCFlashcards");
        p.put("FlashcardVersion", a.data.optInt("FCFlashcardVersion"));
        p.put("Token", a.token).put("Name", a.name).put("Points", a.points).put("Brain", a.brain)
                .put("Level", a.points / 100).put("HideAds", false).put("EncodedId", Integer.toHexString(a.login.hashCode()))
                .put("BadgeCnt", new JSONArray().put(a.points / 50).put(a.points / 200).put(a.points / 500));
        // a notification is handed out once; the app keeps it until it is processed
        if (a.notification != null) p.put("Notification", a.notification);
        a.notification = null;
        return p.toString();
    }

    /** Points earned; passing a multiple of 50 brings a notification to share. */
    static void earn(Account a, int points, int brain) throws JSONException {
        int before = a.points;
        a.points += points;
        a.brain = Math.min(100, a.brain + brain);
        if (a.points / 50 > before / 50) {
            int reached = a.points / 50 * 50;
            a.notification = new JSONObject().put("Id", "p_1").put("Message", "You reached " + reached + " points!")
                    .put("ShareMessage", "I reached " + reached + " points").put("ShareUrl", "https://www.lexicon-site.example/profile/" + a.name);
        }
    }

    /** The site's login or register page: a form that posts back to it, with the last error. */
    static StandInServer.Response form(String page, String error) {
        boolean register = page.equals("register");
        String html = "<!DOCTYPE html><html><body><h2>" + (register ? "Register" : "Log in") + "</h2>"
                + (error == null ? "" : "<p class='error'>" + error + "</p>")
                + "<form method='post' action='/" + page + ".aspx'>"
                + (register ? "<input name='Name' placeholder='Name'>" : "")
                + "<input name='email' type='email' placeholder='E-mail'><input name='psw' type='password' placeholder='Password'>"
                + "<button type='submit'>" + (register ? "Register" : "Log in") + "</button></form>"
                + "<a href='/" + (register ? "login" : "register") + ".aspx'>" + (register ? "Log in" : "Register") + "</a></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Signed in: the browser goes back to the app with the account's token. */
    static StandInServer.Response toApp(Account a) {
        return new StandInServer.Response(302, "text/plain", new byte[0]).withHeader("Location", "tfdcallback://login?token=" + a.token);
    }

    /** The account these credentials open, or null. */
    Account login(String email, String password) {
        Account a = byLogin.get(email);
        return a != null && a.password != null && a.password.equals(password) ? a : null;
    }

    Account user(StandInServer.Request r) {
        String token = r.param("UToken");
        return token == null ? null : byToken.get(token);
    }

    void register(StandInServer s) {
        String host = "api.service.example";
        s.on(host, "/api/registration.ashx", r -> {
            String email = r.param("email");
            if (byLogin.containsKey(email)) return error("user", "This e-mail is already registered.");
            return StandInServer.Response.json(profile(create(email, r.param("psw"), r.param("Name"), r)));
        });
        s.on(host, "/api/login.ashx", r -> {
            Account a = login(r.param("email"), r.param("psw"));
            return a == null ? error("user", "Wrong e-mail or password.") : StandInServer.Response.json(profile(a));
        });
        s.on(host, "/api/loginFacebook.ashx", r -> StandInServer.Response.json(profile(external("facebook:" + r.param("accessToken"), r))));
        s.on(host, "/api/loginGoogle.ashx", r -> {
            String token = r.param("idToken");
            if (token == null || !token.startsWith("google:")) return error("user", "Google did not confirm the account.");
            return StandInServer.Response.json(profile(external(token, r)));
        });
        // The external login page: it signs in (or up) and sends the browser back to the app.
        s.on(host, "/api/loginExt.ashx", r -> {
            Account a = external(r.param("mode") + ":" + r.param("mode") + "-user", r);
            String location = r.param("callback") + "?token=" + a.token;
            return new StandInServer.Response(302, "text/plain", new byte[0]).withHeader("Location", location);
        });
        s.on(host, "/api/player/getCurrent.ashx", r -> {
            Account a = user(r);
            return a == null ? error("noAuth", "Not logged in.") : StandInServer.Response.json(profile(a));
        });
        s.on(host, "/api/event/", r -> {
            Account a = user(r);
            if (a == null) return error("noAuth", "Not logged in.");
            String event = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".ashx", "");
            if (event.equals("pageView")) earn(a, 1, 1);
            else if (event.equals("gameWordHub")) earn(a, intParam(r, "points"), 2);
            else earn(a, 5, 2);
            return StandInServer.Response.json(profile(a));
        });
        s.on(host, "/api/player/update.ashx", r -> {
            Account a = user(r);
            if (a == null) return error("noAuth", "Not logged in.");
            Library.updateBookmarks(a, r);
            return StandInServer.Response.json(profile(a));
        });
        s.on(host, "/api/flashcards/update.ashx", r -> {
            Account a = user(r);
            return a == null ? error("noAuth", "Not logged in.") : StandInServer.Response.json(Library.updateFlashcards(a, r));
        });
        s.on(host, "/api/flashcards/reshuffle.ashx", r -> {
            Account a = user(r);
            return a == null ? error("noAuth", "Not logged in.") : StandInServer.Response.json(Library.reshuffle(a, r));
        });
        s.on(host, "/api/share/", r -> {
            String what = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".ashx", "");
            return StandInServer.Response.json(new JSONObject().put("ShareMessage", "I played " + what + " and won!")
                    .put("ShareUrl", "https://www.lexicon-site.example/games/" + what).toString());
        });
        // The site's own login and register pages, on the same accounts.
        String site = "secure.lexicon-site.example";
        s.on(site, "/login.aspx", r -> {
            if (!"POST".equals(r.method)) return form("login", null);
            Account a = login(r.param("email"), r.param("psw"));
            return a == null ? form("login", "Wrong e-mail or password.") : toApp(a);
        });
        s.on(site, "/register.aspx", r -> {
            if (!"POST".equals(r.method)) return form("register", null);
            String email = r.param("email");
            if (email == null || email.isEmpty() || r.param("psw") == null || r.param("psw").isEmpty())
                return form("register", "Enter your e-mail and a password.");
            if (byLogin.containsKey(email)) return form("register", "This e-mail is already registered.");
            return toApp(create(email, r.param("psw"), r.param("Name"), r));
        });
    }
}

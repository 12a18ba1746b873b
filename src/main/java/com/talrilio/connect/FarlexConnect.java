/*
 * Wraps the account service's HTTP API: each request method builds a ParamList and funnels into
 * sendRequest, which POSTs form parameters to API_URL plus the action name plus ".ashx" and
 * returns a RequestResult. Logged-in calls first add the profile token as UToken; registration and
 * token-based social logins add brain and points from the current profile. Browser logins instead
 * build a GET URL and open it. On success sendRequest can overwrite the stored user profile with
 * the response JSON, and a "noAuth" reply logs the user out. sendRequest blocks on network I/O, so
 * it must not run on the Android main thread.
 */
package com.talrilio.connect;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.constants.FirebaseConstants;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FarlexConnect {
    public static final String API_URL = "https://api.service.example/api/";

    /**
     * The application context is kept instead of the activity, so this object does not hold the
     * activity.
     */
    private final Settings settings;
    private final Context context;

    public FarlexConnect(Settings settings, Activity activity){
        this.settings = settings;
        context = activity.getApplicationContext();
    }

    /**
     * Defaults replaceProfile to true, so a successful reply overwrites the stored profile.
     */
    private RequestResult sendLoggedInRequest(String actionName, ParamList params){
        return sendLoggedInRequest(actionName, params, true);
    }

    /**
     * A null list is replaced by an empty one. The token is sent both as the UToken parameter and
     * as the value to restore if the reply carries a null Token.
     */
    private RequestResult sendLoggedInRequest(String actionName, ParamList params, boolean replaceProfile){
        if (params == null) {
            params = new ParamList();
        }
        params.add("UToken", settings.userProfile.token);
        return sendRequest(actionName, params, settings.userProfile.token, replaceProfile);
    }

    /**
     * params must be non-null because brain and points are added to it directly.
     */
    private RequestResult sendPreLoginRegisterRequest(String actionName, ParamList params){
        params.add("brain", String.valueOf(settings.userProfile.brain));
        params.add("points", String.valueOf(settings.userProfile.points));
        return sendRequest(actionName, params, null, true);
    }

    //Posts params to the given API action; on success optionally stores the response as the user profile
    private RequestResult sendRequest(String actionName, ParamList params, String token, boolean replaceProfile){
        // The result starts as an error with the generic message, and only a JSON reply without an
        // "error" key clears it. Exceptions, other status codes and server errors all return this
        // default, except that a "user" error swaps in the server's message.
        RequestResult result = new RequestResult();
        result.isError = true;
        result.errorMessage = context.getResources().getString(R.string.common_error);
        // Records how far the exchange got, so an IOException log names the stage: 1 means no
        // body, 2 to 6 cover writing, and 7 to 10 cover reading. A failure inside getOutputStream
        // logs step 3.
        int step = 0;
        HttpURLConnection conn = null;

        try {
            // For example, the action "player/update" becomes API_URL followed by
            // "player/update.ashx".
            URL url = new URL(API_URL + actionName + ".ashx");
            String urlParams = null;
            if (params != null ) {
                urlParams = params.toPostString();
            }

            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Farlex-UA", Utils.getCustomUserAgentString());
            // A connect or read stall beyond 5000 ms raises a timeout, which is an IOException and
            // is logged with the current step.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Connection", "close");

            if (urlParams != null) {
                conn.setFixedLengthStreamingMode(urlParams.length());
                step = 2;
                byte[] postDataBytes = urlParams.getBytes(StandardCharsets.UTF_8);
                step = 3;
                OutputStream os = conn.getOutputStream();
                step = 4;
                os.write(postDataBytes);
                step = 5;
                os.close();
                step = 6;
            } else{
                step = 1;
            }

            int responseCode = conn.getResponseCode();
            // A 204 reply has an empty body, and new JSONObject on an empty string throws
            // JSONException, so the default error result is returned.
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT ) {
                step = 7;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String inputLine;
                step = 8;
                while ((inputLine = br.readLine()) != null)
                    sb.append(inputLine);
                step = 9;
                br.close();
                step = 10;
                String jsonString = sb.toString();

                JSONObject json = new JSONObject(jsonString);
                if (json.has("error")){
                    String errCode = json.getString("error");
                    // Only "user" changes the message shown to callers and only "noAuth" changes
                    // local state; other codes are logged and keep the generic message.
                    switch (errCode){
                        case "user":
                            result.errorMessage = json.getString("message");
                            Utils.logE("[User Error] FarlexConnect.sendRequest: " + jsonString);
                            break;
                        case "noAuth":
                            settings.logoutUser();
                            Utils.logE("FarlexConnect.sendRequest: User logged out. " + jsonString);
                            break;
                        case "no/bad UA":
                            Utils.logE("[System Error] FarlexConnect.sendRequest: " + jsonString);
                            break;
                        default:
                            Utils.logE("FarlexConnect.sendRequest: Unspecified error. " + jsonString);
                    }
                } else{
                    result.isError = false;
                    result.errorMessage = "";
                    result.responseJson = json;
                    if (replaceProfile){
                        // Keeps the session when the reply omits it: a reply containing
                        // "Token":null sent with token abc is stored with "Token":"abc".
                        if (jsonString.contains("\"Token\":null")&&(token!=null)) {
                            jsonString = jsonString.replace("\"Token\":null", "\"Token\":\""+token+"\"");
                        }
                        settings.setUserProfile(jsonString);
                    }
                }
            } else {
                // Any status other than 200 or 204 is logged and returns the default error result.
                Utils.logE("FarlexConnect.sendRequest: error. Server answered code " +
                        responseCode + ".");
            }
        } catch (MalformedURLException e) {
            Utils.logE("FarlexConnect.sendRequest: can't form URL. "+e.getMessage());
        } catch (IOException e) {
            Utils.logE("FarlexConnect.sendRequest: error on step " + step + ". "+e.getMessage());
        } catch (JSONException e) {
            Utils.logE("FarlexConnect.sendRequest: JSONException " + e);
        } finally {
            // Also releases the streams left open when a read or write fails.
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Sends the credentials and display name along with the current brain and points, and stores
     * the returned profile on success.
     */
    public RequestResult register(String email, String password, String name){
        ParamList params = new ParamList();
        params.add("email", email);
        params.add("psw", password);
        params.add("Name", name);
        return sendPreLoginRegisterRequest("registration", params);
    }

    /**
     * Sends no token, so a null Token in the reply is stored as it is.
     */
    public RequestResult loginDirect(String email, String password){
        ParamList params = new ParamList();
        params.add("email", email);
        params.add("psw", password);
        return sendRequest("login", params, null, true);
    }

    public String getTwitterLoginUrl(){
            String loginCallbackUrl = Utils.getTwitterCallbackUrl();
            // The user agent and callback are URL-encoded, while points and brain are appended as
            // their string forms.
            return API_URL + "loginExt.ashx?FarlexUA=" + Utils.urlEncode(Utils.getCustomUserAgentString())
                    + "&mode=twitter&callback=" + Utils.urlEncode(loginCallbackUrl)
                    + "&points=" + settings.userProfile.points
                    + "&brain=" + settings.userProfile.brain;
    }

    public String getYahooLoginUrl(){
            return API_URL + "loginExt.ashx?FarlexUA=" + Utils.urlEncode(Utils.getCustomUserAgentString())
                    + "&mode=yahoo&callback=" + Utils.urlEncode(getYahooAuthCallback())
                    + "&points=" + settings.userProfile.points
                    + "&brain=" + settings.userProfile.brain;
    }

    /**
     * Returns the same callback URL that getTwitterLoginUrl embeds.
     */
    public static String getTwitterAuthCallback(){
        return Utils.getTwitterCallbackUrl();
    }

    /**
     * The callback embedded in getYahooLoginUrl.
     */
    public static String getYahooAuthCallback(){
        return "tfdcallback://yahoo";
    }

    /**
     * Opens the external login page in the browser; it returns to the login screen through the
     * callback URL with the new token.
     */
    public void loginTwitter(){
        Utils.openInBrowser(getTwitterLoginUrl(), context);
    }

    /**
     * Opens the browser login the same way loginTwitter does, using the Yahoo URL.
     */
    public void loginYahoo(){
        Utils.openInBrowser(getYahooLoginUrl(), context);
    }

    /**
     * Exchanges the access token and sends the current brain and points with it.
     */
    public RequestResult loginFacebook(String accessToken){
        ParamList params = ParamList.createSingleItem("accessToken", accessToken);
        return sendPreLoginRegisterRequest("loginFacebook", params);
    }

    public RequestResult loginGoogle(String idToken){
        ParamList params = ParamList.createSingleItem(FirebaseConstants.idTokenKey, idToken);
        return sendPreLoginRegisterRequest("loginGoogle", params);
    }

    /**
     * Refreshes the stored profile with the given token, which is restored into the profile if the
     * reply's Token is null.
     */
    public RequestResult updateCurrentUserProfile(String token){
        ParamList params = ParamList.createSingleItem("UToken", token);
        return sendRequest("player/getCurrent", params, token, true);
    }

    /**
     * Flashcard calls pass replaceProfile false, so the reply reaches callers only through
     * responseJson and the stored profile is unchanged.
     */
    RequestResult updateFlashcards(ParamList params){
        return sendLoggedInRequest("flashcards/update", params, false);
    }

    RequestResult reshuffleFlashcardsDeck(ParamList params){
        return sendLoggedInRequest("flashcards/reshuffle", params, false);
    }

    RequestResult updateBookmarks(ParamList params){
        // Goes through the profile-replacing overload, which is what lets BookmarkSynchronizer
        // rebuild its lists from settings.userProfile afterwards.
        return sendLoggedInRequest("player/update", params);
    }

    public RequestResult registerShareEvent(EventType eventType, ParamList paramList) {
        String writeEventMethod;
        // SHARE_MATCH_UP and SHARE_MISMATCH share one action, and any other type gives an empty
        // action name.
        switch (eventType) {
            case SHARE_APP: writeEventMethod = "share/app"; break;
            case SHARE_PAGE: writeEventMethod = "share/page"; break;
            case SHARE_PROFILE: writeEventMethod = "share/profile"; break;
            case SHARE_DAILY_FEED: writeEventMethod = "share/dailyFeed"; break;
            case SHARE_NOTIFICATION: writeEventMethod = "share/badge"; break;
            case SHARE_SPELLING_BEE: writeEventMethod = "share/bee"; break;
            case SHARE_HANGMAN: writeEventMethod = "share/hangman"; break;
            case SHARE_MATCH_UP:
            case SHARE_MISMATCH: writeEventMethod = "share/matchUp"; break;
            default: writeEventMethod = "";
        }
        // Sent without a token and without replacing the profile; a null paramList sends no body.
        return sendRequest(writeEventMethod, paramList, null, false);
    }

    public RequestResult registerLoggedInEvent(EventType eventType, ParamList paramList) {
        String writeEventMethod;
        // Any type not listed maps to an empty action name.
        switch(eventType) {
            case PAGE_VIEW: writeEventMethod = "event/pageView"; break;
            case PLAY_IN_MATCH_UP: writeEventMethod = "event/gameMatchUp"; break;
            case PLAY_IN_MISMATCH: writeEventMethod = "event/gameMismatch"; break;
            case WON_IN_SPELLING_BEE: writeEventMethod = "event/gameBee"; break;
            case WON_IN_HANGMAN: writeEventMethod = "event/gameHangman"; break;
            case PLAY_IN_WORDS_WITHIN_WORDS: writeEventMethod = "event/gameWWW"; break;
            case PLAY_IN_WORDHUB: writeEventMethod = "event/gameWordHub"; break;
            case WON_GRAMMAR_QUIZ: writeEventMethod = "event/grammarQuiz"; break;
            default: writeEventMethod = "";
        }
        // Adds UToken (creating the list if null) and replaces the stored profile when the reply
        // succeeds.
        return sendLoggedInRequest(writeEventMethod, paramList);
    }

}

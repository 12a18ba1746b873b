/*
 * Builds the HTML for the app's homepage and daily-archive page by filling placeholders in raw
 * HTML templates with localized strings, settings and fetched daily content. The two public entry
 * points, getHomepage(Widget) and getDailyArchive, first get a HomepageData through getData.
 * getData either deserializes a cached copy from a private file or parses XML fetched from the
 * web, and in cache mode saves what it fetched. Each widget renderer then turns its part of the
 * data into an HTML fragment, and the fragments are wrapped in WidgetItem objects, put in a fixed
 * order and merged with custom blocks. The list is then numbered and inserted into the shell
 * template, which also fills page-wide values. The pageType field is shared state: each entry
 * point sets it before the shell is rendered, and the shell writes it into the page.
 */
package com.talrilio.homepage;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import androidx.arch.core.util.constants.ArchUtilStrings;
import androidx.browser.strings.BrowserStrings;
import androidx.core.text.strings.TextStrings;

import com.facebook.appevents.gps.ara.strings.AraStrings;
import com.google.android.gms.analytics.ecommerce.constants.EcommerceConstants;
import com.google.firebase.emulators.strings.EmulatorsStrings;
import com.google.zxing.common.reedsolomon.encoding.ReedSolomonStrings;
import com.talrilio.Language;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.connect.UserProfile;
import com.talrilio.notification.TfdNotificationManager;
import com.talrilio.utils.Config;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.MarketType;
import com.talrilio.utils.Utils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kotlin.random.strings.StringConstants;

/**
 * Each instance renders through one activity's resources and the shared Settings singleton, so the
 * strings and templates come from that activity's context.
 */
public class WordOfTheDayManager {

    /**
     * Name of the cache file in the app's private files directory; getFilesDir and
     * openFileInput/openFileOutput address the same directory, so length checks, reads, writes and
     * deletes all hit one file.
     */
    private static final String wodFile = "wod";
    private final MainActivityBase base;
    private final Settings settings;
    /**
     * Set by getHomepage(Widget) and getDailyArchive before they call the shell renderer, which
     * reads it for the %pageType% placeholder; it keeps the value of whichever entry point ran
     * last.
     */
    private HomepagePageType pageType;

    public WordOfTheDayManager(MainActivityBase base) {
        this.base = base;
        settings = Settings.getInstance();
    }

    /**
     * Inserts each custom content block right after the matching built-in item, which is the last
     * non-custom item in the list with the same position value; a block whose position matches no
     * non-custom item is silently left out.
     */
    private void applyCustomBlocks(ArrayList<WidgetItem> customBlocks, ArrayList<WidgetItem> insteadOfWordHub) {
        for (WidgetItem customBlock : customBlocks) {
            // Scanning from the end finds the last match, and inserting at j + 1 puts the block
            // after it. If the inserted blocks are marked isCustom, later blocks for the same
            // position also go in at j + 1, so they end up after the anchor in reverse order.
            for (int j = insteadOfWordHub.size() - 1; j >= 0; j--) {
                WidgetItem widgetItem = insteadOfWordHub.get(j);
                if (widgetItem.position == customBlock.position && !widgetItem.isCustom) {
                    insteadOfWordHub.add(j + 1, customBlock);
                    break;
                }
            }
        }
    }

    private void applyHpBlocksWidth(StringBuilder HTML) {
        // Replaces every %HpBlockWidth% token, including those inside widget fragments, because
        // the shell calls this after the content has been inserted.
        Utils.SBReplaceAll(HTML, "%HpBlockWidth%", Integer.toString(calcHpBlockWidth()));
    }

    /**
     * A stored width above zero is returned at once, so the screen is measured only once; after
     * that the saved value holds even if the display later changes.
     */
    private int calcHpBlockWidth() {
        int hpBlockWidth = settings.getHpBlockWidth();
        if (hpBlockWidth > 0) return hpBlockWidth;

        DisplayMetrics dm = base.getResources().getDisplayMetrics();
        // Calc screen size
        float dHeight = dm.heightPixels / dm.density;
        // Dividing pixels by density gives density-independent units; a 720 x 1280 pixel screen at
        // density 2 measures 360 x 640.
        float dWidth = dm.widthPixels / dm.density;
        // Homepage block has width 340 px + 10 px margin
        float gap = Math.min(dWidth, dHeight) - 20;
        float count = gap / 350; // 340 px + margin
        // A gap of at least 350 keeps the full 340 width, for example 411 wide gives a gap of 391
        // and a count of about 1.12. A smaller gap is shrunk to fit with a floor of 240: a gap of
        // 340 gives 340 - 34 - 1 = 305, and a gap of 250 gives 215, which is raised to 240.
        if (count >= 2 || count >= 1) {
            hpBlockWidth = 340;
        } else {
            // Calc more exact value (gap below 350)
            hpBlockWidth = Math.max( (int)gap - 2*17 - 1, 240);
        }
        Utils.logD("Screen: " + dWidth + " x " + dHeight + ", hpBlockWidth = " + hpBlockWidth);
        // Save value
        settings.setHpBlockWidth(hpBlockWidth);
        return hpBlockWidth;
    }

    /**
     * Removing the file makes the next cached fetch in getData fall through to the web and write a
     * fresh copy.
     */
    public static void clearCache(Context context) {
        new File(context.getFilesDir(), wodFile).delete();
    }

    /**
     * Shared by every daily block: it fills the widget id from the widget's order value, and it
     * fills the share title and publication date through prepareShare so that quotes and tags
     * cannot break the attribute or script text they land in.
     */
    private void configBlock(StringBuilder block, HomepageData.BlockBase blockBase) {
        Utils.SBReplaceAll(block, "%widgetId%", Integer.toString(blockBase.widget.getOrderValue()));
        Utils.SBReplaceAll(block, "%share_title%", prepareShare(blockBase.title));
        Utils.SBReplaceAll(block, "%pub_date%", prepareShare(blockBase.pubDate));
    }

    /**
     * The {BookMan} token in the localized text becomes a link that calls wod.playBookman;
     * returning false from onclick stops the empty href from navigating.
     */
    private String getBookman() {
        String text = base.getString(R.string.bookmanWidgetText);
        //noinspection SpellCheckingInspection
        String playBMLink = "<a onclick=\"wod.playBookman();return false\" href=\"\">Book-Man</a>";
        text = text.replace("{BookMan}", playBMLink);
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.bookman);
        Utils.SBReplace(block, "%BookmanWidgetTitle%", base.getString(R.string.bookmanWidgetTitle));
        Utils.SBReplace(block, "%BookmanWidgetText%", text);
        Utils.SBReplace(block, "%Play%", base.getString(R.string.play));

        return block == null ? "" : block.toString();
    }

    /**
     * One template, wod_other, serves every generic daily block (grammar lesson, article, quote,
     * day in history, birthday, holiday); a missing block or template gives an empty string, which
     * adds nothing to the page.
     */
    private String getDailyBlock(HomepageData.DataBlock dailyBlock) {
        if (dailyBlock == null) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.wod_other);
        if (block == null) return "";
        Utils.SBReplace(block, "%name%", settings.widgetList.getDisplayName(dailyBlock.widget));
        // The link is replaced everywhere it occurs, while the title, image and description are
        // replaced only at their first occurrence.
        Utils.SBReplaceAll(block, "%tit_a%", dailyBlock.link);
        Utils.SBReplace(block, "%tit%", dailyBlock.title);
        // The image is optional; without one its placeholder is cleared rather than left in the
        // page.
        Utils.SBReplace(block, "%img%", dailyBlock.img != null ? dailyBlock.img.toHTML() : "");
        Utils.SBReplace(block, TextStrings.DescriptionPattern, dailyBlock.description);
        // The share text uses the description with tags removed and quotes escaped, while the
        // displayed description keeps its markup.
        Utils.SBReplaceAll(block, "%share_text%", prepareShare(dailyBlock.description));
        configBlock(block, dailyBlock);
        return block.toString();
    }

    /**
     * Fetch without a daily-archive date, used by the homepage paths.
     */
    private HomepageData getData(String urlParameter, boolean useFile) {
        return getData(urlParameter, useFile, null);
    }

    /**
     * With useFile true the cached file is tried first, and only a missing, empty, unreadable or
     * outdated cache leads to a web request. With useFile false the cache is neither read nor
     * overwritten, so single-widget and archive requests leave the cached full-page data alone.
     */
    private HomepageData getData(String urlParameter, boolean useFile, Date dailyArchiveDate) {
        try {
            HomepageData data = useFile ? readDataFromFile() : null;
            if (data == null) {
                // An empty widget-code string means nothing was requested, so no request is made
                // and null is returned.
                if (!urlParameter.isEmpty()) {
                    data = readDataFromWeb(base, urlParameter, dailyArchiveDate);
                }
                // Only freshly fetched data is written; a null web result leaves the old file in
                // place.
                if (useFile && data != null) {
                    writeDataToFile(data);
                }
            }

            return data;

        } catch (Exception e) {
            // Any exception is logged and turned into null, so callers only have to check for
            // null.
            Utils.logE(AraStrings.DailyFeedErrorPrefix + e.getMessage());

            return null;
        }
    }

    /**
     * Fallback page content used when a single-widget request returns no data.
     */
    private String getErrorBlock() {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.error_block);
        Utils.SBReplace(block, "%tit%", base.getString(R.string.mon_error));
        Utils.SBReplace(block, "%msg%", base.getString(R.string.ds_status_problem));
        return block.toString();
    }

    /**
     * Static game block; it needs no fetched data and is rendered even when the fetch fails.
     */
    private String getGrammarQuiz() {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.grammar_quiz);
        if (block == null) return "";

        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        return block.toString();
    }

    /**
     * Every @ token in the template is replaced with a localized string so the game's in-page
     * messages appear in the current language.
     */
    private String getHangman() {
        String lang = Language.getCurrentLanguage();
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.hangman);
        if (block == null) return "";

        Utils.SBReplaceAll(block, "@PFX", "en".equalsIgnoreCase(lang) ? "www" : lang);
        Utils.SBReplaceAll(block, "@Hangman", base.getString(R.string.hm_hangman));
        Utils.SBReplaceAll(block, "@Your_guess", base.getString(R.string.hm_your_guess));
        Utils.SBReplaceAll(block, "@Sorry_you_lost", base.getString(R.string.fc_share_fail_in_hangman));
        Utils.SBReplaceAll(block, "@You_won", base.getString(R.string.fc_share_won_in_hangman));
        Utils.SBReplaceAll(block, "@New_Game", base.getString(R.string.hm_new_Game));
        Utils.SBReplaceAll(block, "@Learn_the_word", base.getString(R.string.hm_learn_the_word));
        Utils.SBReplaceAll(block, "@Please_wait", base.getString(R.string.hm_please_wait));
        Utils.SBReplaceAll(block, "@Cannot_load", base.getString(R.string.hm_cannot_load));
        // The box color follows the current dark-mode state so that the game matches the other
        // homepage boxes.
        Utils.SBReplaceAll(block, "%background-color%", DarkModeManager.getHomepageBoxBackgroundColor());
        Utils.SBReplaceAll(block, "%getHangmanApp%", base.getString(R.string.getHangmanApp));
        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        return block.toString();
    }

    /**
     * Fills the page shell. The order matters: %content% is inserted before applyHpBlocksWidth
     * runs, so width tokens inside widget fragments get filled as well.
     */
    private String getHomepage(String headerBlock, String message) {
        StringBuilder homepage = Utils.ReadSourceHTML(base, R.raw.home_page);
        if (homepage == null) return "";

        Utils.SBReplace(homepage, "%ver%", Utils.getApplicationVersion(base));
        Utils.SBReplace(homepage, "%build_num%", Utils.getApplicationBuildNumber());
        Utils.SBReplace(homepage, "%clang%", Language.getCurrentLanguageName(base));
        Utils.SBReplace(homepage, "%clangid%", Language.getCurrentLanguage());
        Utils.SBReplaceAll(homepage, "%current_font_size%", String.valueOf(settings.getFontSize()));
        DarkModeManager.setColors(base, homepage);
        Utils.SBReplaceAll(homepage, "%box-color%", DarkModeManager.getHomepageBoxBackgroundColor());
        // An empty value in dark mode and "Off" otherwise lets the template build different names
        // from one token.
        Utils.SBReplaceAll(homepage, "%darkModeEmpty%", DarkModeManager.isDarkMode() ? "" : "Off");
        Utils.SBReplace(homepage, "%headerBlock%", headerBlock == null ? "" : headerBlock);
        // pageType must already be set, or toString throws; both public entry points set it before
        // any path reaches here.
        Utils.SBReplace(homepage, "%pageType%", pageType.toString());
        Utils.SBReplace(homepage, "%content%", message);
        applyHpBlocksWidth(homepage);

        return homepage.toString();
    }

    /**
     * Numbers the kept items 0, 1, 2 … in list order through %data-order% and joins their HTML
     * into one string.
     */
    private String getHomepage(String headerBlock, ArrayList<WidgetItem> widgetItems) {
        StringBuilder message = new StringBuilder(1024);
        int position = 0;
        for (WidgetItem widgetItem : widgetItems) {
            // Ad items are dropped entirely when ads are hidden and take no number.
            if (!settings.isAdsVisible() && widgetItem.isAd) continue;

            // For the items A, an ad and B with ads hidden, A gets 0 and B gets 1. An item with
            // empty data still uses up a number even though it adds no markup.
            message.append(widgetItem.data.replace("%data-order%", Integer.toString(position++)));
        }
        return getHomepage(headerBlock, message.toString());
    }

    /**
     * Same pattern as getDailyBlock but with the idiom template, which has its own title and
     * description placeholders.
     */
    private String getIdiomOfTheDay(HomepageData.IdiomBlock idiomBlock) {
        if (idiomBlock == null) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.idiom);
        if (block == null) return "";
        Utils.SBReplaceAll(block, "%link%", idiomBlock.link);
        Utils.SBReplace(block, "%title%", idiomBlock.title);
        Utils.SBReplace(block, "%description%", idiomBlock.description);
        Utils.SBReplaceAll(block, "%share_text%", prepareShare(idiomBlock.description));
        configBlock(block, idiomBlock);

        return block.toString();
    }

    /**
     * Shown in the profile slot instead of the profile card when no user is logged in; the
     * language and dark-mode parameter are passed into the block's links.
     */
    private String getLogin() {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.login_block);
        Utils.SBReplace(block, "%login%", base.getString(R.string.fc_login_tfd));
        Utils.SBReplace(block, "%register%", base.getString(R.string.fc_register));
        Utils.SBReplace(block, "%fc_login_tfd_title%", base.getString(R.string.fc_login_tfd));
        Utils.SBReplace(block, "%fc_login_reason_sync_bookmarks%", base.getString(R.string.fc_login_reason_sync_bookmarks));
        Utils.SBReplace(block, "%fc_login_reason_track_your_learning%", base.getString(R.string.fc_login_reason_track_your_learning));
        Utils.SBReplace(block, "%fc_login_reason_feed_child%", base.getString(R.string.fc_login_reason_feed_child));
        Utils.SBReplaceAll(block, "%curr_lang%", settings.getLanguage());
        Utils.SBReplaceAll(block, "%dark-mode-parameter%", DarkModeManager.darkModeQueryParameter());

        return block.toString();
    }

    /**
     * Returns an empty string when there are no pairs or no template. Otherwise it fills localized
     * labels and the word pairs.
     */
    private String getMatchUp(String[][] matchUp, String lang) {
        if (matchUp == null) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.matchup);
        if (block == null) return "";
        Utils.SBReplace(block, "%domain%", lang.equals("es") ? "es" : "www");
        Utils.SBReplace(block, "%MatchUpTitle%", base.getString(R.string.matchup));
        Utils.SBReplace(block, "%SelectWord%", base.getString(R.string.mu_select_word));
        Utils.SBReplace(block, "%SelectMatch%", base.getString(R.string.mu_select_match));
        Utils.SBReplace(block, "%Instructions%", base.getString(R.string.mu_instructions));
        Utils.SBReplace(block, "%Clear%", base.getString(R.string.mu_clear));
        Utils.SBReplace(block, "%Answer%", base.getString(R.string.mu_answer));
        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        // The extra query fragment, which includes its trailing ampersand, is added only for
        // Spanish so it can sit directly in front of further parameters.
        String esPar = lang.equals("es")? "es=1&" : "";
        Utils.SBReplace(block, EmulatorsStrings.EsParPattern, esPar);
        // Pair i fills the a and b placeholders built from its index; with two pairs, index 0 and
        // index 1 are filled, and placeholders for indexes past the array length stay in the page.
        for (int i = 0; i < matchUp.length; i++) {
            Utils.SBReplace(block, "%a" + i + BrowserStrings.PercentSign, matchUp[i][0]);
            Utils.SBReplace(block, "%b" + i + BrowserStrings.PercentSign, matchUp[i][1]);
        }

        return block.toString();
    }

    /**
     * Works like getMatchUp with the mismatch template and opposite-word labels; the Spanish query
     * fragment is written inline here.
     */
    private String getMismatch(String[][] mismatch, String lang) {
        if (mismatch == null) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.mismatch);
        if (block == null) return "";
        String mismatchTitle = base.getString(R.string.mismatch);
        Utils.SBReplace(block, EcommerceConstants.mismatchTitlePattern, mismatchTitle);
        Utils.SBReplace(block, "%SelectWord%", base.getString(R.string.mu_select_word));
        Utils.SBReplace(block, "%SelectOpposite%", base.getString(R.string.mm_select_opposite));
        Utils.SBReplace(block, "%Instructions%", base.getString(R.string.mm_instructions));
        Utils.SBReplace(block, "%Clear%", base.getString(R.string.mu_clear));
        Utils.SBReplace(block, "%Answer%", base.getString(R.string.mu_answer));
        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        Utils.SBReplace(block, "%esPar%", lang.equals("es")? "es=1&" : "");
        // Row i fills %ai% and %bi%; with three rows, %a0% through %b2% are filled.
        for (int i = 0; i < mismatch.length; i++) {
            Utils.SBReplace(block, "%a" + i + "%", mismatch[i][0]);
            Utils.SBReplace(block, "%b" + i + "%", mismatch[i][1]);
        }

        return block.toString();
    }

    /**
     * Renders the logged-in user's card from the stored UserProfile; the caller chooses this or
     * getLogin depending on isUserLoggedIn.
     */
    private String getProfile() {
        UserProfile profile = settings.getUserProfile();
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.profile_block);
        Utils.SBReplace(block, "%Name%", profile.name);
        Utils.SBReplace(block, "%Points%", Integer.toString(profile.points));
        Utils.SBReplace(block, "%PointsText%", base.getString(R.string.fc_profile_points_text));
        Utils.SBReplace(block, "%BrainLevel%", profile.brain + "% " + base.getString(R.string.fc_brain_level_text));
        Utils.SBReplace(block, "%brainImg%", Integer.toString(profile.getBrainImageIndex()));
        Utils.SBReplace(block, "%avatarImg%", profile.avatarUrl);
        // An avatar number of 0 hides the avatar image and moves the text left, using a margin of
        // 70 instead of 143.
        Utils.SBReplace(block, "%avatarStyle%", profile.avaNum == 0 ? "display:none" : "");
        Utils.SBReplace(block, "%AvatarLeftMarg%", profile.avaNum == 0 ? "70" : "143");
        Utils.SBReplace(block, "%lev%", Integer.toString(profile.level));
        Utils.SBReplace(block, "%mealCnt%", Integer.toString(profile.meals));
        // The meal counter is hidden when it is zero.
        Utils.SBReplace(block, "%dispMeals%", profile.meals == 0 ? "none" : "inline");
        // badgeCnt index 0 is bronze, 1 is silver and 2 is gold; each badge is hidden when its
        // count is zero and otherwise shown with a 1px gap.
        Utils.SBReplace(block, "%bronzeCnt%", Integer.toString(profile.badgeCnt[0]));
        Utils.SBReplace(block, "%dispBronze%", profile.badgeCnt[0] == 0 ? "none" : "inline;margin-right:1px");
        Utils.SBReplace(block, "%silverCnt%", Integer.toString(profile.badgeCnt[1]));
        Utils.SBReplace(block, "%dispSilver%", profile.badgeCnt[1] == 0 ? "none" : "inline;margin-right:1px");
        Utils.SBReplace(block, "%goldCnt%", Integer.toString(profile.badgeCnt[2]));
        Utils.SBReplace(block, "%dispGold%", profile.badgeCnt[2] == 0 ? "none" : "inline;margin-right:1px");
        Utils.SBReplace(block, "%dark-mode-parameter%", DarkModeManager.darkModeQueryParameter());

        return block.toString();
    }

    private String getSpellingBee() {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.spelling_bee);
        if (block == null) return "";

        Utils.SBReplace(block, "%share_won%", base.getString(R.string.fc_share_won_in_spelling_bee));
        Utils.SBReplace(block, "%share_fail%", base.getString(R.string.fc_share_fail_in_spelling_bee));
        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        return block.toString();
    }

    /**
     * At most one of the two dark-mode prompts is shown; any mode other than following the system
     * or light hides both.
     */
    private String getWhatsNew() {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.whats_new);
        // Following the system shows the try element, and the light setting the off element.
        Utils.SBReplace(block, "%displayDarkTry%", settings.getDarkMode() == DarkModeManager.MODE_SYSTEM ? "inline" : ArchUtilStrings.NoneValue);
        Utils.SBReplace(block, "%displayDarkOff%", settings.getDarkMode() == DarkModeManager.MODE_LIGHT ? "inline" : ArchUtilStrings.NoneValue);

        return block == null? "" : block.toString();
    }

    /**
     * Returns an empty string for languages outside the twelve listed, so the block drops out of
     * the page for them.
     */
    private String getWordHub() {
        final String[] LANGUAGES = { "en", "es", "fr", "de", "it", "ru", "pt", "nl", "el", "no", "pl", "tr" };
        String lang = Language.getCurrentLanguage();
        if (!Arrays.asList(LANGUAGES).contains(lang)) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.wordhub);
        if (block == null) return "";
        // English uses the www host prefix and the other listed languages use their own code.
        Utils.SBReplaceAll(block, "%langHost%", lang.equals("en")? "www" : lang);
        Utils.SBReplaceAll(block, "%lang%", lang);
        Utils.SBReplaceAll(block, "%whWordsFound%", base.getString(R.string.whWordsFound));
        Utils.SBReplaceAll(block, "%whPointEarner%", base.getString(R.string.whPointEarner));
        Utils.SBReplaceAll(block, "%whGetFullWordHub%", base.getString(R.string.whGetFullWordHub));
        Utils.SBReplaceAll(block, "%whPromoLine%", base.getString(R.string.whPromoLine));
        // The promo line is hidden for one market type chosen in Config.MARKET.
        Utils.SBReplaceAll(block, "%whPromoCss%", Config.MARKET == MarketType.AMAZON? "display:none" : "");
        Utils.SBReplaceAll(block, "%whOr%", base.getString(R.string.whOr));
        Utils.SBReplaceAll(block, "%whStartOver%", base.getString(R.string.whStartOver));
        Utils.SBReplaceAll(block, "%whIntro%", base.getString(R.string.whIntro));
        Utils.SBReplaceAll(block, "%whPlayButton%", base.getString(R.string.whPlayButton));
        Utils.SBReplaceAll(block, "%api_host%", "https://api.wordsite.example");
        return block.toString();
    }

    /**
     * Only the seven listed languages get this game; any other language yields an empty string.
     */
    private String getWordMaker() {
        final String[] LANGUAGES = {"en", "es", "fr", "de", "it", "ru", "pt" };
        String lang = Language.getCurrentLanguage();
        if (!Arrays.asList(LANGUAGES).contains(lang)) return "";

        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.wordmaker);
        if (block == null) return "";
        Utils.SBReplaceAll(block, "%lang%", lang);
        Utils.SBReplaceAll(block, "%wordmaker%", base.getString(R.string.wm_wordmaker));
        Utils.SBReplaceAll(block, "%newgame%", base.getString(R.string.hm_new_Game));
        Utils.SBReplaceAll(block, "%state%", base.getString(R.string.wm_state));
        Utils.SBReplaceAll(block, "%add%", base.getString(R.string.wm_add));
        Utils.SBReplaceAll(block, "%wait%", base.getString(R.string.hm_please_wait));
        Utils.SBReplaceAll(block, "%answer%", base.getString(R.string.wm_answer));
        Utils.SBReplaceAll(block, "%error%", base.getString(R.string.hm_cannot_load));
        Utils.SBReplaceAll(block, "%alphabetical%", base.getString(R.string.sort_alphabetically));
        Utils.SBReplaceAll(block, StringConstants.chronologicalPattern, base.getString(R.string.sort_chronologically));

        return block.toString();
    }

    /**
     * Assumes data.wordOfTheDay is present; the label placeholders are filled from resources and
     * the word fields from the parsed data.
     */
    private String getWordOfTheDay(HomepageData data) {
        StringBuilder block = Utils.ReadSourceHTML(base, R.raw.wod_wod);
        if (block == null) return "";

        Utils.SBReplace(block, "%widget_title%", base.getString(R.string.word_of_the_day));
        Utils.SBReplace(block, "%tit_a%", data.wordOfTheDay.link);
        Utils.SBReplace(block, "%tit%", data.wordOfTheDay.title);
        // The speaker link is built only when a pronunciation URL exists; otherwise %pron% is
        // cleared.
        String pronunciation = data.wordOfTheDay.pronunciation != null &&
                !data.wordOfTheDay.pronunciation.isEmpty() ?
                "<a class='pron_a' href='" + data.wordOfTheDay.pronunciation + "'><img class='speak' src='speaker.png'></a>"
                : "";
        Utils.SBReplace(block, "%Definition%", base.getString(R.string.wod_definition));
        Utils.SBReplace(block, "%Synonyms%", base.getString(R.string.wod_synonyms));
        Utils.SBReplace(block, "%Usage%", base.getString(R.string.wod_usage));
        Utils.SBReplace(block, "%pron%", pronunciation);
        Utils.SBReplace(block, "%part%", data.wordOfTheDay.part);
        Utils.SBReplace(block, "%def%", data.wordOfTheDay.definition);
        // The notification promo shows only when notifications are available but not yet enabled.
        Utils.SBReplace(block, "%wodNotifDisplay%", TfdNotificationManager.isAvailable() && !TfdNotificationManager.isEnabled() ? "block" : "none");
        Utils.SBReplace(block, "%wodNotifText%", base.getString(R.string.wod_notification_promo));
        Utils.SBReplace(block, "%syn%", data.wordOfTheDay.synonyms);
        // The synonyms row is hidden when the text is null or empty, so an empty label is never
        // shown.
        Utils.SBReplace(block, "%SynonymsStyle%", data.wordOfTheDay.synonyms == null ||
                data.wordOfTheDay.synonyms.isEmpty() ? "display:none" : "");
        Utils.SBReplace(block, "%usage%", data.wordOfTheDay.usage);
        // Shares the definition with tags stripped and quotes escaped, through prepareShare.
        Utils.SBReplaceAll(block, "%share_text%", prepareShare(data.wordOfTheDay.definition));
        configBlock(block, data.wordOfTheDay);
        return block.toString();
    }

    private String prepareShare(String value) {
        if (value == null) return null;

        // Strips tags, then turns a double quote into a backslash followed by &#34; and a single
        // quote into &#39;. For example <b>say "hi"</b> becomes say \&#34;hi\&#34;. Null is passed
        // through as null.
        return value.replaceAll("<[^>]+>", "").replaceAll("\"", "\\\\&#34;").replaceAll("\'", "&#39;");
    }

    /**
     * Returns the cached data only when the file is non-empty, deserializes and is not out of
     * date; in every other case it returns null, so getData goes to the web.
     */
    private HomepageData readDataFromFile() {
        try {
            File wodFile = new File(base.getFilesDir(), WordOfTheDayManager.wodFile);
            // A missing file reports length 0, so this check also covers a file that was never
            // written or was deleted by clearCache.
            if (wodFile.length() > 0) {
                ObjectInputStream in = new ObjectInputStream(base.openFileInput(WordOfTheDayManager.wodFile));
                try {
                    HomepageData data = (HomepageData) in.readObject();

                    // Outdated data is not returned but stays on disk until the next successful
                    // cached fetch overwrites it.
                    if (!data.isOutOfDate())
                        return data;
                } finally {
                    // Closing in finally also releases the stream when the cast or readObject
                    // throws.
                    in.close();
                }
            }
        } catch (Exception e) {
            Utils.logE("Error reading buffered WOD file. " + e.getMessage());
        }

        return null;
    }

    /**
     * Fetches and parses the daily XML in one pass; the SAX parser reads straight from the URL,
     * and TfdXMLParser collects the result that getData returns. Any failure is logged and gives
     * null.
     */
    public static HomepageData readDataFromWeb(Context context, String urlParameter, Date dailyArchiveDate) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // The stored birthday is handed to the parser, so the parsed result can depend on it.
            TfdXMLParser xmlParser = new TfdXMLParser(Settings.getInstance().getBirthday());
            Calendar c = Calendar.getInstance();
            // The date is year, month and day joined by dots with no zero padding, and the month
            // is Calendar's zero-based value.
            String s_date = c.get(Calendar.YEAR) +
                    "." + c.get(Calendar.MONTH) +
                    "." + c.get(Calendar.DATE);
            // The request carries the widget codes as the type, today's date and the URL-encoded
            // app part of the user agent.
            String url = "https://www.wordsite.example/_/WoD/xml.aspx?type=" + urlParameter + ReedSolomonStrings.DateParamPrefix + s_date + "&app=" + Utils.urlEncode(Utils.getUserAgentAppPart());
            // Only archive requests add a dayfor parameter, formatted as yyyyMMdd from the chosen
            // date.
            if (dailyArchiveDate != null)
                url += "&dayfor=" + DateFormat.format("yyyyMMdd", dailyArchiveDate);
            parser.parse(url, xmlParser);

            return xmlParser.getData();

        } catch (Exception e) {
            Utils.logE(e.toString());

            return null;
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier cache. Failures are only logged, so the page still renders
     * from the fetched data, and the next load fetches again.
     */
    private void writeDataToFile(HomepageData data) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(base.openFileOutput(wodFile, Context.MODE_PRIVATE));
            try {
                out.writeObject(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Utils.logE("Error saving Word Of The Day in file system. " + e.getMessage());
        }
    }

    /**
     * Builds the daily archive page for the stored archive date; it returns null when the language
     * is not English or the fetch fails, and leaves that case to the caller.
     */
    public String getDailyArchive() {
        if (!"en".equals(settings.getLanguage())) {
            return null;
        }
        pageType = HomepagePageType.dailyArchive;

        // Requests all feed widgets for the archive date with the cache turned off, so today's
        // cached homepage data stays untouched.
        HomepageData data = getData(settings.widgetList.getWidgetCodes(WidgetList.FEED_WIDGETS), false, settings.getArchiveDate());

        if (data == null) {
            return null;
        }

        // Unselected widgets become empty strings, but they still take a slot and a %data-order%
        // number in the list below.
        String wod = settings.widgetList.isSelected(Widget.WORD_OF_THE_DAY) ?
                getWordOfTheDay(data) : "";
        String grammar = settings.widgetList.isSelected(Widget.DAILY_GRAMMAR_LESSON) ?
                getDailyBlock(data.dailyGrammar) : "";
        String idiom = settings.widgetList.isSelected(Widget.IDIOM_OF_THE_DAY) ?
                getIdiomOfTheDay(data.idiomOfTheDay) : "";
        String article = settings.widgetList.isSelected(Widget.ARTICLE_OF_THE_DAY) ?
                getDailyBlock(data.articleOfTheDay) : "";
        String quote = settings.widgetList.isSelected(Widget.QUOTE_OF_THE_DAY) ?
                getDailyBlock(data.quoteOfTheDay) : "";
        String day = settings.widgetList.isSelected(Widget.DAY_IN_HISTORY) ?
                getDailyBlock(data.dayInHistory) : "";
        String birthday = settings.widgetList.isSelected(Widget.TODAYS_BIRTHDAY) ?
                getDailyBlock(data.todaysBirthday) : "";
        String holiday = settings.widgetList.isSelected(Widget.TODAYS_HOLIDAY) ?
                getDailyBlock(data.todaysHoliday) : "";

        // The fixed order of this list is the order in which the archive blocks appear.
        ArrayList<WidgetItem> dailyArchiveBlocks = new ArrayList<>();
        dailyArchiveBlocks.add(new WidgetItem(Widget.WORD_OF_THE_DAY, wod));
        dailyArchiveBlocks.add(new WidgetItem(Widget.DAILY_GRAMMAR_LESSON, grammar));
        dailyArchiveBlocks.add(new WidgetItem(Widget.IDIOM_OF_THE_DAY, idiom));
        dailyArchiveBlocks.add(new WidgetItem(Widget.ARTICLE_OF_THE_DAY, article));
        dailyArchiveBlocks.add(new WidgetItem(Widget.QUOTE_OF_THE_DAY,quote));
        dailyArchiveBlocks.add(new WidgetItem(Widget.DAY_IN_HISTORY, day));
        dailyArchiveBlocks.add(new WidgetItem(Widget.TODAYS_BIRTHDAY, birthday));
        dailyArchiveBlocks.add(new WidgetItem(Widget.TODAYS_HOLIDAY, holiday));

        // The header shows the archive date in the device's date format and links it to
        // wod.setDailyArchiveDate so the user can pick another day.
        return getHomepage("<div id=\"dailyArchiveHeader\"><h1>Daily archive</h1><span>for <a href='' onclick=\"wod.setDailyArchiveDate();return false\">" +
                DateFormat.getDateFormat(base).format(settings.getArchiveDate()) + "</a></span></div>", dailyArchiveBlocks);
    }
    /**
     * Renders either one widget (widget not null) or the full homepage (widget null); every
     * fragment starts empty, so anything not rendered contributes no markup.
     */
    public String getHomepage(Widget widget) {
        pageType = HomepagePageType.home;
        HomepageData data;
        String wod = "", grammar = "", idiom = "", article = "", matchup = "", mismatch = "",
                horoscope = "", wordmaker = "", whatsnew = "", quote = "", hangman = "",
                holiday = "", day = "", birthday = "", spellingBee = "", wordhub = "",
                profile = "";
        String grammarquiz = "";
        String bookman = "";

        final String lang = settings.getLanguage();
        // Single-widget mode fetches only that widget's code, without the cache.
        if (widget != null) {
            data = getData(settings.widgetList.getCodeForWebRequest(widget), false);
            if (data == null) {
                // On a failed fetch the error block replaces the whole content; pageType is
                // already home at this point.
                return getHomepage(null, getErrorBlock());
            }

            // Widgets without a case here, such as the games, leave every fragment empty in this
            // mode.
            switch (widget) {
                case WORD_OF_THE_DAY:
                    wod = getWordOfTheDay(data);
                    break;

                case DAILY_GRAMMAR_LESSON:
                    grammar = getDailyBlock(data.dailyGrammar);
                    break;

                case IDIOM_OF_THE_DAY:
                    idiom = getIdiomOfTheDay(data.idiomOfTheDay);
                    break;

                case ARTICLE_OF_THE_DAY:
                    article = getDailyBlock(data.articleOfTheDay);
                    break;

                case QUOTE_OF_THE_DAY:
                    quote = getDailyBlock(data.quoteOfTheDay);
                    break;

                case DAY_IN_HISTORY:
                    day = getDailyBlock(data.dayInHistory);
                    break;

                case TODAYS_BIRTHDAY:
                    birthday = getDailyBlock(data.todaysBirthday);
                    break;

                case TODAYS_HOLIDAY:
                    holiday = getDailyBlock(data.todaysHoliday);
                    break;
            }
        } else {
            // Full mode fetches the codes of all visible widgets through the cache, and renders
            // the data-driven blocks only when data arrived.
            data = getData(settings.widgetList.getWidgetCodes(settings.widgetList.getVisibleWidgets()), true);
            if (data != null) {
                wod = settings.widgetList.isSelected(Widget.WORD_OF_THE_DAY) ? getWordOfTheDay(data) : "";
                grammar = settings.widgetList.isSelected(Widget.DAILY_GRAMMAR_LESSON) ? getDailyBlock(data.dailyGrammar) : "";
                idiom = settings.widgetList.isSelected(Widget.IDIOM_OF_THE_DAY) ? getIdiomOfTheDay(data.idiomOfTheDay) : "";
                article = settings.widgetList.isSelected(Widget.ARTICLE_OF_THE_DAY) ? getDailyBlock(data.articleOfTheDay) : "";
                quote = settings.widgetList.isSelected(Widget.QUOTE_OF_THE_DAY) ? getDailyBlock(data.quoteOfTheDay) : "";
                day = settings.widgetList.isSelected(Widget.DAY_IN_HISTORY) ? getDailyBlock(data.dayInHistory) : "";
                birthday = settings.widgetList.isSelected(Widget.TODAYS_BIRTHDAY) ? getDailyBlock(data.todaysBirthday) : "";
                holiday = settings.widgetList.isSelected(Widget.TODAYS_HOLIDAY) ? getDailyBlock(data.todaysHoliday) : "";
                matchup = settings.widgetList.isSelected(Widget.MATCHUP) ? getMatchUp(data.matchUp, lang) : "";
                mismatch = settings.widgetList.isSelected(Widget.MISMATCH) ? getMismatch(data.mismatch, lang) : "";
                // The horoscope renders itself from its own data object, using this activity.
                horoscope = settings.widgetList.isSelected(Widget.HOROSCOPE) ? data.horoscope.renderHTML(base) : "";
            }

            // These blocks need no fetched data, so they are rendered even when the fetch failed
            // and the data-driven slots stay empty.
            whatsnew = settings.widgetList.isSelected(Widget.WHATS_NEW) ? getWhatsNew() : "";
            bookman = settings.widgetList.isSelected(Widget.BOOK_MAN) ? getBookman() : "";
            spellingBee = settings.widgetList.isSelected(Widget.SPELLING_BEE) ? getSpellingBee() : "";
            hangman = settings.widgetList.isSelected(Widget.HANGMAN) ? getHangman() : "";
            wordmaker = settings.widgetList.isSelected(Widget.WORD_MAKER) ? getWordMaker() : "";
            wordhub = settings.widgetList.isSelected(Widget.WORDHUB) ? getWordHub() : "";
            grammarquiz = settings.widgetList.isSelected(Widget.GRAMMAR_QUIZ) ? getGrammarQuiz() : "";
            // The profile slot shows either the user's card or the login prompt, depending on
            // login state.
            if (settings.widgetList.isSelected(Widget.USER_PROFILE))
                profile = settings.isUserLoggedIn() ? getProfile() : getLogin();
        }

        // Build homepage blocks order
        ArrayList<WidgetItem> widgetItems = new ArrayList<>();
        // Custom top blocks
        if (data != null && data.customTopBlocks != null && !data.customTopBlocks.isEmpty())
            widgetItems.addAll(data.customTopBlocks);
        // What's New
        widgetItems.add(new WidgetItem(Widget.WHATS_NEW, whatsnew));
        // Top Ad block
        widgetItems.add(new WidgetItem(Widget.USER_PROFILE, data != null && data.topAd != null ? data.topAd : ""));

        // The top ad entry just before this one reuses USER_PROFILE as its widget value, and the
        // bottom ad below reuses WORD_MAKER.
        widgetItems.add(new WidgetItem(Widget.USER_PROFILE, profile));
        widgetItems.add(new WidgetItem(Widget.BOOK_MAN, bookman));
        // Insertion order here is the display order; the top custom blocks come first and the
        // bottom custom blocks last.
        widgetItems.add(new WidgetItem(Widget.WORD_OF_THE_DAY, wod));
        widgetItems.add(new WidgetItem(Widget.DAILY_GRAMMAR_LESSON, grammar));
        widgetItems.add(new WidgetItem(Widget.GRAMMAR_QUIZ, grammarquiz));
        widgetItems.add(new WidgetItem(Widget.IDIOM_OF_THE_DAY, idiom));
        widgetItems.add(new WidgetItem(Widget.ARTICLE_OF_THE_DAY, article));
        widgetItems.add(new WidgetItem(Widget.QUOTE_OF_THE_DAY, quote));
        widgetItems.add(new WidgetItem(Widget.DAY_IN_HISTORY, day));
        widgetItems.add(new WidgetItem(Widget.TODAYS_BIRTHDAY, birthday));
        widgetItems.add(new WidgetItem(Widget.TODAYS_HOLIDAY, holiday));
        widgetItems.add(new WidgetItem(Widget.WORDHUB, wordhub));
        widgetItems.add(new WidgetItem(Widget.HANGMAN, hangman));
        widgetItems.add(new WidgetItem(Widget.SPELLING_BEE, spellingBee));
        widgetItems.add(new WidgetItem(Widget.WORD_MAKER, wordmaker));
        // Bottom Ad block
        widgetItems.add(new WidgetItem(Widget.WORD_MAKER, data != null && data.bottomAd != null? data.bottomAd : ""));
        // The horoscope, MatchUp and Mismatch come after the bottom ad.
        widgetItems.add(new WidgetItem(Widget.HOROSCOPE, horoscope));
        widgetItems.add(new WidgetItem(Widget.MATCHUP, matchup));
        widgetItems.add(new WidgetItem(Widget.MISMATCH, mismatch));
        // Hidden weather container, only on the full homepage
        if (widget == null)
            widgetItems.add(new WidgetItem(Widget.WEATHER, "<div id=\"weather_div\" class=\"cont\" style=\"display:none\" data-order=\"%data-order%\"></div>"));
        // Custom bottom blocks
        if (data != null && data.customBottomBlocks != null && !data.customBottomBlocks.isEmpty())
            widgetItems.addAll(data.customBottomBlocks);
        // Custom content blocks
        if (data != null && data.customContentBlocks != null && !data.customContentBlocks.isEmpty())
            applyCustomBlocks(data.customContentBlocks, widgetItems);

        // Custom content blocks are already merged at this point, so numbering and ad filtering in
        // getHomepage cover them too.
        return getHomepage(null, widgetItems);
    }

    /**
     * The constant names go into the page through toString, so the template sees exactly "home" or
     * "dailyArchive", and renaming a constant changes the page.
     */
    enum HomepagePageType {
        home,
        dailyArchive
    }
}

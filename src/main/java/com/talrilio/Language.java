/*
 * Maps a fixed list of two-letter language codes to display names, flag icons and bit flags, and
 * builds a Context whose resources use the chosen language. allLangs and LANG_CODES are parallel
 * arrays, so index i of each must refer to the same language. Names and flags are found by
 * resource names built from the code, and failed lookups become an empty name or a null icon.
 */
package com.talrilio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.random.strings.StringConstants;

public class Language {
	public static final String LANG_ENGLISH 		= "en";
	public static final String LANG_SPANISH 		= "es";
	public static final String LANG_FRANCH 			= "fr";
	public static final String LANG_GERMAN 			= "de";
	public static final String LANG_ITALIAN 		= "it";
	public static final String LANG_GREEK 			= "el";
	public static final String LANG_NORWEGIAN 		= "no";
	public static final String LANG_DUTCH 			= "nl";
	public static final String LANG_RUSSIAN 		= "ru";
	public static final String LANG_PORTUGUESE 		= "pt";
	public static final String LANG_CHINESE 		= "zh";
	public static final String LANG_ARABIC 			= "ar";
	public static final String LANG_TURKISH 		= "tr";
	public static final String LANG_POLISH 			= "pl";
	public static final String LANG_HEBREW 			= "he";

	/**
	 * English's entry, 2047, sets bits 0 to 10, so any of those low bits selects English. Every
	 * other entry is a single bit, from 65536 (bit 16) up to 536870912 (bit 29) for Hebrew.
	 */
	private static final int[] LANG_CODES =  {2047, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608,
			16777216, 33554432, 67108864, 134217728, 268435456, 536870912};  // bit codes corresponding to the arrays of languages

	private static final String[] allLangs = {LANG_ENGLISH, LANG_SPANISH, LANG_FRANCH, LANG_GERMAN, 
											  LANG_ITALIAN, LANG_GREEK, LANG_NORWEGIAN, LANG_DUTCH, 
											  LANG_RUSSIAN, LANG_PORTUGUESE, LANG_CHINESE, LANG_ARABIC, LANG_TURKISH, 
										      LANG_POLISH, LANG_HEBREW};

	public final String langId; 	// language code
	public final String name; 	// language name
	
	public Language(String langId, String name) {
		this.langId = langId;
		this.name = name;
	}

	/**
	 * Case-insensitive match against allLangs, so "EN" is accepted; null gives false.
	 */
	public static boolean IsLanguage(String lang) {
		if (lang == null) return false;
		for (String item : allLangs) {
			if (item.equalsIgnoreCase(lang)) return true;
		}
		return false;
	}
	public static Context createLocaleContext(Context context) {
		// Settings and the resource configuration come from the application context when there is
		// one, with the passed context as the fallback.
		Context ctx = context.getApplicationContext();
		if (ctx == null)
			ctx = context;
		String lang = Settings.getLanguage(ctx);
		Locale locale = new Locale(lang);
		// This also changes the JVM-wide default locale, which affects later locale-dependent
		// formatting anywhere in the process.
		Locale.setDefault(locale);
		final Resources resources = ctx.getResources();
		// Copies the configuration so the shared Resources object is not altered; only the
		// returned context sees the new locale.
		final Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}

	public static String getCurrentLanguage() {
		return Settings.getInstance().getLanguage();
	}
	
	public static String getCurrentLanguageName(Context ctx) {
		return getLangName(ctx, getCurrentLanguage());
	}
	
	/**
	 * Returns the flag_<lang> drawable, or null on any failure, such as a missing resource or,
	 * when border is requested, a drawable that is not a bitmap.
	 */
	public static Drawable getIcon(Activity activity, String lang, boolean border) {
		int resId = 0;
		Drawable drawable;
		try {
			resId = activity.getResources().getIdentifier("drawable/flag_" + lang, null, activity.getPackageName());
			drawable = ContextCompat.getDrawable(activity, resId);
			if (!border)  return drawable;
			Bitmap bitmap;
			StateListDrawable res = new StateListDrawable();
			Resources resources = activity.getResources();
			BitmapDrawable background = (BitmapDrawable)drawable;
			bitmap = background.getBitmap();
			int delta = 4;
			// Pressed image: the same size as the flag, with the bitmap drawn 4 pixels right and
			// down. This leaves a transparent strip along the top and left and crops 4 pixels from
			// the right and bottom.
			Bitmap shrinedBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(shrinedBitmap);
			tempCanvas.drawBitmap(bitmap, delta, delta, new Paint());
			BitmapDrawable shrinedBitmapDrawable =new BitmapDrawable(resources, shrinedBitmap);
			// The pressed state is added first because StateListDrawable uses the first matching
			// entry, and the empty state set below matches every state.
			res.addState(new int[]{android.R.attr.state_pressed}, shrinedBitmapDrawable);
			res.addState(new int[]{}, drawable);
			return res;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	private static String getLangName(Context ctx, String lang) {
		String result;
		try {
			// getIdentifier returns 0 for an unknown name, so getString throws and the catch
			// yields StringConstants.emptyString.
			int resId = ctx.getResources().getIdentifier("lang_" + lang, "string", ctx.getPackageName());
			result = ctx.getString(resId);
		}
		catch (Exception e) {
			result = StringConstants.emptyString;
		}
		return result;
	}	
	
	/**
	 * Collects each language whose mask shares a bit with langBits, in allLangs order. For
	 * example, 65537 (65536 + 1) gives en and es. A null argument throws on unboxing.
	 */
	public static ArrayList<String> getLangsByCode(Integer langBits) {
		ArrayList<String> result = new ArrayList<String>();
		for(int i = 0; i < LANG_CODES.length; i++) {
			if ((LANG_CODES[i] & langBits) != 0)
				result.add(allLangs[i]);
		}
		return result;
	}
	
	/**
	 * Lists every language except Hebrew, each with its name from resources, in allLangs order.
	 */
	public static ArrayList<Language> getLanguages(Context ctx) {
		ArrayList<Language> result = new ArrayList<Language>();
		for(String lang : allLangs) {
			if(lang.equals(LANG_HEBREW))
				continue;
			result.add(new Language(lang, Language.getLangName(ctx, lang)));
		}
		return result;
	}
	public Drawable getIcon(Activity activity) {
		return getIcon(activity, langId, false);
	}

	/**
	 * True only when the current code equals "ar", ignoring case.
	 */
	public static boolean isRTL() {
		return getCurrentLanguage().equalsIgnoreCase(Language.LANG_ARABIC);
	}
}

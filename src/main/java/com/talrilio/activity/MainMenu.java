/*
 * Builds and drives the main activity's options menu. init inflates the menu, wires each item's
 * click listener to forward to the activity, and sets up the search view so that focus, typing,
 * submitting and closing move the activity between the start page and the search list. The menu,
 * search view, last query text and iconified state are kept in fields shared by these callbacks.
 * The initialized flag is set at the end of init, and most entry points return early until then.
 * updateNavigation recomputes which items are visible or enabled from the activity and settings,
 * and runs again whenever bookmarks change.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.connect.UserProfilePopupManager;
import com.talrilio.utils.Config;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.Utils;

public class MainMenu {

	/**
	 * Assigned in init before any listener is created; every listener forwards its click to this
	 * activity.
	 */
	private MainActivityBase activity;

	private Settings settings;

	private UserProfilePopupManager userProfilePopupManager;

	private Menu menu;

	private SearchView searchView;

	/**
	 * Becomes true only after the menu is inflated, its listeners are wired and searchView is
	 * found. Methods that touch searchView or look up menu items check it first.
	 */
	private boolean initialized = false;

	/**
	 * Holds the last query text seen by the text listener or pushed by onSearchWordChanged. It is
	 * used to skip change events that differ only in case, and to refill the query when the search
	 * list is shown again.
	 */
	private String lastAssignedSearchString="";

	/**
	 * Holds the iconified state last requested through setSearchIconified. While it is true,
	 * gaining focus does not switch the display mode.
	 */
	private boolean searchIconified = false;

	private MenuItem getMenuItem(Menu menu, int id) {
		return menu.findItem(id);
	}

	private void initMenuItems(Menu menu) {
		// Created here because it needs the activity, which init assigns before calling this
		// method.
		userProfilePopupManager = new UserProfilePopupManager(activity);
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_share));
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_bookmarks));
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_bookmarks_selected));
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_flashcards));
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_active_flashcards));
		DarkModeManager.adjustMenuIcon(menu.findItem(R.id.menu_userProfile));

		getMenuItem(menu, R.id.menu_settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(activity, SettingsActivity.class);
				intent.putExtra("farlex.tfd.showPrivacySettings", activity.isPrivacySettingsAvailable());
				activity.startActivity(intent);
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_setOnlineMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.setMode(false);
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_setOfflineMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.setMode(true);
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_findOnPage).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.openFindOnPage();
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_bookmarks).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.showBookmarkManager();
				return true;
			}
		});

		// Bookmarks and flashcards each have a plain item and a selected or active item that open
		// the same screen. updateNavigation shows only one item of each pair.
		MenuItem miBookmarkSelected = getMenuItem(menu, R.id.menu_bookmarks_selected);
		miBookmarkSelected.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.showBookmarkManager();
				return true;
			}
		});

		MenuItem miFlashCard = getMenuItem(menu, R.id.menu_flashcards);
		miFlashCard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.showFlashcards();
				return true;
			}
		});
		MenuItem miActiveFlashcard = getMenuItem(menu, R.id.menu_active_flashcards);
		miActiveFlashcard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.showFlashcards();
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_dailyArchive).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.openDailyArchive();
				return true;
			}
		});
		getMenuItem(menu, R.id.menu_grammarBook).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.openGrammarBook();
				return true;
			}
		});

		getMenuItem(menu, R.id.menu_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.share();
				return true;
			}
		});

		// The rate-us item gets a listener only when the activity allows rating; otherwise it is
		// hidden.
		MenuItem menuItem = getMenuItem(menu, R.id.menu_rateUs);
		if (activity.canRateUs()) {
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					activity.rateUsNow();
					return true;
				}
			});
		} else
			menuItem.setVisible(false);

		// settings is already assigned by init at this point, so the profile icon is set now
		// instead of being skipped by the null check.
		updateMenuAfterLoginOrLogout();

		getMenuItem(menu, R.id.menu_userProfile).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				userProfilePopupManager.toggle();
				return true;
			}
		});

		// The listener class calls back into showRecommendedApps on this menu.
		getMenuItem(menu, R.id.m_show_recommended_apps).setOnMenuItemClickListener(new RecommendedAppsMenuItemListener(this));

		getMenuItem(menu, R.id.m_send_feedback).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.sendFeedback("");
				return true;
			}
		});
	}

	/**
	 * Package-private so RecommendedAppsMenuItemListener can call it. It returns true to mark the
	 * click as consumed.
	 */
	boolean showRecommendedApps(MenuItem item) {
		Config.MARKET.showRecommendedAppsInStore(activity);
		return true;
	}

	private void initSearch(Menu menu) {
		searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
		// Integer.MAX_VALUE lets the expanded field take the full toolbar width.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setQueryHint(activity.getResources().getString(R.string.search_hint));
		// display mode 1 shows the search list, display mode 0 the start page
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the search list unless the view was last set iconified.
				if (hasFocus && !searchIconified)
					if (activity.currDispMode != 1)
						activity.setDisplayMode(1);
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String text) {
				// The comparison ignores case, so typing "Cat" after "cat" is not a change and the
				// list is not refreshed. The null check covers onSearchWordChanged(null).
				if (lastAssignedSearchString == null || !lastAssignedSearchString.equalsIgnoreCase(text)) {
					lastAssignedSearchString = text;
					updateSearchOptionsEnabledStatus(text);
					// The list is refreshed only while it is shown; otherwise the text is kept and
					// restored when mode 1 is entered.
					if (activity.currDispMode == 1)
						activity.searchList.refresh(text);
				}
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String str) {
				// Null or empty submissions are ignored. Returning true tells SearchView the
				// submit was handled.
				if (str != null && !str.isEmpty())
					activity.doSearch(str);
				return true;
			}
		});

		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.currDispMode == 0)
					activity.setDisplayMode(1);
			}
		});

		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus)
					activity.hideSoftKeyboard();
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing from the search list returns to the previous mode, unless that was also
				// the search list. For example, prevDispMode 2 leads back to 2, and prevDispMode 1
				// leads to the start page 0. Returning false lets SearchView collapse as usual.
				if (activity.currDispMode == 1)
					if (activity.prevDispMode != 1)
						activity.setDisplayMode(activity.prevDispMode);
					else
						activity.setDisplayMode(0);
				return false;
			}
		});
	}

	/**
	 * A disabled item's icon gets alpha 100 of 255 so it looks greyed out; items without an icon
	 * only change their enabled flag.
	 */
	private void setMenuItemEnabledStatus(int menuItemId, boolean enabled) {
		MenuItem menuItem = menu.findItem(menuItemId);
		menuItem.setEnabled(enabled);
		Drawable icon = menuItem.getIcon();
		if (icon != null) {
			if (enabled)
				icon.setAlpha(255);
			else
				icon.setAlpha(100);
		}
	}

	private void setMenuItemVisible(int menuItemId, boolean visible) {
		MenuItem menuItem = menu.findItem(menuItemId);
		menuItem.setVisible(visible);
	}

	/**
	 * Before init searchView is null, so the call is dropped. The stored flag is updated before
	 * SearchView is called, so the focus listener sees the new state.
	 */
	private void setSearchIconified(boolean iconified) {
		if (! initialized)
			return;

	if (this.searchIconified != iconified) {
		this.searchIconified = iconified;
		searchView.setIconified(iconified);
		searchView.setIconified(iconified);
	}
	}

	private void updateSearchOptionsEnabledStatus(String searchText) {
		// Whitespace-only text counts as empty, so "  " disables the search option buttons.
		boolean searchEnabled = searchText != null && !searchText.trim().isEmpty();
		activity.setSearchOptionsButtonsEnabledStatus(searchEnabled);
	}

	/**
	 * Returns "" before init instead of reading the still-null searchView.
	 */
	String getSearchText() {
		if (! initialized)
			return "";
		return searchView.getQuery().toString();
	}

	/**
	 * Order matters: menu and activity must be set before initMenuItems and initSearch use them.
	 * initialized is set only just before updateNavigation, which would otherwise return early.
	 */
	public void init(Menu menu, MainActivityBase activity) {
		settings = Settings.getInstance();
		this.menu = menu;
		this.activity = activity;
		activity.getMenuInflater().inflate(R.menu.main_menu, menu);
		initMenuItems(menu);
		initSearch(menu);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			Size size = Utils.getDisplayWidthInDp(activity);
			int iconResource;
			// Both dimensions must exceed 550 dp for the big logo; for example, 600 by 400 gets
			// the small one.
			if (size.getWidth() > 550 && size.getHeight() > 550)
				iconResource = R.drawable.toolbar_logo_big;
			else
				iconResource = R.drawable.toolbar_logo_small;

			actionBar.setHomeAsUpIndicator(iconResource);
			actionBar.setHomeActionContentDescription(R.string.home);
		}

		// Rerunning updateNavigation on bookmark changes keeps the bookmark item pair matched to
		// the current page.
		activity.bookmarkManager.bookmarks.setOnBookmarksChangedListener(() -> updateNavigation());

		initialized = true;

		updateNavigation();
	}

	void onDisplayModeChanged(int displayMode) {
		// Logs before the guard, so calls made before init are still logged.
		Utils.logD("onDisplayModeChanged " + displayMode);
		if (! initialized)
			return;
		if (displayMode == 1) {
			setSearchIconified(false);
			// Refills the field with the stored text; passing false only sets the text and submits
			// nothing.
			searchView.setQuery(lastAssignedSearchString, false);
			updateSearchOptionsEnabledStatus(lastAssignedSearchString);
		} else {
			setSearchIconified(true);
		}

	}

	void onSearchWordChanged(String searchWord) {
		// A word containing ".htm" in any case is stored as empty; for example, "Index.HTML"
		// becomes "". Only the field changes; the view shows it the next time mode 1 is entered.
		if (searchWord != null && searchWord.toLowerCase().contains(".htm"))
			searchWord = "";
		lastAssignedSearchString = searchWord;
	}

	void searchClearFocus() {
		if (! initialized)
			return;
		searchView.clearFocus();
	}

	void setSearchVisibility(boolean visible) {
		if (! initialized)
			return;
		setMenuItemVisible(R.id.menu_search, visible);
	}

	void updateMenuAfterLoginOrLogout() {
		updateUserProfileMenuItem();
	}

	void updateNavigation() {
		if (! initialized)
			return;

		setMenuItemEnabledStatus(R.id.menu_share, activity.canShare());

		// Only the item that switches to the other mode is shown.
		setMenuItemVisible(R.id.menu_setOnlineMode, activity.settings.isOfflineMode());
		setMenuItemVisible(R.id.menu_setOfflineMode, ! activity.settings.isOfflineMode());

		setMenuItemVisible(R.id.menu_bookmarks, !activity.isCurrentPageBookmarked());
		setMenuItemVisible(R.id.menu_bookmarks_selected, activity.isCurrentPageBookmarked());

		boolean bookmarkManagerEnabled = activity.isBookmarksEnabled();
		setMenuItemEnabledStatus(R.id.menu_bookmarks, bookmarkManagerEnabled);
		setMenuItemEnabledStatus(R.id.menu_bookmarks_selected, bookmarkManagerEnabled);

		boolean isCurrentFlashcard = activity.isCurrentFlashcard();
		setMenuItemVisible(R.id.menu_flashcards, ! isCurrentFlashcard);
		setMenuItemVisible(R.id.menu_active_flashcards, isCurrentFlashcard);

		// The daily archive shows only when the language is "en", ignoring case, and the app is
		// online.
		boolean showDailyArchive = settings.getLanguage().equalsIgnoreCase("en") && ! activity.settings.isOfflineMode();
		setMenuItemVisible(R.id.menu_dailyArchive, showDailyArchive);

		boolean showGrammarBook = !settings.isCrossPromotionRemoved() && !activity.settings.isOfflineMode();
		setMenuItemVisible(R.id.menu_grammarBook, showGrammarBook);

		// Recommended apps need support from the store config, and cross-promotion must not be
		// removed.
		setMenuItemVisible(R.id.m_show_recommended_apps, Config.MARKET.isRecommendedAppsFeatureAvailable() &&  !settings.isCrossPromotionRemoved());

	}

	void updateUserProfileMenuItem() {
		// settings is set first in init, so a null here means init has not run and the menu is not
		// yet available.
		if (settings == null)
			return;
		MenuItem menuItem = getMenuItem(menu, R.id.menu_userProfile);
		menuItem.setIcon(settings.userProfile.getBrainImageResourceId());
		DarkModeManager.adjustMenuIcon(menuItem);
	}

}

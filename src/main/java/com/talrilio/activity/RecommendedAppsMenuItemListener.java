/*
 * Forwards clicks on the recommended-apps item to MainMenu.showRecommendedApps and returns its
 * result as the consumed flag.
 */
package com.talrilio.activity;

import android.view.MenuItem;

final class RecommendedAppsMenuItemListener implements
			MenuItem.OnMenuItemClickListener {
		
		private final MainMenu menu;
		
		public RecommendedAppsMenuItemListener(MainMenu menu) {
			this.menu = menu;
		}
		
		@Override
		public final boolean onMenuItemClick(MenuItem item) {
			return menu.showRecommendedApps(item);
		}
	}

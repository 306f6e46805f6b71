// Stands in for the AppCompat activity base, android.support.v7.app.AppCompatActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity that hands out its platform action bar under the support library's names.
 */
public class AppCompatActivity extends FragmentActivity {

	/** Null when the window has no action bar. */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}

	/** The support action bar over the platform one. */
	public static class ActionBar {

		private final android.app.ActionBar bar;

		ActionBar(android.app.ActionBar bar) {
			this.bar = bar;
		}

		public void hide() {
			bar.hide();
		}
	}
}

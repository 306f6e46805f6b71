// Stands in for the AppCompat activity base known by the shortened name android.support.v7.a.q.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity that hands out its platform action bar under the shortened names.
 */
public class q extends FragmentActivity {

	/** getSupportActionBar: null when the window has no action bar. */
	public ActionBar h() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}

	/** The support action bar over the platform one. */
	public static class ActionBar {

		private final android.app.ActionBar bar;

		ActionBar(android.app.ActionBar bar) {
			this.bar = bar;
		}

		/** hide. */
		public void b() {
			bar.hide();
		}
	}
}

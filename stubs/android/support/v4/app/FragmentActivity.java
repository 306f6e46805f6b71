// Stands in for the support library's FragmentActivity on top of the platform Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * An activity that hands out its platform fragment manager under the support library's names.
 */
public class FragmentActivity extends Activity {

	private FragmentManager fragments;

	public FragmentManager getSupportFragmentManager() {
		if (fragments == null) {
			fragments = new FragmentManager(getFragmentManager());
		}
		return fragments;
	}
}

// Stands in for the support library's FragmentManager over the platform's.
package android.support.v4.app;

/**
 * The activity's platform fragment manager under the support library's names.
 */
public class FragmentManager {

	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager.beginTransaction());
	}

	public Fragment findFragmentByTag(String tag) {
		return (Fragment)manager.findFragmentByTag(tag);
	}

	public int getBackStackEntryCount() {
		return manager.getBackStackEntryCount();
	}

	public void popBackStack() {
		manager.popBackStack();
	}
}

// Stands in for the support library's FragmentManager (shortened member names) over the platform's.
package android.support.v4.app;

/**
 * The activity's platform fragment manager under the support library's names.
 */
public class FragmentManager {

	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction. */
	public al a() {
		return beginTransaction();
	}

	public al beginTransaction() {
		return new al(manager.beginTransaction());
	}

	/** findFragmentByTag. */
	public Fragment a(String tag) {
		return (Fragment)manager.findFragmentByTag(tag);
	}

	/** getBackStackEntryCount. */
	public int d() {
		return manager.getBackStackEntryCount();
	}

	/** popBackStack. */
	public void b() {
		manager.popBackStack();
	}
}

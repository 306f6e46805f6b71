// Stands in for the support library's FragmentTransaction over the platform's.
package android.support.v4.app;

/**
 * A platform fragment transaction under the support library's names.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * The ids name view animations, which the platform manager cannot play (it takes animators),
	 * so screens change without them.
	 */
	public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
		return this;
	}

	public FragmentTransaction add(int containerId, Fragment fragment) {
		return add(containerId, fragment, null);
	}

	public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
		transaction.add(containerId, fragment, tag);
		return this;
	}

	public FragmentTransaction replace(int containerId, Fragment fragment) {
		return replace(containerId, fragment, null);
	}

	public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
		transaction.replace(containerId, fragment, tag);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}

// Stands in for the support library's FragmentTransaction (shortened member names) over the platform's.
package android.support.v4.app;

/**
 * A platform fragment transaction under both the support library's real and shortened names.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** setCustomAnimations. */
	public FragmentTransaction a(int enter, int exit, int popEnter, int popExit) {
		return setCustomAnimations(enter, exit, popEnter, popExit);
	}

	/**
	 * The ids name view animations, which the platform manager cannot play (it takes animators),
	 * so screens change without them.
	 */
	public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
		return this;
	}

	/** add. */
	public FragmentTransaction a(int containerId, Fragment fragment) {
		return a(containerId, fragment, null);
	}

	/** add. */
	public FragmentTransaction a(int containerId, Fragment fragment, String tag) {
		transaction.add(containerId, fragment, tag);
		return this;
	}

	/** replace. */
	public FragmentTransaction b(int containerId, Fragment fragment) {
		return replace(containerId, fragment, null);
	}

	/** replace. */
	public FragmentTransaction b(int containerId, Fragment fragment, String tag) {
		return replace(containerId, fragment, tag);
	}

	public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
		transaction.replace(containerId, fragment, tag);
		return this;
	}

	/** addToBackStack. */
	public FragmentTransaction a(String name) {
		return addToBackStack(name);
	}

	public FragmentTransaction addToBackStack(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	/** commit. */
	public int a() {
		return commit();
	}

	public int commit() {
		return transaction.commit();
	}
}

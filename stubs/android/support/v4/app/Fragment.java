// Stands in for the support library's Fragment on top of the platform Fragment.
package android.support.v4.app;

/**
 * A platform fragment that hands out its activity as the support library's FragmentActivity.
 */
public class Fragment extends android.app.Fragment {

	/**
	 * getActivity, typed as the support library types it; the platform's getActivity is final,
	 * so the support type comes under this shortened name.
	 */
	public FragmentActivity h() {
		return (FragmentActivity)getActivity();
	}
}

// Stands in for the support library's Fragment (shortened member names) on top of the platform Fragment.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A platform fragment under the support library's shortened names. The platform calls each
 * shortened lifecycle method from the one it stands for; the default bodies call the platform's.
 */
public class Fragment extends android.app.Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		a(savedInstanceState);
	}

	/** onCreate. */
	public void a(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/** onCreateView. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		p();
	}

	/** onResume. */
	public void p() {
		super.onResume();
	}

	@Override
	public void onPause() {
		q();
	}

	/** onPause. */
	public void q() {
		super.onPause();
	}

	@Override
	public void onStop() {
		r();
	}

	/** onStop. */
	public void r() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		e();
	}

	/** onDestroyView. */
	public void e() {
		super.onDestroyView();
	}

	/** setHasOptionsMenu. */
	public void d(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	/** getArguments. */
	public Bundle g() {
		return getArguments();
	}

	/** setArguments. */
	public void g(Bundle args) {
		setArguments(args);
	}

	/** getActivity. */
	public FragmentActivity h() {
		return (FragmentActivity)getActivity();
	}
}

// Stands in for the support library's transaction class known by the shortened name al.
package android.support.v4.app;

/**
 * The transaction type FragmentManager hands out.
 */
public class al extends FragmentTransaction {

	al(android.app.FragmentTransaction transaction) {
		super(transaction);
	}
}

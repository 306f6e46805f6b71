// Stands in for the support library's fragment subclass known by the shortened name q.
package android.support.v4.app;

/**
 * Base of the dialog-like screens; adds nothing to Fragment.
 */
public class q extends Fragment {
}

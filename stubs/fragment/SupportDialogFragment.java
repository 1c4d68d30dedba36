// Stand-in for androidx.fragment.app.DialogFragment (AndroidX fragment, not on Maven Central):
// the platform DialogFragment, shown through a SupportFragmentManager.
package fragment;

import android.app.DialogFragment;

public class SupportDialogFragment extends DialogFragment {
    public void show(SupportFragmentManager manager, String tag) {
        super.show(manager.manager, tag);
    }
}

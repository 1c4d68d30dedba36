// Stand-in for androidx.fragment.app.FragmentManager (AndroidX fragment, not on Maven Central):
// wraps the platform fragment manager of an activity.
package fragment;

import android.app.FragmentManager;

public class SupportFragmentManager {
    final FragmentManager manager;

    public SupportFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }
}

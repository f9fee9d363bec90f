// Stand-in for navigation-fragment's FragmentNavigator (androidx.navigation.fragment), not served here:
// shows each <fragment> destination of a graph by replacing the host's container with a new instance of the
// destination's class (android:name), and pops them with the FragmentManager's back stack.
package androidx.navigation.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

import java.util.List;

@Navigator.Name("fragment")
public class FragmentNavigator extends Navigator<FragmentNavigator.Destination> {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public FragmentNavigator(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public static class Destination extends NavDestination {
        private String className;

        public Destination(Navigator<? extends Destination> navigator) { super(navigator); }

        @Override
        public void onInflate(Context context, AttributeSet attrs) {
            super.onInflate(context, attrs);
            String name = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            if (name != null) className = name.startsWith(".") ? context.getPackageName() + name : name;
        }

        /**
         * Gives null when no class name was set; the library's Destination throws
         * IllegalStateException instead.
         */
        public String getClassName() { return className; }
        public Destination setClassName(String className) { this.className = className; return this; }
    }

    @Override
    public Destination createDestination() { return new Destination(this); }

    @Override
    public void navigate(List<NavBackStackEntry> entries, NavOptions navOptions, Navigator.Extras extras) {
        for (NavBackStackEntry entry : entries) {
            Destination dest = (Destination) entry.getDestination();
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), dest.getClassName());
            fragment.setArguments(entry.getArguments());
            boolean root = getState().getBackStack().getValue().isEmpty();
            androidx.fragment.app.FragmentTransaction tx = fragmentManager.beginTransaction()
                    .replace(containerId, fragment).setPrimaryNavigationFragment(fragment).setReorderingAllowed(true);
            if (!root) tx.addToBackStack(entry.getId());
            tx.commit();
            getState().push(entry);
        }
    }

    @Override
    public void popBackStack(NavBackStackEntry popUpTo, boolean savedState) {
        List<NavBackStackEntry> stack = getState().getBackStack().getValue();
        if (stack.indexOf(popUpTo) > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack(popUpTo.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        getState().pop(popUpTo, savedState);
    }
}

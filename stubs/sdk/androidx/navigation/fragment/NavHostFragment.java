// Stand-in for navigation-fragment's NavHostFragment (androidx.navigation.fragment), not served here: a
// Fragment whose view is the container of its graph's destinations; it owns a NavHostController with the
// FragmentNavigator stand-in and sets the graph named by app:navGraph, when there is one.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigation;

public class NavHostFragment extends Fragment {
    private NavHostController navController;
    private int graphId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Only app:navGraph is read; app:defaultNavHost, which the library's NavHostFragment uses
        // to take system back presses, is ignored.
        graphId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "navGraph", graphId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavHostController(requireContext());
        navController.setLifecycleOwner(this);
        navController.setOnBackPressedDispatcher(requireActivity().getOnBackPressedDispatcher());
        navController.setViewModelStore(getViewModelStore());
        // Only this FragmentNavigator is registered, without the library's
        // DialogFragmentNavigator, and no saved navigation state is restored.
        navController.getNavigatorProvider().addNavigator(new FragmentNavigator(requireContext(), getChildFragmentManager(), getContainerId()));
        if (graphId != 0) navController.setGraph(graphId);
    }

    private int getContainerId() { return getId() != 0 && getId() != View.NO_ID ? getId() : android.R.id.content; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(getContainerId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Navigation.setViewNavController(view, navController);
        if (view.getParent() instanceof View && ((View) view.getParent()).getId() == view.getId()) {
            Navigation.setViewNavController((View) view.getParent(), navController);
        }
    }

    public NavController getNavController() { return navController; }

    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).getNavController();
        }
        return Navigation.findNavController(fragment.requireView());
    }
}

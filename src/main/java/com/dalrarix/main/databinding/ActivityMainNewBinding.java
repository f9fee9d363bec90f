/*
 * Builds typed references to the views of the main-new layout, whose root must be a DrawerLayout,
 * so callers reach each view without repeated id lookups. Either inflate overload creates the view
 * tree from ResourceIdsMain.activityMainNew and passes it to bind, or bind is called on an
 * existing tree. bind resolves every required id through ViewIds, in a fixed order, and throws on
 * the first one that is missing. Only when all lookups succeed does it call the private
 * constructor, so an instance never exists with a missing view. The embedded player panel is
 * wrapped in its own binding object.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarix.common.view.CircleImageView;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class ActivityMainNewBinding implements ViewBinding {
    /**
     * The inflated root. It is the same object as the public drawerLayout field, because bind
     * passes the one root to both.
     */
    private final DrawerLayout rootView;

    public final LinearLayout bottomNavigation;
    public final ConstraintLayout clLoginBanner;
    public final ConstraintLayout clMainContent;
    /**
     * A nested binding rather than a view. bind finds the panel root under ViewIds.clPptPanel and
     * hands it to ViewPptPlayerPanelBinding.bind, so the panel's children are reached through this
     * object.
     */
    public final ViewPptPlayerPanelBinding clPptPanel;
    public final ConstraintLayout dclLearn;
    /**
     * Not looked up by id. It is the root itself cast to DrawerLayout, so drawerLayout and
     * getRoot() are the same instance.
     */
    public final DrawerLayout drawerLayout;
    public final CircleImageView icHeader;
    public final AppCompatImageView ivBookshelf;
    public final ImageView ivClose;
    public final AppCompatImageView ivCloseBannerLogin;
    public final AppCompatImageView ivHome;
    public final AppCompatImageView ivMic;
    public final AppCompatTextView ivToLogin;
    public final AppCompatImageView ivTopic;
    public final AppCompatImageView ivUser;
    public final LinearLayout llBookshelf;
    public final LinearLayout llHome;
    public final LinearLayout llTopic;
    public final LinearLayout llUser;
    public final FrameLayout sidebarContainer;
    public final View transView;
    public final AppCompatTextView tvBannerLogin;
    public final AppCompatTextView tvBookshelf;
    public final TextView tvCatalog;
    public final AppCompatTextView tvHome;
    public final AppCompatTextView tvTopic;
    public final AppCompatTextView tvUser;
    public final View vTopicDot;
    public final ViewPager2 vpContainer;

    /**
     * Private, so bind is the only way to create an instance. Every view argument has passed a
     * null check before this runs.
     */
    private ActivityMainNewBinding(DrawerLayout rootView,
                                    LinearLayout bottomNavigation,
                                    ConstraintLayout clLoginBanner,
                                    ConstraintLayout clMainContent,
                                    ViewPptPlayerPanelBinding clPptPanel,
                                    ConstraintLayout dclLearn,
                                    DrawerLayout drawerLayout,
                                    CircleImageView icHeader,
                                    AppCompatImageView ivBookshelf,
                                    ImageView ivClose,
                                    AppCompatImageView ivCloseBannerLogin,
                                    AppCompatImageView ivHome,
                                    AppCompatImageView ivMic,
                                    AppCompatTextView ivToLogin,
                                    AppCompatImageView ivTopic,
                                    AppCompatImageView ivUser,
                                    LinearLayout llBookshelf,
                                    LinearLayout llHome,
                                    LinearLayout llTopic,
                                    LinearLayout llUser,
                                    FrameLayout sidebarContainer,
                                    View transView,
                                    AppCompatTextView tvBannerLogin,
                                    AppCompatTextView tvBookshelf,
                                    TextView tvCatalog,
                                    AppCompatTextView tvHome,
                                    AppCompatTextView tvTopic,
                                    AppCompatTextView tvUser,
                                    View vTopicDot,
                                    ViewPager2 vpContainer) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.clLoginBanner = clLoginBanner;
        this.clMainContent = clMainContent;
        this.clPptPanel = clPptPanel;
        this.dclLearn = dclLearn;
        this.drawerLayout = drawerLayout;
        this.icHeader = icHeader;
        this.ivBookshelf = ivBookshelf;
        this.ivClose = ivClose;
        this.ivCloseBannerLogin = ivCloseBannerLogin;
        this.ivHome = ivHome;
        this.ivMic = ivMic;
        this.ivToLogin = ivToLogin;
        this.ivTopic = ivTopic;
        this.ivUser = ivUser;
        this.llBookshelf = llBookshelf;
        this.llHome = llHome;
        this.llTopic = llTopic;
        this.llUser = llUser;
        this.sidebarContainer = sidebarContainer;
        this.transView = transView;
        this.tvBannerLogin = tvBannerLogin;
        this.tvBookshelf = tvBookshelf;
        this.tvCatalog = tvCatalog;
        this.tvHome = tvHome;
        this.tvTopic = tvTopic;
        this.tvUser = tvUser;
        this.vTopicDot = vTopicDot;
        this.vpContainer = vpContainer;
    }

    /**
     * The return type is narrowed from View to DrawerLayout, so callers can use the drawer API on
     * the root without a cast.
     */
    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no layout params from a parent and is
     * attached to nothing. The caller must place it, for example as an activity's content.
     */
    public static ActivityMainNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView would otherwise
     * throw a NullPointerException.
     */
    public static ActivityMainNewBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is always false here, so LayoutInflater only uses parent to build the
        // root's layout params and returns the inflated root itself rather than the parent.
        // Attaching is done separately below.
        View root = inflater.inflate(ResourceIdsMain.activityMainNew, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so if a required view is missing the exception
        // is thrown with root already attached to parent.
        return bind(root);
    }

    /**
     * Looks up each required id among rootView's descendants, in the order written, and throws a
     * NullPointerException naming the first id not found. rootView must be a DrawerLayout, or the
     * cast further down throws a ClassCastException.
     */
    public static ActivityMainNewBinding bind(View rootView) {
        // Reused for every lookup so the exception message always refers to the id that has just
        // failed.
        int viewId;

        viewId = ViewIds.bottomNavigation;
        // findChildViewById searches the descendants of rootView and returns null when the id is
        // absent. Its generic return is checked against the declared type on assignment, so a view
        // of the wrong class would raise a ClassCastException instead of returning null.
        final LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, viewId);
        if (bottomNavigation == null) {
            // getResourceName turns the int id into its "package:type/entry" name, so the message
            // shows the layout id by name instead of a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.clLoginBanner;
        final ConstraintLayout clLoginBanner = ViewBindings.findChildViewById(rootView, viewId);
        if (clLoginBanner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.clMainContent;
        final ConstraintLayout clMainContent = ViewBindings.findChildViewById(rootView, viewId);
        if (clMainContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.clPptPanel;
        // Fetched as a plain View because only its existence is checked here. Its children are
        // resolved by the nested binding.
        final View pptPanelRoot = ViewBindings.findChildViewById(rootView, viewId);
        if (pptPanelRoot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }
        // Delegates to the panel's own bind with the panel view as root, so ids inside the panel
        // are resolved within that subtree, not across the whole layout.
        final ViewPptPlayerPanelBinding clPptPanel = ViewPptPlayerPanelBinding.bind(pptPanelRoot);

        viewId = ViewIds.dclLearn;
        final ConstraintLayout dclLearn = ViewBindings.findChildViewById(rootView, viewId);
        if (dclLearn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // The cast runs only after the five lookups above have succeeded. A root that is not a
        // DrawerLayout therefore fails here with a ClassCastException, not with the missing-view
        // message.
        final DrawerLayout drawerLayout = (DrawerLayout) rootView;

        viewId = ViewIds.icHeader;
        // CircleImageView comes from the common view package. The lookup only succeeds in this
        // form if the layout declares that class, or a subclass, for this id.
        final CircleImageView icHeader = ViewBindings.findChildViewById(rootView, viewId);
        if (icHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivBookshelf;
        final AppCompatImageView ivBookshelf = ViewBindings.findChildViewById(rootView, viewId);
        if (ivBookshelf == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivClose;
        final ImageView ivClose = ViewBindings.findChildViewById(rootView, viewId);
        if (ivClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivCloseBannerLogin;
        final AppCompatImageView ivCloseBannerLogin = ViewBindings.findChildViewById(rootView, viewId);
          if (ivCloseBannerLogin == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.ivHome;
        final AppCompatImageView ivHome = ViewBindings.findChildViewById(rootView, viewId);
          if (ivHome == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.ivMic;
        final AppCompatImageView ivMic = ViewBindings.findChildViewById(rootView, viewId);
          if (ivMic == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.ivToLogin;
        // Declared as AppCompatTextView, so the view under this id must be a text view of that
        // class or a subclass for the assignment to pass.
        final AppCompatTextView ivToLogin = ViewBindings.findChildViewById(rootView, viewId);
          if (ivToLogin == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.ivTopic;
        final AppCompatImageView ivTopic = ViewBindings.findChildViewById(rootView, viewId);
          if (ivTopic == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.ivUser;
        final AppCompatImageView ivUser = ViewBindings.findChildViewById(rootView, viewId);
          if (ivUser == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.llBookshelf;
        final LinearLayout llBookshelf = ViewBindings.findChildViewById(rootView, viewId);
          if (llBookshelf == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.llHome;
        final LinearLayout llHome = ViewBindings.findChildViewById(rootView, viewId);
          if (llHome == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.llTopic;
        final LinearLayout llTopic = ViewBindings.findChildViewById(rootView, viewId);
          if (llTopic == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.llUser;
        final LinearLayout llUser = ViewBindings.findChildViewById(rootView, viewId);
          if (llUser == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.sidebarContainer;
        final FrameLayout sidebarContainer = ViewBindings.findChildViewById(rootView, viewId);
          if (sidebarContainer == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.transView;
        // Declared only as View, so any view class under this id is accepted. Only its presence is
        // required.
        final View transView = ViewBindings.findChildViewById(rootView, viewId);
          if (transView == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvBannerLogin;
        final AppCompatTextView tvBannerLogin = ViewBindings.findChildViewById(rootView, viewId);
          if (tvBannerLogin == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvBookshelf;
        final AppCompatTextView tvBookshelf = ViewBindings.findChildViewById(rootView, viewId);
          if (tvBookshelf == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvCatalog;
        // Declared as plain TextView, unlike the neighbouring AppCompatTextView fields, so this id
        // accepts any TextView subclass.
        final TextView tvCatalog = ViewBindings.findChildViewById(rootView, viewId);
          if (tvCatalog == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvHome;
        final AppCompatTextView tvHome = ViewBindings.findChildViewById(rootView, viewId);
          if (tvHome == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvTopic;
        final AppCompatTextView tvTopic = ViewBindings.findChildViewById(rootView, viewId);
          if (tvTopic == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.tvUser;
        final AppCompatTextView tvUser = ViewBindings.findChildViewById(rootView, viewId);
          if (tvUser == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.vTopicDot;
        final View vTopicDot = ViewBindings.findChildViewById(rootView, viewId);
          if (vTopicDot == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        viewId = ViewIds.vpContainer;
        // The last required lookup. Every earlier check has passed once execution gets past this
        // one.
        final ViewPager2 vpContainer = ViewBindings.findChildViewById(rootView, viewId);
          if (vpContainer == null) {
              throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
          }

        // rootView is cast again for the root field while the local drawerLayout holds the same
        // reference, so both fields end up pointing to one object.
        return new ActivityMainNewBinding(
                (DrawerLayout) rootView,
                bottomNavigation,
                clLoginBanner,
                clMainContent,
                clPptPanel,
                dclLearn,
                drawerLayout,
                icHeader,
                ivBookshelf,
                ivClose,
                ivCloseBannerLogin,
                ivHome,
                ivMic,
                ivToLogin,
                ivTopic,
                ivUser,
                llBookshelf,
                llHome,
                llTopic,
                llUser,
                sidebarContainer,
                transView,
                tvBannerLogin,
                tvBookshelf,
                tvCatalog,
                tvHome,
                tvTopic,
                tvUser,
                vTopicDot,
                vpContainer
        );
    }
}

/*
 * Holds typed references to the twenty-two required child views of a layout rooted at a
 * ConstraintLayout. These include a CameraX PreviewView, a Material TabLayout and a
 * ConstraintLayout Group. bind looks up each id in the order the fields are declared and casts the
 * result to the field's type. It returns a fully populated instance only if every id is present;
 * otherwise it throws for the first missing one. Both inflate overloads inflate
 * ResourceIdsMain.activityCamera without attaching, optionally add the result to the parent, and
 * then call bind. The fields are final, so the references are fixed once bind returns.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCameraBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group is itself a View, so bind finds it by id like any other child. bind
     * only checks that it exists.
     */
    public final Group buttonGroup;

    /**
     * This is typed as a plain ImageView, so an ImageView or any subclass with this id passes the
     * cast in bind.
     */
    public final ImageView captureButton;

    public final ConstraintLayout clMultiContent;

    public final ConstraintLayout clSetting;

    /**
     * Despite its name, this is typed as a text view. The element with this id must be an
     * AppCompatTextView or a subclass, or the cast in bind throws.
     */
    public final AppCompatTextView errorButton;

    public final FrameLayout flMulti;

    public final ImageView flashButton;

    public final AppCompatTextView galleryButton;

    public final AppCompatImageView ivClose;

    public final AppCompatImageView ivFloating;

    public final AppCompatImageView ivMultiPreview;

    public final AppCompatImageView ivOpen;

    /**
     * The cast in bind requires a ConstraintLayout for this id, whatever the name's prefix
     * suggests.
     */
    public final ConstraintLayout llFloating;

    public final ImageView previewImage;

    /**
     * bind only locates this preview view. Nothing in this class connects it to a camera.
     */
    public final PreviewView previewView;

    /**
     * This is a plain TextView, so the cast accepts any TextView subclass, including
     * AppCompatTextView.
     */
    public final TextView textLoading;

    /**
     * The Material TabLayout here is only held. No tabs or listeners are set up in this class.
     */
    public final TabLayout tlCameraMode;

    public final AppCompatTextView tvFloating;

    public final AppCompatTextView tvFloatingStatus;

    public final AppCompatTextView tvMultiConfirm;

    public final AppCompatTextView tvMultiCount;

    /**
     * This field is a plain View because bind does not cast this lookup. Any view type with the id
     * vMultiBg is therefore accepted.
     */
    public final View vMultiBg;

    /**
     * The constructor is private, so it is reached only from bind after all twenty-two null checks
     * pass. Its parameters follow field declaration order, and a mismatch would silently swap
     * views of the same type.
     */
    private ActivityCameraBinding(ConstraintLayout rootView, Group buttonGroup,
            ImageView captureButton, ConstraintLayout clMultiContent, ConstraintLayout clSetting,
            AppCompatTextView errorButton, FrameLayout flMulti, ImageView flashButton,
            AppCompatTextView galleryButton, AppCompatImageView ivClose,
            AppCompatImageView ivFloating, AppCompatImageView ivMultiPreview,
            AppCompatImageView ivOpen, ConstraintLayout llFloating, ImageView previewImage,
            PreviewView previewView, TextView textLoading, TabLayout tlCameraMode,
            AppCompatTextView tvFloating, AppCompatTextView tvFloatingStatus,
            AppCompatTextView tvMultiConfirm, AppCompatTextView tvMultiCount, View vMultiBg) {
        this.rootView = rootView;
        this.buttonGroup = buttonGroup;
        this.captureButton = captureButton;
        this.clMultiContent = clMultiContent;
        this.clSetting = clSetting;
        this.errorButton = errorButton;
        this.flMulti = flMulti;
        this.flashButton = flashButton;
        this.galleryButton = galleryButton;
        this.ivClose = ivClose;
        this.ivFloating = ivFloating;
        this.ivMultiPreview = ivMultiPreview;
        this.ivOpen = ivOpen;
        this.llFloating = llFloating;
        this.previewImage = previewImage;
        this.previewView = previewView;
        this.textLoading = textLoading;
        this.tlCameraMode = tlCameraMode;
        this.tvFloating = tvFloating;
        this.tvFloatingStatus = tvFloatingStatus;
        this.tvMultiConfirm = tvMultiConfirm;
        this.tvMultiCount = tvMultiCount;
        this.vMultiBg = vMultiBg;
    }

    /**
     * i is reassigned before every lookup, so at the throw it holds the id that was not found. For
     * example, if buttonGroup is found but captureButton is absent, the second check fails with i
     * equal to ViewIds.captureButton. The message then names that id, and none of the twenty later
     * ids is searched.
     */
    public static ActivityCameraBinding bind(View view) {
        int i = ViewIds.buttonGroup;
        Group group = (Group) ViewBindings.findChildViewById(view, i);
        if (group != null) {
            i = ViewIds.captureButton;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = ViewIds.clMultiContent;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (constraintLayout != null) {
                    i = ViewIds.clSetting;
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                    if (constraintLayout2 != null) {
                        i = ViewIds.errorButton;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                        if (appCompatTextView != null) {
                            i = ViewIds.flMulti;
                            // flMulti is looked up before flashButton. This matches the field
                            // declaration order, which the constructor arguments also follow.
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                            if (frameLayout != null) {
                                i = ViewIds.flashButton;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView2 != null) {
                                    i = ViewIds.galleryButton;
                                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                    if (appCompatTextView2 != null) {
                                        i = ViewIds.ivClose;
                                        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                        if (appCompatImageView != null) {
                                            i = ViewIds.ivFloating;
                                            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                            if (appCompatImageView2 != null) {
                                                i = ViewIds.ivMultiPreview;
                                                AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                                if (appCompatImageView3 != null) {
                                                    i = ViewIds.ivOpen;
                                                    AppCompatImageView appCompatImageView4 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                                    if (appCompatImageView4 != null) {
                                                        i = ViewIds.llFloating;
                                                        ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                        if (constraintLayout3 != null) {
                                                            i = ViewIds.previewImage;
                                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                            if (imageView3 != null) {
                                                                i = ViewIds.previewView;
                                                                // A layout element with this id that is not a
                                                                // PreviewView makes this cast throw
                                                                // ClassCastException, which is not the
                                                                // NullPointerException thrown for missing views.
                                                                PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(view, i);
                                                                if (previewView != null) {
                                                                    i = ViewIds.textLoading;
                                                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (textView != null) {
                                                                        i = ViewIds.tlCameraMode;
                                                                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, i);
                                                                        if (tabLayout != null) {
                                                                            i = ViewIds.tvFloating;
                                                                            AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                            if (appCompatTextView3 != null) {
                                                                                i = ViewIds.tvFloatingStatus;
                                                                                AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                                if (appCompatTextView4 != null) {
                                                                                    i = ViewIds.tvMultiConfirm;
                                                                                    AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                                    if (appCompatTextView5 != null) {
                                                                                        i = ViewIds.tvMultiCount;
                                                                                        AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                                        if (appCompatTextView6 != null) {
                                                                                            i = ViewIds.vMultiBg;
                                                                                            // This lookup has no cast, so it can fail only by
                                                                                            // absence. Each of the other twenty-one lookups can
                                                                                            // also fail with a ClassCastException.
                                                                                            View view2 = ViewBindings.findChildViewById(view, i);
                                                                                            if (view2 != null) {
                                                                                                // Control reaches this point only after all
                                                                                                // twenty-two lookups succeed. The root view is cast
                                                                                                // to ConstraintLayout, so the layout's top element
                                                                                                // must be one.
                                                                                                return new ActivityCameraBinding(
                                                                                                        (ConstraintLayout) view, group, imageView,
                                                                                                        constraintLayout, constraintLayout2,
                                                                                                        appCompatTextView, frameLayout, imageView2,
                                                                                                        appCompatTextView2, appCompatImageView,
                                                                                                        appCompatImageView2, appCompatImageView3,
                                                                                                        appCompatImageView4, constraintLayout3,
                                                                                                        imageView3, previewView, textView, tabLayout,
                                                                                                        appCompatTextView3, appCompatTextView4,
                                                                                                        appCompatTextView5, appCompatTextView6,
                                                                                                        view2);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check falls out of the nested blocks to this statement.
        // getResourceName gives a package:type/entry string, and it throws
        // Resources.NotFoundException instead if the id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * This passes no parent, so the inflated root gets no parent layout params and is not attached
     * to any view.
     */
    public static ActivityCameraBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCameraBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false returns the layout root rather than viewGroup, which
        // is the view bind must receive. A non-null viewGroup still supplies the layout params.
        View inflate = layoutInflater.inflate(ResourceIdsMain.activityCamera, viewGroup, false);
        // Adding the view by hand attaches it to the parent. This needs a non-null viewGroup
        // whenever z is true, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

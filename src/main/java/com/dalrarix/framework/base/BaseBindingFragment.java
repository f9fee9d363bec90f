package com.dalrarix.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.dalrarix.framework.utils.LoadingUtils;

/**
 * A fragment whose view is the ViewBinding named by its type argument. The binding lives from
 * onCreateView to onDestroyView and is null outside that span, so callbacks that may outlive the
 * view use binding?.… . Order: initView, initListener, initData; loadContent on the first resume;
 * onVisibleChanged on every resume/pause and hide/show.
 */
public abstract class BaseBindingFragment<VB extends ViewBinding> extends Fragment {

    /** The view's binding; null before onCreateView and after onDestroyView. */
    protected VB binding;
    /** The same binding under its older name; a subclass may clear it early. */
    protected VB mViewBinding;

    private LoadingUtils loading;
    private boolean contentLoaded = false;
    /** True during the resume that loaded the content (the view's first), false on later ones. */
    private boolean firstLoad = false;

    public VB getBinding() {
        return binding;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public VB getBindingOrNull() {
        return binding;
    }

    public VB bindingOrNull() {
        return binding;
    }

    public VB viewBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = Bindings.inflateBinding(this, inflater, container, false);
        mViewBinding = binding;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initViews(view, savedInstanceState);
        initListener();
        onSetup();
        initData();
        onInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstLoad = !contentLoaded;
        if (!contentLoaded) {
            contentLoaded = true;
            loadContent();
        }
        dispatchVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchVisible(!hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        mViewBinding = null;
        contentLoaded = false;
    }

    private void dispatchVisible(boolean visible) {
        onVisibleChanged(visible);
        onVisibilityChanged(visible);
        onFragmentVisible(visible);
    }

    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    protected void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void onSetup() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    /** Runs on the first resume after the view is made: the place for lazy loading. */
    protected void loadContent() {
    }

    protected void onVisibleChanged(boolean isVisible) {
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }

    protected void onFragmentVisible(boolean isVisible) {
    }

    /** The host asks its fragment first; true means the back press was used. */
    public boolean onBackPressed() {
        return false;
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(@Nullable String title) {
        showLoading(title, true);
    }

    public void showLoading(@Nullable String title, boolean cancelable) {
        if (getContext() == null) return;
        if (loading == null) loading = new LoadingUtils(requireActivity());
        loading.show(title, false, cancelable);
    }

    public void dismissLoading() {
        if (loading != null) loading.dismiss();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showToast(@Nullable CharSequence msg) {
        if (getContext() == null || msg == null || msg.length() == 0) return;
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int msgId) {
        if (getContext() == null) return;
        Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    public void toast(@Nullable CharSequence msg) {
        showToast(msg);
    }
}

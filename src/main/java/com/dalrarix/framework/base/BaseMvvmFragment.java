package com.dalrarix.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

/**
 * BaseBindingFragment with a view model of its second type argument, shared with the host
 * activity (so sibling fragments and the activity see the same instance). A subclass may replace
 * mViewModel with a keyed one.
 */
public abstract class BaseMvvmFragment<VB extends ViewBinding, VM extends ViewModel> extends BaseBindingFragment<VB> {

    protected VM mViewModel;

    public VM getMViewModel() {
        return mViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mViewModel == null) {
            Class<VM> cls = Bindings.typeArgument(this, ViewModel.class);
            mViewModel = new ViewModelProvider(requireActivity()).get(cls);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

/*
 * Subclasses FragmentTopicVideoBinding with a data-binding style constructor that gathers the
 * layout's views through mapBindings into an array of eight slots. Each slot is keyed by the view
 * ids registered in the static table. A dirty-flag word, guarded by the instance lock, records
 * pending bindings. invalidateAll sets that word and requests a rebind. executeBindings only
 * clears it, since the class binds no variables or fields.
 */
package com.dalrarix.main.databinding;

import android.view.View;

public class FragmentTopicVideoBindingImpl extends FragmentTopicVideoBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array filled by mapBindings; slot 0 is the root, so the
     * ids use slots 1 to 7.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalrarix.main.ViewIds.ll_header, 1);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.tv_header, 2);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.ll_sort, 3);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.tv_sort, 4);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.iv_sort_arrow, 5);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.recycler_view, 6);
        sViewsWithIds.put(com.dalrarix.main.ViewIds.ll_empty, 7);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTopicVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for eight slots: the root in slot 0 plus the seven ids registered in
        // the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentTopicVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots follow the table. For example, iv_sort_arrow was registered as 5, so
        // bindings[5] becomes the ImageView argument, and ll_empty at 7 becomes the first
        // LinearLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // Slot 0 is the root view. Its tag is cleared before setRootTag is called, and
        // invalidateAll then marks the binding as pending.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single set bit is enough here, because no variables or fields are tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still pending; executeBindings is what returns
            // this to false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports every variable id as set without storing anything, because this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, as there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows this to a single bit.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

// Stand-in for the Fragmentation library (not served by any registry): a support Fragment with lazy init and a fragment stack.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean mLazyInited;
    private Bundle mSavedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
        dispatchLazyInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) dispatchLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) dispatchLazyInit();
    }

    /** Called once, the first time this fragment is shown (not hidden, current pager page, parent shown). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return isAdded() ? find(getChildFragmentManager(), fragmentClass) : null;
    }

    /** Opens toFragment over this one in the same container; back (or pop) returns here. */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        // This commits a plain transaction with no enter or exit animation, unlike the
        // Fragmentation library, whose start plays its default fragment transition.
        getFragmentManager().beginTransaction().hide(this).add(getId(), toFragment, tag)
                .addToBackStack(tag).commit();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    private boolean shownToUser() {
        if (!isAdded() || isHidden() || !getUserVisibleHint() || getView() == null) return false;
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) return ((SupportFragment) parent).shownToUser();
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchLazyInit() {
        if (!shownToUser()) return;
        if (!mLazyInited) {
            mLazyInited = true;
            onLazyInitView(mSavedState);
        }
        // children that waited for this fragment to be shown
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) ((SupportFragment) child).dispatchLazyInit();
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName()).commit();
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == fragmentClass) return (T) f;
        }
        return null;
    }
}

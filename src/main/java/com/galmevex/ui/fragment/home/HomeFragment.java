package com.galmevex.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;

/**
 * The home tab (HomeActivity tab 0): holds the category pager HomeVpContainerFragment.
 */
public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(mContext);
        root.setId(R.id.container);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (findChildFragment(HomeVpContainerFragment.class) == null) {
            loadRootFragment(R.id.container, HomeVpContainerFragment.newInstance());
        }
    }
}

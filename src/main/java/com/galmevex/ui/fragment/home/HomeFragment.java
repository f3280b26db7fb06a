/*
 * Sets up the home tab's title bar and loads the category pager under it once. Tapping the city
 * text starts the city picker for a result. onActivityResult then saves the chosen city, updates
 * the title and posts UIEvent 273 for its subscribers.
 */
package com.galmevex.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.global.ParamKey;
import com.galmevex.ui.activity.goods.SearchCommonActivity;
import com.galmevex.util.BaseUtils;
import com.zaaach.citypicker.CityPickerActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The home tab (HomeActivity tab 0): the title bar (the city, the search, the QR scan) over the
 * category pager HomeVpContainerFragment.
 */
public class HomeFragment extends BaseFragment {

    private CommonTitleBar mTitleBar;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mTitleBar = (CommonTitleBar) view.findViewById(R.id.home_title_bar);
        // An empty saved city shows the city-picking prompt instead of a blank title.
        mTitleBar.setLeftText(TextUtils.isEmpty(BaseApp.getCity()) ? "选择城市" : BaseApp.getCity());
        mTitleBar.setSearchLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(new Intent(mContext, CityPickerActivity.class), ParamKey.REQUEST_CODE_GET_CITY);
            }
        });
        mTitleBar.setContentTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCommonActivity.start(mContext, false);
            }
        });
        // the result (request 4105) is handled by HomeActivity
        mTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.captcherQrCOde(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a recreation the restored child is found here, so a second pager is not loaded on
        // top of it.
        if (findChildFragment(HomeVpContainerFragment.class) == null) {
            loadRootFragment(R.id.container, HomeVpContainerFragment.newInstance());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. A cancelled picker, another request's result or a missing
        // Intent leaves the city unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == ParamKey.REQUEST_CODE_GET_CITY && data != null) {
            String city = data.getStringExtra("picked_city");
            // saveCity clears the city id: the category pages look it up again (HomePartsFragment, flag 273)
            BaseApp.saveCity(city);
            mTitleBar.setLeftText(city);
            EventBus.getDefault().post(new UIEvent(273));
        }
    }
}

/*
 * Lets the user tick the cities where the goods are sold. One list view shows either the provinces
 * or the cities of one province. Tapping a province loads its cities, and back (from the device or
 * the title bar) returns to the provinces before leaving. The ticked city ids live in one set that
 * survives switching provinces; it is seeded from "area_have" and sent back with result 4000 on
 * confirm.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.AreaListInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The goods' sales areas: provinces, then a province's cities to tick. "area_have" comes in with
 * the cities already set and goes back (result 4000) with the ticked ones.
 */
public class SalesAreaSettingActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Ticked city ids across all provinces. A LinkedHashSet drops duplicates and keeps the ids in
     * the order they were first added.
     */
    private final Set<Integer> mCityIds = new LinkedHashSet<>();
    /**
     * The areas of the list now shown, so a row position maps to an area id.
     */
    private List<AreaListInfo> mShown = new ArrayList<>();
    /**
     * True while a province's cities are shown; it decides whether a tap opens a province or
     * toggles a city.
     */
    private boolean mShowingCities;

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initUI() {
        ArrayList<AreaListInfo> have = (ArrayList<AreaListInfo>) getIntent().getSerializableExtra("area_have");
        for (int i = 0; have != null && i < have.size(); i++) {
            mCityIds.add(have.get(i).getId());
        }
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("销售区域");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the title bar's back also steps from cities to
                // provinces first.
                onBackPressed();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int areaId = mShown.get(position).getId();
                if (!mShowingCities) {
                    load(areaId);
                } else if (!mCityIds.remove(areaId)) {
                    mCityIds.add(areaId);
                }
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AreaListInfo> areas = new ArrayList<>();
                for (int id : mCityIds) {
                    // Each result item is built from the id alone.
                    areas.add(new AreaListInfo(id));
                }
                setResult(4000, new Intent().putExtra("area_have", areas));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        load(0);
    }

    /** The children of an area: the provinces for 0, else a province's cities. */
    private void load(final int pid) {
        ApiClient.getPublicApi().getArea(pid, new ApiCallback<List<AreaListInfo>>() {
            @Override
            public void onApiSuccess(List<AreaListInfo> data) {
                mShown = data;
                // A pid of 0 is the province level; any other pid is a province whose cities are
                // shown.
                mShowingCities = pid != 0;
                mListView.setChoiceMode(mShowingCities ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
                List<String> names = new ArrayList<>();
                for (AreaListInfo area : data) {
                    names.add(area.getName());
                }
                mListView.setAdapter(new ArrayAdapter<>(SalesAreaSettingActivity.this, mShowingCities
                        ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
                for (int i = 0; mShowingCities && i < data.size(); i++) {
                    // Restores the ticks of cities already chosen, including ones from "area_have"
                    // or from an earlier visit to this province.
                    mListView.setItemChecked(i, mCityIds.contains(data.get(i).getId()));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mShowingCities) {
            load(0);
        } else {
            super.onBackPressed();
        }
    }
}

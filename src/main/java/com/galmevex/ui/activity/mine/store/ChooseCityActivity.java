/*
 * Walks the area tree one level at a time. loadAreas fetches the children of a parent id (0 for
 * the top level) and replaces the list; a tap records the area in mPicked and then either loads
 * that area's children or finishes. mType sets the depth: two picks for CITY and three for AREA. A
 * level that comes back empty ends the walk early with what was picked. finishWithArea packs up to
 * three ids and the joined names into an AreaInfo.
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.AreaListInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.model.AreaInfo;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区: province, then city, then (for AREA) district. Returns RESULT_OK with the AreaInfo
 * under "cityname" to request 4112.
 */
public class ChooseCityActivity extends BaseActivity {

    public enum ChooseType {
        CITY, AREA
    }

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.list_view)
    ListView mListView;

    private ChooseType mType;
    private List<AreaListInfo> mAreas = new ArrayList<>();
    /** The areas picked so far: province, city, district. */
    private final List<AreaListInfo> mPicked = new ArrayList<>();
    // the list still shows the level above while the next one loads
    private boolean mLoading;

    /**
     * The one-argument form asks for province, city and district.
     */
    public static void start(Activity activity) {
        start(activity, ChooseType.AREA);
    }

    public static void start(Activity activity, ChooseType type) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 4112);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_city_activity;
    }

    @Override
    protected void initUI() {
        mType = (ChooseType) getIntent().getSerializableExtra("type");
        title.setTitleText("选择地区");
        title.setLeftTextClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a child level loads, the previous rows are still on screen; ignoring taps
                // keeps mPicked from getting a second area from the same level.
                if (mLoading) {
                    return;
                }
                mPicked.add(mAreas.get(position));
                // For example, with CITY the second tap (province, then city) reaches 2 and
                // returns; with AREA it takes a third tap.
                if (mPicked.size() == (mType == ChooseType.CITY ? 2 : 3)) {
                    finishWithArea();
                } else {
                    loadAreas(mAreas.get(position).getId());
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadAreas(0);
    }

    private void loadAreas(int pid) {
        mLoading = true;
        ApiClient.getPublicApi().getArea(pid, new ApiCallback<List<AreaListInfo>>() {
            @Override
            public void onApiSuccess(List<AreaListInfo> data) {
                mLoading = false;
                // a place with no lower level is picked as it is
                if (data == null || data.isEmpty()) {
                    finishWithArea();
                    return;
                }
                // mAreas is replaced only with non-empty data, so the next tapped position refers
                // to these rows.
                mAreas = data;
                List<String> names = new ArrayList<>();
                for (AreaListInfo area : data) {
                    names.add(area.getName());
                }
                mListView.setAdapter(new ArrayAdapter<>(ChooseCityActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    private void finishWithArea() {
        // Levels that were not picked stay 0; for example, a city with no districts gives ids
        // {province, city, 0}.
        int[] ids = new int[3];
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < mPicked.size(); i++) {
            ids[i] = mPicked.get(i).getId();
            // Names are joined with no separator: the province name directly followed by the city
            // name, and so on.
            name.append(mPicked.get(i).getName());
        }
        Intent data = new Intent();
        data.putExtra("cityname", new AreaInfo(ids[0], ids[1], ids[2], name.toString()));
        setResult(RESULT_OK, data);
        finish();
    }
}

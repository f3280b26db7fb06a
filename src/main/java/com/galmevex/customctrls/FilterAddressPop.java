/*
 * Shows the areas under the current city in a white popup list half the screen high, filled by one
 * API request started from the constructor. Each successful result is appended both to mAreas and
 * to the adapter, so a row's position indexes the same area in both. A tap passes that position
 * and area to the OnAreaSelect listener, if one is set, and then dismisses the popup.
 */
package com.galmevex.customctrls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmevex.bean.AreaListInfo;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops down the areas of the current city; tapping one hands it (and its row) to OnAreaSelect.
 */
public class FilterAddressPop extends PopupWindow {

    public interface OnAreaSelect {
        void onSelect(int node, AreaListInfo item);
    }

    /**
     * Kept in step with mAdapter: each area is added here and its name is added there, so index i
     * of one matches row i of the other.
     */
    private final List<AreaListInfo> mAreas = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private OnAreaSelect mOnAreaSelect;

    public FilterAddressPop(Activity activity) {
        super(activity);
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnAreaSelect != null) {
                    mOnAreaSelect.onSelect(position, mAreas.get(position));
                }
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the display's pixel height; for example, a 1920-pixel-tall screen gives a 960-pixel
        // list.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        loadAreas();
    }

    public void setOnAreaSelect(OnAreaSelect onAreaSelect) {
        mOnAreaSelect = onAreaSelect;
    }

    private void loadAreas() {
        String cityId = BaseApp.getCityId();
        // An empty or null city id asks for parent id 0; any other value must parse as a decimal
        // int, or parseInt throws.
        int pid = TextUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId);
        ApiClient.getPublicApi().getArea(pid, new ApiCallback<List<AreaListInfo>>() {
            @Override
            public void onApiSuccess(List<AreaListInfo> data) {
                // A null result leaves both the list and the adapter as they were.
                if (data == null) {
                    return;
                }
                mAreas.addAll(data);
                for (AreaListInfo area : data) {
                    mAdapter.add(area.getName());
                }
            }
        });
    }
}

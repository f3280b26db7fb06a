/*
 * Walks the user through a car brand, then its series, then a style, one level at a time in a
 * single list. Which level a tap selects depends on which of mBrand, mSeries, mSerie and mStyles
 * are set so far. Picking a style, or pressing confirm once a brand is picked, packs the picks
 * into one-element lists and sends them to UpLoadProductStepThreeActivity with CLEAR_TOP and
 * SINGLE_TOP, then finishes this screen.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CarSeriesResponse;
import com.galmevex.bean.CarStylesResponse;
import com.galmevex.bean.goods.CarBrand;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an applicable car: a brand, then optionally one of its series, then optionally a style.
 * "确定" (or a style) hands the pick back to UpLoadProductStepThreeActivity through onNewIntent.
 */
public class UpLoadProductSelectActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Each list holds the rows of its level and is set when that level's reply arrives, so a
     * position indexes the level on screen.
     */
    private List<CarBrand> mBrands;
    private List<CarSeriesResponse.CarSeriesInfo> mSeries;
    private List<CarStylesResponse.CarStyleInfo> mStyles;
    /**
     * The picked brand and series; each is null until picked and is never cleared here.
     */
    private CarBrand mBrand;
    private CarSeriesResponse.CarSeriesInfo mSerie;

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("适用车型");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a brand is picked, the brand rows stay on screen until the series reply
                // arrives.
                if (mBrand == null) {
                    mBrand = mBrands.get(position);
                    loadSeries();
                } else if (mSeries == null) {
                    // Series not loaded yet: taps on the still-shown brand list are ignored, so
                    // they are not read as series.
                    return;
                } else if (mSerie == null) {
                    mSerie = mSeries.get(position);
                    loadStyles();
                } else if (mStyles != null) {
                    done(mStyles.get(position));
                }
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs only a brand; series and style are optional and are sent only when
                // picked.
                if (mBrand == null) {
                    showToastError("请选择品牌");
                } else {
                    done(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getGoodsApi().getCarBrands(new ApiCallback<List<CarBrand>>() {
            @Override
            public void onApiSuccess(List<CarBrand> data) {
                mBrands = data;
                List<String> names = new ArrayList<>();
                for (CarBrand brand : data) {
                    names.add(brand.getName());
                }
                show(names);
            }
        });
    }

    private void loadSeries() {
        ApiClient.getGoodsApi().getCarSeries(mBrand.getId(), new ApiCallback<List<CarSeriesResponse.CarSeriesInfo>>() {
            @Override
            public void onApiSuccess(List<CarSeriesResponse.CarSeriesInfo> data) {
                mSeries = data;
                List<String> names = new ArrayList<>();
                for (CarSeriesResponse.CarSeriesInfo serie : data) {
                    names.add(serie.getSerie_name());
                }
                show(names);
            }
        });
    }

    private void loadStyles() {
        ApiClient.getGoodsApi().getCarStyles(mSerie.getId(), new ApiCallback<List<CarStylesResponse.CarStyleInfo>>() {
            @Override
            public void onApiSuccess(List<CarStylesResponse.CarStyleInfo> data) {
                mStyles = data;
                List<String> names = new ArrayList<>();
                for (CarStylesResponse.CarStyleInfo style : data) {
                    names.add(style.getStyle_name());
                }
                show(names);
            }
        });
    }

    private void show(List<String> names) {
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void done(CarStylesResponse.CarStyleInfo style) {
        Intent intent = new Intent(this, UpLoadProductStepThreeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an UpLoadProductStepThreeActivity already in the task has
        // the activities above it closed and receives this intent in onNewIntent, instead of a new
        // copy being made.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ArrayList<CarBrand> brands = new ArrayList<>();
        brands.add(mBrand);
        // Each pick goes as a one-element ArrayList under "carBrands", "carSeries" or "carStyles";
        // series and styles are left out when unpicked.
        intent.putExtra("carBrands", brands);
        if (mSerie != null) {
            ArrayList<CarSeriesResponse.CarSeriesInfo> series = new ArrayList<>();
            series.add(mSerie);
            intent.putExtra("carSeries", series);
        }
        if (style != null) {
            ArrayList<CarStylesResponse.CarStyleInfo> styles = new ArrayList<>();
            styles.add(style);
            intent.putExtra("carStyles", styles);
        }
        startActivity(intent);
        finish();
    }
}

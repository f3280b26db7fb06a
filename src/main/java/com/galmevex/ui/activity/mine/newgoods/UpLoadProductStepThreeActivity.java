/*
 * Lets the user build a list of vehicle fitments (a brand, optionally with a series and a style)
 * for a goods upload and hand that list back to the calling screen. Brand, series and style
 * selections arrive as intent extras, on launch and again through onNewIntent. initData turns them
 * into CarStyleItem rows, appends them to items, drops repeats and shows the rows in a
 * swipe-to-delete list. Tapping the add layout opens the selection screen with the brands already
 * in use, and the title bar's refresh action returns items as the result.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CarSeriesResponse;
import com.galmevex.bean.CarStylesResponse;
import com.galmevex.bean.goods.CarBrand;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.model.CarStyleItem;

import java.util.ArrayList;

public class UpLoadProductStepThreeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.add_car_layout)
    RelativeLayout add_car_layout;

    @Bind(R.id.list_view)
    ListView list_view;
    private SwipeMenuAdapter swipeMenuAdapter;
    /**
     * Latest selections read from the intent; initView replaces them each time, and onClick
     * rebuilds brandList before sending it on.
     */
    ArrayList<CarBrand> brandList;
    ArrayList<CarSeriesResponse.CarSeriesInfo> seryList;
    ArrayList<CarStylesResponse.CarStyleInfo> styleList;

    /**
     * Rows shown in the list and returned as the result; SwipeMenuAdapter reads and deletes from
     * this same list directly.
     */
    private ArrayList<CarStyleItem> items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_product_step_three_activity);
        ButterKnife.bind(this);
        initView(getIntent());
        initData();
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch re-reads the three selection lists from the new intent but keeps the
        // current items, so initData appends the new rows to them.
        initView(intent);
        initData();
        initEvent();
    }

    private void initEvent() {
        title.setRefreshTextColor(getResources().getColor(R.color.blue));
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRefreshTextColor(getResources().getColor(R.color.blue));
        add_car_layout.setOnClickListener(this);
        // Hands back all current rows under the "items" key with result code 3000, then closes
        // this screen.
        title.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UpLoadProductStepThreeActivity.this,UpLoadGoodsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("items",items);
                intent.putExtras(bundle);
                setResult(3000,intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Rows follow the narrowest choice made. Several brands give one row per brand, ignoring
        // any series or style. One brand with several series gives one row per series. One brand
        // with one series gives one row per style, or a single row if no styles were sent. For
        // example, 1 brand, 1 series and 3 styles add 3 rows.
        if (brandList != null && brandList.size()>0) {
            if(brandList.size() > 1 ) {
                for (int i = 0; i < brandList.size(); i++) {
                    items.add(new CarStyleItem(brandList.get(i), null, null));
                }
            }else if(brandList.size() == 1){// 1
                if(seryList == null )
                    items.add(new CarStyleItem(brandList.get(0), null, null));
                else{
                    if(seryList.size() > 1){
                        for (int j = 0; j < seryList.size(); j++) {
                            items.add(new CarStyleItem(brandList.get(0), seryList.get(j), null));
                        }
                    }else if(styleList == null){// 1
                        items.add(new CarStyleItem(brandList.get(0), seryList.get(0), null));
                    }else{
                        for (int j = 0; j < styleList.size(); j++) {
                            items.add(new CarStyleItem(brandList.get(0), seryList.get(0), styleList.get(j)));
                        }
                    }
                }
            }
        }

        // Any later row whose brand id, series and style equal an earlier row's is removed. Rows
        // built above for different series or styles of one brand are kept.
        if (items != null && items.size() > 0) {
            // Looping over a copy keeps the indices stable while rows are removed from items.
            ArrayList<CarStyleItem> tmp = new ArrayList<>();
            tmp.addAll(items);
            for (int i = 0; i < tmp.size()-1; i++) {
                CarStyleItem item = tmp.get(i);
                for (int j = i+1; j < tmp.size(); j++) {
                    CarStyleItem size = tmp.get(j);
                    if(sameRow(item, size)){
                        items.remove(size);
                    }
                }
            }
            // A new adapter is set only when rows exist.
            swipeMenuAdapter=new SwipeMenuAdapter();
            list_view.setAdapter(swipeMenuAdapter);
        }
    }

    /**
     * Two rows match when their brand ids are equal and they agree on whether a series and a style
     * are present, and on the series and style names. So a brand-only row differs from a row with
     * a series of that brand, and a row with no series differs from one whose series has a null
     * name.
     */
    private boolean sameRow(CarStyleItem a, CarStyleItem b) {
        if (!a.getCarBrandInfo().getId().equals(b.getCarBrandInfo().getId())) return false;
        String sa = a.getCarSeriesInfo() == null ? null : a.getCarSeriesInfo().getSerie_name();
        String sb = b.getCarSeriesInfo() == null ? null : b.getCarSeriesInfo().getSerie_name();
        String ya = a.getCarStyleInfo() == null ? null : a.getCarStyleInfo().getStyle_name();
        String yb = b.getCarStyleInfo() == null ? null : b.getCarStyleInfo().getStyle_name();
        return (a.getCarSeriesInfo() == null) == (b.getCarSeriesInfo() == null)
                && (a.getCarStyleInfo() == null) == (b.getCarStyleInfo() == null)
                && TextUtils.equals(sa, sb) && TextUtils.equals(ya, yb);
    }

    private void initView(Intent intent) {
        brandList= (ArrayList<CarBrand>) intent.getSerializableExtra("carBrands");
        seryList= (ArrayList<CarSeriesResponse.CarSeriesInfo>) intent.getSerializableExtra("carSeries");
        styleList= (ArrayList<CarStylesResponse.CarStyleInfo>) intent.getSerializableExtra("carStyles");
        // Rows are read only while items is null, that is on the first call. They come from
        // getIntent(), not from the intent argument.
        if(items == null ){
            items= (ArrayList<CarStyleItem>) getIntent().getSerializableExtra("items");
            if(items == null ) items=new ArrayList<>();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_car_layout:
                Intent intent = new Intent(this, UpLoadProductSelectActivity.class);
                Bundle bundle=new Bundle();
                // Before the selector opens, brandList is replaced by the brand of every current
                // row, each marked as saved. A brand used by several rows is added once per row.
                // With no rows, the brandList from the last intent is sent unchanged.
                if (items != null && items.size() > 0) {
                    if(brandList == null){
                        brandList =new ArrayList<>();
                    }else{
                        brandList.clear();
                    }
                    for (int i = 0; i < items.size(); i++) {
                        CarBrand carBrandInfo = items.get(i).getCarBrandInfo();
                        carBrandInfo.setHaveSaved(true);
                        brandList.add(carBrandInfo);
                    }
                }
                bundle.putSerializable("carBrands",brandList);
                // Series and style selections are forwarded unchanged under the same three keys
                // that initView reads.
                bundle.putSerializable("carSeries",seryList);
                bundle.putSerializable("carStyles",styleList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
    /**
     * Swipe list adapter over the activity's items list; it keeps no copy of its own, so changes
     * to items show after notifyDataSetChanged.
     */
    class SwipeMenuAdapter extends BaseSwipeAdapter {
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public CarStyleItem getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View generateView(final int position, ViewGroup parent) {
            View v = View.inflate(getApplicationContext(), R.layout.upload_product_step_three_item, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(v);
            return v;
        }
        @Override
        public void fillValues(final int position, View convertView) {
            // The holder was stored as the tag in generateView, so every view passed here must
            // come from there.
            ViewHolder holder= (ViewHolder) convertView.getTag();
            CarStyleItem carStyleItem = getItem(position);
            holder.item_brand.setText(carStyleItem.getCarBrandInfo().getName());
            // A row without a series or style shows a fixed placeholder text instead of a name.
            if(carStyleItem.getCarSeriesInfo() != null)
                holder.item_car_type.setText(carStyleItem.getCarSeriesInfo().getSerie_name());
            else
                holder.item_car_type.setText("全部车系");

            if(carStyleItem.getCarStyleInfo()!= null)
                holder.item_model_year.setText(carStyleItem.getCarStyleInfo().getStyle_name());
            else
                holder.item_model_year.setText("全部年款");

            //handle menu click
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was last filled.
                    // notifyDataSetChanged refills the rows, so their listeners get fresh
                    // positions, and closeAllItems stops a reused row from staying swiped open.
                    items.remove(position);
                    notifyDataSetChanged();
                    closeAllItems();
                }
            });
        }
        class ViewHolder {
            TextView item_brand;
            TextView item_car_type;
            TextView item_model_year;
            TextView delete;
            public ViewHolder(View convertView) {
                item_brand= (TextView) convertView.findViewById(R.id.item_brand);
                item_car_type= (TextView) convertView.findViewById(R.id.item_car_type);
                item_model_year= (TextView) convertView.findViewById(R.id.item_model_year);
                delete = (TextView) convertView.findViewById(R.id.delete);
                convertView.setTag(this);
            }
        }
    }

}

/*
 * Shows a shop's union goods as swipeable rows with picture, name, status, market and sale price,
 * expiry time and sold count, plus a delete button a swipe reveals. generateView inflates
 * shop_union_goods_item and fillValues binds a UnionGoods from the shared list. A delete calls the
 * union API's delGoods and, on success, removes the item from that same list, refreshes and closes
 * open rows. Child views are cached per row in its tag by findViewById.
 */
package com.galmevex.ui.adapter.shop;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.galmevex.R;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.enumerate.ShopGoodsStatus;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class ShopUnionGoodsAdapter extends BaseSwipeAdapter {


    protected LayoutInflater layoutInflater = null;
    /**
     * Items must be UnionGoods because fillValues casts them. deleteGoods removes from it in
     * place, so the caller's list changes too.
     */
    protected List<?> mList = null;
    protected Context mContext;

    public ShopUnionGoodsAdapter(Context context, List<?> list) {
        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
        this.mList = list;
        this.mContext = context;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library finds each row's SwipeLayout by this id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.shop_union_goods_item,null);
    }

    @Override
    public void fillValues(int position, View convertView) {
        final UnionGoods entity = (UnionGoods) mList.get(position);
        ImageView productImg = findViewById(convertView, R.id.product_img);
        TextView productName =  findViewById(convertView, R.id.product_name);
        TextView productStatus =  findViewById(convertView, R.id.product_status);
        TextView marketPrice =  findViewById(convertView, R.id.market_price);
        TextView goodsPrice =  findViewById(convertView, R.id.goods_price);
        TextView startTime =  findViewById(convertView, R.id.start_time);
        TextView sellCount =  findViewById(convertView, R.id.sell_count);
        BaseUtils.glideGoodsImg(entity.getGoods_pic(),productImg);
        productName.setText(entity.getGoods_name());
        // The numeric status becomes its text form before the ShopGoodsStatus lookup, for example
        // 2 becomes "2".
        productStatus.setText(ShopGoodsStatus.getName2ById(String.valueOf(entity.getStatus())));
        marketPrice.setText(entity.getMarket_price());
        goodsPrice.setText(entity.getPrice());


        // The start_time view is filled with the expiry time, whose seconds are multiplied by
        // 1000L into the milliseconds the formatter takes.
        startTime.setText(TimeUtil.transformLongTimeFormat(entity.getExpire_time() * 1000L, "yyyy-MM-dd HH:mm"));

        // Sold over total, for example sign_num 3 and num 10 show "3/10".
        sellCount.setText(entity.getSign_num() + "/" + entity.getNum());
        // Runs after the status lookup so expiry overrides it. The comparison is strict, so an
        // expiry equal to the current second still shows the looked-up status. Every bind sets the
        // status again first, so a recycled row never keeps a stale expired label.
        if (System.currentTimeMillis() / 1000 > entity.getExpire_time()){ //已过期
            productStatus.setText("已过期");
        }

        // Rebinding the listener each time ties it to the goods this row currently shows.
        findViewById(convertView, R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               deleteGoods(entity);
            }
        });

    }


    /**
     * Sends the session token and goods id. The list is only changed inside onApiSuccess.
     */
    private void deleteGoods(final UnionGoods unionGoods) {
        ApiClient.getUnionApi().delGoods(ApiClient.toMap(new String[][]{{"token", BaseApp.getToken()},
                {"goods_id", unionGoods.getId() + ""}}), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                // Removes by object, the entity captured at bind time, not by position.
                mList.remove(unionGoods);
                Toasty.success(mContext, "删除成功").show();
                notifyDataSetChanged();
                closeAllItems();
            }
        });
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift after a delete.
        return position;
    }

    /**
     * Same per-row tag cache of child views by id; a missing id is cached as null and searched
     * again on the next call.
     */
    @SuppressWarnings("unchecked")
    public  <T extends View> T findViewById(View rootView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) rootView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            rootView.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);

        if (childView == null) {
            childView = rootView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

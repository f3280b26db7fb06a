/*
 * Shows coupons as swipeable rows. Each row has the shop name and picture, validity window, coupon
 * name, a count, the amount and the minimum spend, with a delete button that a swipe reveals. The
 * swipe library calls generateView to inflate a row and fillValues to bind a CouponInfo from the
 * shared list. The is_user flag, fixed at construction, picks both the count shown and the delete
 * endpoint called. After a successful delete the coupon leaves that same list, the list redraws
 * and open rows close.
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
import com.galmevex.bean.coupon.CouponInfo;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class MineCouponListAdapter extends BaseSwipeAdapter {

    protected LayoutInflater layoutInflater = null;
    /**
     * Shared with the caller. Items must be CouponInfo because fillValues casts each one, and
     * delete removes entries from it in place.
     */
    protected List<?> mList = null;
    protected Context mContext;
    /**
     * When true, rows show how many coupons the user holds and delete calls delUserCoupon. When
     * false, they show the remaining stock and delete calls delCoupon.
     */
    protected boolean is_user; //是领取的商家优惠券

    public MineCouponListAdapter(Context context, List<?> list,boolean is_user) {
        // Without a context no inflater is created.
        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
        this.mList = list;
        this.mContext = context;
        this.is_user = is_user;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find the SwipeLayout inside each inflated
        // shop_coupon_item row.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.shop_coupon_item,null);
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Recycled rows come through here too, so every field is set again, including the expired
        // badge's visibility in both branches.
        final CouponInfo couponInfo = (CouponInfo) mList.get(position);
        TextView delete = findViewById(convertView, R.id.delete);
        TextView shopNameTv = findViewById(convertView, R.id.shop_name_text);
        ImageView shopPicIv = findViewById(convertView, R.id.shop_image);
        TextView timeTv = findViewById(convertView, R.id.time_text);
        TextView couponTv = findViewById(convertView, R.id.coupon_text);
        TextView couponNum = findViewById(convertView, R.id.coupon_num_text);
        TextView couponAmount = findViewById(convertView, R.id.coupon_amount);
        TextView minMoney = findViewById(convertView, R.id.coupon_min_money);
        ImageView iv_status = findViewById(convertView, R.id.iv_status);
        shopNameTv.setText(couponInfo.getShop_name());
        BaseUtils.glide(couponInfo.getShop_pic(),shopPicIv);
        // Start and expiry are Unix seconds. Multiplying by 1000L makes the product a long, so a
        // seconds value near two billion becomes milliseconds for the formatter without int
        // overflow.
        timeTv.setText(TimeUtil.transformLongTimeFormat(couponInfo.getStart_time()* 1000L, "yyyy-MM-dd HH:mm")
                +"-"+TimeUtil.transformLongTimeFormat(couponInfo.getExpire_time()* 1000L, "yyyy-MM-dd HH:mm"));
        couponTv.setText(couponInfo.getName());
        if (is_user){
            couponNum.setText("已拥有："+couponInfo.getCoupon_num());
        }else {
            couponNum.setText("剩余："+couponInfo.getSurplus_num());
        }

        // Compared in seconds: the badge hides while expiry is still ahead and shows once it is
        // reached. An expire_time equal to the current second counts as expired.
        if (couponInfo.getExpire_time() > System.currentTimeMillis() / 1000){
            iv_status.setVisibility(View.GONE);
        }else {
            iv_status.setVisibility(View.VISIBLE);
        }
        couponAmount.setText("￥"+couponInfo.getMoney());
        minMoney.setText("满￥"+couponInfo.getMin_money()+"使用");

        // A new listener on each bind makes a recycled row delete the coupon it now shows, not one
        // bound earlier.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(couponInfo);
            }
        });
    }

    /**
     * Sends the session token and coupon id. The list is only changed inside onApiSuccess.
     */
    private void delete(final CouponInfo couponInfo) {
        if (is_user){
            ApiClient.getCouponApi().delUserCoupon(ApiClient.toMap(new String[][]{{"token", BaseApp.getToken()},
                    {"id", couponInfo.getId() + ""}}), new ApiCallback<Void>() {
                @Override
                public void onApiSuccess(Void data) {
                    // Removes by object, using the CouponInfo captured at bind time, so the right
                    // item goes even if positions shifted after the row was bound.
                    mList.remove(couponInfo);
                    Toasty.success(mContext, "删除成功").show();
                    notifyDataSetChanged();
                    // Closes any rows left swiped open so none stays open over items that moved
                    // during the refresh.
                    closeAllItems();
                }
            });
        }else {
            ApiClient.getCouponApi().delCoupon(ApiClient.toMap(new String[][]{{"token", BaseApp.getToken()},
                    {"id", couponInfo.getId() + ""}}), new ApiCallback<Void>() {
                @Override
                public void onApiSuccess(Void data) {
                    mList.remove(couponInfo);
                    Toasty.success(mContext, "删除成功").show();
                    notifyDataSetChanged();
                    closeAllItems();
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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
        // Ids are positions, so they shift when an item is deleted.
        return position;
    }

    /**
     * Caches child views in a SparseArray kept as the row's tag, keyed by view id. The first
     * lookup per id searches the hierarchy, and later binds of the same recycled row read the
     * cache. Anything else stored in these rows' tags would make the cast fail.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View rootView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) rootView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            rootView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = rootView.findViewById(id);
            // A missing id is stored as null and searched again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

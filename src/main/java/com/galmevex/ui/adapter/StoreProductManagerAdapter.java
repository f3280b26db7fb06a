/*
 * Lists the shop's goods in a row layout the caller supplies, showing the picture, name, price and
 * sales. The shelf, edit and delete controls pass the row's goods and position to the callback
 * registered through setCallbackInterface. Whether the shelf control shows, and its label, depend
 * on the goods' status.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.enumerate.ShopGoodsStatus;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * The rows of the shop's goods: picture, name, price, sales, and the shelf / edit / delete actions.
 */
public class StoreProductManagerAdapter extends CommonAdapter<SimpleGoodsInfo> {

    /**
     * The host implements the actual shelf, edit and delete operations. This adapter only reports
     * which row's control was tapped.
     */
    public interface CallbackInterface {
        void onClickPutAway(SimpleGoodsInfo simpleGoodsInfo, int pos);

        void onClickEdit(SimpleGoodsInfo simpleGoodsInfo);

        void onClickDelete(SimpleGoodsInfo info, int position);
    }

    /**
     * The caller's layout must contain every id looked up in getView.
     */
    private final int mLayoutId;
    /**
     * This must be set before any control is tapped, because the listeners call it without a null
     * check.
     */
    private CallbackInterface mCallbackInterface;

    public StoreProductManagerAdapter(Context context, List<SimpleGoodsInfo> list, int layoutId) {
        super(context, list);
        mLayoutId = layoutId;
    }

    public void setCallbackInterface(CallbackInterface callbackInterface) {
        mCallbackInterface = callbackInterface;
    }

    /**
     * position is final so the callbacks report the index of the row that was tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(mLayoutId, parent, false);
        }
        final SimpleGoodsInfo info = mList.get(position);
        BaseUtils.glideGoodsImg(info.getGoods_img(), (ImageView) findViewById(convertView, R.id.product_img));
        ((TextView) findViewById(convertView, R.id.product_name)).setText(info.getGoods_name());
        ((TextView) findViewById(convertView, R.id.goods_price)).setText("¥" + info.getPrice());
        ((TextView) findViewById(convertView, R.id.sell_count)).setText("销量 " + info.getSell_count());
        TextView status = findViewById(convertView, R.id.goods_status);
        // String.valueOf lets the status, whatever its type, be compared with the string each
        // ShopGoodsStatus constant returns.
        boolean onShelf = String.valueOf(info.getStatus()).equals(ShopGoodsStatus.PUTAWAY.getValue());
        boolean soldOut = String.valueOf(info.getStatus()).equals(ShopGoodsStatus.SOLDOUT.getValue());
        // only goods on or off the shelf can be moved
        status.setVisibility(onShelf || soldOut ? View.VISIBLE : View.GONE);
        // Goods on the shelf get the first label and sold-out goods get the second. Goods in any
        // other status have the control hidden, so its label never shows.
        status.setText(onShelf ? "下架" : "上架");
        // The listener is set even when the control is hidden, and a GONE view receives no taps.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackInterface.onClickPutAway(info, position);
            }
        });
        // The edit callback receives only the goods, not the position.
        findViewById(convertView, R.id.edit_goods_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackInterface.onClickEdit(info);
            }
        });
        // The delete callback gets the position too, so the host can remove that entry from its
        // list.
        findViewById(convertView, R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackInterface.onClickDelete(info, position);
            }
        });
        return convertView;
    }
}

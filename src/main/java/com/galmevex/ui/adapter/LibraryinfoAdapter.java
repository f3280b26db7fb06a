/*
 * Shows LibraryInfoBean goods rows as read-only lines in the item_library_goods layout: name,
 * quantity, unit price as given, and a line total with two decimals. It uses LibraryGoodsAdapter's
 * holder because the layout is the same. No delete listener is attached here.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;

import java.util.List;

public class LibraryinfoAdapter extends BaseAdapter {
    private Context context;
    private List<LibraryInfoBean.GoodsListBean> mList;

    public LibraryinfoAdapter(Context context, List<LibraryInfoBean.GoodsListBean> goodsList) {
        this.context = context;
        this.mList = goodsList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // This holder also binds delete_button and swipe_menu_layout, so the inflated layout must
        // contain those ids as well as the four text views.
        LibraryGoodsAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_library_goods, null);
            holder = new LibraryGoodsAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LibraryGoodsAdapter.ViewHolder) convertView.getTag();
        }
        LibraryInfoBean.GoodsListBean bean = mList.get(position);
        holder.tvItemName.setText(bean.getGoods_name());
        holder.tvItemNum.setText("X " + bean.getNum());
        // The price string is shown exactly as the bean gives it, with no formatting.
        holder.tvItemOnePrice.setText("¥ " + bean.getPrice());
        // The total parses the price string: num 2 with price "3.10" shows "¥ 6.20". A non-numeric
        // price throws NumberFormatException, and a null price throws an exception too.
        holder.tvItemTotalPrice.setText("¥ " + String.format("%.2f",bean.getNum()* Double.valueOf(bean.getPrice())));

        return convertView;
    }



    static class ViewHolder {
        @Bind(R.id.dtv_item_name)
        TextView tvItemName;
        @Bind(R.id.tv_item_num)
        TextView tvItemNum;
        @Bind(R.id.tv_item_one_price)
        TextView tvItemOnePrice;
        @Bind(R.id.tv_item_total_price)
        TextView tvItemTotalPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

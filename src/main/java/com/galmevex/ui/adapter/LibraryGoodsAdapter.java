/*
 * Lists the goods chosen in LibraryActivity. Each row shows the name, the quantity, a unit price
 * picked by the bean's type, and a line total with two decimals. A swipe-menu delete removes the
 * item from the list, closes the menu, redraws and asks the activity to show its total again. The
 * adapter keeps the caller's list reference, so a delete changes that same list.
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
import com.galmevex.ui.activity.jinxiaocun.LibraryActivity;
import com.galmevex.ui.activity.jinxiaocun.SwipeMenuLayout;
import com.galmevex.ui.activity.jinxiaocun.bean.ChoiceGoodsBean;

import java.util.List;

public class LibraryGoodsAdapter extends BaseAdapter {


    private LibraryActivity context;
    private List<ChoiceGoodsBean> mList;

    public LibraryGoodsAdapter(Context context, List<ChoiceGoodsBean> list) {
        // The context must really be a LibraryActivity, or this cast throws ClassCastException
        // when the adapter is built.
        this.context = (LibraryActivity) context;
        this.mList = list;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Standard holder reuse: the views are found once per inflated row and kept in the view's
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_library_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChoiceGoodsBean bean = mList.get(position);
        holder.tvItemName.setText(bean.name);
        holder.tvItemNum.setText("X " + bean.goods_num);
        holder.tvItemOnePrice.setText("¥ " + getItemPrice(bean));
        // Uses %.2f in the default locale. A unit price of 12.5 with quantity 3 shows "¥ 37.50",
        // while the unit price line just above prints the plain double, "¥ 12.5".
        holder.tvItemTotalPrice.setText("¥ " + String.format("%.2f", getItemTotalPrice(bean)));

        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind and captures this call's position and holder.
        holder.delete_button.setOnClickListener(new View.OnClickListener() {//SwipeMenu 删除按钮点击监听
            @Override
            public void onClick(View view) {
                // The item is removed before notifyDataSetChanged, and showTotalPrice is called
                // only after both, so the redraw and the total request both come after the
                // removal.
                mList.remove(position);
                finalHolder.mSwipeMenuLayout.quickClose();
                notifyDataSetChanged();
                context.showTotalPrice();
            }
        });
        return convertView;
    }

    /**
     * A type of 0, 1 or 2 picks price1, price2 or price3. Any other type gives 0, so that row's
     * total is 0 too.
     */
    public double getItemPrice(ChoiceGoodsBean bean){
        if (bean.type==0){
            return bean.price1;
        }else  if (bean.type==1){
            return bean.price2;
        }else if (bean.type==2){
            return bean.price3;
        }
        return 0;
    }

    /**
     * For example, type 1 with price2 = 8.0 and goods_num = 5 gives 40.0.
     */
    public double getItemTotalPrice(ChoiceGoodsBean bean){
        return getItemPrice(bean)*bean.goods_num;
    }

    /**
     * ButterKnife fills these fields from the row's ids. The class is package-visible, so
     * LibraryinfoAdapter reuses it for the same layout.
     */
    static class ViewHolder {
        @Bind(R.id.dtv_item_name)
        TextView tvItemName;
        @Bind(R.id.tv_item_num)
        TextView tvItemNum;
        @Bind(R.id.tv_item_one_price)
        TextView tvItemOnePrice;
        @Bind(R.id.tv_item_total_price)
        TextView tvItemTotalPrice;
        @Bind(R.id.delete_button)
        View delete_button;
        @Bind(R.id.swipe_menu_layout)
        SwipeMenuLayout mSwipeMenuLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

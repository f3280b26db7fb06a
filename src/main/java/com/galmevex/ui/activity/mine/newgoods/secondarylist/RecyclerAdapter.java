/*
 * Binds a two-level category list in which each DataTree holds a GoodsCategory group and its
 * GoodsCategory sub-items. The SecondaryListAdapter base calls these methods to create and fill
 * group rows and sub-item rows. Both kinds of row use the same two-line layout: groups show text1
 * and two icons, while sub-items show text2 with a left drawable and a right arrow. A click on
 * either kind passes the matching category to the listener set with setListener.
 */
package com.galmevex.ui.activity.mine.newgoods.secondarylist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.listenter.OnItemClickListener;
import com.galmevex.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends SecondaryListAdapter<RecyclerAdapter.GroupItemViewHolder, RecyclerAdapter.SubItemViewHolder> {

    private OnItemClickListener listener;
    private Context context;

    public RecyclerAdapter(Context ctx) {
       this.context = ctx;
    }

    private RotateAnimation animation;
    private List<DataTree<GoodsCategory, GoodsCategory>> dts = new ArrayList<>();

    /**
     * The list is stored as given, and its elements must be DataTree<GoodsCategory,
     * GoodsCategory>, because the bind and click methods read them that way.
     */
    public void setData(List datas) {
        dts = datas;
        notifyNewData(dts);
    }

    public void setListener(OnItemClickListener listener) {
            this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        return new GroupItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_dropdown_item_icons_2line, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        return new SubItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_dropdown_item_icons_2line, parent, false));
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int iPosition) {
        RecyclerAdapter.GroupItemViewHolder groupItemHolder = (RecyclerAdapter.GroupItemViewHolder) holder;
        groupItemHolder.text1.setText(dts.get(iPosition).getGroupItem().getName());
        groupItemHolder.text1.setVisibility(View.VISIBLE);
        // text2 is made invisible rather than gone, so it still takes its space in the group row.
        groupItemHolder.text2.setVisibility(View.INVISIBLE);
        groupItemHolder.icon1.setVisibility(View.VISIBLE);
        groupItemHolder.icon2.setVisibility(View.VISIBLE);
        groupItemHolder.icon1.setImageResource(R.drawable.ico_unconfirmed);
        // The inherited groupItemStatus entry for this group picks the arrow: true shows the up
        // arrow, false the down arrow.
        if (groupItemStatus.get(iPosition)) {
            groupItemHolder.icon2.setImageResource(R.drawable.arrow_up);

        } else {
            groupItemHolder.icon2.setImageResource(R.drawable.arrow_down);
        }
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int iPosition, int iSubPosition) {
        RecyclerAdapter.SubItemViewHolder subItemHolder = (RecyclerAdapter.SubItemViewHolder) holder;
        subItemHolder.text2.setText(dts.get(iPosition).getSubItems().get(iSubPosition).getName());
        subItemHolder.text1.setVisibility(View.INVISIBLE);
        subItemHolder.text2.setVisibility(View.VISIBLE);
        // icon1 is hidden without keeping its space, and the same unconfirmed icon is placed
        // beside text2 through CommonUtil.setDrawableLeft.
        subItemHolder.icon1.setVisibility(View.GONE);
        subItemHolder.icon2.setVisibility(View.VISIBLE);
        CommonUtil.setDrawableLeft(context,subItemHolder.text2,R.drawable.ico_unconfirmed);
        subItemHolder.icon2.setImageResource(R.drawable.icon_arrow_right_small);
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder groupItemViewHolder, int iPos) {
            // The expand flag and the holder are not used; only the group's category reaches the
            // listener, and nothing happens until setListener has been called.
            if (listener != null) {
                    listener.onGroupItemClickListener(dts.get(iPos).getGroupItem());
            }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder subItemViewHolder, int iGPos, int iSPos) {
        // iGPos picks the group and iSPos the sub-item within it.
        if (listener != null) {
                listener.onSubItemClickListener(dts.get(iGPos).getSubItems().get(iSPos));
        }
    }

    /**
     * Holders cache the four views of the shared layout, and both holder classes look up the same
     * ids because group rows and sub-item rows use one layout.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView icon1;
        ImageView icon2;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            icon1 = (ImageView) itemView.findViewById(R.id.icon1);
            icon2 = (ImageView) itemView.findViewById(R.id.icon2);
        }
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView icon1;
        ImageView icon2;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            icon1 = (ImageView) itemView.findViewById(R.id.icon1);
            icon2 = (ImageView) itemView.findViewById(R.id.icon2);

        }
    }
}

/*
 * Shows one row per evaluated goods item, giving its name, the written content, a grid of its
 * photos and any follow-up comment.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.ui.adapter.order.ImageGridAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * An order's evaluation, one row per goods item: what was written, its photos and any follow-up.
 */
public class ViewEvaluateAdapter extends CommonAdapter<EvaluateItem> {

    public ViewEvaluateAdapter(Context context, List<EvaluateItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.view_evaluate_item, parent, false);
        }
        // The comma-separated pic string is split into the photo list, so "a,b" gives two photos.
        // An empty or null string passes null to ImageGridAdapter instead of a list.
        EvaluateItem item = mList.get(position);
        ((TextView) findViewById(convertView, R.id.tv_goods_name)).setText(item.getGoods_name());
        ((TextView) findViewById(convertView, R.id.eva_content)).setText(item.getContent());
        ((NoScrollGridView) findViewById(convertView, R.id.pic_grid)).setAdapter(new ImageGridAdapter(mContext,
                TextUtils.isEmpty(item.getPic()) ? null : Arrays.asList(item.getPic().split(","))));
        TextView append = (TextView) findViewById(convertView, R.id.append_content);
        // The follow-up line is hidden when its text is empty. Its text is set on every call
        // regardless, so a recycled row never keeps an older follow-up.
        append.setVisibility(TextUtils.isEmpty(item.getAppend_content()) ? View.GONE : View.VISIBLE);
        append.setText("追评：" + item.getAppend_content());
        return convertView;
    }
}

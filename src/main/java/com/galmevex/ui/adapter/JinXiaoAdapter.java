/*
 * Fills one grid cell per JinXiaoData entry, showing the entry's name with its drawable drawn
 * above the text.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.JinXiaoData;

import java.util.List;

/**
 * The inventory home's function grid: an icon over a name per entry.
 */
public class JinXiaoAdapter extends CommonAdapter<JinXiaoData> {

    public JinXiaoAdapter(Context context, List<JinXiaoData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing cell is inflated. A recycled cell keeps its old content until the text
        // and icon are set again below, which happens on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.jinxiao_grid_item, null);
        }
        JinXiaoData data = mList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_jinxiao_name);
        name.setText(data.getName());
        // getDrawable() is used as a drawable resource id for the top slot. The zeros leave the
        // left, right and bottom slots empty.
        name.setCompoundDrawablesWithIntrinsicBounds(0, data.getDrawable(), 0, 0);
        return convertView;
    }
}

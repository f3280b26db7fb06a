package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.util.DateUtils;

import java.util.List;

/**
 * Comment rows: who, the three scores, what they wrote and when.
 */
public class GoodsEvaluateAdapter extends CommonAdapter<EvaluateItem> {

    public GoodsEvaluateAdapter(Context context, List<EvaluateItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.goods_eva_item, parent, false);
        }
        EvaluateItem item = mList.get(position);
        ((TextView) findViewById(convertView, R.id.tv_nickname)).setText(item.getUser_nickname());
        ((TextView) findViewById(convertView, R.id.eva_score)).setText("描述 " + item.getDesc_score()
                + "  物流 " + item.getLogistics_score() + "  服务 " + item.getService_score());
        ((TextView) findViewById(convertView, R.id.eva_content)).setText(item.getContent());
        ((TextView) findViewById(convertView, R.id.time_text)).setText(DateUtils.getDateByTimestamp(item.getAdd_time()));
        return convertView;
    }
}

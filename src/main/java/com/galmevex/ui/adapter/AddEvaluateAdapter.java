package com.galmevex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.order.AddEvaModel;
import com.galmevex.bean.order.OrderGoods;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.ui.adapter.order.PickerImageGridAdapter;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per goods item to evaluate: what the buyer writes and up to 6 photos. The row whose
 * "add" cell was tapped is the select position; the picked photos come back to the activity
 * (request 4096), which adds them to that row's model and rebinds the rows.
 */
public class AddEvaluateAdapter extends CommonAdapter<OrderGoods> {

    private static final int MAX_PICS = 6;

    private final boolean mIsAppend;
    private final List<AddEvaModel> mAddEvaModels = new ArrayList<>();

    public AddEvaluateAdapter(Context context, List<OrderGoods> list, boolean isAppend) {
        super(context, list);
        mIsAppend = isAppend;
        for (OrderGoods goods : list) {
            AddEvaModel model = new AddEvaModel();
            model.setGoods_id(goods.getGoods_id());
            mAddEvaModels.add(model);
        }
    }

    public List<AddEvaModel> getAddEvaModels() {
        return mAddEvaModels;
    }

    public int getSelectPosition() {
        return miSelectPosition;
    }

    /** A given convertView is the row of this position already shown: only its photos are rebound. */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddEvaModel model = mAddEvaModels.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.add_evaluate_item, parent, false);
            OrderGoods goods = mList.get(position);
            BaseUtils.glide(goods.getGoods_img(), (ImageView) findViewById(convertView, R.id.goods_img));
            ((TextView) findViewById(convertView, R.id.tv_goods_name)).setText(goods.getGoods_name());
            EditText content = (EditText) findViewById(convertView, R.id.eva_content);
            content.setHint(mIsAppend ? "追加您的使用感受" : "说说您对商品的评价");
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setContent(s.toString());
                }
            });
        }
        NoScrollGridView grid = (NoScrollGridView) findViewById(convertView, R.id.pic_grid);
        grid.setAdapter(new PickerImageGridAdapter(mContext, model.getImagePath(), MAX_PICS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                if (cell == model.getImagePath().size()) {
                    setSelectPosition(position);
                    BaseUtils.selectPicture((Activity) mContext, MAX_PICS - cell, null);
                }
            }
        });
        return convertView;
    }
}

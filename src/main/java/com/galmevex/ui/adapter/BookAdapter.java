package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galmevex.R;
import com.galmevex.ui.activity.jinxiaocun.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts, each with a check box; mChecked holds one flag per contact, by position.
 */
public class BookAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BookBean> mList;
    public final List<Boolean> mChecked = new ArrayList<>();

    public BookAdapter(Context context, List<BookBean> list) {
        mContext = context;
        mList = list;
        for (int i = 0; i < list.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_book, null);
        }
        CheckBox box = (CheckBox) convertView;
        BookBean bean = mList.get(position);
        box.setText(bean.getName() + "  " + bean.getPhone());
        box.setChecked(mChecked.get(position));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChecked.set(position, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }
}

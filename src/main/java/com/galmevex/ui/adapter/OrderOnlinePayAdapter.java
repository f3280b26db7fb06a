/*
 * Shows each string of the list as one row of the platform's single-line list item layout.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The cards offered on the online-pay screen, one text row each.
 */
public class OrderOnlinePayAdapter extends CommonAdapter<String> {

    public OrderOnlinePayAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated against the parent without attaching it. The TextView cast below
        // holds because this layout's root view is a TextView.
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}

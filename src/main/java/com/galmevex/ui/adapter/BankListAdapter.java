package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.user.BankInfo;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * The user's bank cards: the card's photo, its bank and the last four digits.
 */
public class BankListAdapter extends CommonAdapter<BankInfo> {

    public BankListAdapter(Context context, List<BankInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.bank_list_item, parent, false);
        }
        BankInfo bank = mList.get(position);
        String number = bank.getBank_no();
        BaseUtils.glide(bank.getBankimage(), (ImageView) findViewById(convertView, R.id.bank_img));
        ((TextView) findViewById(convertView, R.id.bank_name)).setText(bank.getBank_name());
        ((TextView) findViewById(convertView, R.id.bank_no)).setText("**** **** **** "
                + number.substring(Math.max(0, number.length() - 4)));
        return convertView;
    }
}

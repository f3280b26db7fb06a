/*
 * Backs a grid of picture paths that shows the images and, until three are held, a trailing
 * add-photo tile. getCount adds one slot for that tile. getView draws the add icon at position
 * mList.size() and an image with a delete button everywhere else. Deleting removes the entry and
 * refreshes the grid, which brings the tile back.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galmevex.R;

import java.util.List;

public class CreatTopicAdapter extends BaseAdapter{

    private List<String> mList;
    private Context context;

    public CreatTopicAdapter(Context context, List<String> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Examples: a null list gives 1, an empty list gives 1, two entries give 3, and three
        // entries give 3, with no add slot.
        if (mList == null) {
            return 1;
        } else if (mList.size() == 3) {
            return 3;
        } else return mList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // With three entries the position maps straight to the list. Otherwise the position is
        // shifted down by one, so position 0 returns null and position 1 returns entry 0.
        if (mList != null && mList.size() == 3) {
            return mList.get(position);
        } else if (mList != null && position-1 >= 0 && position <= mList.size()) {
            return mList.get(position-1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.griditem_addpic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position equal to the list size is the add tile. With three entries getCount stops
        // at 3, so this branch is never reached and no tile appears.
        if (position == mList.size()) {
            holder.imageView1.setImageResource(R.drawable.icon_add_photo);
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
            Glide.with(context).load(mList.get(position)).into(holder.imageView1);
        }
        // The delete listener is attached to every cell, the add tile included, but there the
        // button is hidden with GONE.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePicture(position);
            }
        });
        return convertView;
    }

    private void deletePicture(int position) {
        // Removing shrinks the list. Once it holds fewer than three entries, getCount adds the add
        // slot back.
        mList.remove(position);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @Bind(R.id.imageView1)
        ImageView imageView1;
        @Bind(R.id.img_delete)
        ImageView imgDelete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

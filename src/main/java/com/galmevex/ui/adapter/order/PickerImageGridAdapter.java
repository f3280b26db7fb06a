/*
 * Lets the user build a list of local image files in a grid capped at mCount entries. Each picked
 * file shows with a delete icon. While the list is below the cap, one extra add cell follows the
 * images. The adapter works on the caller's list directly, so a delete here removes the path from
 * that list and redraws the grid.
 */
package com.galmevex.ui.adapter.order;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmevex.R;

import java.io.File;
import java.util.List;

public class PickerImageGridAdapter extends BaseAdapter {

    private List<String> mImagePath;
    private Context mContext;
    private int mCount;
    
    public PickerImageGridAdapter(Context context, List<String> iamgePath, int count) {
        mImagePath = iamgePath;
        mContext = context;
        mCount = count;
    }

    @Override
    public int getCount() {
        // For example, with mCount = 3: a null list gives 1 cell (only the add cell); two paths
        // give 3 cells, with the add cell at position 2; three paths give 3 cells and no add cell.
        if(mImagePath == null)
            return 1;
        else if(mImagePath.size() < mCount)
            return mImagePath.size() + 1;
        else
            return mImagePath.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.picker_photo_item,null,false);

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView delete = (ImageView) convertView.findViewById(R.id.delete);

        // 最后一格（或没有图片时）显示添加按钮
        if(mImagePath == null || position == mImagePath.size()) {
            // On the add cell the delete icon is hidden, so the delete listener set below cannot
            // be tapped there.
            delete.setVisibility(View.GONE);
            img.setImageResource(R.drawable.icon_add_photo);
        } else {
            delete.setVisibility(View.VISIBLE);
            // Entries are filesystem paths, turned into file URIs for the view.
            img.setImageURI(Uri.fromFile(new File(mImagePath.get(position))));
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind; notifyDataSetChanged rebinds every
                // cell, so each captured position matches the shortened list again.
                mImagePath.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}

/*
 * Shows a read-only grid of images from a list of paths, loading each one through BaseUtils.glide.
 * It hides the delete icon that the shared picker cell layout carries. Tapping an image opens
 * MyUtils.imageBrower with that position and the whole list.
 */
package com.galmevex.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmevex.R;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.util.BaseUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<String> mImagePath;
    private Context mContext;
    
    public ImageGridAdapter(Context context, List<String> iamgePath) {
        mImagePath = iamgePath;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing on size().
        if(mImagePath == null)
            return 0;
        else
            return mImagePath.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, so callers read the paths from the list itself.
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
        BaseUtils.glide(mImagePath.get(position),img);
        // This is set on every bind because the layout is shared with the picker grid, where the
        // delete icon is shown.
        delete.setVisibility(View.GONE);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.imageBrower(mContext,position,mImagePath);
            }
        });

        return convertView;
    }
}

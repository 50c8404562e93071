package com.ralvivio.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.vo.PhotoVo;

import java.util.List;

public class PhotoUploadGridAdapter extends BaseAdapter {

    private List<PhotoVo> photoVos;

    public PhotoUploadGridAdapter(List<PhotoVo> photoVos) {
        this.photoVos = photoVos;
    }

    public int getCount() {
        return photoVos.size();
    }

    public Object getItem(int position) {
        return photoVos.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier photo is removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        //没有可复用的view时新建
        if (convertView == null) {
            holder = new MyGridViewHolder();
            //view的创建、初始化
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_square_gridview, parent, false);
            //创建控件对象
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }
        PhotoVo photoVo = photoVos.get(position);
        // Resets the cell to the empty image first, so a recycled cell does not show its previous
        // photo while the new one loads.
        holder.imageView.setImageResource(R.drawable.iv_photo_empty);
        ImageLoader.getInstance().displayImage("file://" + photoVo.getLocUrl(), holder.imageView);

        return convertView;
    }


    /**
     * Stored in the cell's tag so reused cells skip findViewById.
     */
    private static class MyGridViewHolder {
        ImageView imageView;
    }
}

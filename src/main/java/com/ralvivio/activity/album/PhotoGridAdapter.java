/*
 * Shows a list of album photos as a grid of image cells, one PhotoVo per cell in list order, and
 * reuses inflated cells through a holder kept in each view's tag.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivio.activity.R;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.PhotoVo;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoVo> photoVos;

	public PhotoGridAdapter(Context context, List<PhotoVo> photoVos) {
		this.context = context;
		this.photoVos = photoVos;
	}

	@Override
	public int getCount() {
		return photoVos.size();
	}

	@Override
	public Object getItem(int position) {
		return photoVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyGridViewHolder holder = null;
		// Only a new cell is inflated and looked up. A recycled cell reuses the holder from its
		// tag.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_gridview, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		PhotoVo photoVo = photoVos.get(position);
		
		// A photo without a thumbnail URL gets only the placeholder and nothing is loaded.
		// Otherwise ImageManager loads the photo's url into the cell and shows the placeholder
		// meanwhile.
		if(photoVo.getThumbnaiUrl() == null){
			holder.imageView.setImageResource(R.drawable.iv_photo_empty);
		}else{
			ImageManager imageManager = ImageManager.from(context);
			imageManager.displayImage(holder.imageView, photoVo.getUrl(), R.drawable.iv_photo_empty, 80, 80);
		}
        return convertView;
	}

	/**
	 * Caches a cell's ImageView so recycled cells skip findViewById.
	 */
	private static class MyGridViewHolder {
		ImageView imageView;
	}
	
}

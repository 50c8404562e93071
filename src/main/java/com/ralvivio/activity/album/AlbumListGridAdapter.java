/*
 * Fills one grid cell for each PhotoVo in the given list, reusing cell views through a holder
 * stored as the view's tag. The sixth cell (index 5) gets a "more" overlay when the caller passed
 * isShowMore. A cell whose thumbnail URL is null shows the empty-photo drawable; any other cell
 * loads the photo's URL through ImageLoader. The list is read live, so callers change it in place
 * and then call notifyDataSetChanged.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.vo.PhotoVo;

import java.util.List;

public class AlbumListGridAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoVo> photoVos;
	private boolean isShowMore = false;

	public AlbumListGridAdapter(Context context, List<PhotoVo> photoVos, boolean isShowMore) {
		this.context = context;
		this.photoVos = photoVos;
		this.isShowMore = isShowMore;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder = null;

		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_gridview, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.ivShowMoreBg = (ImageView) convertView.findViewById(R.id.iv_show_more);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		PhotoVo photoVo = photoVos.get(position);
		// The overlay is hidden again in the else branch because a recycled cell may still carry
		// it from another position.
		if (position == 5 && isShowMore) {
			holder.ivShowMoreBg.setVisibility(View.VISIBLE);
		} else {
			holder.ivShowMoreBg.setVisibility(View.GONE);
		}
		if (photoVo.getThumbnaiUrl() == null) {
			holder.imageView.setImageResource(R.drawable.iv_photo_empty);
		} else {
			ImageLoader.getInstance().displayImage(photoVo.getUrl(), holder.imageView);
		}

		return convertView;
	}

	/**
	 * Holds the two image views so that findViewById runs only when a cell is first inflated.
	 */
	private static class MyGridViewHolder {
		ImageView imageView;
		ImageView ivShowMoreBg;
	}
}

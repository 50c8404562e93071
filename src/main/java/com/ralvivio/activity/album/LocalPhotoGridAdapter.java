/*
 * Binds a list of local images to grid cells that each show a thumbnail and a select toggle. Each
 * cell's checked state is kept by position in a SparseBooleanArray, so a recycled cell shows the
 * right state for the row it now displays. A toggle change goes first to the registered listener,
 * which may reject it by unchecking the button. The value stored afterwards is whatever the button
 * reads at that point. setOnItemClickListener must be called before the user touches any toggle,
 * because the callback calls the listener directly.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralvivio.activity.R;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.LocalImageVo;

import java.util.List;

public class LocalPhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List<LocalImageVo> localImageVos;
	private OnItemClickListener onItemClickListener;
	/**
	 * Keyed by adapter position, and a position with no entry reads as false. It therefore assumes
	 * the list keeps the same order while the grid is shown.
	 */
	private SparseBooleanArray checkedPositions = new SparseBooleanArray();

	public LocalPhotoGridAdapter(Context context, List<LocalImageVo> localImageVos) {
		this.context = context;
		this.localImageVos = localImageVos;
	}

	@Override
	public int getCount() {
		return localImageVos.size();
	}

	@Override
	public Object getItem(int position) {
		return localImageVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so ids follow list order, not the image.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyGridViewHolder holder = null;
		// Only a new cell is inflated and has its child views looked up into a holder. A recycled
		// cell reuses the holder saved in its tag.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_image_selete, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tbSelect = (ToggleButton) convertView.findViewById(R.id.tb_image_select);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		LocalImageVo localImageVo = localImageVos.get(position);

		// Resets to the placeholder first, so a recycled cell does not show the previous row's
		// image while the new one loads.
		holder.imageView.setImageResource(R.drawable.iv_photo_empty);
		ImageManager imageManager = ImageManager.from(context);
		imageManager.displayImage(holder.imageView, localImageVo.getPath(), R.drawable.iv_photo_empty, 140, 140);

		// The listener is replaced on every bind, so the position it captures always matches the
		// row this view now shows. A recycled toggle first takes this row's checked state.
		holder.tbSelect.setOnCheckedChangeListener(null);
		// The old listener was detached just before, so this call fires no callback and cannot
		// report a change against the row the cell showed earlier.
		holder.tbSelect.setChecked(checkedPositions.get(position));
		holder.tbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The host is told before anything is stored. For example, if the host rejects a
				// check and calls setChecked(false), that nested change re-enters this callback
				// with false, and both stores end up writing false.
				onItemClickListener.onItemClick(buttonView, position, isChecked);
				// The listener may have unchecked the toggle again.
				checkedPositions.put(position, buttonView.isChecked());
			}
		});
        return convertView;
	}
	
	public interface OnItemClickListener {
		void onItemClick(CompoundButton buttonView, int position, boolean isChecked);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Holds one cell's looked-up child views and is stored as that cell's tag.
	 */
	private static class MyGridViewHolder {
		ImageView imageView;
		public ToggleButton tbSelect;
	}

}

/*
 * Binds each LocalAlbumVo into a row showing its cover at 70 by 70, its name and the number of
 * images it holds. Tapping a row posts an AlbumEvent on the default EventBus with that album's
 * image list, so that a listener elsewhere can open the photo grid. The album list belongs to the
 * fragment and is read live.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.LocalAlbumVo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 本地相册列表
 */
public class LocalAlbumListRecyAdapter extends RecyclerView.Adapter<LocalAlbumListRecyAdapter.ViewHolder> {
	private Context context;
	private List<LocalAlbumVo> localAlbumVos;

	public LocalAlbumListRecyAdapter(Context context, List<LocalAlbumVo> localAlbumVos) {
		this.context = context;
		this.localAlbumVos = localAlbumVos;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_album_list, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int alumPosition) {
		LocalAlbumVo albumVo = localAlbumVos.get(alumPosition);
		ImageManager.from(context).displayImage(holder.ivCover, albumVo.getCoverPath(), R.drawable.iv_photo_empty, 70, 70);// 相册封面缩略图
		holder.tvAlbumName.setText(albumVo.getName());
		// The count is the size of the album's image list; e.g. 12 images give "共12张".
		holder.tvAlbumCount.setText("共" + albumVo.getLocalImageVos().size() + "张");
	}

	@Override
	public int getItemCount() {
		return localAlbumVos.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivCover;
		TextView tvAlbumName;
		TextView tvAlbumCount;

		public ViewHolder(View view) {
			super(view);
			ivCover = (ImageView) view.findViewById(R.id.iv_album_cover);
			tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
			tvAlbumCount = (TextView) view.findViewById(R.id.tv_album_count);
			// The listener is set once per inflated view, so it reads the holder's position at
			// click time rather than an index captured at bind time; this keeps it correct after
			// the view is rebound to another album.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_go_local_photo_grid_fragment");
					albumEvent.setLocalImageVos(localAlbumVos.get(ViewHolder.this.getPosition()).getLocalImageVos());
					EventBus.getDefault().post(albumEvent);
				}
			});
		}
	}

}

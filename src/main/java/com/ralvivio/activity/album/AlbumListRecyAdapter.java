/*
 * Renders each AlbumVo as a row with its cover, name, photo count and date, plus a grid of up to
 * six photo thumbnails for public albums. On every bind it builds placeholder PhotoVo entries and
 * hands them to an AlbumListGridAdapter. It then asks AlbumHandler for the album's photos and,
 * when finishPhotos arrives, swaps the results into that same list. Tapping a thumbnail posts an
 * AlbumEvent carrying the album, its row position, a copy of the photo list and the tapped index.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.customview.NoScrollGridView;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlbumListRecyAdapter extends RecyclerView.Adapter<AlbumListRecyAdapter.ViewHolder> {
	private Context context;
	/**
	 * Album type sent with photo requests and copied into click events.
	 */
	private String type = "3";
	private List<AlbumVo> albumVos;

	public AlbumListRecyAdapter(Context context, List<AlbumVo> albumVos, String type) {
		this.context = context;
		this.albumVos = albumVos;
		this.type = type;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int alumPosition) {
		final AlbumVo albumVo = albumVos.get(alumPosition);
		// Non-public albums still count in getItemCount, but every view is set GONE with zero
		// padding so the row takes no space; both branches set every view because holders are
		// recycled across rows.
		if (!albumVo.isPlublic()) {
			holder.root.setPadding(0, 0, 0, 0);
			holder.line.setVisibility(View.GONE);
			holder.root.setVisibility(View.GONE);
			holder.ivCover.setVisibility(View.GONE);
			holder.tvName.setVisibility(View.GONE);
			holder.tvCount.setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
		} else {
			// These padding values are in pixels.
			holder.root.setPadding(10, 10, 10, 0);
			holder.line.setVisibility(View.VISIBLE);
			holder.root.setVisibility(View.VISIBLE);
			holder.ivCover.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvCount.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.VISIBLE);

			final List<PhotoVo> photoVos = new ArrayList<PhotoVo>();//临时存放相片，便于下方图片逐个装载
			boolean isShowMore = false;

			ImageManager.from(context).displayImage(holder.ivCover, albumVo.getCoverUrl(), R.drawable.iv_photo_empty, 80, 80);// 缩略图80*80
			holder.tvName.setText(albumVo.getName());
			holder.tvCount.setText("照片(" + albumVo.getPhotoCount() + "张)");
			holder.tvDate.setText(albumVo.getUpdateDate());

			// The photo count arrives as a string, and parseInt throws NumberFormatException for
			// any value that isn't a decimal integer.
			int phtotCount = Integer.parseInt(albumVo.getPhotoCount());
			if (phtotCount == 0) {
				holder.gridView.setVisibility(View.GONE);
			} else {
				holder.gridView.setVisibility(View.VISIBLE);
				if (phtotCount > 6) {//如果有缩略图多于6张，只显示6张
					phtotCount = 6;
					// Makes the grid adapter draw the "more" overlay on the sixth cell; e.g. an
					// album with 20 photos shows 6 cells plus the overlay.
					isShowMore = true;
				}

				//占位图片先显示上
				for (int i = 0; i < phtotCount; i++) {
					// Empty entries give the grid its final cell count before any network reply
					// arrives.
					PhotoVo photoVo = new PhotoVo();
					photoVos.add(photoVo);
				}
				final AlbumListGridAdapter albumListGridAdapter = new AlbumListGridAdapter(context, photoVos, isShowMore);
				holder.gridView.setAdapter(albumListGridAdapter);
				// The field is overwritten on every bind; each anonymous handler keeps its own
				// photoVos and grid adapter, so a late reply updates the adapter it was created
				// with.
				albumHandler = new AlbumHandler(context) {
					@Override
					protected void finishPhotos(List<PhotoVo> vos) {
						super.finishPhotos(photoVos);
						if (vos != null) {
							// Results are copied by index over the placeholders, starting at 0 and
							// running to the size of the reply.
							for (int i = 0; i < vos.size(); i++) {
								photoVos.set(i, vos.get(i));
							}
							albumListGridAdapter.notifyDataSetChanged();
						}
					}
				};
				// Requests page 1 of this album's photos with a size equal to the capped count, so
				// at most six photos are asked for.
				albumHandler.excutePhotos(albumVo, 1, type, phtotCount);
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int photoPosition, long id) {
						//此处需转一遍
						List<PhotoVo> transferPhotoVos = new ArrayList<PhotoVo>();
						// The copy is taken at click time, after any results have replaced the
						// placeholders, so the event carries its own list.
						for (int i = 0; i < photoVos.size(); i++) {
							transferPhotoVos.add(photoVos.get(i));
						}

						Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_photo_click_in_album_list");
						albumEvent.setAlbumType(type);
						albumEvent.setAlbumVo(albumVo);
						// alumPosition is the row's position at bind time; AlbumListFragment uses
						// it to replace the album when a cover changes.
						albumEvent.setAlbumClickPosition(alumPosition);
						albumEvent.setPhotoVos(transferPhotoVos);
						albumEvent.setPhotoClickPosition(photoPosition);
						EventBus.getDefault().post(albumEvent);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return albumVos.size();
	}

	/**
	 * Looks up the row's views once for each inflated row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		View root;
		View line;
		ImageView ivCover;
		TextView tvName;
		TextView tvCount;
		TextView tvDate;
		NoScrollGridView gridView;

		public ViewHolder(View view) {
			super(view);
			root = view.findViewById(R.id.item_album_root);
			line = view.findViewById(R.id.v_line);
			ivCover = (ImageView) view.findViewById(R.id.iv_cover);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvCount = (TextView) view.findViewById(R.id.tv_count);
			tvDate = (TextView) view.findViewById(R.id.tv_date);
			gridView = (NoScrollGridView) view.findViewById(R.id.gv_album);
		}
	}

	private AlbumHandler albumHandler;

}

/*
 * Binds a list of AlbumVo to rows that show a cover image, a name and a photo count. Clicking a
 * row posts an AlbumEvent of type "type_album_vo_select_finish", carrying that row's album, on the
 * default EventBus. The list is held by reference, so the owner adds items and calls
 * notifyDataSetChanged itself.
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
import com.ralvivio.vo.AlbumVo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AlbumAllListRecyAdapter extends RecyclerView.Adapter<AlbumAllListRecyAdapter.ViewHolder>{

    private Context context;

    /**
     * This is the caller's list, not a copy, so getItemCount and the click lookup always see what
     * the owning fragment has added.
     */
    private List<AlbumVo> albumVos;

    public AlbumAllListRecyAdapter(Context context, List<AlbumVo> albumVos) {
        this.context = context;
        this.albumVos = albumVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_album_list,parent,false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumVo albumVo = albumVos.get(position);

        // If the cover cannot be shown, ImageManager falls back to the iv_photo_empty drawable.
        ImageManager.from(context).displayImage(holder.ivCover, albumVo.getCoverUrl(), R.drawable.iv_photo_empty, 70, 70);

        holder.tvAlbumName.setText(albumVo.getName());

        // For example, an album with 12 photos shows "共12张".
        holder.tvAlbumCount.setText("共" + albumVo.getPhotoCount() + "张");
    }

    @Override
    public int getItemCount() {
        return albumVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivCover;

        TextView tvAlbumName;

        TextView tvAlbumCount;
        public ViewHolder(View view) {
            super(view);

            ivCover = (ImageView) view.findViewById(R.id.iv_album_cover);

            tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);

            tvAlbumCount = (TextView) view.findViewById(R.id.tv_album_count);

            // The listener is set once per holder, when the holder is created. It reads the album
            // at click time through getPosition(), so it still matches the right item after the
            // holder is rebound to another row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_album_vo_select_finish");
                    albumEvent.setAlbumVo(albumVos.get(getPosition()));
                    EventBus.getDefault().post(albumEvent);
                }
            });
        }
    }
}

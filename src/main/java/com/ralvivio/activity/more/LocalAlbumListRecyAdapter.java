/*
 * Shows the phone's local photo albums as RecyclerView rows, each with a cover image, the album
 * name and its image count. Tapping a row posts a MoreEvent of type
 * "type_go_local_photo_grid_fragment" on the default EventBus, carrying that album's image list.
 * MoreActivity receives the event and opens LocalPhotoGridFragment with that list. The adapter
 * keeps the list it was given and reads it again on every bind and click, so changes to that list
 * appear after a notify call.
 */
package com.ralvivio.activity.more;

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

public class LocalAlbumListRecyAdapter extends RecyclerView.Adapter<LocalAlbumListRecyAdapter.ViewHolder>{
    private Context context;
    private List<LocalAlbumVo> localAlbumVos;

    public LocalAlbumListRecyAdapter(Context context, List<LocalAlbumVo> localAlbumVos) {
        this.context = context;
        this.localAlbumVos = localAlbumVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_local_album_list, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LocalAlbumVo albumVo = localAlbumVos.get(position);
        // Passes the cover path, a placeholder drawable and a 70 by 70 size to ImageManager.
        ImageManager.from(context).displayImage(viewHolder.ivCover, albumVo.getCoverPath(), R.drawable.iv_photo_empty, 70, 70);
        viewHolder.tvAlbumName.setText(albumVo.getName());
        // The count comes from the size of the album's image list, so an album holding 12 images
        // shows "共12张".
        viewHolder.tvAlbumCount.setText("共"+albumVo.getLocalImageVos().size()+"张");
    }

    @Override
    public int getItemCount() {
        return localAlbumVos.size();
    }

    /**
     * The holder is an inner, non-static class so that its click handler can read the adapter's
     * localAlbumVos.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView ivCover;
        TextView tvAlbumName;
        TextView tvAlbumCount;
        public ViewHolder(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.iv_album_cover);
            tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
            tvAlbumCount = (TextView) view.findViewById(R.id.tv_album_count);

            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Event.MoreEvent moreEvent = new Event.MoreEvent("type_go_local_photo_grid_fragment");
                  // getPosition() is read when the click happens, not when the holder is built, so
                  // a recycled row sends the images of the album it shows now.
                  moreEvent.setLocalImageVos(localAlbumVos.get(getPosition()).getLocalImageVos());
                  EventBus.getDefault().post(moreEvent);
              }
          });
        }


    }

}

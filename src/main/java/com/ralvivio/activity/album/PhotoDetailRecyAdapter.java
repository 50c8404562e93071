/*
 * Feeds the photo detail list. Adapter position 0 is a header showing the photo, its explain text,
 * album name and date, and positions 1 onward show commentVos, one per row. Every row inflates the
 * same layout, which holds both a header block and a comment block. Binding shows one block and
 * hides the other, so a recycled view always has the right block visible. The caller keeps
 * ownership of the objects and list passed in, changes them in place and calls
 * notifyDataSetChanged.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.util.ScreenUtil;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.PhotoVo;

import java.util.List;

/**
 * 查看相册中相片所用到的RecyclerView适配器
 *
 */
public class PhotoDetailRecyAdapter extends RecyclerView.Adapter<PhotoDetailRecyAdapter.ViewHolder> {
	
	private Context context;
	private PhotoVo photoVo;
	private AlbumVo albumVo;
	private List<CommentVo> commentVos;
	
	public PhotoDetailRecyAdapter(Context context, AlbumVo albumVo, PhotoVo photoVo, List<CommentVo> commentVos) {
		this.context = context;
		this.albumVo = albumVo;
		this.photoVo = photoVo;
		this.commentVos = commentVos;
	}
    
    /**
     * Looks up the views of both blocks once per row, since any row may later be bound as the
     * header or as a comment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlHeader;
    	RelativeLayout rlComment;
        TextView tvPhotoName;
        TextView tvAlbum;
        TextView tvPhotoAddTime;
        ImageView ivPhoto;
        CircleImageView cvHeader;
        TextView tvCommentName;
        TextView tvCommentTime;
        TextView tvCommentContent;
        
        public ViewHolder(View view) {
            super(view);
            rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
            rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment_item);
            tvPhotoName = (TextView) view.findViewById(R.id.tv_photo_name);
            tvAlbum = (TextView) view.findViewById(R.id.tv_album);
            tvPhotoAddTime = (TextView) view.findViewById(R.id.tv_photo_addtime);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            cvHeader = (CircleImageView) view.findViewById(R.id.circleIV_header);
            tvCommentName = (TextView) view.findViewById(R.id.tv_comment_name);
            tvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
            tvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view type serves every position, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_detail_conment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    	if(position == 0){
    		holder.rlHeader.setVisibility(View.VISIBLE);
    		holder.rlComment.setVisibility(View.GONE);
    		holder.tvPhotoName.setText(photoVo.getExplain());
    		holder.tvAlbum.setText(albumVo.getName());
    		holder.tvPhotoAddTime.setText(photoVo.getDate());
    		// Caps the photo at two fifths of the screen height. Multiplying before dividing keeps
    		// more precision: for a height of 1283 this gives 2566 / 5 = 513, where 1283 / 5 * 2
    		// would give 512.
    		holder.ivPhoto.setMaxHeight(2 * ScreenUtil.getScreenHeight(context) /5);
    		ImageLoader.getInstance().displayImage(photoVo.getUrl(), holder.ivPhoto);
    	}else{
    		// Shifted by one to skip the header, so position 1 shows commentVos.get(0).
    		CommentVo commentVo = commentVos.get(position - 1);
            holder.rlHeader.setVisibility(View.GONE);
    		holder.rlComment.setVisibility(View.VISIBLE);
    		ImageLoader.getInstance().displayImage(commentVo.getPhotoURL(), holder.cvHeader);
    		holder.tvCommentName.setText(commentVo.getName());
    		holder.tvCommentTime.setText(commentVo.getTime());
    		holder.tvCommentContent.setText(commentVo.getContent());
    	}
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty comment list still shows the photo.
        return commentVos.size() + 1;
    }

}

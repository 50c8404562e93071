/*
 * Feeds a RecyclerView whose first row is the resource header and whose remaining rows are
 * comments, offset by one. Every row uses one layout holding both a header group and a comment
 * group, and binding shows one group and hides the other. The resource and the comment list are
 * the caller's own objects, read at bind time, so the caller's in-place changes appear after a
 * notify.
 */
package com.ralvivio.activity.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.ResourceVo;

import java.util.List;

/**
 * 资源详细内容适配器
 * 
 */
public class ResourceDetailRecyAdapter extends
		RecyclerView.Adapter<ResourceDetailRecyAdapter.ViewHolder> {

	private Context context;
	/**
	 * The caller's list, kept as given; adding to it or clearing it changes what this adapter
	 * shows.
	 */
	private List<CommentVo> commentVos;
	private ResourceVo resourceVo;

	/**
	 * Supplies the current user's child name and relationship, used to recognise the user's own
	 * comments.
	 */
	private UserInfoSP userInfoSP;

	public ResourceDetailRecyAdapter(Context context,
			List<CommentVo> commentVos, ResourceVo resourceVo) {
		this.context = context;
		this.commentVos = commentVos;
		this.resourceVo = resourceVo;

		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Holds the views of both row kinds from one layout; only one of rlHeader and rlComment is
	 * visible per row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		// 资源头部
		RelativeLayout rlHeader;
		TextView tvTitle;
		TextView tvAddUserName;
		TextView tvAddTime;
		TextView tvContent;

		// 评论
		RelativeLayout rlComment;
		TextView tvCommentName;
		TextView tvCommentTime;
		TextView tvCommentContent;
		CircleImageView cvHeader;

		public ViewHolder(View view) {
			super(view);

			rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
			rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment_item);
			
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvAddUserName = (TextView) view.findViewById(R.id.tv_addusername);
			tvAddTime = (TextView) view.findViewById(R.id.tv_addtime);
			tvContent = (TextView) view.findViewById(R.id.tv_content_detail);

			tvCommentName = (TextView) view.findViewById(R.id.tv_comment_name);
			tvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
			tvCommentContent = (TextView) view
					.findViewById(R.id.tv_comment_content);
			cvHeader = (CircleImageView) view.findViewById(R.id.circleIV_header);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The same layout serves every position, since viewType is not used.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_article_detail_conment, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if(position == 0) {
			holder.rlHeader.setVisibility(View.VISIBLE);
			holder.rlComment.setVisibility(View.GONE);

			// Joins title and type with a dot; for example, title "notes" and type "pdf" give
			// "notes.pdf".
			holder.tvTitle.setText(resourceVo.getFileTitle() + "." + resourceVo.getFileType());
			holder.tvAddUserName.setText(resourceVo.getUploadMan());
			holder.tvAddTime.setText(resourceVo.getUploadTime());
			holder.tvContent.setText(resourceVo.getFlieContent());

		}else {
			// Comments start at adapter position 1; for example, position 3 shows commentVos index
			// 2.
			CommentVo commentVo = commentVos.get(position - 1);

			holder.rlHeader.setVisibility(View.GONE);
			holder.rlComment.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(commentVo.getPhotoURL(), holder.cvHeader);
			holder.tvCommentName.setText(commentVo.getName());
			holder.tvCommentTime.setText(commentVo.getTime());

			// Matches the name built as child name plus relationship, ignoring case. Both branches
			// set a background, so a recycled row never keeps the previous row's style.
			if (commentVo.getName().equalsIgnoreCase(
					userInfoSP.getChildName() + userInfoSP.getRelationship())) {
				holder.tvCommentContent
						.setBackgroundResource(R.drawable.ic_comment_me);
			} else {
				holder.tvCommentContent
						.setBackgroundResource(R.drawable.ic_comment_others);
			}
			holder.tvCommentContent.setText(commentVo.getContent());
		}
	}

	@Override
	public int getItemCount() {
		// The extra 1 is the header, so an empty comment list still shows one row.
		return commentVos.size() + 1;
	}

}

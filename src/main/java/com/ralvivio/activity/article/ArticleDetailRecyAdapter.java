/*
 * Shows one article and its comments in a single list: position 0 is the article header (title,
 * author, time and an HTML body whose images load in the background), and each later position is a
 * comment taken from commentVos shifted down by one. Every row inflates the same layout, which
 * holds both a header block and a comment block, and binding shows one block and hides the other.
 * A comment whose author name matches the stored user name, ignoring case, gets a different bubble
 * background from other comments.
 */
package com.ralvivio.activity.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.net.asynctask.ImageGetterInHtmlAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.CommentVo;

import java.util.List;

public class ArticleDetailRecyAdapter extends
		RecyclerView.Adapter<ArticleDetailRecyAdapter.ViewHolder> {
	private Context context;
	private List<CommentVo> commentVos;
	private ArticleVo articleVo;
	private UserInfoSP userInfoSP;

	public ArticleDetailRecyAdapter(Context context,
			List<CommentVo> commentVos, ArticleVo articleVo) {
		super();
		this.context = context;
		this.commentVos = commentVos;
		this.articleVo = articleVo;
		// The user name is looked up at bind time from this shared instance to decide which
		// comment bubble to draw.
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 从item布局文件中获取view
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_article_detail_conment, parent, false);
		// getItemViewType is not overridden, so the header row and the comment rows come from the
		// same layout and holder type.
		ViewHolder holder = new ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Position 0 is reserved for the article itself, so both blocks' visibility must be set on
		// every bind because a recycled holder may have shown the other block before.
		if (position == 0) {
			holder.rlHeader.setVisibility(View.VISIBLE);
			holder.rlComment.setVisibility(View.GONE);
			holder.tvTitle.setText(articleVo.getTitle());
			holder.tvAddUserName.setText(articleVo.getAddUserName());
			holder.tvAddTime.setText(articleVo.getAddDate());
			// The HTML body is parsed only when present; each <img> source in it is passed to the
			// image getter below.
			if (articleVo.getContentDetail() != null) {
				holder.tvContent.setText(Html.fromHtml(articleVo.getContentDetail(),
						new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// ==1==先使用默认图片，绘制控件
						LevelListDrawable d = new LevelListDrawable();
						// A LevelListDrawable is returned at once so the TextView can lay out the
						// text, using the loading icon at level 0 and sized to that icon's
						// intrinsic width and height.
						Drawable empty = context.getResources().getDrawable(
								R.drawable.ic_loading);
						d.addLevel(0, 0, empty);
						d.setBounds(0, 0, empty.getIntrinsicWidth(),
								empty.getIntrinsicHeight());
						// ==2==异步下载网络图片
						new ImageGetterInHtmlAsyncTask(context,
								holder.tvContent).execute(source, d);
						return d;
					}
				}, null));
			}
		} else {
			// The header takes position 0, so comment rows are offset by one: position 3 binds
			// commentVos.get(2).
			CommentVo commentVo = commentVos.get(position - 1);
			holder.rlHeader.setVisibility(View.GONE);
			holder.rlComment.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(commentVo.getPhotoURL(),
					holder.cvHeader);
			holder.tvCommentName.setText(commentVo.getName());
			holder.tvCommentTime.setText(commentVo.getTime());
			// The check is case-insensitive, so a comment by "Tom" counts as the user's own when
			// the stored name is "tom".
			if(commentVo.getName().equalsIgnoreCase(userInfoSP.getUserName())) {
				holder.tvCommentContent.setBackgroundResource(R.drawable.ic_comment_me);
			}else {
				holder.tvCommentContent.setBackgroundResource(R.drawable.ic_comment_others);
			}
			holder.tvCommentContent.setText(commentVo.getContent());
		}
	}

	@Override
	public int getItemCount() {
		// The extra row is the article header; an empty comment list still yields one row.
		return commentVos.size() + 1;
	}

	/**
	 * Holds the views of both the header block and the comment block, looked up once per inflated
	 * row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rlHeader, rlComment;
		TextView tvTitle;
		TextView tvAddUserName;
		TextView tvAddTime;
		TextView tvContent;
		TextView tvCommentName;
		TextView tvCommentTime;
		TextView tvCommentContent;

		CircleImageView cvHeader;

		public ViewHolder(View view) {
			super(view);
			rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
			rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment_item);
			// rlHeader
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvAddUserName = (TextView) view.findViewById(R.id.tv_addusername);
			tvAddTime = (TextView) view.findViewById(R.id.tv_addtime);
			tvContent = (TextView) view.findViewById(R.id.tv_content_detail);
			// rlComment
			tvCommentName = (TextView) view.findViewById(R.id.tv_comment_name);
			tvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
			tvCommentContent = (TextView) view
					.findViewById(R.id.tv_comment_content);
			cvHeader = (CircleImageView) view.findViewById(R.id.circleIV_header);
		}
	}
}

/*
 * Binds each article to a row showing its date, title, indented excerpt and comment count. A click
 * on a row's detail area is passed to the listener together with that row's position. The list is
 * the caller's own object, so changes the caller makes show after it notifies this adapter.
 */
package com.ralvivio.activity.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.ArticleVo;

import java.util.List;

public class ArticleListRecyAdapter extends
		RecyclerView.Adapter<ArticleListRecyAdapter.ViewHolder> {
	private Context context;
	private List<ArticleVo> articleVos;

	/**
	 * Set through setOnItemClickListener and read only when a click happens, so it can be set
	 * after holders exist.
	 */
	public OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	public ArticleListRecyAdapter(Context context, List<ArticleVo> articleVos) {
		this.context = context;
		this.articleVos = articleVos;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 从item布局文件中获取view
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_custom, parent, false);
		ViewHolder holder = new ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ArticleVo articleVo = articleVos.get(position);
		holder.tvTime.setText(articleVo.getAddDate());
		holder.tvTitle.setText(articleVo.getTitle());
		// Two full-width spaces indent the excerpt's first line.
		holder.tvContent.setText("　　" + articleVo.getContentCut());
		// A comment count of "5" shows as "评论(5)".
		holder.tvCommentCount.setText("评论(" + articleVo.getCommentNum() + ")");
	}

	@Override
	public int getItemCount() {
		// One row per article, with no header row.
		return articleVos.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvCommentCount;
		RelativeLayout rlDetail;

		public ViewHolder(View view) {
			super(view);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
			rlDetail = (RelativeLayout) view.findViewById(R.id.rl_item_detail);
			// Registered once per holder; getPosition is read at click time, so a recycled holder
			// reports the position it is bound to now.
			rlDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.OnItemClick(v, getPosition());
				}
			});
		}
	}
}

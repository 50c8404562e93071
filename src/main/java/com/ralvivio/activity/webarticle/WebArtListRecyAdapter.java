/*
 * Shows a list of articles as RecyclerView rows. Each row has the date, the title, and an excerpt
 * with an indent in front, and hides the comment count. A tap on a row's detail area is passed
 * with the row's adapter position to the listener set through setOnItemClickListener. The caller's
 * list is read directly, so changes must be followed by a notify call.
 */
package com.ralvivio.activity.webarticle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.WebArtVo;

import java.util.List;

public class WebArtListRecyAdapter extends RecyclerView.Adapter<WebArtListRecyAdapter.ViewHolder> {

    private Context context;
    private List<WebArtVo> webArtVos;

    public WebArtListRecyAdapter(Context context, List<WebArtVo> webArtVos) {
        this.context = context;
        this.webArtVos = webArtVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WebArtVo webArtVo = webArtVos.get(position);
        holder.tvTime.setText(webArtVo.getAddDate());
        holder.tvTitle.setText(webArtVo.getTitle());
        // Two full-width spaces indent the first line of the excerpt.
        holder.tvContent.setText("　　" + webArtVo.getContentCut());
        // 隐藏文章评论总数
        holder.tvCommentCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return webArtVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlDetail;
        TextView tvTime, tvTitle, tvContent, tvCommentCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            rlDetail = (RelativeLayout) itemView.findViewById(R.id.rl_item_detail);
            // Only the detail layout is clickable, not the whole row view.
            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is used without a check, so it must be set before rows
                    // can be tapped.
                    onItemClickListener.OnItemClick(view, getPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public OnItemClickListener onItemClickListener;

    /**
     * Replaces any earlier listener. Holders read the field when tapped, so rows built earlier use
     * the new one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

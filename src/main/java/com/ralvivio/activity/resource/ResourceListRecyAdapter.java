/*
 * Binds each ResourceVo in a list shared with its owner to an item_custom row, and reports taps on
 * the row's detail area to a registered listener along with the row's position. The list is held
 * by reference and read on every bind and count, so the owner must call a notify method after
 * changing it.
 */
package com.ralvivio.activity.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.ResourceVo;

import java.util.List;

/**
 * 资源列表适配器
 */
public class ResourceListRecyAdapter extends RecyclerView.Adapter<ResourceListRecyAdapter.ViewHolder>{

    private Context context;
    /**
     * Same list instance the caller passed in, not a copy.
     */
    private List<ResourceVo> resourceVos;

    public interface OnItemClickListener{
        void OnItemClick(View view,int positon);
    }

    /**
     * Rows call this listener directly when clicked, so it must be set before the user can tap a
     * row.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public ResourceListRecyAdapter(Context context,List<ResourceVo> resourceVos){
        this.context = context;
        this.resourceVos = resourceVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResourceVo resourceVo = resourceVos.get(position);
        holder.tvTime.setText(resourceVo.getUploadTime());
        holder.tvTitle.setText(resourceVo.getFileTitle());
        holder.tvContent.setText(resourceVo.getFlieContent());
        holder.tvType.setText(resourceVo.getFileType());

        // For example, a comment count of 5 shows as "评论(5)".
        holder.tvCommentCount.setText("评论("+resourceVo.getCommentCount()+")");
    }

    @Override
    public int getItemCount() {
        return resourceVos.size();
    }

    /**
     * A non-static inner class, so the click handler can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rlDetail;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvType;
        TextView tvCommentCount;

        public ViewHolder(View view){
            super(view);
            rlDetail = (RelativeLayout) view.findViewById(R.id.rl_item_detail);
            // The listener is set once per holder, and getPosition() is read at click time, so a
            // recycled holder reports the row it currently shows.
            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(v,getPosition());
                }
            });
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            // The type label is always made visible for these rows, whatever the layout's default.
            tvType.setVisibility(View.VISIBLE);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        }
    }
}

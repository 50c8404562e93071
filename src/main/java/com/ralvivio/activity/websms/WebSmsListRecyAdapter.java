/*
 * Binds a list of SmsVo to rows of the shared item_custom layout. Each row shows sender, send time
 * and message, and the comment counter that the layout also holds is hidden. A tap on a row's
 * detail area is passed, with the row position, to the OnItemClickListener given through
 * setOnItemClickListener; that listener must be set before any row is tapped.
 */
package com.ralvivio.activity.websms;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.SmsVo;

import java.util.List;

/**
 * Rows of school messages: sender, send time and the message. The list is the fragment's own,
 * kept by reference, so changes to it must be followed by a notify call.
 */
public class WebSmsListRecyAdapter extends RecyclerView.Adapter<WebSmsListRecyAdapter.ViewHolder> {

    private Context context;
    private List<SmsVo> smsVos;

    public WebSmsListRecyAdapter(Context context, List<SmsVo> smsVos) {
        this.context = context;
        this.smsVos = smsVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached to it, so the RecyclerView can add
        // it itself and apply the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SmsVo smsVo = smsVos.get(position);
        holder.tvTitle.setText(smsVo.getSender());
        holder.tvTime.setText(smsVo.getSendTime());
        holder.tvContent.setText(smsVo.getMessage());
        // School messages have no comment count, so the counter in item_custom is hidden on every
        // bind, whichever row a recycled holder showed before.
        holder.tvCommentCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list, which is read on each call.
        return smsVos.size();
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
            // The click listener is set once per holder rather than on every bind. It reads the
            // position when the tap happens, so a recycled holder reports the row it currently
            // shows.
            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition() returns the holder's position at the time of the tap, for
                    // example 2 for the third row. onItemClickListener is also read at that
                    // moment, so a listener set after the rows were built still receives taps.
                    onItemClickListener.OnItemClick(view, getPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

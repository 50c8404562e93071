/*
 * Feeds a RecyclerView with one banner row followed by one row per MainMsgVo. Adapter position 0
 * shows the ImageSwitcher and hides the message layout. Every later position p shows message p - 1
 * and hides the switcher, which is why the count is the list size plus one. Every row inflates the
 * same layout holding both parts, and onBindViewHolder picks which part is visible. A banner tap
 * goes to onAdClickListener, and a message tap goes to onItemClickListener with the list index
 * rather than the adapter position.
 */
package com.ralvivio.activity.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralvivio.activity.R;
import com.ralvivio.vo.MainMsgVo;

import java.util.List;

/**
 * 消息中心的消息
 */
public class MainMessageRecyAdapter extends RecyclerView.Adapter<MainMessageRecyAdapter.ViewHolder> {
    /**
     * Used by makeView to build the switcher's ImageViews; it is set in the constructor, before
     * any holder can exist.
     */
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to its list appear here after a notify call.
     */
    private List<MainMsgVo> msgVos;
    /**
     * Called straight from the message row click with no null check, so it must be set before a
     * message row can be tapped.
     */
    public OnItemClickListener onItemClickListener;
    /**
     * Called straight from the banner click with no null check, so it must be set before the
     * banner can be tapped.
     */
    public OnAdClickListener onAdClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    public interface OnAdClickListener {
        void OnAdClick(View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    @Override
    public int getItemCount() {
        // The extra one is the banner row at position 0; an empty list still yields that single
        // row.
        return msgVos.size() + 1;
    }


    /**
     * Holds both halves of the row layout, and as a ViewFactory it supplies the ImageViews that
     * the switcher moves between.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ViewSwitcher.ViewFactory {
        ImageSwitcher imageSwitcher;

        RelativeLayout rlMessage;
        ImageView ivHeard;
        TextView tvCount;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public ViewHolder(View view) {
            super(view);

            imageSwitcher = (ImageSwitcher) view.findViewById(R.id.is_main_message);
            // ViewSwitcher.setFactory calls makeView at once for its two child views, so context
            // must already be set when a holder is built.
            imageSwitcher.setFactory(this);//提供ImageSwitcher需要的View
            imageSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClickListener.OnAdClick(v);

                }
            });


            rlMessage = (RelativeLayout) view.findViewById(R.id.rl_main_message);
            ivHeard = (ImageView) view.findViewById(R.id.iv_msg_heard);
            tvCount = (TextView) view.findViewById(R.id.tv_msg_count);
            tvTitle = (TextView) view.findViewById(R.id.tv_msg_title);
            tvTime = (TextView) view.findViewById(R.id.tv_msg_time);
            tvContent = (TextView) view.findViewById(R.id.tv_msg_content);

            rlMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adapter position 1 is the first message, so subtracting one gives the index
                    // into msgVos; for example the row at position 3 reports index 2.
                    onItemClickListener.OnItemClick(v, getPosition() - 1);
                }
            });

        }


        //实现ViewFactory接口，该方法返回一个ImageSwitcher需要的View，这里也就是一个ImageView
        @Override
        public View makeView() {
            //创建一个ImageView
            ImageView imageView = new ImageView(context);
            //设置ImageView缩放类型
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //设置布局参数
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, // width
                    FrameLayout.LayoutParams.FILL_PARENT));// height

            return imageView;
        }
    }

    public MainMessageRecyAdapter(Context context, List<MainMsgVo> msgVos) {
        this.context = context;
        this.msgVos = msgVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both halves are switched on every bind because a recycled holder may last have shown the
        // other kind of row.
        if (position == 0) {
            holder.imageSwitcher.setVisibility(View.VISIBLE);
            holder.rlMessage.setVisibility(View.GONE);

        } else {
            holder.imageSwitcher.setVisibility(View.GONE);
            holder.rlMessage.setVisibility(View.VISIBLE);

            // 类型 -1 只显示标题
            if (msgVos.get(position - 1).getMsgType() == -1) {
                holder.tvTitle.setText(msgVos.get(position - 1).getTitle());
                holder.tvTime.setVisibility(View.GONE);

                holder.tvContent.setVisibility(View.GONE);

                holder.ivHeard.setVisibility(View.GONE);
                holder.tvCount.setVisibility(View.GONE);


            } else {
                // Views that a type -1 row hid are made visible again here, because this holder
                // may be reused from such a row; the count badge is handled separately below.
                MainMsgVo vo = msgVos.get(position - 1);
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivHeard.setVisibility(View.VISIBLE);

                // Types 1, 2 and 4 each get their own icon; every other type reaching this branch,
                // 3 among them, gets ic_msg_swip_record.
                if (vo.getMsgType() == 1) {
                    holder.ivHeard.setImageResource(R.drawable.ic_msg_class_news);
                } else if (vo.getMsgType() == 2) {
                    holder.ivHeard.setImageResource(R.drawable.ic_msg_school_news);
                } else if (vo.getMsgType() == 4) {
                    holder.ivHeard.setImageResource(R.drawable.ic_msg_sms_interaction);
                } else {
                    holder.ivHeard.setImageResource(R.drawable.ic_msg_swip_record);

                }


                // A zero count hides the badge entirely instead of showing 0.
                if (vo.getCount() == 0) {
                    holder.tvCount.setVisibility(View.GONE);
                } else {
                    holder.tvCount.setVisibility(View.VISIBLE);
                    // Appending "" turns the int into text; passing the int alone would pick the
                    // setText overload that takes a string resource id.
                    holder.tvCount.setText(vo.getCount() + "");

                }

                holder.tvTitle.setText(vo.getTitle());

                holder.tvTime.setText(vo.getTime());

                holder.tvContent.setText(vo.getContent());
            }


        }


    }
}

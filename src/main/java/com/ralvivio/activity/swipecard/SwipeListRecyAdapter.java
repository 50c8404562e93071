/*
 * Shows a list of day records as RecyclerView rows, where each day holds its own list of swipe
 * entries. Each row shows the day's date and weekday, up to the first two entries and the total
 * entry count. Each shown entry has a round photo, a time, a parent name and a card number. An
 * entry with no photo URL gets its picture from the header file cached on the device, found
 * through UserInfoSP. A tap on a row is passed to the listener given to setOnItemClickListener,
 * along with the row's adapter position.
 */
package com.ralvivio.activity.swipecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.cache.CachePath;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.net.asynctask.HeaderFromLocAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.SwipeCardHMVo;
import com.ralvivio.vo.SwipeCardYTDVo;

import java.util.List;

public class SwipeListRecyAdapter extends RecyclerView.Adapter<SwipeListRecyAdapter.ViewHolder> {

    /**
     * Used to start the header task and to find the cached header directory.
     */
    private Context context;
    /**
     * The caller's list is held directly, so the caller must change it and then call a notify
     * method on this adapter.
     */
    private List<SwipeCardYTDVo> swipeCardYTDVos;
    private UserInfoSP userInfoSP;

    public SwipeListRecyAdapter(Context context, List<SwipeCardYTDVo> swipeCardYTDVos) {
        this.context = context;
        this.swipeCardYTDVos = swipeCardYTDVos;
        // Gives the header file name used whenever an entry has no photo URL.
        this.userInfoSP = UserInfoSP.getSingleInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_swipe_card, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SwipeCardYTDVo swipeCardYTDVo = swipeCardYTDVos.get(i);
        viewHolder.tvTimeYTD.setText(swipeCardYTDVo.getTimeYTD());
        viewHolder.tvTimeWeek.setText(swipeCardYTDVo.getTimeWeek());
        List<SwipeCardHMVo> swipeCardHMVos = swipeCardYTDVo.getSwipeCardHMVos();
        // The entry count decides which sub-rows show. For example, 3 entries show the first two
        // and the count reads 总记录(3). A count of 0 shows nothing for either sub-row.
        int size = swipeCardHMVos.size();
        if (size == 1) {
            //只显示第一行
            viewHolder.rl_1.setVisibility(View.VISIBLE);
            // A recycled holder may still have the second sub-row visible from an earlier day, so
            // it is hidden here.
            viewHolder.rl_2.setVisibility(View.GONE);
            SwipeCardHMVo swipeCardHMVo = swipeCardHMVos.get(0);
            String urlMax = swipeCardHMVo.getPhotoUrl();
            // A null URL means the local header picture is used instead of a network image.
            if (urlMax == null) {
                //加载本地照片
                // 获取头像缩略图
                new HeaderFromLocAsyncTask(context, viewHolder.civ_1).execute();
                // 获取字符串id表示的图片文件绝对路径
                String abPath = CachePath.getFilePath(CachePath.getHeaderDir(context),
                        userInfoSP.getHeaderName());
                ImageLoader.getInstance().displayImage(
                        "file://" + abPath,
                        viewHolder.civ_1);
            } else {
                // A non-null URL is passed to ImageLoader as it stands.
                ImageLoader.getInstance().displayImage(urlMax, viewHolder.civ_1);
            }
            viewHolder.tv_hm_1.setText(swipeCardHMVo.getTimeHM());
            viewHolder.tv_name_1.setText(swipeCardHMVo.getParentName());
            // The card label is added in front of the raw card number.
            viewHolder.tv_card_1.setText("卡号：" + swipeCardHMVo.getCardNum());
        } else if (size >= 2) {
            //显示第一、第二行
            viewHolder.rl_1.setVisibility(View.VISIBLE);
            // Both sub-rows are shown. Entries after the second are not drawn, but they are still
            // counted below.
            viewHolder.rl_2.setVisibility(View.VISIBLE);
            SwipeCardHMVo swipeCardHMVo_0 = swipeCardHMVos.get(0);
            String urlMax_0 = swipeCardHMVo_0.getPhotoUrl();
            // For the first entry in this branch, only ImageLoader fills the photo from the cached
            // header file.
            if (urlMax_0 == null) {
                //加载本地照片
                String abPath = CachePath.getFilePath(CachePath.getHeaderDir(context),
                        userInfoSP.getHeaderName());
                ImageLoader.getInstance().displayImage("file://" + abPath,
                        viewHolder.civ_1);
            } else {
                ImageLoader.getInstance().displayImage(urlMax_0, viewHolder.civ_1);
            }
            viewHolder.tv_hm_1.setText(swipeCardHMVo_0.getTimeHM());
            viewHolder.tv_name_1.setText(swipeCardHMVo_0.getParentName());
            viewHolder.tv_card_1.setText("卡号：" + swipeCardHMVo_0.getCardNum());
            // The second entry fills the second sub-row in the same way as the first.
            SwipeCardHMVo swipeCardHMVo_1 = swipeCardHMVos.get(1);
            String urlMax_1 = swipeCardHMVo_1.getPhotoUrl();
            if (urlMax_1 == null) {
                //加载本地照片
                // 获取头像缩略图
                new HeaderFromLocAsyncTask(context, viewHolder.civ_2).execute();
                String abPath2 = CachePath.getFilePath(CachePath.getHeaderDir(context),
                        userInfoSP.getHeaderName());
                ImageLoader.getInstance().displayImage("file://" + abPath2,
                        viewHolder.civ_2);
            } else {
                ImageLoader.getInstance().displayImage(urlMax_1, viewHolder.civ_2);
            }
            viewHolder.tv_hm_2.setText(swipeCardHMVo_1.getTimeHM());
            viewHolder.tv_name_2.setText(swipeCardHMVo_1.getParentName());
            viewHolder.tv_card_2.setText("卡号：" + swipeCardHMVo_1.getCardNum());
        }
        // Uses the full list size, not the number of sub-rows shown.
        viewHolder.tv_count.setText("总记录(" + String.valueOf(size)+")");
    }

    @Override
    public int getItemCount() {
        // One row per day record.
        return swipeCardYTDVos.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_1, rl_2;
        CircleImageView civ_1, civ_2;
        TextView tv_hm_1, tv_hm_2, tv_name_1, tv_name_2, tv_card_1, tv_card_2, tvTimeYTD,
                tvTimeWeek, tv_count;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable. The listener field is used without a check, so it must
            // be set before rows can be tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnIntemClick(getPosition());
                }
            });
            tvTimeYTD = (TextView) itemView.findViewById(R.id.tv_time_ytd);
            tvTimeWeek = (TextView) itemView.findViewById(R.id.tv_time_week);
            rl_1 = (RelativeLayout) itemView.findViewById(R.id.rl_time_hm_1);
            rl_2 = (RelativeLayout) itemView.findViewById(R.id.rl_time_hm_2);
            civ_1 = (CircleImageView) itemView.findViewById(R.id.circleIV_header_1);
            civ_2 = (CircleImageView) itemView.findViewById(R.id.circleIV_header_2);
            tv_hm_1 = (TextView) itemView.findViewById(R.id.tv_time_hm_1);
            tv_hm_2 = (TextView) itemView.findViewById(R.id.tv_time_hm_2);
            tv_name_1 = (TextView) itemView.findViewById(R.id.tv_parent_name_1);
            tv_name_2 = (TextView) itemView.findViewById(R.id.tv_parent_name_2);
            tv_card_1 = (TextView) itemView.findViewById(R.id.tv_card_num_1);
            tv_card_2 = (TextView) itemView.findViewById(R.id.tv_card_num_2);
            tv_count = (TextView) itemView.findViewById(R.id.tv_swipe_count);
        }
    }

    /**
     * Gives the clicked row's adapter position, which indexes the same list this adapter reads.
     */
    public interface OnItemClickListener {
        void OnIntemClick(int position);
    }

    public OnItemClickListener onItemClickListener;

    /**
     * Replaces any earlier listener. Rows read the field when tapped, so a late call still takes
     * effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}

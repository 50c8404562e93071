/*
 * Binds SwipeCardHMVo swipe entries to item_swipe_card_detail rows. Each row shows an avatar
 * loaded with Universal Image Loader, a message built from the entry's parent name and time plus
 * the kindergarten name stored in UserInfoSP, the parent name, and the card number. The entry list
 * is held by reference from the caller.
 */
package com.ralvivio.activity.swipecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.cache.CachePath;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.SwipeCardHMVo;

import java.util.List;

/**
 * 刷卡列表项详情适配器
 */
public class SwipeDetailRecyAdapter extends RecyclerView.Adapter<SwipeDetailRecyAdapter.ViewHolder>{

    private Context context;
    private UserInfoSP userInfoSP;
    private List<SwipeCardHMVo> swipeCardHMVos;

    public SwipeDetailRecyAdapter(Context context,List<SwipeCardHMVo> swipeCardHMVos){
        this.context = context;
        // The shared UserInfoSP instance is fetched once and read on every bind for the header
        // file name and kindergarten name.
        userInfoSP = UserInfoSP.getSingleInstance(context);
        this.swipeCardHMVos = swipeCardHMVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_card_detail,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SwipeCardHMVo swipeCardHMVo = swipeCardHMVos.get(position);

        String photoUrl = swipeCardHMVo.getPhotoUrl();
        // With no server photo URL, the locally cached header image is used instead. Its path is
        // built from the CachePath header directory and the header name in UserInfoSP.
        if(photoUrl==null){
            //如果服务器那边没有图片
            String filePath = CachePath.getFilePath(CachePath.getHeaderDir(context), userInfoSP.getHeaderName());
            ImageLoader.getInstance().displayImage("file://" + filePath, holder.civ_header);
        }else{
            ImageLoader.getInstance().displayImage(photoUrl,holder.civ_header);
        }

        // Combines the parent name, swipe time and stored kindergarten name into one line. The
        // text always includes both "报到" and "离园", whatever the entry.
        holder.tv_sms.setText("阳光这般好，天天没烦恼。欢迎"+swipeCardHMVo.getParentName()+"于“"
                                +swipeCardHMVo.getTimeHM()+"”在"+userInfoSP.getKinderGartenName()+"刷卡"+"（"+"报到"+"/"+"离园"+"）");
        holder.tv_name.setText(swipeCardHMVo.getParentName());
        // For example, a card number of 123 shows as "卡号：123".
        holder.tv_card.setText("卡号："+swipeCardHMVo.getCardNum());
    }

    @Override
    public int getItemCount() {
        return swipeCardHMVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView civ_header;
        TextView tv_sms;
        TextView tv_name;
        TextView tv_card;

        public ViewHolder(View view){
            super(view);
            civ_header = (CircleImageView) view.findViewById(R.id.circleIV_header);
            tv_sms = (TextView) view.findViewById(R.id.tv_swipe_sms);
            tv_name = (TextView) view.findViewById(R.id.tv_parent_name);
            tv_card = (TextView) view.findViewById(R.id.tv_card_num);
        }
    }
}

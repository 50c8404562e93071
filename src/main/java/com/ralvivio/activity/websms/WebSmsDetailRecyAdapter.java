/*
 * Feeds the detail screen's RecyclerView with one header row for the message, followed by one row
 * per reply. Every row uses the same layout, which holds both a header block and a reply block,
 * and onBindViewHolder shows one and hides the other by position. A reply's list index is
 * therefore its adapter position minus one. The reply list and the SmsVo are the fragment's own
 * objects, so the fragment's changes appear once it calls notifyDataSetChanged.
 */
package com.ralvivio.activity.websms;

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
import com.ralvivio.vo.SmsReplyVo;
import com.ralvivio.vo.SmsVo;

import java.util.LinkedList;

public class WebSmsDetailRecyAdapter extends RecyclerView.Adapter<WebSmsDetailRecyAdapter.ViewHolder> {

  private Context context;
  /**
   * Held by reference, so the fragment's additions and clears show here.
   */
  private LinkedList<SmsReplyVo> smsReplyVos;
  private SmsVo smsVo;
  private UserInfoSP userInfoSP;

  /**
   * 构造函数
   * @param context
   * @param smsReplyVos
   * @param smsVo
   */
  public WebSmsDetailRecyAdapter(Context context, LinkedList<SmsReplyVo> smsReplyVos, SmsVo smsVo) {
    this.context = context;
    this.smsReplyVos = smsReplyVos;
    this.smsVo = smsVo;
    // Read at bind time to recognise the user's own replies.
    userInfoSP = UserInfoSP.getSingleInstance(context);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    //设置recylerview的条目布局
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_sms_detail_conment, parent, false);

    ViewHolder holder = new ViewHolder(view);

    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    // Row 0 is the message itself. Both blocks' visibility is set on every bind because holders
    // are recycled between header and reply rows.
    if (position == 0) {
      holder.rlHeader.setVisibility(View.VISIBLE);
      holder.rlComment.setVisibility(View.GONE);
      holder.tvTitle.setText(smsVo.getSender());
      holder.tvAddTime.setText(smsVo.getSendTime());
      holder.tvContent.setText(smsVo.getMessage());
    } else {
      // Shifted by one for the header, so adapter position 3 shows reply index 2.
      SmsReplyVo smsReplyVo = smsReplyVos.get(position - 1);
      holder.rlHeader.setVisibility(View.GONE);
      holder.rlComment.setVisibility(View.VISIBLE);
      // Loads the avatar asynchronously through the Universal Image Loader singleton, which must
      // be configured before use.
      ImageLoader.getInstance().displayImage(smsReplyVo.getMinimapUrl(), holder.cvHeader);
      holder.tvCommentName.setText(smsReplyVo.getReplyName());
      holder.tvCommentTime.setText(smsReplyVo.getReplyDate() + " " + smsReplyVo.getReplyTime());
      // A reply whose name matches, ignoring case, the stored child name plus relationship gets
      // the own-comment background; the fragment builds the same string for a newly sent reply.
      if(smsReplyVo.getReplyName().equalsIgnoreCase(userInfoSP.getChildName() + userInfoSP.getRelationship())){
        holder.tvCommentContent.setBackgroundResource(R.drawable.ic_comment_me);
      }else{
        holder.tvCommentContent.setBackgroundResource(R.drawable.ic_comment_others);
      }

      holder.tvCommentContent.setText(smsReplyVo.getReplyContent());
    }
  }

  @Override
  public int getItemCount() {
    // One more than the reply count for the header, so an empty reply list still shows the
    // message.
    return smsReplyVos.size() + 1;
  }

  /**
   * Holds the views of both blocks so binding can switch between them without new lookups.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rlHeader;
    RelativeLayout rlComment;
    TextView tvTitle;
    TextView tvAddTime;
    TextView tvContent;
    TextView tvCommentName;
    TextView tvCommentTime;
    TextView tvCommentContent;
    CircleImageView cvHeader;

    public ViewHolder(View view) {
      super(view);
      rlHeader = (RelativeLayout)view.findViewById(R.id.rl_header);
      rlComment = (RelativeLayout)view.findViewById(R.id.rl_comment_item);
      tvTitle = (TextView)view.findViewById(R.id.tv_title);
      tvAddTime = (TextView)view.findViewById(R.id.tv_addtime);
      tvContent = (TextView)view.findViewById(R.id.tv_content_detail);
      tvCommentName = (TextView)view.findViewById(R.id.tv_comment_name);
      tvCommentTime = (TextView)view.findViewById(R.id.tv_comment_time);
      tvCommentContent = (TextView)view.findViewById(R.id.tv_comment_content);
      cvHeader = (CircleImageView)view.findViewById(R.id.circleIV_header);
    }
  }

}

/*
 * Binds each PeriodHomeRecordVo in a list shared with its caller to an item_custom row showing a
 * date range, a tally of nine graded fields and the parent comment. It keeps no copy, because
 * getItemCount and onBindViewHolder read the list directly, so the owner must call a notify method
 * after changing it. Clicks on a row's rl_item_detail area go to the listener set with
 * setOnItemClickListener, together with the row's position.
 */
package com.ralvivio.activity.babyaccess;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.PeriodHomeRecordVo;

import java.util.List;

public class PeriodHomeListRecyAdapter extends RecyclerView.Adapter<PeriodHomeListRecyAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; the fragment adds and clears rows in this same list.
     */
    private List<PeriodHomeRecordVo> homeRecordVos;

    public PeriodHomeListRecyAdapter(Context context, List<PeriodHomeRecordVo> homeRecordVos) {
        this.context = context;
        this.homeRecordVos = homeRecordVos;
    }

    /**
     * Must be set before any row can be tapped, because the ViewHolder click handler calls it
     * directly.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PeriodHomeListRecyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int positon);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row itself, and the parent is
        // still used for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PeriodHomeRecordVo homeRecordVo = homeRecordVos.get(position);
        // Both dates are joined with " - ", so a begin value A and an end value B show as "A - B".
        holder.tvTime.setText(homeRecordVo.getBeginDate()+" - "+homeRecordVo.getEndDate());
        holder.tvTitle.setText(getTotalAccess(homeRecordVo));
        // The two leading full-width spaces indent the comment's first line.
        holder.tvContent.setText("　　" + homeRecordVo.getParentComment());
    }

    @Override
    public int getItemCount() {
        return homeRecordVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvCommentCount;
        RelativeLayout rlDetail;

        public ViewHolder(View view) {
            super(view);
            this.tvTime = (TextView) view.findViewById(R.id.tv_time);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.tvContent = (TextView) view.findViewById(R.id.tv_content);
            this.tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            // The comment count view is hidden on every row of this list.
            this.tvCommentCount.setVisibility(View.GONE);
            this.rlDetail = (RelativeLayout) view.findViewById(R.id.rl_item_detail);

            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is the holder's current place in the adapter, and the fragment
                    // uses it as an index into the same list.
                    onItemClickListener.OnItemClick(v, getPosition());
                }
            });
        }
    }
    
    /**
     * Tallies nine graded fields. "1" adds to the first count, "2" to the second and "3" to the
     * third. Any other value adds to none, so the three totals can sum to less than nine. For
     * example, six "1", two "2" and one "3" give "6优秀 2一般 1欠佳". The labels match those set in
     * PeriodSchoolDetailFragment.setLevel.
     */
    private String getTotalAccess(PeriodHomeRecordVo homeRecordVo) {
        int countExcellent = 0;
        int countGeneral = 0;
        int countBad = 0;

        if (homeRecordVo.getGoodManners().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getGoodManners().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getGoodManners().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getNoPiddle().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getNoPiddle().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getNoPiddle().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getCanPack().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getCanPack().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getCanPack().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getLoveClean().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getLoveClean().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getLoveClean().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getReason().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getReason().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getReason().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getRespectElders().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getRespectElders().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getRespectElders().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getSleepInHome().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getSleepInHome().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getSleepInHome().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getCanExpress().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getCanExpress().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getCanExpress().equalsIgnoreCase("3"))
            countBad++;

        if (homeRecordVo.getLoveObserve().equalsIgnoreCase("1"))
            countExcellent++;
        else if (homeRecordVo.getLoveObserve().equalsIgnoreCase("2"))
            countGeneral++;
        else if (homeRecordVo.getLoveObserve().equalsIgnoreCase("3"))
            countBad++;

        // Each count is written before its label, with a space between groups.
        String totalAccess = String.valueOf(countExcellent)+"优秀 "+String.valueOf(countGeneral)+"一般 "+String.valueOf(countBad)+"欠佳";
        return totalAccess;
    }
}

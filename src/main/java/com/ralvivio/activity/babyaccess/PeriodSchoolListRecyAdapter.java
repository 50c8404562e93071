/*
 * Binds period school records to rows of item_custom. Each row shows the date range, a summary
 * that counts the record's nine rating fields by grade, and the teacher's comment. The list is
 * held by reference, so changes the owner makes show up once it notifies the adapter. A tap on a
 * row's detail area goes to one listener together with that row's position.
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
import com.ralvivio.vo.PeriodSchoolRecordVo;

import java.util.List;

public class PeriodSchoolListRecyAdapter extends RecyclerView.Adapter<PeriodSchoolListRecyAdapter.ViewHolder> {
    private Context context;
    /**
     * The owner's list, not a copy; getItemCount and onBindViewHolder read it live on every call.
     */
    private List<PeriodSchoolRecordVo> schoolRecordVos;
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PeriodSchoolListRecyAdapter(Context context, List<PeriodSchoolRecordVo> schoolRecordVos){
        this.context = context;
        this.schoolRecordVos = schoolRecordVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PeriodSchoolRecordVo schoolRecordVo = schoolRecordVos.get(position);
        // Shows the begin and end dates joined by a dash, as the getters return them.
        holder.tvTime.setText(schoolRecordVo.getBeginDate() + " - " + schoolRecordVo.getEndDate());
        holder.tvTitle.setText(getTotalAccess(schoolRecordVo));
        // The teacher comment gets a fixed prefix before its text.
        holder.tvContent.setText("　　" + schoolRecordVo.getTeacherComment());
    }

    @Override
    public int getItemCount() {
        return schoolRecordVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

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
            // The layout's comment count view is hidden on every row, since this list has no count
            // to show.
            tvCommentCount.setVisibility(View.GONE);

            rlDetail = (RelativeLayout) view.findViewById(R.id.rl_item_detail);
            // Only the detail area takes clicks. getPosition is read at click time, so a recycled
            // holder reports the row it currently shows.
            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(v, getPosition());
                }
            });
        }
    }

    /**
     * Callback for row taps; the position is the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void OnItemClick(View view, int positon);
    }

    /**
     * Each of the nine rating fields is counted once: "1" adds to excellent, "2" to general and
     * "3" to poor, and any other value adds to none, so the three counts sum to at most 9. Each
     * getter must return non-null, because equalsIgnoreCase is called on its result. Example: meal
     * "2", sleep "3" and the other seven "1" give 7, 1 and 1.
     */
    private String getTotalAccess(PeriodSchoolRecordVo schoolRecordVo){
        int countExcellent = 0;
        int countGeneral = 0;
        int countBad = 0;
        if (schoolRecordVo.getMood().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getMood().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getMood().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getManners().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getManners().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getManners().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getExercise().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getExercise().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getExercise().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getGroupActivity().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getGroupActivity().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getGroupActivity().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getGameActivity().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getGameActivity().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getGameActivity().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getMeal().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getMeal().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getMeal().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getReadBook().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getReadBook().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getReadBook().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getPersonalHygiene().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getPersonalHygiene().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getPersonalHygiene().equalsIgnoreCase("3")) {
            countBad ++;
        }
        if (schoolRecordVo.getSleep().equalsIgnoreCase("1")) {
            countExcellent ++;
        } else if (schoolRecordVo.getSleep().equalsIgnoreCase("2")) {
            countGeneral ++;
        } else if (schoolRecordVo.getSleep().equalsIgnoreCase("3")) {
            countBad ++;
        }

        // With the example above, this builds the counts 7, 1 and 1, each followed by its grade
        // label and separated by spaces.
        String totalAccess = countExcellent + "优秀 " +
                countGeneral + "一般 " +
                countBad + "欠佳";
        return totalAccess;
    }
}

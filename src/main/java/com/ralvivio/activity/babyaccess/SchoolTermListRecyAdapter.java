/*
 * Binds terms to rows of item_school_access, each showing the year and term number and offering
 * two tap areas. A tap reports which area was hit, 0 for term access or 1 for period access, along
 * with the row position, to the single listener. The owner must set that listener before any tap.
 * The term list is held by reference, so the owner refreshes it and then notifies the adapter.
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
import com.ralvivio.vo.TermVo;

import java.util.List;

public class SchoolTermListRecyAdapter extends RecyclerView.Adapter<SchoolTermListRecyAdapter.ViewHolder> {
    private Context context;
    /**
     * The owner's list, read live on every bind and count.
     */
    private List<TermVo> termVos;
    /**
     * Must be set before any tap, because both click handlers call it directly.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SchoolTermListRecyAdapter(Context context, List<TermVo> termVos){
        this.context = context;
        this.termVos = termVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_access, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TermVo termVo = termVos.get(position);
        // The title is the year and term number in the same pattern PeriodSchoolListFragment uses
        // for its action bar title.
        holder.tvTerm.setText(termVo.getYear() + "年第" + termVo.getTerm() + "学期");
    }

    @Override
    public int getItemCount() {
        return termVos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTerm;
        RelativeLayout rlTermAccess;
        RelativeLayout rlPeriodAccess;

        public ViewHolder(View view) {
            super(view);
            tvTerm = (TextView) view.findViewById(R.id.tv_school_term);
            rlTermAccess = (RelativeLayout) view.findViewById(R.id.rl_term_access);
            rlTermAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area code comes first, then the row position read at click time, so
                    // recycled holders report their current row.
                    onItemClickListener.OnItemClick(0, getPosition());
                }
            });
            rlPeriodAccess = (RelativeLayout) view.findViewById(R.id.rl_period_access);
            rlPeriodAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(1, getPosition());
                }
            });
        }
    }

    /**
     * insidePosition is the area code (0 or 1), and itemPosition indexes the owner's term list.
     */
    public interface OnItemClickListener{
        void OnItemClick(int insidePosition, int itemPosition);
    }
}

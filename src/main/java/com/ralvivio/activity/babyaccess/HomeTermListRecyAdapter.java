/*
 * Binds each TermVo to a row whose text is the term's year, then 年第, then the term number, then
 * 学期. Row taps are passed to a single listener as the row's position. The adapter reads the
 * caller's list directly, so the caller's changes show up after a notify call.
 */
package com.ralvivio.activity.babyaccess;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.TermVo;

import java.util.List;

public class HomeTermListRecyAdapter extends
        RecyclerView.Adapter<HomeTermListRecyAdapter.ViewHolder> {

    private Context context;
    private List<TermVo> termVos;

    /**
     * Must be set before any row can be tapped, because the row's click handler calls it directly.
     */
    public OnItemClickListener onItemClickListener;

    public static interface OnItemClickListener {
        public void OnItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 自定义ViewHolder对象 所有item在没有复用前都是emptyView（因为此时视图没有数据） 之后随着不断的复用，有了数据之后就不一样了
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHomeTerm;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHomeTerm = (TextView) itemView.findViewById(R.id.tv_home_term);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getPosition gives the holder's position at the moment of the click, which
                    // may differ from the position it was bound at if rows have moved since.
                    onItemClickListener.OnItemClick(getPosition());
                }
            });
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public HomeTermListRecyAdapter(Context context, List<TermVo> termVos) {
        this.context = context;
        this.termVos = termVos;
    }

    @Override
    public HomeTermListRecyAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_home_access, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        TermVo termVo = termVos.get(pos);
        holder.tvHomeTerm.setText(termVo.getYear() + "年第" + termVo.getTerm() + "学期");
    }

    @Override
    public int getItemCount() {
        return termVos.size();
    }
}

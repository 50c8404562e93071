/*
 * Shows one week of meals as seven fixed rows, Sunday first, each row with four photo slots. The
 * list is read as a flat run of 28 MealsVo in day-major order, so it must hold at least 28
 * entries. A slot whose MealsVo is uploaded shows its image and description; any other slot shows
 * the empty placeholder with no description. Tapping a photo passes that slot's MealsVo, uploaded
 * or not, to the single OnItemClickListener.
 */
package com.ralvivio.activity.meals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.MealsVo;

import java.util.List;

/**
 * 本周或下周的 膳食展示列表
 *
 */
public class MealsRecyAdapter extends RecyclerView.Adapter<MealsRecyAdapter.ViewHolder> {
    private Context context;
    /**
     * Shared by reference with the owning fragment, which refills it in place and then calls
     * notifyDataSetChanged.
     */
    private List<MealsVo> mealsVos;
    /**
     * Invoked with no null check from every photo tap, so it must be set before the list can be
     * clicked.
     */
    public OnItemClickListener onItemClickListener;

    public MealsRecyAdapter(Context context, List<MealsVo> mealsVos) {
        this.context = context;
        this.mealsVos = mealsVos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public  interface  OnItemClickListener {
        void OnItemClick(MealsVo mealsVo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meals, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        // Always seven rows, one per weekday, whatever the list size; the last row reads indices
        // 24 to 27.
        return 7;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Row 0 is Sunday and row 6 is Saturday.
        if (position == 0) {
            holder.tvWeek.setText("星期日：");
        } else if (position == 1) {
            holder.tvWeek.setText("星期一：");
        } else if (position == 2) {
            holder.tvWeek.setText("星期二：");
        } else if (position == 3) {
            holder.tvWeek.setText("星期三：");
        } else if (position == 4) {
            holder.tvWeek.setText("星期四：");
        } else if (position == 5) {
            holder.tvWeek.setText("星期五：");
        } else if (position == 6) {
            holder.tvWeek.setText("星期六：");
        }

        // 每天四张膳食图片
        MealsVo vo = mealsVos.get(position * 4 + 0);
        // Index is row * 4 + slot. For example, Tuesday (row 2), third photo gives 2 * 4 + 2 = 10.
        // Slots not yet uploaded get the layout's default image and text back, as a row's view
        // may have shown another day.
        if (vo.isUpload()) {
            // The scale type is set in both branches: CENTER_CROP fills the frame with the photo,
            // while FIT_CENTER shows the placeholder whole.
            holder.ivPhoto_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.from(context).displayImage(holder.ivPhoto_1, vo.getMealUrl(),
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_1.setVisibility(View.VISIBLE);
            holder.tvPhoto_1.setText(vo.getMealDesc());

        } else {
            holder.ivPhoto_1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageManager.from(context).displayImage(holder.ivPhoto_1, null,
                    R.drawable.iv_photo_empty, 80, 80);
            // The description is hidden rather than cleared; its old text is overwritten when the
            // slot next shows an uploaded meal.
            holder.tvPhoto_1.setVisibility(View.GONE);
        }

        // Slots two to four repeat the same steps with offsets 1, 2 and 3.
        MealsVo vo2 = mealsVos.get(position * 4 + 1);
        if (vo2.isUpload()) {
            holder.ivPhoto_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.from(context).displayImage(holder.ivPhoto_2, vo2.getMealUrl(),
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_2.setVisibility(View.VISIBLE);
            holder.tvPhoto_2.setText(vo2.getMealDesc());
        } else {
            holder.ivPhoto_2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageManager.from(context).displayImage(holder.ivPhoto_2, null,
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_2.setVisibility(View.GONE);
        }

        MealsVo vo3 = mealsVos.get(position * 4 + 2);
        if (vo3.isUpload()) {
            holder.ivPhoto_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.from(context).displayImage(holder.ivPhoto_3, vo3.getMealUrl(),
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_3.setVisibility(View.VISIBLE);
            holder.tvPhoto_3.setText(vo3.getMealDesc());
        } else {
            holder.ivPhoto_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageManager.from(context).displayImage(holder.ivPhoto_3, null,
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_3.setVisibility(View.GONE);
        }

        MealsVo vo4 = mealsVos.get(position * 4 + 3);
        if (vo4.isUpload()) {
            holder.ivPhoto_4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.from(context).displayImage(holder.ivPhoto_4, vo4.getMealUrl(),
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_4.setVisibility(View.VISIBLE);
            holder.tvPhoto_4.setText(vo4.getMealDesc());
        } else {
            holder.ivPhoto_4.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageManager.from(context).displayImage(holder.ivPhoto_4, null,
                    R.drawable.iv_photo_empty, 80, 80);
            holder.tvPhoto_4.setVisibility(View.GONE);
        }

    }

    /**
     * Listeners are attached once, when the holder is built and not on each bind, and each one
     * reads the row's current position only when tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tvWeek;
        TextView tvPhoto_1;
        TextView tvPhoto_2;
        TextView tvPhoto_3;
        TextView tvPhoto_4;
        ImageView ivPhoto_1;
        ImageView ivPhoto_2;
        ImageView ivPhoto_3;
        ImageView ivPhoto_4;


        public ViewHolder(View v) {
            super(v);
            tvWeek = (TextView) v.findViewById(R.id.tv_week);
            tvPhoto_1 = (TextView) v.findViewById(R.id.tv_photo_1);
            tvPhoto_2 = (TextView) v.findViewById(R.id.tv_photo_2);
            tvPhoto_3 = (TextView) v.findViewById(R.id.tv_photo_3);
            tvPhoto_4 = (TextView) v.findViewById(R.id.tv_photo_4);

            ivPhoto_1 = (ImageView) v.findViewById(R.id.iv_photo_1);
            ivPhoto_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because getPosition is read at tap time, a recycled holder reports the day
                    // it shows now; a tap on the first photo of row 3 passes index 12.
                    onItemClickListener.OnItemClick(mealsVos.get(getPosition() * 4 + 0));



                }
            });
            ivPhoto_2 = (ImageView) v.findViewById(R.id.iv_photo_2);
            ivPhoto_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(mealsVos.get(getPosition() *4 +1));

                }
            });
            ivPhoto_3 = (ImageView) v.findViewById(R.id.iv_photo_3);
            ivPhoto_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(mealsVos.get(getPosition() *4 +2));

                }
            });
            ivPhoto_4 = (ImageView) v.findViewById(R.id.iv_photo_4);
            ivPhoto_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(mealsVos.get(getPosition() * 4 + 3));


                }
            });

        }

    }


}

/*
 * Feeds a GridView of local images, each cell with a thumbnail and a select toggle. Each
 * position's checked state is kept in checkedPositions, so a recycled cell shows the state of the
 * position it now displays and not that of its earlier one. When a toggle changes, the adapter
 * first calls the listener set through setOnItemClickListener and then records the toggle's state
 * afterwards. That order lets the listener reject a selection by unchecking the toggle. The
 * listener must be set before any toggle can change, because the handler calls it without a null
 * check.
 */
package com.ralvivio.activity.more;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralvivio.activity.R;
import com.ralvivio.util.ImageManager;
import com.ralvivio.vo.LocalImageVo;

import java.util.List;

public class LocalPhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<LocalImageVo> localImageVos;
    public LocalPhotoGridAdapter(Context context, List<LocalImageVo> localImageVos) {
        this.context = context;
        this.localImageVos = localImageVos;
    }

    @Override
    public int getCount() {
        return localImageVos.size();
    }

    @Override
    public Object getItem(int position) {
        return localImageVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the list order.
        return position;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Keyed by position, so a position never stored reads as false (unchecked). The stored states
     * match the right images only while the list keeps its order.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyGridViewHolder gridViewHolder;
        // A new cell is inflated once and its views are cached in the tag. A recycled cell takes
        // its cached holder back instead of calling findViewById again.
        if (view == null) {
            gridViewHolder = new MyGridViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_local_image_selete, viewGroup, false);
            gridViewHolder.imageView = (ImageView) view.findViewById(R.id.iv_photo);
            gridViewHolder.tbSelect = (ToggleButton) view.findViewById(R.id.tb_image_select);
            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (MyGridViewHolder) view.getTag();
        }
        LocalImageVo localImageVo = localImageVos.get(position);
        // Resetting to the placeholder first keeps a recycled cell from showing its previous image
        // while the new one loads.
        gridViewHolder.imageView.setImageResource(R.drawable.iv_photo_empty);
        ImageManager.from(context).displayImage(gridViewHolder.imageView, localImageVo.getPath(), R.drawable.iv_photo_empty, 140, 140);

        // The listener is replaced on every bind, so the position it reports is the one this cell
        // shows now. A reused toggle first takes this cell's checked state.
        gridViewHolder.tbSelect.setOnCheckedChangeListener(null);
        // The listener was cleared just before this call, so restoring the stored state does not
        // fire the old listener with the previous cell's position.
        gridViewHolder.tbSelect.setChecked(checkedPositions.get(position));
        gridViewHolder.tbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the final parameter captured at this bind, so it matches the cell's
                // current item.
                onItemClickListener.onItemClick(buttonView, position, isChecked);
                // The listener may have unchecked the toggle again.
                checkedPositions.put(position, buttonView.isChecked());
            }
        });

        return view;
    }

    private static class MyGridViewHolder{
        ImageView imageView;
        public ToggleButton tbSelect;
    }

    /**
     * Receives the toggle itself, so the callee can change its state, along with the grid position
     * and the new checked value.
     */
    public interface OnItemClickListener{
        public void onItemClick(CompoundButton buttonView, int position, boolean isChecked);
    }
}

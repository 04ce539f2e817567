/*
 * Adapter for a horizontal strip of month labels. Each item gets a fixed width of one fifth of the
 * width passed in. The item at mSelectItem is drawn in white on the accent colour and the others
 * in dark grey with no background. Taps go to an OnItemClickListener with the item's current
 * position.
 */
package com.mirelix.yadea.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelix.yadea.R;

import java.util.List;

/**
 * Horizontal month strip: five items fill the given width, the selected one is highlighted.
 */
public class MonthGatherAdapter extends RecyclerView.Adapter<MonthGatherAdapter.ViewHolder> {

    private final List<String> mData;
    private final int mItemWidth;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectItem is called.
     */
    private int mSelectItem = -1;
    private OnItemClickListener mOnItemClickListener;

    public MonthGatherAdapter(List<String> data, int width) {
        mData = data;
        // Integer division: a width of 1080 gives 216 per item, and 1082 also gives 216.
        mItemWidth = width / 5;
    }

    /**
     * Only stores the position; the highlight moves when the rows are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectItem(int position) {
        mSelectItem = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_gather, parent, false);
        view.getLayoutParams().width = mItemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean selected = position == mSelectItem;
        holder.label.setText(mData.get(position));
        holder.label.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // 0 removes the background resource, so a recycled row that was selected loses its
        // highlight.
        holder.label.setBackgroundResource(selected ? R.color.c_7c6dfa : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than fixed at bind, so it stays
                    // correct after items move; it can be RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.month_gather_label);
        }
    }
}

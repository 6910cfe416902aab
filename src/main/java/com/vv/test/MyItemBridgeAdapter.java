/*
 * Sets click, long-click and focus handlers on each row's item view once, when its view holder is
 * created. Subclasses choose the listeners by overriding the three getters, whose default of null
 * leaves that handler unset. Each handler reads the holder's presenter view holder, item and
 * adapter position when the event fires, not at creation, so a recycled row reports what it is
 * bound to now.
 */
package com.vv.test;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import android.view.View;

/**
 * An ItemBridgeAdapter that hands each row's click, long click and focus change to the listeners
 * its subclass returns, with the row's view, presenter view holder, item and adapter position.
 */
public class MyItemBridgeAdapter extends ItemBridgeAdapter {

    public MyItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void onCreate(final ViewHolder viewHolder) {
        // The getters are asked once per created holder, so a listener returned only later reaches
        // only rows created after that.
        final OnItemViewClickedListener clickedListener = getOnItemViewClickedListener();
        final OnItemViewLongClickedListener longClickedListener = getOnItemViewLongClickedListener();
        final OnItemFocusChangeListener focusChangeListener = getOnItemFocusChangeListener();
        if (clickedListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the row has left the
                    // adapter while the click is still delivered.
                    clickedListener.onItemClicked(v, viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getAdapterPosition());
                }
            });
        }
        if (longClickedListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's result tells the view whether the long click was consumed.
                    return longClickedListener.onItemLongClicked(v, viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getAdapterPosition());
                }
            });
        }
        if (focusChangeListener != null) {
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Fires both when the row gains focus and when it loses it; hasFocus tells
                    // which.
                    focusChangeListener.onFocusChange(v, hasFocus, viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getAdapterPosition());
                }
            });
        }
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return null;
    }

    public OnItemViewLongClickedListener getOnItemViewLongClickedListener() {
        return null;
    }

    public OnItemFocusChangeListener getOnItemFocusChangeListener() {
        return null;
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos);
    }

    public interface OnItemViewLongClickedListener {
        boolean onItemLongClicked(View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos);
    }

    public interface OnItemFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus, Presenter.ViewHolder itemViewHolder, Object item, int pos);
    }
}

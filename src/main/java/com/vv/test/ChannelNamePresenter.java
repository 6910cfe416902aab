/*
 * Leanback presenter for a channel row: it inflates the channel item layout, and its view holder
 * looks up the number and name text views once. Binding then fills those two views from a
 * ChannelObject.
 */
package com.vv.test;

import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChannelNamePresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are ignored, so the row's views are left as they were.
        if (item instanceof ChannelObject) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // A null or empty name skips setText, so the view keeps whatever text it already had.
            if (!TextUtils.isEmpty(((ChannelObject) item).name)) {
                holder.tvChannelName.setText(((ChannelObject) item).name);
            }
            // Concatenating with an empty string turns num into text and never yields null. For
            // example, num 7 gives "7".
            String channelNumber = ((ChannelObject) item).num + "";
            if (!TextUtils.isEmpty(channelNumber)) {
                holder.tvChannelNumber.setText(channelNumber);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public static class ViewHolder extends Presenter.ViewHolder {

        private TextView tvChannelNumber, tvChannelName;

        ViewHolder(View view) {
            super(view);
            tvChannelNumber = view.findViewById(R.id.tv_channel_number);
            tvChannelName = view.findViewById(R.id.tv_channel_name);
        }
    }
}

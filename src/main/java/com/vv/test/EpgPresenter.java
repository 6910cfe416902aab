/*
 * Leanback presenter for programme guide rows: it inflates the EPG item layout and caches its time
 * and name text views in the holder. Binding copies an Epg.DataBean's start time and name into
 * them.
 */
package com.vv.test;

import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EpgPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // Only Epg.DataBean items are bound, and anything else leaves the views untouched.
        if (item instanceof Epg.DataBean) {

            ViewHolder holder = (ViewHolder) viewHolder;
            if (!TextUtils.isEmpty(((Epg.DataBean) item).getName())) {
                holder.tvEpgName.setText(((Epg.DataBean) item).getName());
            }
            // The start time is shown exactly as the bean returns it, with no formatting. A null
            // or empty value leaves the previous text in place.
            if (!TextUtils.isEmpty(((Epg.DataBean) item).getStarttime())) {
                holder.tvEpgTime.setText(((Epg.DataBean) item).getStarttime());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public static class ViewHolder extends Presenter.ViewHolder {

        private TextView tvEpgTime, tvEpgName;

        ViewHolder(View view) {
            super(view);
            tvEpgTime = view.findViewById(R.id.tv_epg_time);
            tvEpgName = view.findViewById(R.id.tv_epg_name);
        }
    }
}

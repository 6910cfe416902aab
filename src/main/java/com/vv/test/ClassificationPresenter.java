/*
 * Renders each classification of the channel list as one text row. Rows are inflated from
 * item_classification without being attached to the parent, and binding casts the row straight to
 * a TextView and writes the ChannelData's name into it.
 */
package com.vv.test;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Binds a classification's name into item_classification rows, each a TextView.
 */
public class ClassificationPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type leave the row's text unchanged.
        if (item instanceof ChannelDatas.ChannelData) {
            ((TextView) viewHolder.view).setText(((ChannelDatas.ChannelData) item).name);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}

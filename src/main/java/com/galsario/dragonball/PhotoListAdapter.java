/*
 * Each bind starts a Glide load of the Photo's URL into the cell, whose root view from item_photo
 * must be an ImageView.
 */
package com.galsario.dragonball;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Grid cells of MainActivity: each shows its Photo's thumbnail, loaded through GlideApp.
 */
public class PhotoListAdapter extends RecyclerArrayAdapter<Photo> {
    private Context context;

    public PhotoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<Photo>(parent, R.layout.item_photo) {
            @Override
            public void setData(Photo photo) {
                // Called on every bind; into() clears the view's earlier request first, so a
                // recycled cell does not show a late load meant for its old Photo.
                GlideApp.with(context).load(photo.getUrl()).into((ImageView) itemView);
            }
        };
    }
}

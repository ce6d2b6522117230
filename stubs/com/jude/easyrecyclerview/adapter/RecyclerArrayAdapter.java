// Stand-in for EasyRecyclerView, which no registry here serves: holds the items and shows a footer
// after them, "more" until an addAll adds nothing, then "no more".
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    private static final int TYPE_ITEM = 0;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnMoreListener moreListener;
    private int moreRes;
    private int noMoreRes;
    private boolean noMore;
    // onMoreShow was called for the "more" footer since the last items were added
    private boolean moreCalled;

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreRes = layoutRes;
        moreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        noMoreRes = layoutRes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection.isEmpty()) {
            noMore = true;
        } else {
            items.addAll(collection);
            moreCalled = false;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        noMore = false;
        moreCalled = false;
        notifyDataSetChanged();
    }

    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < items.size() ? 1 : maxCount;
            }
        };
    }

    private int footerRes() {
        return noMore ? noMoreRes : moreRes;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerRes() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : footerRes();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            // Footer clicks never reach onMoreClick here, unlike EasyRecyclerView, which calls it
            // when the "more" footer is clicked.
            return new BaseViewHolder(parent, viewType);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < items.size()) {
            holder.setData(items.get(position));
        } else if (!noMore && !moreCalled && moreListener != null) {
            moreCalled = true;
            moreListener.onMoreShow();
        }
    }
}

// Stand-in for SectionedRecyclerViewAdapter's Section (the library is not served): one block of
// rows, with an optional header inflated from its parameters, shown by SectionedRecyclerViewAdapter.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final SectionParameters parameters;
    private boolean mHasHeader;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final void setHasHeader(boolean hasHeader) {
        mHasHeader = hasHeader;
    }

    public final boolean hasHeader() {
        return mHasHeader;
    }

    final int getSectionItemsTotal() {
        return getContentItemsTotal() + (mHasHeader ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract View getItemView(ViewGroup parent);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Gives a bare holder where the library's default throws, so in the library a section with a
     * header must override this.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}

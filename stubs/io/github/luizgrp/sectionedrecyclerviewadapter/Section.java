// Stand-in for SectionedRecyclerViewAdapter's section: a header row followed by its
// items, written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /** Rows this section takes in the adapter: its header and its items. */
    public final int getSectionItemsTotal() {
        // Header always counted; the library skips an absent one.
        return 1 + getContentItemsTotal();
    }

    final SectionParameters getParameters() {
        return parameters;
    }
}

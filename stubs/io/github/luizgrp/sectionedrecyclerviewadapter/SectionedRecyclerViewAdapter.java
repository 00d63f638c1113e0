// Stand-in for SectionedRecyclerViewAdapter: a small working adapter that lists sections in the
// order added, each as a header row and its items, written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * The library uses 1 as its footer view type; this stub has no footer rows and gives items 1.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    /** View types each section takes: a section's types are its base plus VIEW_TYPE_HEADER or VIEW_TYPE_ITEM. */
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> viewTypeBases = new LinkedHashMap<>();
    private int nextViewTypeBase = 0;

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        viewTypeBases.put(tag, nextViewTypeBase);
        nextViewTypeBase += VIEW_TYPES_PER_SECTION;
    }

    /** Removes every section; the caller notifies the change. View types are not reused. */
    public void removeAllSections() {
        sections.clear();
        viewTypeBases.clear();
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public SectionAdapter getAdapterForSection(String tag) {
        Section section = sections.get(tag);
        if (section == null) {
            throw new IllegalArgumentException("No section with tag " + tag);
        }
        return new SectionAdapter(section);
    }

    public SectionAdapter getAdapterForSection(Section section) {
        if (!sections.containsValue(section)) {
            throw new IllegalArgumentException("Section not in this adapter");
        }
        return new SectionAdapter(section);
    }

    /** VIEW_TYPE_HEADER or VIEW_TYPE_ITEM for the row at this adapter position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPES_PER_SECTION;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts here; the library leaves out sections that are not visible, and
        // this stub has no visibility state.
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                // Here the first row of each section is always its header; in the library only
                // sections built with a header layout get a header row.
                boolean header = position == start;
                return viewTypeBases.get(entry.getKey()) + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int base = viewType - viewType % VIEW_TYPES_PER_SECTION;
        for (Map.Entry<String, Integer> entry : viewTypeBases.entrySet()) {
            if (entry.getValue() == base) {
                Section section = sections.get(entry.getKey());
                SectionParameters parameters = section.getParameters();
                boolean header = viewType % VIEW_TYPES_PER_SECTION == VIEW_TYPE_HEADER;
                int layout = header ? parameters.getHeaderResourceId() : parameters.getItemResourceId();
                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of the section's first row, its header. */
    private int getSectionStart(Section section) {
        int start = 0;
        for (Section s : sections.values()) {
            if (s == section) {
                return start;
            }
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section not in this adapter");
    }

    /** One section's view of the adapter: notifications in positions within the section. */
    public class SectionAdapter {
        private final Section section;

        SectionAdapter(Section section) {
            this.section = section;
        }

        private int itemsStart() {
            return getSectionStart(section) + 1;
        }

        public void notifyHeaderInserted() {
            SectionedRecyclerViewAdapter.this.notifyItemInserted(getSectionStart(section));
        }

        public void notifyAllItemsInserted() {
            SectionedRecyclerViewAdapter.this.notifyItemRangeInserted(itemsStart(), section.getContentItemsTotal());
        }

        public void notifyItemRangeInserted(int positionInSection, int itemCount) {
            SectionedRecyclerViewAdapter.this.notifyItemRangeInserted(itemsStart() + positionInSection, itemCount);
        }
    }
}

// Stand-in for SectionedRecyclerViewAdapter (the library is not served): a RecyclerView adapter
// that shows its sections one after another, each as its header (if it has one) and its rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> mSections = new ArrayList<>();

    public void addSection(Section section) {
        mSections.add(section);
    }

    /** The row's index within its section's rows (the header not counted). */
    public int getPositionInSection(int position) {
        for (Section section : mSections) {
            int size = section.getSectionItemsTotal();
            if (position < size) {
                return position - (section.hasHeader() ? 1 : 0);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section is counted, where the library skips sections set invisible, a switch this
        // stub lacks.
        for (Section section : mSections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** Two view types a section: 2 × index for its header, 2 × index + 1 for its rows. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            Section section = mSections.get(i);
            int size = section.getSectionItemsTotal();
            if (position < size) {
                // The library reserves more view types for each section, also for a footer and for
                // loading, failed and empty states.
                return 2 * i + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = mSections.get(viewType / 2);
        if (viewType % 2 == 0) {
            return section.getHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(section.parameters.headerResourceId, parent, false));
        }
        return section.getItemViewHolder(section.getItemView(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = mSections.get(getItemViewType(position) / 2);
        if (getItemViewType(position) % 2 == 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, getPositionInSection(position));
        }
    }
}

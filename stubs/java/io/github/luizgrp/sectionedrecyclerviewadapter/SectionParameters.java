// Stand-in for SectionedRecyclerViewAdapter's section parameters (the library is not served):
// only the builder calls the app makes. Item views always come from Section.getItemView.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        headerResourceId = builder.mHeaderResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int mHeaderResourceId;

        public Builder itemViewWillBeProvided() {
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            mHeaderResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}

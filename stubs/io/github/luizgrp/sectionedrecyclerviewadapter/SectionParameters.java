// Stand-in for SectionedRecyclerViewAdapter's section layouts (item and header), written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    private final Integer itemResourceId;
    private final Integer headerResourceId;

    private SectionParameters(Integer itemResourceId, Integer headerResourceId) {
        this.itemResourceId = itemResourceId;
        this.headerResourceId = headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Integer getItemResourceId() {
        return itemResourceId;
    }

    /** Null when the section has no header. */
    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public static class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        /**
         * Only item and header layouts can be given here; the library's builder also takes footer,
         * loading, failed and empty layouts.
         */
        public SectionParameters build() {
            return new SectionParameters(itemResourceId, headerResourceId);
        }
    }
}

/*
 * Immutable description of one setup question: resource ids for a title and optional subtitle,
 * plus a fixed list of options. Items are built through the nested builder, which collects options
 * in insertion order and freezes them into an array when built.
 */
package org.bririto.lite.android.domain.setup;

import java.util.ArrayList;

public class Item {
    private final int id;
    private final int title;
    private final int subtitle;
    private final Option[] options;

    private Item(int id, int title, int subtitle, Option[] options) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.options = options;
    }

    public int id() {
        return id;
    }

    public int title() {
        return title;
    }

    /**
     * A subtitle of -1 means none; the two-argument builder stores exactly that value.
     */
    public boolean hasSubtitle() {
        return subtitle != -1;
    }

    public int subtitle() {
        return subtitle;
    }

    public Option[] options() {
        return options;
    }

    public static class Builder {
        private final int id;
        private final int title;
        private final int subtitle;

        private final ArrayList<Option> options = new ArrayList<>();

        public Builder(int id, int title, int subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }

        public Builder(int id, int title) {
            this(id, title, -1);
        }

        /**
         * Options keep the order of these calls, which is also the order they are parcelled in.
         */
        public Builder addOption(int title, int value) {
            options.add(new Option(title, value));
            return this;
        }

        /**
         * Copies the collected options into a new array, so options added after this call do not
         * reach the returned item.
         */
        public Item build() {
            return new Item(id, title, subtitle, options.toArray(new Option[options.size()]));
        }
    }
}

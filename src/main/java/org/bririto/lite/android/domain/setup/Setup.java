/*
 * Holds an ordered list of setup items and carries them across process boundaries as a Parcelable.
 * Writing flattens each item to its id, title, subtitle, option count and then title/value pairs.
 * Reading replays that exact sequence through the item and setup builders to rebuild an equal
 * structure.
 */
package org.bririto.lite.android.domain.setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Setup implements Parcelable {

    private final Item[] items;

    private Setup(Item[] items) {
        this.items = items;
    }

    public Item[] items() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.length);
        for (Item item : items) {
            parcel.writeInt(item.id());
            parcel.writeInt(item.title());
            // Writes the raw subtitle, so an absent subtitle travels as -1 and is restored as
            // absent.
            parcel.writeInt(item.subtitle());
            Option[] options = item.options();
            // The option count precedes the pairs so the reader knows how many to consume.
            parcel.writeInt(options.length);
            for (Option option : options) {
                parcel.writeInt(option.title());
                parcel.writeInt(option.value());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Setup> CREATOR
            = new Parcelable.Creator<Setup>() {
        public Setup createFromParcel(Parcel in) {
            Setup.Builder builder = new Setup.Builder();
            for (int count = in.readInt(), i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the three reads land as id, title and
                // subtitle, matching the write order.
                Item.Builder item = new Item.Builder(
                        in.readInt(), in.readInt(), in.readInt()
                );
                // Reads the per-item option count once, then one title/value pair per option.
                for (int o = in.readInt(), j = 0; j < o; j++) {
                    item.addOption(in.readInt(), in.readInt());
                }
                builder.addItem(item.build());
            }
            return builder.build();
        }

        public Setup[] newArray(int size) {
            return new Setup[size];
        }
    };

    public static class Builder {
        private final ArrayList<Item> items = new ArrayList<>();

        public Builder addItem(Item item) {
            items.add(item);
            return this;
        }

        public Setup build() {
            return new Setup(items.toArray(new Item[items.size()]));
        }
    }
}

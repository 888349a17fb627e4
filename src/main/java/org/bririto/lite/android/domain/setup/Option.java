/*
 * A single choice within a setup item, pairing a title resource id with the value recorded when it
 * is chosen.
 */
package org.bririto.lite.android.domain.setup;

public class Option {
    private final int title;
    private final int value;

    public Option(int title, int value) {
        this.title = title;
        this.value = value;
    }

    public int title() {
        return title;
    }

    public int value() {
        return value;
    }
}

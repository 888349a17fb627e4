/*
 * Keeps the index of the shown page, uses its own view id as the fragment container id, and saves
 * and restores that index with the view state. setPages must run before the view is attached,
 * because attaching uses the fragment manager and page list it stores. The restored index decides
 * which page is added on the next attach when the container is empty.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.bririto.lite.android.R;

/**
 * A simple FrameLayout that shows one fragment page at a time. When attached
 * without children, it adds the current page through the given fragment manager;
 * next() and prev() switch pages with slide animations.
 */
public class BoringPager extends FrameLayout {
    private FragmentManager fragmentManager;

    private List<? extends Fragment> pages;

    /**
     * Index into pages of the fragment now in the container; next and prev keep it between 0 and
     * getCount() - 1.
     */
    private int currentPage = 0;

    public BoringPager(Context context) {
        super(context);
    }

    public BoringPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoringPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPages(FragmentManager fragmentManager, List<? extends Fragment> pages) {
        this.fragmentManager = fragmentManager;
        this.pages = pages;
    }

    public int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    /**
     * Needs setPages first; with a null page list this throws a NullPointerException.
     */
    public Fragment getCurrentPage() {
        return this.pages.get(this.currentPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Adding only when empty avoids placing a second page over one already shown;
        // commitAllowingStateLoss lets this run even after the host state was saved.
        if (this.getChildCount() == 0) {
            this.fragmentManager.beginTransaction().add(this.getId(), this.pages.get(this.currentPage)).commitAllowingStateLoss();
        }
    }

    public boolean next() {
        // Moves forward only when a later page exists and returns false on the last page or with
        // no pages. Example: with 3 pages and currentPage 2, the check 2 < 2 fails and nothing
        // changes.
        if (this.currentPage < this.getCount() - 1) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);

            // The index is advanced before replace so the new fragment is the one shown; the
            // animations are set before replace so they apply to it.
            this.currentPage = this.currentPage + 1;

            transaction.replace(this.getId(), this.pages.get(this.currentPage)).commit();

            return true;
        } else {
            return false;
        }
    }

    public boolean prev() {
        // Mirror of next: steps back with the opposite slide animations and returns false on the
        // first page.
        if (this.currentPage > 0) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);

            this.currentPage = this.currentPage - 1;

            transaction.replace(this.getId(), this.pages.get(this.currentPage)).commit();

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, currentPage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);

            return;
        }

        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Only the index is restored here; the shown fragment follows it on the next attach with
        // an empty container or on the next call to next or prev.
        currentPage = ss.currentPage;
    }

    public static class SavedState extends View.BaseSavedState {
        final int currentPage;

        public SavedState(Parcel parcel) {
            super(parcel);

            this.currentPage = parcel.readInt();
        }

        public SavedState(Parcelable superState, int currentPage) {
            super(superState);

            this.currentPage = currentPage;
        }

        /**
         * The index is written after the superclass state and read back in the same order by the
         * Parcel constructor, so changing one order requires changing the other.
         */
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(this.currentPage);
        }

        /**
         * Parcelable requires this creator so the system can rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

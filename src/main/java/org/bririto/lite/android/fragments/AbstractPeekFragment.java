/*
 * Base fragment that supplies an optional title for its host and finds callback interfaces on its
 * parent fragment or activity.
 */
package org.bririto.lite.android.fragments;

import androidx.fragment.app.Fragment;

public abstract class AbstractPeekFragment extends Fragment {

    public String getTitle() {
        int titleId = getTitleId();
        // Subclasses that do not override the title id get a null title.
        return titleId != -1 ? getString(titleId) : null;
    }

    public int getTitleId() {
        return -1;
    }

    public boolean needsElevation() {
        return true;
    }

    public void updateTitle() {
        requireActivity().setTitle(getTitle());
    }

    public <T> T getListener(Class<T> cls) {
        // Checks the parent fragment before the activity, so a parent that implements the
        // interface wins; a null parent never matches.
        return getListener(cls, getParentFragment(), requireActivity());
    }

    private <T> T getListener(Class<T> cls, Object... candidates) {
        for (Object candidate : candidates) {
            if (cls.isInstance(candidate)) {
                return cls.cast(candidate);
            }
        }

        // Failing loudly means a missing listener shows up on first use.
        throw new IllegalArgumentException("can't find " + cls.getName());
    }
}

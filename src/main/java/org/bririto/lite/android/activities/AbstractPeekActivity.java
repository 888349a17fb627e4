/*
 * Keeps the action bar in step with whichever peek fragment fills the content area. A fragment
 * lifecycle callback fires each time such a fragment's view is created, including after recreation
 * or a back-stack pop. It then applies that fragment's title and its elevation.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.bririto.lite.android.fragments.AbstractPeekFragment;

/**
 * An activity with an action bar that shows one {@link AbstractPeekFragment} at a time, with the
 * fragment's title and elevation.
 */
public abstract class AbstractPeekActivity extends AppCompatActivity {
    private static final float ELEVATION_DP = 4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false flag limits the callback to fragments of this manager, not their child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof AbstractPeekFragment) {
                            onFragmentShown((AbstractPeekFragment) f);
                        }
                    }
                }, false);
    }

    public void setFragment(AbstractPeekFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    protected AbstractPeekFragment getFragment() {
        // Returns null when the content area is empty; otherwise it must hold an
        // AbstractPeekFragment, or the cast throws.
        return (AbstractPeekFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void onFragmentShown(AbstractPeekFragment fragment) {
        fragment.updateTitle();
        // The elevation is set in pixels, so with density 2.0 the 4 dp become 8 px; fragments that
        // need none get 0.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(fragment.needsElevation()
                    ? ELEVATION_DP * getResources().getDisplayMetrics().density : 0);
        }
    }
}

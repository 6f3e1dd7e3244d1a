/*
 * Stand-in for AndroidX's androidx.activity.ComponentActivity: an android.app.Activity whose
 * lifecycle holder follows onCreate, onStart, onStop and onDestroy, and whose back presses go
 * through its OnBackPressedDispatcher before the default back of the platform activity.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LifecycleHolder;
import unnamed.LifecycleStage;

public class ComponentActivity extends Activity {
    public final LifecycleHolder lifecycle = new LifecycleHolder();
    public final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this);

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.currentState = LifecycleStage.CREATED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.currentState = LifecycleStage.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.currentState = LifecycleStage.CREATED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.currentState = LifecycleStage.DESTROYED;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    // The platform's back, for presses that no enabled callback takes.
    final void defaultBack() {
        super.onBackPressed();
    }
}

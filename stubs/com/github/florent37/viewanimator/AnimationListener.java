// A small stand-in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: the
// callbacks run when an animation starts and ends.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}

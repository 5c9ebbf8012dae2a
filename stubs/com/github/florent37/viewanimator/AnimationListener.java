// A small stand-in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: the
// callback run when an animation ends.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}

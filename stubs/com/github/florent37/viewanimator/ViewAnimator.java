// A small stand-in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: plays
// the animations an AnimationBuilder collected, for its duration, and calls its start and stop listeners.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.List;

/**
 * Plays the collected animators together in one AnimatorSet with the given duration, adding the
 * start and stop listeners only when they are set.
 */
public class ViewAnimator {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator play(List<Animator> animators, long duration, AnimationListener.Start startListener,
                      AnimationListener.Stop stopListener) {
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        if (startListener != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    startListener.onStart();
                }
            });
        }
        if (stopListener != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopListener.onStop();
                }
            });
        }
        animatorSet.start();
        return this;
    }
}

/*
 * Forwards each animation frame's float value to one of three views, chosen by kind: a
 * conversation drawer's progress, a spinner's start angle, or a waiting-dots progress.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.View

class AnimationUpdateListener(
    val kind: Int,
    val target: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Any kind other than 0 or 1 falls to the dots view, and target must match the kind's view
        // type or the cast throws.
        when (kind) {
            0 -> (target as ConversationDrawer).setProgress(animation.animatedValue as Float)
            1 -> {
                val spinner = target as SpinnerView
                spinner.startAngle = animation.animatedValue as Float
                spinner.invalidate()
            }
            else -> {
                val dotsView = target as WaitingDotsView
                dotsView.progress = animation.animatedValue as Float
                dotsView.invalidate()
            }
        }
    }
}

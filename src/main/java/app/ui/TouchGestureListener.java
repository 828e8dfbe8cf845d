/*
 * Touch listener that consumes every event and drives one of two press gestures chosen by kind.
 * Kind 0 runs a hold-or-tap gesture on a HoldPressHandler: a down schedules the hold runnable,
 * movement past the slop or a second pointer cancels it, and release either ends the hold or
 * performs a click. Other kinds run press-to-record on a VoiceComposer: down starts recording,
 * moves are tracked, and release sends or cancels the capture based on the press gesture's moved
 * flag.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

public final class TouchGestureListener implements View.OnTouchListener {
    public final int kind;
    /**
     * HoldPressHandler for kind 0, VoiceComposer for any other kind; a mismatch fails at the cast.
     */
    public final Object target;

    public TouchGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        HoldPressHandler self = (HoldPressHandler) target;
                        // Raw screen coordinates are stored so the slop test stays correct even if
                        // the view moves during the press.
                        self.activePointer = event.getPointerId(0);
                        self.downX = event.getRawX();
                        self.downY = event.getRawY();
                        self.pressed = true;
                        self.holding = false;
                        self.dragged = false;
                        // The hold starts only if this runnable fires before an up, a large move
                        // or a cancel removes it.
                        self.textView.postDelayed(self.holdRunnable, self.holdDelay);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        HoldPressHandler self1 = (HoldPressHandler) target;
                        // A second pointer or a different pointer id ends the gesture through
                        // cancelHold instead of being tracked.
                        if (event.getPointerCount() == 1
                                && event.getPointerId(0) == self1.activePointer) {
                            float y = event.getRawY();
                            // Once holding, moves only report the vertical position to holdEnd;
                            // the slop test no longer applies.
                            if (self1.holding) {
                                self1.holdEnd.f(y);
                                break;
                            }
                            // With downX 100 and preHoldSlop 10, a move to x 115 gives 15 > 10, so
                            // the press is dropped and the pending hold removed; a later up then
                            // neither holds nor clicks.
                            boolean largeMovement =
                                    Math.abs(event.getRawX() - self1.downX) > self1.preHoldSlop
                                            || Math.abs(event.getRawY() - self1.downY) > self1.preHoldSlop;
                            if (largeMovement) {
                                self1.pressed = false;
                                self1.textView.removeCallbacks(self1.holdRunnable);
                            }
                            break;
                        }
                        self1.cancelHold();
                        break;
                    case MotionEvent.ACTION_UP:
                        HoldPressHandler self2 = (HoldPressHandler) target;
                        // Removing the runnable first keeps a hold from starting after the finger
                        // has already lifted.
                        self2.textView.removeCallbacks(self2.holdRunnable);
                        // Only the tracked pointer ends a hold or clicks; the state reset below
                        // runs for any pointer.
                        if (event.getPointerId(0) == self2.activePointer) {
                            if (self2.holding) {
                                self2.holdCallback.f(false);
                            } else if (self2.pressed && !self2.dragged) {
                                // A tap counts only if the press survived the slop test and was
                                // not marked as dragged.
                                self2.textView.performClick();
                            }
                        }
                        self2.holding = false;
                        self2.pressed = false;
                        // Lets the parent intercept touches again for the next gesture.
                        self2.textView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        ((HoldPressHandler) target).cancelHold();
                        break;
                    default:
                        break;
                }
                return true;
            default:
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Parent interception is blocked only when recording actually started, so
                        // a refused start leaves parent scrolling working.
                        if (((VoiceComposer) target).startRecording(event.getRawY())) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((VoiceComposer) target).trackMove(event.getRawY());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        VoiceComposer composer = (VoiceComposer) target;
                        // The gesture's cancel gives the action to finish with, or null when there
                        // is nothing to finish.
                        SendAction cancelAction = composer.pressGesture.cancel();
                        if (cancelAction != null) {
                            composer.captureController.finishCapture(cancelAction, "");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        VoiceComposer controller = (VoiceComposer) target;
                        SwipeTracker gesture = controller.pressGesture;
                        // Only a still-active press resolves to an action: CANCEL if the finger
                        // moved, SEND otherwise; the pressed flag is cleared so a second up does
                        // nothing.
                        boolean pressed = gesture.pressed;
                        SendAction action = null;
                        if (pressed) {
                            gesture.pressed = false;
                            action = gesture.moved
                                    ? SendAction.CANCEL
                                    : SendAction.SEND;
                        }
                        if (action != null) {
                            VoiceRecorder recorder = controller.captureController;
                            if (action == SendAction.SEND) {
                                String filePath = recorder.filePath;
                                if (filePath != null) {
                                    // The recording file is marked as released before finishing,
                                    // and only when a send is requested and a file path exists.
                                    RequestStageTracker.shared.trackRequest(
                                            filePath,
                                            RecordingStep.RELEASED);
                                }
                            }
                            boolean sent = action == SendAction.SEND;
                            controller.releasedToSend = sent;
                            if (sent) {
                                // A null draft is skipped, but the busy flag is still set for
                                // every send.
                                JSONObject draft = controller.draft.b();
                                if (draft != null) {
                                    controller.listConsumer.f(draft);
                                }
                                controller.busySetter.f(true);
                            }
                            recorder.finishCapture(action, "");
                            // The release is reported as a click on the view only when a send or
                            // cancel actually happened.
                            v.performClick();
                        }
                        break;
                    default:
                        break;
                }
                return true;
        }
    }
}

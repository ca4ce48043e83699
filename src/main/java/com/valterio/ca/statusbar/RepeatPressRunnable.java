/*
 * Performs one repeated step of a held NumberPickerButton in the direction set by countUp.
 */
package com.valterio.ca.statusbar;

final class RepeatPressRunnable implements Runnable {
    private NumberPickerButton button;

    RepeatPressRunnable(NumberPickerButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        if (button.countUp) {
            if (button.repeating) {
                button.counter.setValue(button.counter.getValue() + 1);
            } else {
                return;
            }
        } else {
            if (button.repeating) {
                button.counter.setValue(button.counter.getValue() - 1);
            } else {
                return;
            }
        }
        // This line is reached only after a step; when repeating is false, run returns early
        // without reposting, which ends the loop.
        button.handler.postDelayed(this, button.repeatDelay);
    }
}

/*
 * Applies the final speed test result on the UI thread. It sets the shared listener's dial and
 * text to the value, then returns the start button to its idle background and label, which ends
 * the Running state.
 */
package com.galdeno.speedvpns.ui.activities;

import com.momo.momovpn.R;

import java.math.BigDecimal;

class CompletedRunnable implements Runnable {
    final SpeedTestListener listener;
    final BigDecimal value;

    CompletedRunnable(SpeedTestListener listener, BigDecimal value) {
        this.listener = listener;
        this.value = value;
    }
    @Override
    public void run() {
        // The dial and the text show the same value, fraction included.
        listener.speedometer.speedTo(value.floatValue(), 0L);
        listener.speedText.setText(value + " MB/S");
        this.listener.startButton.setBackground(this.listener.activity.getDrawable(R.drawable.connect_button_background));
        this.listener.startButton.setText("Start speed test");
    }
}

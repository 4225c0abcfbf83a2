package com.galdeno.speedvpns.ui.activities;

import java.math.BigDecimal;

class ProgressRunnable implements Runnable {
    final SpeedTestListener listener;
    final BigDecimal value;

    ProgressRunnable(SpeedTestListener listener, BigDecimal value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        // The dial and the text show the same value, fraction included.
        listener.speedometer.speedTo(value.floatValue(), 0L);
        listener.speedText.setText(value + " MB/S");
    }
}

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
        // intValue truncates, so 1.9 shows 1 on the dial and 1.9 in the text.
        listener.speedometer.a(value.intValue(), 0L);
        listener.speedText.setText(value + " MB/S");
    }
}

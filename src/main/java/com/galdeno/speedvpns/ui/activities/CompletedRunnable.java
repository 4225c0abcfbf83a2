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
        // intValue drops the fraction, so 2.5 puts the dial at 2 while the text shows 2.5.
        listener.speedometer.a(value.intValue(), 0L);
        listener.speedText.setText(value + " MB/S");
        // This undoes the Running state set by the click handler.
        this.listener.startButton.setBackground(this.listener.activity.getDrawable(R.drawable.connect_button_background));
        this.listener.startButton.setText("Start speed test");
    }
}

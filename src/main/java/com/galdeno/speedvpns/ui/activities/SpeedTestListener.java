/*
 * Turns speed test socket events into screen updates for the speed test activity. Each handler
 * logs the report, converts the bit rate to a BigDecimal speed and posts a runnable to the UI
 * thread, since the callbacks come from the test's background threads. Progress goes to a runnable
 * that moves the dial and text. Completion goes to one that also resets the start button, and
 * errors reset the button only. The four fields are the activity's views, shared with those
 * runnables.
 */
package com.galdeno.speedvpns.ui.activities;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.momo.momovpn.R;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.inter.ISpeedTestListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

class SpeedTestListener implements ISpeedTestListener {

    final SpeedTestActivity activity;
    final PointerSpeedometer speedometer;
    final TextView speedText;
    final Button startButton;

    SpeedTestListener(SpeedTestActivity activity, PointerSpeedometer speedometer, TextView speedText, Button startButton) {
        this.activity = activity;
        this.speedometer = speedometer;
        this.speedText = speedText;
        this.startButton = startButton;
    }

    @Override
    public void onProgress(float percent, SpeedTestReport report) {
        Log.i("NEPLPROGRESS", " progress : " + percent + "%");
        Log.i("NEPLPROGRESS", " rate in octet/s : " + report.getTransferRateOctet());
        Log.i("NEPLPROGRESS", " rate in bit/s   : " + report.getTransferRateBit());

        // The result is rounded up at report.getTransferRateBit()'s scale. At scale 0, 12,000,000 gives 2.
        BigDecimal speed = report.getTransferRateBit().divide(new BigDecimal(8000000), RoundingMode.CEILING);

        // runOnUiThread is needed because views may only be touched on the main thread.
        this.activity.runOnUiThread(new ProgressRunnable(this, speed));
    }

    @Override
    public void onError(fr.bmartel.speedtest.model.SpeedTestError speedTestError, String errorMessage) {
        Log.i("NEPLERROR", " rate in octet/s : " + errorMessage);
        // The run has ended, so the button leaves its Running state. The text keeps any speed
        // already shown, as an error can also follow a run that completed.
        this.activity.runOnUiThread(() -> {
            startButton.setBackground(activity.getDrawable(R.drawable.connect_button_background));
            startButton.setText("Start speed test");
        });
    }

    @Override
    public void onCompletion(SpeedTestReport report) {
        Log.i("NEPLCOMPLETED", " rate in octet/s : " + report.getTransferRateOctet());
        Log.i("NEPLCOMPLETED", " rate in bit/s   : " + report.getTransferRateBit());
        // This uses the same rounding as onProgress but divides by 1,000,000: at scale 0,
        // 12,500,000 bit/s gives 12.5, which rounds up to 13.
        BigDecimal speed = report.getTransferRateBit().divide(new BigDecimal(1000000), RoundingMode.CEILING);

        this.activity.runOnUiThread(new CompletedRunnable(this, speed));
    }
}

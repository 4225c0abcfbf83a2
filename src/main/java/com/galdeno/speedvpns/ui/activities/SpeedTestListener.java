package com.galdeno.speedvpns.ui.activities;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.github.anastr.speedviewlib.PointerSpeedometer;

import f.a.b.c_2;
import f.a.b.f.a_2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Every view change is posted through runOnUiThread, so these callbacks may arrive on any thread.
 */
class SpeedTestListener implements a_2 {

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
    public void a(float percent, c_2 report) {
        Log.i("NEPLPROGRESS", " progress : " + percent + "%");
        Log.i("NEPLPROGRESS", " rate in octet/s : " + report.c());
        Log.i("NEPLPROGRESS", " rate in bit/s   : " + report.b());

        // The result is rounded up at report.b()'s scale. At scale 0, 12,000,000 gives 2.
        BigDecimal speed = report.b().divide(new BigDecimal(8000000), RoundingMode.CEILING);

        this.activity.runOnUiThread(new ProgressRunnable(this, speed));
    }

    @Override
    public void a(f.a.b.g.c_2 speedTestError, String errorMessage) {
        Log.i("NEPLERROR", " rate in octet/s : " + errorMessage);
    }

    @Override
    public void a(c_2 report) {
        Log.i("NEPLCOMPLETED", " rate in octet/s : " + report.c());
        Log.i("NEPLCOMPLETED", " rate in bit/s   : " + report.b());
        // The result is rounded up at the dividend's scale. At scale 0, 2,500,000 gives 3.
        BigDecimal speed = report.b().divide(new BigDecimal(1000000), RoundingMode.CEILING);

        this.activity.runOnUiThread(new CompletedRunnable(this, speed));
    }
}

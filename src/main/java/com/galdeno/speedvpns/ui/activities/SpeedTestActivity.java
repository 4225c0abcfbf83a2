/*
 * Runs a speed test from a single start button: a download, then an upload, each on its own
 * socket. Both report through listeners bound to the same dial, text and button. The click sets
 * the button to Running and starts a background thread for the network calls. The listeners
 * restore the button when a run completes or fails.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.momo.momovpn.R;

public class SpeedTestActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_test);
		fr.bmartel.speedtest.SpeedTestSocket speedTestSocket = new fr.bmartel.speedtest.SpeedTestSocket();

		//add a listener to wait for speedtest completion and progress
		final PointerSpeedometer speedometer = findViewById(R.id.speedView);
		final TextView speedtext = findViewById(R.id.speedText);
		final Button start = findViewById(R.id.startTest);
		speedometer.setMaxSpeed(10);
		speedTestSocket.addSpeedTestListener(new SpeedTestListener(this, speedometer, speedtext, start));
		// A second start on one socket closes the first run, so the upload has a socket of its own.
		fr.bmartel.speedtest.SpeedTestSocket uploadSocket = new fr.bmartel.speedtest.SpeedTestSocket();
		uploadSocket.addSpeedTestListener(new SpeedTestListener(this, speedometer, speedtext, start));

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start.setText("Running");
				start.setBackground(getDrawable(R.drawable.disconnect_button_background));
				// The network calls are kept off the main thread, where Android throws
				// NetworkOnMainThreadException for them.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							speedTestSocket.startDownload("http://www.speedtest.example/test1Mb.db");
							// Both sockets update the same views, so upload values overwrite
							// download values on the dial as they arrive.
							uploadSocket.startUpload("http://ipv4.ikoula.testdebit.info/", 800000, 2);

						} catch (NetworkOnMainThreadException ex) {
							Log.i("NEPLNetworkOnMainThread", ex.getLocalizedMessage());
						}

					}
				}).start();

			}
		});


	}
}

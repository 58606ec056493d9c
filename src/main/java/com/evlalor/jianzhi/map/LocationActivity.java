/*
 * Screen that starts and stops location updates from one button and shows each resolved address in
 * a scrollable text view. The button's label holds the on/off state. While it reads "开始定位", a
 * click starts JZLocationManager with a listener that writes info.address into the text, and the
 * label flips to "停止定位"; the next click stops updates. Leaving the screen stops updates and resets
 * the label, and destroying it unregisters this activity from the manager.
 */
package com.evlalor.jianzhi.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlalor.jianzhi.R;

public class LocationActivity extends Activity{
	private JZLocationManager mLocationManager;
	private TextView LocationResult;
	private TextView ModeInfor;
	private Button startLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mLocationManager=JZLocationManager.getInstance();
		LocationResult=(TextView)findViewById(R.id.mLocationResult);
		// Lets long addresses scroll inside the TextView.
		LocationResult.setMovementMethod(ScrollingMovementMethod.getInstance());
		startLocation=(Button) findViewById(R.id.addfence);
		startLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startLocation.getText().equals("开始定位")) {
					mLocationManager.start(LocationActivity.this, new JZLocationListener() {
						@Override
						public void onSuccess(LocationInfo info) {
							LocationResult.setText(info.address);
						}
						@Override
						public void onFailed() {

						}
					});
					startLocation.setText("停止定位");
				}else{
					mLocationManager.stop();
					startLocation.setText("开始定位");
				}
			}
		});
	}
	@Override
	protected void onStop() {
		mLocationManager.stop();
		startLocation.setText("开始定位");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationManager.unRegisterLocationListener(this);

	}
	private void initLocation(){
		mLocationManager.initLocationParams();
	}
}

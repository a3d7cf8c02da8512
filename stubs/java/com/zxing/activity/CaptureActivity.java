/*
 * The confirm button trims the typed text and hands it to handleDecode.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.shiyunteacher.R;

/**
 * Stand-in for the zxing scanner module's CaptureActivity, the camera QR scanner. There is no
 * camera here: the scanned text is typed into a box instead, and the confirm button hands it
 * back as the scan result (setResult RESULT_OK with the extra "result") and closes the screen.
 * Back closes it without a result, as leaving the scanner does.
 */
public class CaptureActivity extends Activity {

	private EditText resultEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		resultEdit = (EditText) findViewById(R.id.capture_result_edit);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.capture_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(resultEdit.getText().toString().trim());
			}
		});
	}

	/** A code was read: its text goes back to the screen that started the scanner. */
	private void handleDecode(String resultString) {
		// A blank entry shows a toast and leaves the screen open with no result set.
		if (resultString.length() == 0) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", resultString);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}

/*
 * Stand-in for the MuPDF library's viewer activity, whose page renderer is not rebuilt here:
 * it shows the name of the file that the Intent's data names and the file's size in bytes.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getIntent().getData().getPath());
		TextView text = new TextView(this);
		text.setText(file.getName() + ": " + file.length() + " bytes");
		setContentView(text);
	}
}

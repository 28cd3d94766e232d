/*
 * Shows the given text in a full-height editor with an OK button below it, built in code without a
 * layout resource.
 */
package jp.fc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits the "text" extra. OK returns RESULT_OK with the edited "text"; back leaves the default
 * RESULT_CANCELED.
 */
public class EditTextActivity extends Activity {
	private EditText _editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_editText = new EditText(this);
		_editText.setGravity(Gravity.TOP);
		_editText.setText(getIntent().getStringExtra("text"));

		Button okButton = new Button(this);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("text", _editText.getText().toString());
				// Hands the edited text back and closes; the caller reads it under the same "text"
				// key.
				setResult(RESULT_OK, data);
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 makes the editor take all the space the button leaves.
		layout.addView(_editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(okButton);
		setContentView(layout);
	}
}

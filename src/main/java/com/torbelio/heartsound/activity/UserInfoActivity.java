/*
 * Edits the stored user profile: on open it fills the age, height, weight and gender fields from
 * preferences, and on the back button or the back key it writes them back and closes. Numbers are
 * stored as ints and gender as a string, with -1 and the empty string read as unset.
 */
package com.torbelio.heartsound.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torbelio.heartsound.R;
import com.torbelio.heartsound.prefs.PreferenceHelper;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText ageEdit;
	private EditText genderEdit;
	private EditText heightEdit;
	private EditText weightEdit;
	private RelativeLayout backButton;
	private PreferenceHelper preferences;

	private void initPreferences() {
		preferences = PreferenceHelper.getInstance(this);
	}

	/**
	 * Needs initPreferences first, since it reads the stored values.
	 */
	private void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.user_back);
		ageEdit = (EditText) findViewById(R.id.user_info_ed_age);
		genderEdit = (EditText) findViewById(R.id.user_info_ed_gender);
		heightEdit = (EditText) findViewById(R.id.user_info_ed_height);
		weightEdit = (EditText) findViewById(R.id.user_info_ed_weight);

		int userAge = preferences.getInt("userAge");
		int userHeight = preferences.getInt("userHeight");
		int userWeight = preferences.getInt("userWeight");
		String userGender = preferences.getString("userGender");
		// A stored -1 leaves the field empty.
		if (userAge != -1) {
			ageEdit.setText(userAge + "");
		}
		if (userHeight != -1) {
			heightEdit.setText(userHeight + "");
		}
		if (userWeight != -1) {
			weightEdit.setText(userWeight + "");
		}
		// userGender is dereferenced, so getString must return a non-null value for a missing key;
		// the empty string means no gender.
		if (!userGender.equals("")) {
			genderEdit.setText(userGender + "");
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Preferences come before the views because initViews reads stored values, and listeners come
	 * last because they need backButton.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initPreferences();
		initViews();
		initListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back:
			saveUserInfo();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A typed negative number is stored as is, so typing -1 saves it and the field shows as empty
	 * the next time the screen opens.
	 */
	private void saveUserInfo() {
		String age = ageEdit.getText().toString();
		String gender = genderEdit.getText().toString();
		String height = heightEdit.getText().toString();
		String weight = weightEdit.getText().toString();
		// Empty fields are skipped, so clearing a field keeps the previously stored value. So does
		// text that is not numeric or outside int range; the other fields are still saved.
		if (!age.equals("")) {
			try {
				int ageInt = Integer.parseInt(age);
				preferences.putInt("userAge", ageInt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!height.equals("")) {
			try {
				int heightInt = Integer.parseInt(height);
				preferences.putInt("userHeight", heightInt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!weight.equals("")) {
			try {
				int weightInt = Integer.parseInt(weight);
				preferences.putInt("userWeight", weightInt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!gender.equals("")) {
			preferences.putString("userGender", gender);
		}
	}

	/**
	 * Back saves the same way as the back button; only the first key-down event (repeat count 0)
	 * saves and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveUserInfo();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

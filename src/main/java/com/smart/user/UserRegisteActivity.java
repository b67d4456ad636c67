/*
 * Registration form whose seven EditTexts sit in mListET at fixed indexes: 0 username, 1 password,
 * 2 repeated password, 3 phone, 4 SMS code, 5 email, 6 other. The code button checks for an
 * 11-character phone, starts a 60-second countdown and requests an SMS code. The register button
 * validates the fields in order and posts them all behind a progress dialog. Success stores the
 * credentials, sets the application's current user, sends the same login broadcast as the login
 * screen and finishes. Each field is held to a maximum length after every edit.
 */
package com.smart.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.model.User;
import com.smart.model.UserResult;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;
import com.smart.widget.CountDownTimerUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class UserRegisteActivity extends BaseActivity {
	/**
	 * The index order is relied on by getMaxLength, the focus check and all validation, so
	 * reordering the adds breaks them.
	 */
	private List<EditText> mListET = new ArrayList<EditText>();
	/**
	 * Counts down 60000 ms in 1000 ms ticks on the code button's text view.
	 */
	private CountDownTimerUtils mCountDownTimerUtils;
	/**
	 * Built lazily on the first registration attempt and reused afterwards.
	 */
	private ProgressDialog mProgressDialog;
	private TextView get_verification_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registe);
		initView();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("注册");
		get_verification_code = (TextView) findViewById(R.id.get_verification_code);
		mCountDownTimerUtils = new CountDownTimerUtils(get_verification_code, 60000, 1000);
		mListET.add((EditText) findViewById(R.id.registe_username));
		mListET.add((EditText) findViewById(R.id.registe_password));
		mListET.add((EditText) findViewById(R.id.registe_password_again));
		mListET.add((EditText) findViewById(R.id.phone_number));
		mListET.add((EditText) findViewById(R.id.verification_code));
		mListET.add((EditText) findViewById(R.id.email));
		mListET.add((EditText) findViewById(R.id.other));

		addEditTextEvent();

		get_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness and a length of 11 are checked here. The countdown starts before
				// the request, so it runs even if the request fails.
				if (!StringUtil.isEmpty(mListET.get(3).getText().toString()) && mListET.get(3).getText().toString().length()==11) {
					mCountDownTimerUtils.start();
					get_verification_code(mListET.get(3).getText().toString());
				} else {
					ToastHelper.showToastShort("手机号码不正确");
				}
			}
		});

		findViewById(R.id.registe_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startToRegiste();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void get_verification_code(String phone) {
		// The phone is URL-encoded into the query string.
		OkHttpClientManager.getAsyn("https://www.app-server.example/do/myapi/smsapi.php?phone=" + Uri.encode(phone), new OkHttpClientManager.ResultCallback<Result<Col>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
			}

			@Override
			public void onResponse(Result<Col> response) {
				// Only a non-1 status shows the server message; success and a null reply show
				// nothing.
				if (response != null && response.getStatus() != 1) {
					ToastHelper.showToastShort(response.getMsg());
				}
			}
		});
	}

	private void addEditTextEvent() {
		for (int i = 0; i < mListET.size(); i++) {
			// Captured copy of i so each watcher edits its own field and length limit.
			final int index = i;
			mListET.get(i).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					int nSelStart = mListET.get(index).getSelectionStart();
					int nSelEnd = mListET.get(index).getSelectionEnd();
					// On overflow, deletes from one character before the cursor to the selection
					// end. With a limit of 11 and a 12th character typed at the end, the cursor is
					// 12, so delete(11, 12) removes it.
					boolean nOverMaxLength = s.length() > getMaxLength(index) ? true : false;
					if (nOverMaxLength) {
						s.delete(nSelStart - 1, nSelEnd);
						mListET.get(index).setTextKeepState(s);
					}
				}
			});

			// Only the repeated-password field gets this listener; it compares with field 1 when
			// focus leaves it.
			if (i == 2) {
				mListET.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (!hasFocus) {
							if (!mListET.get(1).getText().toString().equals(mListET.get(2).getText().toString())) {
								ToastHelper.showToastShort("两次密码输入不相同");
							}
						}

					}
				});
			}
		}
	}

	/**
	 * Limits by index: 0 username maximum, 1 and 2 password maximum, 3 gives 11, 4 gives 8, and
	 * anything else (email, other) gives 30.
	 */
	private int getMaxLength(int position) {
		int maxLength = 0;
		switch (position) {
		case 0:
			maxLength = SmartContent.USERNAME_MAX_LENGTH;
			break;
		case 1:
			maxLength = SmartContent.PASSWORD_MAX_LENGTH;
			break;
		case 2:
			maxLength = SmartContent.PASSWORD_MAX_LENGTH;
			break;
		case 3:
			maxLength = 11;
			break;
		case 4:
			maxLength = 8;
			break;
		default:
			maxLength = 30;
			break;
		}
		return maxLength;
	}

	private void startToRegiste() {
		// Checks run in order and the first failure stops the chain. A failure in these three
		// StringUtil checks or the email check shows no message from this method.
		if (StringUtil.isUsernameOk(mListET.get(0).getText().toString()) && StringUtil.isPaswordOk(mListET.get(1).getText().toString()) && StringUtil.isPaswordOk(mListET.get(2).getText().toString())) {
			if (mListET.get(2).getText().toString().equals(mListET.get(1).getText().toString())) {
				if (!StringUtil.isEmpty(mListET.get(3).getText().toString()) && mListET.get(3).getText().toString().length()==11) {
					if (!StringUtil.isEmpty(mListET.get(4).getText().toString())) {
						if (StringUtil.isEmailOk(mListET.get(5).getText().toString())) {
							executeRegiste();
						}
					} else {
						ToastHelper.showToastShort("验证码不能为空");
					}
				} else {
					ToastHelper.showToastShort("手机号码不正确");
				}
			} else {
				ToastHelper.showToastShort("两次密码输入不一致");
			}
		}
	}

	private void executeRegiste() {
		// Every value is read from the fields at submit time; "other" may be empty and is sent as
		// is.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("phone", mListET.get(3).getText().toString()), new OkHttpClientManager.Param("yznum", mListET.get(4).getText().toString()), new OkHttpClientManager.Param("username", mListET.get(0).getText().toString()), new OkHttpClientManager.Param("password", mListET.get(1).getText().toString()), new OkHttpClientManager.Param("email", mListET.get(5).getText().toString()), new OkHttpClientManager.Param("other", mListET.get(6).getText().toString() + ""), };
		OkHttpClientManager.postAsyn("https://www.app-server.example/do/myapi/reg_phone.php", params, new OkHttpClientManager.ResultCallback<UserResult>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// Non-cancellable dialog shown before the request so the form cannot be
				// resubmitted while it runs.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(UserRegisteActivity.this);
					mProgressDialog.setMessage("正在提交注册...");
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setCancelable(false);
				}
				mProgressDialog.show();
			}

			@Override
			public void onError(Request request, Exception e) {
				mProgressDialog.cancel();
				ToastHelper.showToastShort(R.string.netword_error);
			}

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (response.getStatus() == 1) {
						ToastHelper.showToastShort("注册成功");
						registeOk(response.getUser());
					} else {
						ToastHelper.showToastShort("注册失败:" + response.getMsg());
					}
				}
				// Cancels the dialog after every reply, including a null one and a failed status.
				mProgressDialog.cancel();
			}
		});
	}

	private void registeOk(User user) {
		// Sets the true name from the username field and the password from the repeat field, which
		// validation has made equal to field 1.
		user.setTruename(mListET.get(0).getText().toString());
		user.setPassword(mListET.get(2).getText().toString());
		// Saved through saveUser only, so the remember-password copy used for prefilling the login
		// screen is not written here.
		PreferencesHelper.getInstance().saveUser(user.getUsername(), user.getPassword());
		SmartApplication.getInstance().setCurrentUser(user);
		UserRegisteActivity.this.sendBroadcast(new Intent("com.smatrt.renshou.bc.user_login"));
		finish();
	}
}

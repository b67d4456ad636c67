/*
 * Robolectric tests of the login screen against StubServer: each test types into UserLoginActivity
 * through login() or by hand, then waits for a toast and checks the logged-in user, the server's
 * data and which requests went over TLS. The validation test stops the server first, so any
 * request would end in the network-failure toast, and the field messages prove the checks ran
 * before sending. A member whose phone is not bound gets the BindPhoneDialog instead of being
 * logged in, and is logged in once the SMS code binds a phone.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.activity.MainActivity;
import com.smart.common.SmartApplication;
import com.smart.dialog.BindPhoneDialog;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Logging in, the field rules, the remembered password and binding a phone. */
public class UserLoginTest extends UserTestCase {

	/**
	 * Fills both fields and presses login without waiting, so each caller chooses which toast or
	 * dialog to wait for.
	 */
	private static UserLoginActivity login(String username, String password) {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		type(login, R.id.login_username, username);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void demoMemberLogsInAndTheMyTabShowsHim() throws Exception {
		// Giving the demo member an icon lets the test see the my tab's head image replaced after
		// login.
		StubServer.data().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("icon", "http://www.tvstation.example/pic/u1.png");
		final MainActivity main = myTab();
		final Drawable head = ((ImageView) main.findViewById(R.id.my_user_head_image)).getDrawable();
		UserLoginActivity login = login("13800000000", "123456");
		waitForToast("登录成功");
		assertEquals("1", current().getUid());
		assertTrue(login.isFinishing());
		assertAskedOverTls("login");
		// The points text appearing shows the my tab has reloaded with the logged-in member.
		waitForText(main, "10积分");
		assertEquals("演示用户", text(main, R.id.my_user_name));
		waitUntil("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) main.findViewById(R.id.my_user_head_image)).getDrawable() != head;
			}
		});
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		login("13800000000", "654321");
		waitForToast("用户名或密码错误");
		assertNull(current());
	}

	@Test
	public void failuresAreToastedAndFieldsCheckedBeforeAnyRequest() throws Exception {
		// a member the server fails on: HTTP 500
		StubServer.data().getAsJsonArray("members").add(new JsonParser().parse("{uid:'3',username:'broken'}"));
		// The server answers this member with an error, which the screen reports with the same
		// message as a lost connection.
		login("broken", "123456");
		waitForToast("网络连接失败，请检查网络");
		StubServer.stop();
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "1", "123456", "用户名长度3-10位" },
				{ "a_b", "123456", "用户名只能使用中文、字母和数字" }, { "13800000000", "", "密码不能为空" },
				{ "13800000000", "12345", "密码不符合规则" } };
		for (String[] c : cases) {
			login(c[0], c[1]);
			// After settling, the latest toast is the field's own message; a sent request would
			// have left the network-failure toast last instead.
			settle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		EditText password = (EditText) login("13800000000", "123456").findViewById(R.id.login_password);
		waitForToast("网络连接失败，请检查网络");
		assertNull(current());
		// Appending eleven characters to six keeps only 16, so the password field holds at most 16
		// characters.
		password.setSelection(6);
		password.getText().insert(6, "abcdefghijk");
		assertEquals("123456abcdefghij", password.getText().toString());
	}

	@Test
	public void rememberedPasswordFillsTheFieldsNextTime() throws Exception {
		UserLoginActivity first = start(UserLoginActivity.class, new Intent());
		first.findViewById(R.id.remember_password).performClick();
		type(first, R.id.login_username, "13800000000");
		type(first, R.id.login_password, "123456");
		first.findViewById(R.id.login).performClick();
		waitForToast("登录成功");
		SmartApplication.getInstance().setCurrentUser(null);
		UserLoginActivity next = start(UserLoginActivity.class, new Intent());
		assertEquals("13800000000", text(next, R.id.login_username));
		assertEquals("123456", text(next, R.id.login_password));
		assertTrue(next.findViewById(R.id.remember_password).isSelected());
		// Turning the option off means the next login screen leaves the password empty.
		next.findViewById(R.id.remember_password).performClick();
		assertEquals("", text(start(UserLoginActivity.class, new Intent()), R.id.login_password));
	}

	@Test
	public void memberWithoutPhoneBindsOneWithTheSmsCode() throws Exception {
		final JsonObject member = new JsonParser().parse("{uid:'2',username:'nophone',password:'123456',truename:'',"
				+ "sex:0,email:'',question:'',icon:'',mob_yz:0,money:'0'}").getAsJsonObject();
		StubServer.data().getAsJsonArray("members").add(member);
		UserLoginActivity login = login("nophone", "123456");
		Dialog bind = dialog();
		assertTrue(bind instanceof BindPhoneDialog);
		assertNull(current());
		type(bind, R.id.updatepassword_dialog_edittext, "1390000000");
		clickForToast(bind, R.id.get_verification_code, "手机号码不正确");
		type(bind, R.id.updatepassword_dialog_edittext, "13900000000");
		bind.findViewById(R.id.get_verification_code).performClick();
		waitUntil("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.smsCode("13900000000") != null;
			}
		});
		TextView getCode = (TextView) bind.findViewById(R.id.get_verification_code);
		// While the code is pending the button counts down in seconds and cannot be pressed again.
		assertTrue(getCode.getText().toString().matches("\\d+秒"));
		assertFalse(getCode.isEnabled());
		clickForToast(bind, R.id.updatepassword_dialog_ok, "验证码不能为空");
		// Picks a code that is sure to differ from the one the server sent.
		type(bind, R.id.updatepassword_dialog_edittext2, "000000".equals(StubServer.smsCode("13900000000")) ? "111111" : "000000");
		clickForToast(bind, R.id.updatepassword_dialog_ok, "绑定失败:验证码错误");
		type(bind, R.id.updatepassword_dialog_edittext2, StubServer.smsCode("13900000000"));
		clickForToast(bind, R.id.updatepassword_dialog_ok, "绑定成功");
		assertEquals(1, member.get("mob_yz").getAsInt());
		assertAskedOverTls("smsapi", "member_phone");
		assertEquals("2", current().getUid());
		assertFalse(bind.isShowing());
		assertTrue(login.isFinishing());
	}
}

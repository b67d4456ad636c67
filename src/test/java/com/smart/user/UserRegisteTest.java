/*
 * Robolectric tests of registration against StubServer: form() opens the register screen from the
 * login screen's button, fills it and, when asked, fetches the SMS code the server recorded for
 * PHONE. The tests then press register and check the toast, the logged-in user, the stored member,
 * the login broadcast and the code button's countdown. With the server stopped, they check that
 * each bad field is refused before any request.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Registering with the SMS code, and what the client and the server refuse. */
public class UserRegisteTest extends UserTestCase {
	private static final String PHONE = "13912345678";

	/** The form filled in; the code is asked for when code is null. */
	private static UserRegisteActivity form(String username, String again, String phone, String code, String email) throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.registe).performClick();
		// The register screen is started with the intent the login screen fired on the button
		// press.
		UserRegisteActivity a = start(UserRegisteActivity.class, shadowOf(login).getNextStartedActivity());
		type(a, R.id.registe_username, username);
		type(a, R.id.registe_password, "abc123");
		type(a, R.id.registe_password_again, again);
		type(a, R.id.phone_number, phone);
		if (code == null) {
			a.findViewById(R.id.get_verification_code).performClick();
			// Waits until the server has recorded a code for PHONE, then types that code in.
			waitUntil("the SMS code", new Callable<Boolean>() {
				public Boolean call() {
					return StubServer.smsCode(PHONE) != null;
				}
			});
			code = StubServer.smsCode(PHONE);
		}
		type(a, R.id.verification_code, code);
		type(a, R.id.email, email);
		return a;
	}

	@Test
	public void newMemberRegistersWithTheSmsCode() throws Exception {
		UserRegisteActivity a = form("newbie", "abc123", PHONE, null, "n@example.com");
		TextView getCode = (TextView) a.findViewById(R.id.get_verification_code);
		assertTrue(getCode.getText().toString().matches("\\d+秒"));
		assertFalse(getCode.isEnabled());
		clickForToast(a, R.id.registe_now, "注册成功");
		assertEquals("newbie", current().getUsername());
		assertAskedOverTls("smsapi", "reg_phone");
		assertTrue(a.isFinishing());
		String stored = null;
		for (JsonElement m : StubServer.data().getAsJsonArray("members"))
			if (m.getAsJsonObject().get("username").getAsString().equals("newbie")) stored = m.toString();
		// The stored record must hold the phone and mob_yz 1; the record itself is the failure
		// message.
		assertTrue(stored, stored.contains("\"phone\":\"13912345678\"") && stored.contains("\"mob_yz\":1"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.smatrt.renshou.bc.user_login", sent.get(sent.size() - 1).getAction());
		// After 61 seconds the countdown is over: the button reads 重新获取 and can be pressed again.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void serverRefusesAWrongCodeAndATakenUsername() throws Exception {
		UserRegisteActivity a = form("newbie", "abc123", PHONE, null, "n@example.com");
		String code = StubServer.smsCode(PHONE);
		// A code sure to differ from the one sent.
		type(a, R.id.verification_code, code.equals("999999") ? "111111" : "999999");
		clickForToast(a, R.id.registe_now, "注册失败:验证码错误");
		type(a, R.id.verification_code, code);
		// The demo member's username, which the server already holds.
		type(a, R.id.registe_username, "13800000000");
		clickForToast(a, R.id.registe_now, "注册失败:用户名已存在");
		assertNull(current());
		assertFalse(a.isFinishing());
	}

	@Test
	public void formIsCheckedBeforeAnyRequest() throws Exception {
		StubServer.stop();
		String[][] cases = { { "abc124", PHONE, "123456", "a@b", "两次密码输入不一致" }, { "abc123", "1391234567", "123456", "a@b", "手机号码不正确" },
				{ "abc123", PHONE, "", "a@b", "验证码不能为空" }, { "abc123", PHONE, "123456", "ab", "邮箱不符合规则" } };
		for (String[] c : cases) {
			// With the server stopped, each case's own toast after settling shows the form refused
			// it before any request.
			form("newbie", c[0], c[1], c[2], c[3]).findViewById(R.id.registe_now).performClick();
			settle();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Asking for a code is refused the same way when the phone has ten digits.
		UserRegisteActivity a = form("newbie", "abc123", "1391234567", "", "a@b");
		clickForToast(a, R.id.get_verification_code, "手机号码不正确");
	}
}

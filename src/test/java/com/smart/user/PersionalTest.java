/*
 * Robolectric tests of the member's own screen, run against StubServer: each test logs a member
 * in, opens PersionalActivity, drives its list rows, dialogs and buttons, and then checks the
 * toasts and views on screen as well as the member record the server holds. open(), demo() and
 * input() build on the UserTestCase helpers. Within one test the edits run in order, each against
 * the server state the previous one left. The avatar tests drive the pick-then-crop chain of
 * activity results by hand, feeding each started intent's result back to the screen.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smart.activity.MainActivity;
import com.smart.activity.PersionalActivity;
import com.smart.common.SmartApplication;
import com.smart.model.User;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import eu.janmuller.android.simplecropimage.CropImage;
import stubserver.StubServer;

/** The member's own page: his data from the server, changing it, the avatar and logging out. */
@Config(qualifiers = "h640dp")
public class PersionalTest extends UserTestCase {

	/**
	 * Blocks until the nickname 演示用户 is on screen, so the member's data has arrived before a test
	 * reads or taps the rows.
	 */
	private static PersionalActivity open() throws Exception {
		loginDemoMember();
		PersionalActivity a = start(PersionalActivity.class, new Intent());
		waitForText(a, "演示用户");
		return a;
	}

	/**
	 * The demo member is the first entry of the server's members array; tests read it to see what
	 * was stored rather than what the screen shows.
	 */
	private static JsonObject demo() {
		return StubServer.data().getAsJsonArray("members").get(0).getAsJsonObject();
	}

	/**
	 * One edit round trip: tap the row, type into the input dialog it opens, press OK and wait for
	 * the toast, which is either the success message or the refusal.
	 */
	private static void input(PersionalActivity a, int row, String value, String toast) throws Exception {
		tapItem(a, R.id.persional_listview, row);
		Dialog d = dialog();
		type(d, R.id.inputdialog_edittext, value);
		clickForToast(d, R.id.inputdialog_ok, toast);
	}

	@Test
	public void rowsShowTheMemberAndChangesAreStored() throws Exception {
		loginDemoMember();
		// The main screen is built now so that a changed nickname can later be seen reaching its
		// my tab.
		MainActivity main = myTab();
		PersionalActivity a = open();
		// Label and value texts row by row: the username shows masked and the password as ****,
		// while the last row, 推荐人, has no value yet.
		assertEquals(Arrays.asList("用户名", "138****0000", "昵称", "演示用户", "性别", "男", "密码", "****", "邮箱",
				"demo@tvstation.example", "推荐人"), texts(a.findViewById(R.id.persional_listview)));
		input(a, 1, "新昵称", "修改成功");
		waitForText(main, "新昵称");
		tapItem(a, R.id.persional_listview, 2);
		// The sex row opens a two-choice dialog; its second button sets 女, which the server stores
		// as sex 2.
		clickForToast(dialog(), R.id.choosedialog_two_button, "修改成功");
		input(a, 4, "new@example.com", "修改成功");
		// The referrer row's value is stored in the member's question field, as the final
		// assertion shows.
		input(a, 5, "张三", "修改成功");
		assertEquals(Arrays.asList("用户名", "138****0000", "昵称", "新昵称", "性别", "女", "密码", "****", "邮箱",
				"new@example.com"), texts(a.findViewById(R.id.persional_listview)));
		JsonObject m = demo();
		// Joining the four stored fields into one string lets a single failure message show them
		// all.
		assertEquals("新昵称|2|new@example.com|张三", m.get("truename").getAsString() + "|" + m.get("sex").getAsInt() + "|"
				+ m.get("email").getAsString() + "|" + m.get("question").getAsString());
	}

	@Test
	public void passwordChangeNeedsTheOldOneAndLogsOut() throws Exception {
		PersionalActivity a = open();
		tapItem(a, R.id.persional_listview, 3);
		Dialog d = dialog();
		type(d, R.id.updatepassword_dialog_edittext, "000000");
		type(d, R.id.updatepassword_dialog_edittext2, "654321");
		// A wrong old password is refused and the dialog stays open for another try.
		clickForToast(d, R.id.updatepassword_dialog_ok, "旧密码不正确");
		assertTrue(d.isShowing());
		type(d, R.id.updatepassword_dialog_edittext, "123456");
		clickForToast(d, R.id.updatepassword_dialog_ok, "密码修改成功,请重新登录");
		assertEquals("654321", demo().get("password").getAsString());
		assertAskedOverTls("memberinfo");
		// After the change the member is logged out, the login screen is the next one started and
		// this screen finishes.
		assertNull(current());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		final PersionalActivity a = open();
		final Drawable before = ((ImageView) a.findViewById(R.id.persion_user_head_image)).getDrawable();
		a.findViewById(R.id.persion_user_head_image).performClick();
		dialog().findViewById(R.id.choosedialog_two_button).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(a.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real, decodable PNG is written because the crop step reads the picture from this file.
		Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		waitForToast("修改头像成功");
		assertTrue(demo().get("icon").getAsString().startsWith("http://www.tvstation.example/upload/"));
		assertEquals(demo().get("icon").getAsString(), current().getIcon());
		waitUntil("the new head image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(R.id.persion_user_head_image)).getDrawable() != before;
			}
		});
	}

	/** A picked picture reaches the cropper even when the screen was rebuilt meanwhile. */
	@Test
	public void aPictureIsCroppedAfterTheScreenIsRebuilt() throws Exception {
		PersionalActivity a = open();
		a.findViewById(R.id.persion_user_head_image).performClick();
		dialog().findViewById(R.id.choosedialog_two_button).performClick();
		int request = shadowOf(a).getNextStartedActivityForResult().requestCode;
		File picture = new File(a.getCacheDir(), "picked.png");
		// An empty file is enough here, since only the hand-off to the cropper is checked.
		new FileOutputStream(picture).close();
		PersionalActivity rebuilt = open();
		shadowOf(rebuilt).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(CropImage.class.getName(), shadowOf(rebuilt).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheMemberAndTheMyTab() throws Exception {
		loginDemoMember();
		MainActivity main = myTab();
		waitForText(main, "10积分");
		PersionalActivity a = open();
		a.findViewById(R.id.persional_exit_login).performClick();
		assertNull(current());
		assertTrue(a.isFinishing());
		waitForText(main, "点击登录");
		assertTrue(texts(main.findViewById(R.id.listview_my)).contains("0积分"));
	}

	@Test
	public void invalidInputAndFailedLoadsChangeNothing() throws Exception {
		PersionalActivity a = open();
		input(a, 1, "a", "昵称长度2-10位");
		input(a, 1, "a b", "昵称只能使用中文、字母和数字");
		input(a, 4, "nomail", "邮箱不符合规则");
		assertEquals("演示用户|demo@tvstation.example", demo().get("truename").getAsString() + "|" + demo().get("email").getAsString());
		// A member id the server has no record of, so loading the screen's data fails.
		SmartApplication.getInstance().setCurrentUser(new Gson().fromJson("{uid:'9',username:'13800000009'}", User.class));
		PersionalActivity unknown = start(PersionalActivity.class, new Intent());
		waitForToast("获取数据失败:用户不存在");
		tapItem(unknown, R.id.persional_listview, 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

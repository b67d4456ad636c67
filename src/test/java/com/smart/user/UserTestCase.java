package com.smart.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.smart.AppTestCase;
import com.smart.activity.MainActivity;
import com.smart.common.SmartApplication;
import com.smart.model.User;
import com.smart.renshou.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Helpers of the member screens' tests. */
public abstract class UserTestCase extends AppTestCase {

	/** The main screen on its "my" tab. */
	static MainActivity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps row or grid item position of a list the screen shows. */
	static void tapItem(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void type(Object screen, int id, String text) {
		TextView view = (TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id));
		view.setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static User current() {
		return SmartApplication.getInstance().getCurrentUser();
	}

	/** The dialog shown last, once it shows. */
	static Dialog dialog() throws Exception {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks, then waits for the toast; earlier toasts don't count. */
	static void clickForToast(Object screen, int id, String toast) throws Exception {
		ShadowToast.reset();
		(screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id)).performClick();
		waitForToast(toast);
	}

	/** Lets any request that was sent come back. */
	static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}
}

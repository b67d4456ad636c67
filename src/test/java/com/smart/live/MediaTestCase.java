package com.smart.live;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.AppTestCase;
import com.smart.fragment.sub.ListLiveProgramFragMent;
import com.smart.model.Live;
import com.smart.renshou.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Lets every stream play under Robolectric, records the media players the app creates and reads
 * the programme bill on screen.
 */
public abstract class MediaTestCase extends AppTestCase {
	protected final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(600000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	/** The player created last. */
	protected ShadowMediaPlayer player() {
		return players.get(players.size() - 1);
	}

	/** The server's lives or radios, as the lists hand them on. */
	protected static ArrayList<Live> stations(String kind) {
		return new Gson().fromJson(StubServer.data().get(kind), new TypeToken<ArrayList<Live>>() {
		}.getType());
	}

	/** The list of the programme bill shown, or null before it is. */
	protected static ListView billList(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListLiveProgramFragMent && !f.isHidden() && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		return null;
	}

	/** The status column of the bill shown, one word a row. */
	protected static String billStates(FragmentActivity activity) {
		ListView list = billList(activity);
		StringBuilder states = new StringBuilder();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			List<String> row = texts(list.getAdapter().getView(i, null, list));
			states.append(i > 0 ? " " : "").append(row.get(row.size() - 1));
		}
		return states.toString();
	}
}

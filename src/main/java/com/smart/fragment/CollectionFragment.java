/*
 * Lists saved items read from one folder, where each file holds a serialized News, newest file
 * first. Loading runs on a background task started in onResume, so the list refreshes whenever the
 * screen returns. The host must be a CollectionActivity, which shows and hides the progress
 * dialog. A tap opens the item in NewsPlayer, and a long press turns on delete mode, in which each
 * row shows a button that removes its file and its row. check lets the host's back key leave
 * delete mode first.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.smart.activity.CollectionActivity;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 收藏列表: 文件夹里每个文件是一条收藏(文件名为新闻id, 内容为序列化的News), 新的在前.
 * 长按进入删除模式, 返回键先退出删除模式.
 */
public class CollectionFragment extends Fragment {
	/**
	 * Folder to list. It must be set through SetInitPara before onResume, because LoadTask reads
	 * it.
	 */
	private String mPath;
	/**
	 * The adapter reads this same list object, so a load replaces its contents in place.
	 */
	private List<News> mList = new ArrayList<News>();
	/**
	 * Every bind reads this flag, so each change is followed by notifyDataSetChanged.
	 */
	private boolean isDelete = false;
	private CollectionAdapter mAdapter;

	/**
	 * The folder alone decides what is listed; type names the tab's kind of item.
	 */
	public void SetInitPara(String type, String path) {
		mPath = path;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		mAdapter = new CollectionAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewsPlayer.class);
				Bundle bundle = new Bundle();
				// The list position is used directly as an index into mList.
				bundle.putSerializable("send_object", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Any long press turns delete mode on for all rows; the pressed item is not
				// selected.
				isDelete = true;
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload each time: an item may have been collected or removed in NewsPlayer
		new LoadTask().execute();
	}

	/**
	 * Leaves delete mode; true when it was on (the back press is used up).
	 */
	public boolean check() {
		if (isDelete) {
			isDelete = false;
			mAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	private class LoadTask extends AsyncTask<Void, Void, List<News>> {
		@Override
		protected void onPreExecute() {
			((CollectionActivity) getActivity()).ShowProgressDialog();
		}

		@Override
		protected List<News> doInBackground(Void... params) {
			List<News> list = new ArrayList<News>();
			File[] files = new File(mPath).listFiles();
			// listFiles returns null for a missing folder or a read error, and that case shows an
			// empty list.
			if (files == null) {
				return list;
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Comparing f2 to f1 reverses the order, so a file modified at 200 sorts
					// before one modified at 100.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			for (File file : files) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					// The cast requires each file to hold a News; anything else throws and is
					// caught below.
					list.add((News) in.readObject());
					in.close();
				} catch (Exception e) {
					// not a saved item: skip it
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			// The fragment may have been detached by the time the task ends; then the result is
			// dropped.
			if (getActivity() == null) {
				return;
			}
			((CollectionActivity) getActivity()).CancleProgressDialog();
			// The list is cleared and refilled rather than replaced, because the adapter holds
			// this list object.
			mList.clear();
			mList.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	private class CollectionAdapter extends SmartBaseAdapter<News> {
		CollectionAdapter() {
			super(getActivity(), mList, R.layout.fragment_collection_item);
		}

		@Override
		public void convert(SmartViewHolder helper, final News item) {
			helper.setText(R.id.collection_title, item.getTitle());
			String pic = item.getPicurl();
			// Picture choice: picurl, else the first entry of pic, else an empty url.
			if (pic == null && item.getPic() != null && item.getPic().size() > 0) {
				pic = item.getPic().get(0);
			}
			ImageUtil.displayImageNormal(pic != null ? pic : "", (ImageView) helper.getView(R.id.collection_img), mContext);
			View delete = helper.getView(R.id.collection_delete);
			delete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file name is the item's id, so this deletes the saved copy; the row is
					// removed from the shown list without a reload.
					new File(mPath, String.valueOf(item.getId())).delete();
					mList.remove(item);
					notifyDataSetChanged();
				}
			});
		}
	}
}

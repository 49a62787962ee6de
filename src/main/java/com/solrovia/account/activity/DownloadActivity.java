/*
 * Lists the finished app downloads and lets the user install or delete each one. reload() reads
 * the list from DownloadProvider; it runs at creation and on every install-state or delete event,
 * and the screen listens for these between onCreate and onDestroy. A row tap builds a content URI
 * for the package file and hands it to the installer. The delete button only calls
 * DownloadProvider.delete; the list changes when an event triggers reload().
 */
package com.solrovia.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.R;
import com.solrovia.cardsmodule.bean.SoftBean;
import com.solrovia.cardsmodule.download.DownloadProvider;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded apps: tap one to install its package, or delete it. The list follows downloads
 * that finish while the screen is open.
 */
public class DownloadActivity extends BaseActivity implements SystemEventListener {

	/**
	 * The MIME type the system uses to route the intent to the package installer.
	 */
	private static final String APK_MIME = "application/vnd.android.package-archive";

	/**
	 * reload() replaces this list as a whole; the adapter and the click handler always read the
	 * current reference.
	 */
	private List<SoftBean> mList = new ArrayList<SoftBean>();
	private DownloadAdapter mAdapter;
	private ListView mListView;
	private TextView mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		CommonTitleUtils.setTitle(this, getString(R.string.download_title));
		TiniManagerUtils.myStatusBar(this, true);
		mListView = (ListView) findViewById(R.id.download_list);
		mEmptyView = (TextView) findViewById(R.id.download_list_empty);
		mAdapter = new DownloadAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mList directly; no header views are added to the list here.
				install(mList.get(position));
			}
		});
		// Both events lead to reload(). They are removed in onDestroy, matching this registration.
		SystemEvent.addListener(SystemEventConst.BUTTON_INSTALL_STATE, this);
		SystemEvent.addListener(SystemEventConst.EVENT_TYPE_DELETE, this);
		reload();
	}

	@Override
	public void onDestroy() {
		SystemEvent.removeListener(SystemEventConst.BUTTON_INSTALL_STATE, this);
		SystemEvent.removeListener(SystemEventConst.EVENT_TYPE_DELETE, this);
		super.onDestroy();
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		// Every event type causes a full re-read; the intent's contents are not used.
		reload();
	}

	private void reload() {
		// Each call takes a new list from the provider; nothing is merged with the old rows.
		mList = DownloadProvider.getDownloadFinishList(DownloadProvider.TYPE_APP);
		mAdapter.notifyDataSetChanged();
		// Exactly one of the list and the empty text is shown.
		mListView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
		mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Hands the package to the system installer. */
	private void install(SoftBean bean) {
		// The authority must match a FileProvider declared for this package with ".fileprovider"
		// appended. The file must also lie under one of its configured paths, or getUriForFile
		// throws.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
				DownloadProvider.getFile(bean));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, APK_MIME);
		// Lets the installer read the content URI, which it could not open otherwise.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Utility.startActivitySafely(this, intent);
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and reused through convertView. Every field below is set
				// on each bind, so a reused row shows none of its old data.
				convertView = View.inflate(DownloadActivity.this, R.layout.download_list_item, null);
			}
			final SoftBean bean = mList.get(position);
			ImageLoader.getInstance().displayImage(bean.icon, (ImageView) convertView.findViewById(R.id.download_icon));
			((TextView) convertView.findViewById(R.id.download_name)).setText(bean.name);
			((TextView) convertView.findViewById(R.id.download_status)).setText(
					Formatter.formatFileSize(DownloadActivity.this, bean.size));
			// A new listener is set on every bind so the delete button of a reused row deletes the
			// bean it now shows, not the one it showed before.
			convertView.findViewById(R.id.download_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadProvider.delete(bean);
				}
			});
			return convertView;
		}
	}
}

/*
 * List adapter over OPDS entries plus the logic that turns a row's links into actions: kindOf
 * sorts each link by rel and type, entriesAt gathers one entry per kind, and bindEntries runs a
 * single action at once or asks through a dialog. Chosen actions go to an ActionListener through
 * run; the download button and the download-this-or-all dialog report through ItemCallback and
 * SelectCallback. Entries and their cover paths are filled through add and emptied through clear.
 */
package com.gartetor.bookstore.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.bookstore.util.OpdsLink;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an OPDS page and what a tap on a row can do: open a sub-catalogue, show a book,
 * sign in, sign out, or open a web page. A row with several actions offers a choice.
 */
public class OpdsBookOperations extends BaseAdapter {

	/**
	 * Receives the action picked for a row; onDelete is what the logout kind calls, and onDismiss
	 * follows the choice dialog closing.
	 */
	public interface ActionListener {
		void onDismiss();

		void onOpen(OpdsEntry entry);

		void onDetail(OpdsEntry entry);

		void onLogin(OpdsEntry entry);

		void onDelete(OpdsEntry entry);

		void onOpenExternal(OpdsEntry entry);
	}

	/**
	 * Told when a row's download button is pressed.
	 */
	public interface ItemCallback {
		void onDownload(OpdsEntry entry);
	}

	/**
	 * Action kinds returned by kindOf; they are keys in the map from entriesAt and pick both the
	 * label and the listener method.
	 */
	static final String OPEN = "open";
	static final String DETAIL = "detail";
	static final String LOGIN = "login";
	static final String LOGOUT = "logout";
	static final String EXTERNAL = "external";

	private final Context context;
	private final ItemCallback itemCallback;
	private final List<OpdsEntry> entries = new ArrayList<OpdsEntry>();
	/**
	 * Keyed by entry ssid, so two entries with the same ssid share the later path, and a null path
	 * gives the default cover.
	 */
	private final Map<String, String> coverPaths = new LinkedHashMap<String, String>();

	public OpdsBookOperations(Context context, ItemCallback itemCallback) {
		this.context = context;
		this.itemCallback = itemCallback;
	}

	public void add(OpdsEntry entry, String coverPath) {
		entries.add(entry);
		coverPaths.put(entry.ssid, coverPath);
	}

	public void clear() {
		entries.clear();
		coverPaths.clear();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public OpdsEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused as they are; every view is set below, so nothing from the
		// row's last entry remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.opds_book_item, parent, false);
		}
		OpdsEntry entry = entries.get(position);
		((TextView) convertView.findViewById(R.id.tvOpdsTitle)).setText(entry.getTitle());
		// The author is shown when present, else the summary.
		String summary = entry.getAuthor() != null ? entry.getAuthor() : entry.getSummary();
		((TextView) convertView.findViewById(R.id.tvOpdsSummary)).setText(summary);
		ImageView cover = (ImageView) convertView.findViewById(R.id.ivOpdsCover);
		String coverPath = coverPaths.get(entry.ssid);
		// The cache file is decoded on each bind; a missing or not yet written file shows the
		// default cover until the list is bound again.
		if (coverPath != null && new File(coverPath).exists()) {
			cover.setImageBitmap(BitmapFactory.decodeFile(coverPath));
		} else {
			cover.setImageResource(R.drawable.default_cover_bg);
		}
		Button download = (Button) convertView.findViewById(R.id.btnOpdsDownload);
		// Only rows whose main link is an acquisition link get the button.
		if (DETAIL.equals(kindOf(entry.getLink()))) {
			download.setVisibility(View.VISIBLE);
			// downloadState 0 enables the button with the download text; any other value disables
			// it and shows the downloading text.
			download.setEnabled(entry.downloadState == 0);
			download.setText(entry.downloadState == 0 ? R.string.book_download : R.string.book_downloading);
			// A new listener per bind, so a recycled view always downloads the entry it now shows.
			download.setOnClickListener(new DownloadClickListener(itemCallback, entry));
		} else {
			download.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The row's actions, each with the entry acting on that action's link. */
	public Map<String, OpdsEntry> entriesAt(int position) {
		OpdsEntry entry = entries.get(position);
		Map<String, OpdsEntry> actions = new LinkedHashMap<String, OpdsEntry>();
		for (OpdsLink link : entry.getLinks()) {
			String kind = kindOf(link);
			if (kind != null && !actions.containsKey(kind)) {
				actions.put(kind, link == entry.getLink() ? entry : entry.withLink(link));
			}
		}
		return actions;
	}

	/**
	 * One action runs at once with no dialog and no onDismiss; an empty map does nothing. Several
	 * actions open a dialog whose labels follow the map's order.
	 */
	public void bindEntries(ActionListener listener, Map<String, OpdsEntry> actions) {
		if (actions.size() == 1) {
			String kind = actions.keySet().iterator().next();
			run(listener, kind, actions.get(kind));
		} else if (actions.size() > 1) {
			// kinds and labels come from the same key order, so the index of a tapped label is the
			// index of its kind.
			String[] kinds = actions.keySet().toArray(new String[0]);
			String[] labels = new String[kinds.length];
			for (int i = 0; i < kinds.length; i++) {
				labels[i] = context.getString(labelOf(kinds[i]));
			}
			ChooseActionListener choose = new ChooseActionListener(listener, kinds, actions);
			AlertDialog dialog = new AlertDialog.Builder(context).setItems(labels, choose).create();
			// The dialog is dismissed after an item is tapped as well as when cancelled, so
			// onDismiss follows every choice.
			dialog.setOnDismissListener(choose);
			dialog.show();
		}
	}

	/**
	 * A kind not in the list calls nothing.
	 */
	static void run(ActionListener listener, String kind, OpdsEntry entry) {
		if (OPEN.equals(kind)) {
			listener.onOpen(entry);
		} else if (DETAIL.equals(kind)) {
			listener.onDetail(entry);
		} else if (LOGIN.equals(kind)) {
			listener.onLogin(entry);
		} else if (LOGOUT.equals(kind)) {
			listener.onDelete(entry);
		} else if (EXTERNAL.equals(kind)) {
			listener.onOpenExternal(entry);
		}
	}

	/**
	 * The checks run in order and the first match wins: rel endings for logout and auth, then
	 * acquisition rels, then image rels, and only then the MIME type. A null rel or type counts as
	 * "", and a link without href is never an action. An acquisition link with an Atom type is
	 * DETAIL, a rel of ".../image/thumbnail" is null, and a type containing "opds-catalog" or
	 * "atom+xml" opens as a feed.
	 */
	static String kindOf(OpdsLink link) {
		if (link == null || link.getLinkhref() == null) {
			return null;
		}
		String rel = link.getRel() == null ? "" : link.getRel();
		String type = link.getType() == null ? "" : link.getType();
		if (rel.endsWith("/logout")) {
			return LOGOUT;
		}
		if (rel.endsWith("/auth")) {
			return LOGIN;
		}
		if (rel.startsWith("http://opds-spec.org/acquisition")) {
			return DETAIL;
		}
		if (rel.startsWith("http://opds-spec.org/image")) {
			return null;
		}
		if (type.contains("atom+xml") || type.contains("opds-catalog")) {
			return OPEN;
		}
		if (type.contains("text/html")) {
			return EXTERNAL;
		}
		return null;
	}

	/**
	 * EXTERNAL and any unknown kind share the external label.
	 */
	static int labelOf(String kind) {
		if (OPEN.equals(kind)) {
			return R.string.opds_action_open;
		} else if (DETAIL.equals(kind)) {
			return R.string.opds_action_detail;
		} else if (LOGIN.equals(kind)) {
			return R.string.opds_action_login;
		} else if (LOGOUT.equals(kind)) {
			return R.string.opds_action_logout;
		}
		return R.string.opds_action_external;
	}

	/**
	 * Item 0 calls onSelected, any other item onSelectAll.
	 */
	static void showSelectDialog(Context context, SelectCallback callback) {
		SelectDialogListener listener = new SelectDialogListener(callback);
		new AlertDialog.Builder(context).setItems(new String[] { context.getString(R.string.opds_download_this),
				context.getString(R.string.opds_download_all) }, listener).show();
	}

	static class DownloadClickListener implements View.OnClickListener {
		final ItemCallback callback;
		final OpdsEntry entry;

		DownloadClickListener(ItemCallback callback, OpdsEntry entry) {
			this.callback = callback;
			this.entry = entry;
		}

		@Override
		public void onClick(View v) {
			callback.onDownload(entry);
		}
	}

	/**
	 * Chooses by index from the kinds array built alongside the labels, and turns the dialog's
	 * dismissal into listener.onDismiss.
	 */
	static class ChooseActionListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
		final ActionListener listener;
		final String[] kinds;
		final Map<String, OpdsEntry> actions;

		ChooseActionListener(ActionListener listener, String[] kinds, Map<String, OpdsEntry> actions) {
			this.listener = listener;
			this.kinds = kinds;
			this.actions = actions;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			run(listener, kinds[which], actions.get(kinds[which]));
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			listener.onDismiss();
		}
	}

	static class SelectDialogListener implements DialogInterface.OnClickListener {
		final SelectCallback callback;

		SelectDialogListener(SelectCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				callback.onSelected();
			} else {
				callback.onSelectAll();
			}
		}
	}
}

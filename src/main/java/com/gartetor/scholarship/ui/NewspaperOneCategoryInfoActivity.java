/*
 * Lists a newspaper's articles on the shared category screen and sends each article to reading,
 * calendar browsing or email transfer. The NPCategoryInfo from the intent supplies the id, name,
 * ISSN, period and cover used by updateHeader, and the list URLs built in bindData. openArticle
 * opens NewsPaperWebViewer when a reader URL exists and shows a toast when nothing is readable. In
 * every other case it opens a transfer dialog that collects an email and a verify code.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.gartetor.cache.FileUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.scholarship.document.NPCategoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewspaperOneCategoryInfoActivity extends OneCategoryInfoAcitvity {

	VerifyCodeHelper transferDialog;
	boolean hasSavedEmail;
	private ImageManager imageLoader;

	@Override
	protected int getChannel() {
		return ResourceChannelActivity.CHANNEL_NEWSPAPER;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageManager.getInstance();
		// Must be set before updateHeader and loadData, which read it through getCategoryId and
		// getCategoryName.
		categoryInfo = (NPCategoryInfo) getIntent().getParcelableExtra("npCategoryInfo");
		updateHeader();
		loadData(false);
	}

	@Override
	protected String getCategoryId() {
		return categoryInfo.getcId();
	}

	@Override
	protected String getCategoryName() {
		return categoryInfo.getName();
	}

	@Override
	protected void updateHeader() {
		tvTitle.setText(getCategoryName());
		tvName.setText("报名：" + getCategoryName());

		if (!TextUtil.isEmpty(categoryInfo.getIssn())) {
			tvIssn.setText("ISSN：" + categoryInfo.getIssn());
		}
		if (!TextUtil.isEmpty(categoryInfo.getPeriod())) {
			tvPeriod.setText("出版周期：" + categoryInfo.getPeriod());
		}

		// The cover is set only when there is a category id: a cover file cached on disk is used
		// if present, otherwise the default newspaper image.
		if (!TextUtil.isEmpty(getCategoryId())) {
			String coverPath = FileUtil.getCoverPath(getCategoryId());
			Bitmap bmp = null;
			if (!StringUtils.isBlank(coverPath)) {
				File coverFile = new File(coverPath);
				if (coverFile.exists()) {
					bmp = imageLoader.loadImageSync(Uri.fromFile(coverFile).toString());
				}
			}
			if (bmp != null) {
				ivCover.setImageBitmap(bmp);
			} else {
				ivCover.setImageResource(R.drawable.newspaper_cover_content);
			}
		}
	}

	@Override
	protected void bindData(ArrayList<Map<String, Object>> listData) {
		// page comes from the base class, so each page number gets its own list URL; listData is
		// handed to loadSearchResults with that URL, and its return value is kept in searchResult.
		searchUrl = String.format(ScholarshipConstants.NEWSPAPER_ARTICLE_LIST_URL,
				getCategoryId(), page);
		searchResult = JournalApi.loadSearchResults(searchUrl, listData);
	}

	@Override
	protected void openCalendar() {
		Intent intent = new Intent(this, NPCalendarActivity.class);
		// Extra keys match what NPCalendarActivity reads in onCreate.
		intent.putExtra("npId", getCategoryId());
		intent.putExtra("title", getCategoryName());
		startActivity(intent);
	}

	@Override
	protected void openArticle(SearchResultInfo info) {
		String dxid = info.getDxid();
		if (!TextUtil.isEmpty(info.getReaderUrl())) {
			Intent intent = new Intent(this, NewsPaperWebViewer.class);
			// dxid, durl, title and from are the keys NewsPaperWebViewer reads for favorites and
			// sharing.
			intent.putExtra("url", info.getReaderUrl());
			intent.putExtra("durl", info.getUrl());
			intent.putExtra("title", info.getTitle());
			if (TextUtil.isEmpty(dxid)) {
				// When the result has no dxid, the dxid query parameter of the reader URL is used.
				dxid = HttpUtils.getParameter(HttpUtils.parseQuery(info.getReaderUrl()), "dxid");
			}
			intent.putExtra("dxid", dxid);
			intent.putExtra("from", info.getFrom());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("title", info.getTitle()));
			params.add(new BasicNameValuePair("dxid", dxid));
			params.add(new BasicNameValuePair("url", info.getUrl()));
			// A query string of title, dxid and url goes to ShareUtil.saveShareInfo after the
			// viewer has been started.
			ShareUtil.saveShareInfo(this, HttpUtils.buildQuery(params));
		}
		else if (TextUtil.isEmpty(info.getFirsturl()) && !info.isHasFirst()) {
			NetworkNotifier.showToast(this, "暂不能阅读！");
		}
		else {
			hasSavedEmail = !TextUtil.isEmpty(FavoriteManager.getInstance()
					.getEmail());
			showTransferDialog(info.getFirsturl());
		}
	}
	
	private void showTransferDialog(final String url) {
		final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.document_transfer, null);
		final EditText etEmail = (EditText) layout.findViewById(R.id.etEmail);
		transferDialog = new VerifyCodeHelper();
		transferDialog.bindViews(layout);

		FavoriteManager favorites = FavoriteManager.getInstance();

		// A saved email is filled in and made unfocusable; hasSavedEmail, set from the same email
		// just before, also disables the field.
		if (!TextUtils.isEmpty(favorites.getEmail())) {
			etEmail.setText(favorites.getEmail());
			etEmail.setFocusable(false);
		}
		
		if (hasSavedEmail) {
			etEmail.setEnabled(false);
		}

		dialog.setView(layout);
		dialog.setPositiveButton(R.string.submit, 
				new TransferSubmitListener(this, etEmail, url)).setNegativeButton(
				R.string.cancel, null);
		dialog.show();
		
		// A fresh verify code is requested only after the dialog is shown, using the views bound
		// above.
		transferDialog.refreshVerifyCode();
	}

	@Override
	public void sendTransfer(String url, String email, String captcha) {
		progressDialog.setMessage(getString(R.string.transmiting));
		progressDialog.show();
		new TransferTask(this, url, email, captcha).start();
	}
	
}

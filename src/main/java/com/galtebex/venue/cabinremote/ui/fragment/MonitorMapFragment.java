/*
 * Shows a monitor map web page in a WebView, loading the URL read from the Button_MONITORMAP node
 * passed in through setMonitorMapNode. A progress dialog covers the load until a page finishes. A
 * load error blanks the page and shows a popup whose OK button leaves the fragment by popping the
 * back stack. setMonitorMapNode has to be called before prepareView runs, since the URL is read
 * there.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.monmap.Button_MONITORMAP;
import com.galtebex.venue.cabinremote.ui.widget.PopupDialog;
import com.squareup.otto.Subscribe;

@SuppressLint("SetJavaScriptEnabled")
public class MonitorMapFragment extends BaseFragmentImpl {

	public static final String TAG = "MonitorMapFragment";
	private View mRootView = null;
	private Button_MONITORMAP mMonitorMapNode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColorSetting = (ColorSetting) getArguments().get("colorSetting");
	}

	/**
	 * Creates the fragment with title and context kept in its arguments bundle; the map node still
	 * has to be set separately.
	 */
	public static MonitorMapFragment newInst(String title, String context) {
		MonitorMapFragment inst = new MonitorMapFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", context);
		inst.setArguments(args);
		return inst;
	}

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		mInflater = _inflater;
		mRootView = mInflater.inflate(R.layout.fragment_monitormap, parent,
				false);
		updateFragmentView(mRootView);
		return mRootView;
	}

	@Override
	public void prepareView(View _rootView) {

		WebView webView = ((WebView) _rootView
				.findViewById(R.id.webview_monitor_map));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Indeterminate and cancelable, so the user can close it with back before the page
		// finishes.
		final ProgressDialog progressDialog = ProgressDialog.show(mActivity,
				null, null, true, true);
		progressDialog.setContentView(R.layout.progress_layout);
		webView.setWebViewClient(new WebViewClient() {

			// Kept as a field so the OK listener, which is created before show returns, can still
			// reach the dialog and dismiss it.
			private AlertDialog mErrorDialog;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After the first finished page the dialog is already gone, so later page loads
				// skip the dismiss.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with an empty document before the error popup appears.
				view.loadData("<html></html>", "text/html", null);
				String label = mResourceManager.getString("label_ok");
				String errorTxt = mResourceManager.getString("init_err_failed");
				mErrorDialog = new PopupDialog(mActivity, label, errorTxt ,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Pops this fragment off the back stack first, then closes the
								// popup.
								getFragmentManager().popBackStack();
                                mErrorDialog.dismiss();
							}
						}).show();
			}
		});
		webView.loadUrl(mMonitorMapNode.getMonitorMapURL());
	}

	@Override
	public void updateStyle(View rootView) {
		super.updateStyle(rootView);
		// Replaces whatever background the base style applied with the platform light background.
		rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent event) {
		super.onCabinStatusEvent(event);
	}

	public void setMonitorMapNode(Button_MONITORMAP monitorMapNode) {
		mMonitorMapNode = monitorMapNode;
	}
}

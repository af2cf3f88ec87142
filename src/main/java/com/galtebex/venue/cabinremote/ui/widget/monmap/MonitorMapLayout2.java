/*
 * Shows a monitor map page in a WebView inside the inflated fragment_monitormap layout, and is
 * driven through the ActionAwareWidget calls. Construction inflates the layout and, on tablets and
 * phablets, sizes the WebView from dimension resources, adds a top margin and shows a splash
 * bitmap. setControlMessageSender must come before attachWidgetInfo, because attachWidgetInfo runs
 * setUpView, which needs the widget info for the source key and, on phones and phablets, the
 * fragment for a progress dialog. setUpView finds this widget's monitor map button in the active
 * output's sources, or else in the first output that lists the source, and loads its URL. The
 * WebViewClient then clears progress or reports load errors.
 */
package com.galtebex.venue.cabinremote.ui.widget.monmap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.monmap.Button_MONITORMAP;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.PopupDialog;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;
import com.galtebex.venue.cabinremote.util.UIFileTool;

import java.util.Map;

/**
 * The MonitorMapLayout widget that shows the monitor map for Widget ID 0x0017 in a WebView.
 * <p/>
 */

public class MonitorMapLayout2 extends LinearLayout implements ActionAwareWidget {
    private ResourceManager mResourceManager;
    private WebView mMapWebView;
    private ImageView mSplashView;
    private TextView mErrMessage;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    private Fragment mFragment;
    private ColorSetting mColorSetting;
    private WidgetInfo mWidgetInfo;
    private ActionMessageSender mControlMessageSender;
    /**
     * Filled only by setUpView when it falls back to another output; its keys are output ids that
     * are looked up in SourcesByOutput.
     */
    private Map<String, EntertainmentNodeType.EntertainmentScreen.OutputView> outputListMap;


    public MonitorMapLayout2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(attributeSet, defStyle);
    }

    public MonitorMapLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public MonitorMapLayout2(Context context) {
        super(context);
        init(null);
    }

    /**
     * Delegates with -1 as the default style.
     */
    private void init(AttributeSet attributeSet) {
        init(attributeSet, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflate the widget layout
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitormap, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mMapWebView = (WebView) findViewById(R.id.webview_monitor_map);
        mErrMessage = (TextView) findViewById(R.id.err_msg);
        mProgressBar = (ProgressBar) findViewById(R.id.prg_bar);

        // Tablets and phablets get a fixed map size from the dimension resources and a splash background
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET
                || CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
            // The cast assumes the WebView sits directly inside a LinearLayout in the inflated
            // layout, otherwise it throws ClassCastException; the params object is edited in
            // place.
            LinearLayout.LayoutParams params = (LayoutParams) mMapWebView.getLayoutParams();
            params.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.monitormap_height);
            params.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.monitormap_width);
            // getTopMargin gives dp, 75 on tablets and 100 otherwise (phablets here), converted to
            // pixels for the current screen density.
            params.topMargin = UIFileTool.dpToPx(getContext(), getTopMargin());
            Bitmap splashBitmap = mResourceManager.getSplashImage();
            // Assigned only on this branch, so mSplashView stays null on phones.
            mSplashView = (ImageView) findViewById(R.id.iv_background);
            mSplashView.setImageBitmap(splashBitmap);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpView() {
        // The map page uses JavaScript, so we need to enable it
        mMapWebView.getSettings().setJavaScriptEnabled(true);
        // Phones and phablets show a progress dialog instead of the inline progress bar while the map loads
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE
                || CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
            // Uses the fragment's activity, so mFragment must already be set through
            // setControlMessageSender; the dialog is indeterminate and cancelable, and its content
            // is replaced by the custom progress layout while the inline bar is hidden.
            mProgressDialog = ProgressDialog.show(mFragment.getActivity(), null, null, true, true);
            mProgressDialog.setContentView(R.layout.progress_layout);
            mProgressBar.setVisibility(View.GONE);
        }

        mMapWebView.setWebViewClient(new WebViewClient() {
            // Kept in the client so the click listener created in onReceivedError can dismiss the
            // popup it belongs to.
            private AlertDialog mErrorDialog;

            @Override
            public boolean shouldOverrideUrlLoading(WebView viewer, String url) {
                // Since we need to load whatever URLs that will come on the way
                // we need to manually redirect to the viewer and not the browser
                viewer.loadUrl(url);
                // Returning true means the host handled the URL, so every link and redirect loads
                // in this same WebView rather than being handed to an external app.
                return true;
            }

            @Override
            public void onPageFinished(WebView viewer, String url) {
                // Covers both progress styles: the inline bar used on tablets and the dialog used
                // on phones and phablets.
                mProgressBar.setVisibility(View.GONE);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            // Show an error message when the page fails to load
            @Override
            public void onReceivedError(WebView viewer, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with an empty HTML document before the message is
                // shown; both strings are looked up by key in the resource manager.
                viewer.loadData("<html></html>", "text/html", null);
                String okLabel = mResourceManager.getString("label_ok");
                String errorMsg = mResourceManager.getString("init_err_failed");

                // Tablets show the error inline, other devices show a popup
                if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET)
                    mErrMessage.setText(Localization.localize(errorMsg));
                else {
                    // On phones and phablets the OK button pops the fragment back stack, leaving
                    // the map screen, and then dismisses the popup through the stored
                    // mErrorDialog.
                    View.OnClickListener onDismiss = new View.OnClickListener() {
                        @Override
                        public void onClick(View sender) {
                            mFragment.getFragmentManager().popBackStack();
                            mErrorDialog.dismiss();
                        }
                    };
                    mErrorDialog = new PopupDialog(mFragment.getActivity(), okLabel, errorMsg, onDismiss).show();
                }
            }
        });

        mMapWebView.setWebChromeClient(new WebChromeClient());

        // getActiveSourcesByCat yields the source list of the active output, or null when there is
        // none.
        SourcesByOutput srcByOutput = CabinDesk.getInst().getSourcesByOutput();
        SourcesByCat sourceByCat = srcByOutput.getActiveSourcesByCat();

        // The fallback takes the first entry of the map returned for this widget's instance key,
        // so which output is used depends on that map's iteration order; an empty map makes next()
        // throw NoSuchElementException.
        if (sourceByCat == null) {
            // no active output, use the first output that lists this source
            outputListMap = srcByOutput.getOutputListForSource(mWidgetInfo.getWidgetInstanceKey());
            sourceByCat = srcByOutput.get(outputListMap.entrySet().iterator().next().getKey());
        }

        if (sourceByCat != null) {
            // The lookup uses the widget instance key; it returns null when this output's list
            // does not hold the source, which triggers the second fallback below.
            Button_MONITORMAP monitorMapBtn = (Button_MONITORMAP) sourceByCat.getSourceNodeById(mWidgetInfo.getWidgetInstanceKey());

            // If the active output does not have this source, fall back to the first output that lists it
            if (monitorMapBtn == null) {
                outputListMap = srcByOutput.getOutputListForSource(mWidgetInfo.getWidgetInstanceKey());
                sourceByCat = srcByOutput.get(outputListMap.entrySet().iterator().next().getKey());
                monitorMapBtn = (Button_MONITORMAP) sourceByCat.getSourceNodeById(mWidgetInfo.getWidgetInstanceKey());
            }
            if (monitorMapBtn != null) {
                // The URL is built on first use and kept on the button, so later attaches reuse
                // it.
                if (monitorMapBtn.getMonitorMapURL() == null)
                    monitorMapBtn.buildMapURL();
                // If no button is found in either output, no page is loaded.
                mMapWebView.loadUrl(monitorMapBtn.getMonitorMapURL());
            }
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender) {
        mControlMessageSender = controlMessageSender;
        // The sender is also used as the host fragment, so it must be a Fragment or the cast
        // throws ClassCastException.
        mFragment = (Fragment) mControlMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent arg) {
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Each call reinstalls the clients and reloads the map, and on phones and phablets opens
        // another progress dialog.
        setUpView();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorRule, ViewLocation location) {
        mColorSetting = colorRule;
    }

    private int getTopMargin() {
        return CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ? 75 : 100;
    }

    /**
     * The layout itself is the widget's view.
     */
    @Override
    public View getWidgetView() {
        return this;
    }
}

/*
 * Handles a request for access to a seat or zone context. handleContextAccess resolves the chosen
 * entry, and handleAccess then chooses between entering at once, asking for a password, or waiting
 * for approval, based on the ACL state, a cached password and the configured authorization type. A
 * pending request is tracked by isRequested and by two callbacks on the main Handler: a wait
 * screen shown after 400 ms and an expiry after two minutes. requestGranted and requestDenied end
 * a request by clearing the flag and the expiry, then either rebuild and open the home screen or
 * post a rejection screen. handlePasswordEntry takes the password dialog's result and sends the
 * request with the entered password.
 */
package com.galtebex.venue.cabinremote.ui.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.PopupWindow;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ContextInfoManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.activity.ContextSelectionActivity;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.widget.ContextView;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;

public class ContextAction extends ActionImpl {

    private static final String TAG = "ContextAction";
    /**
     * Delay in ms before the wait screen is shown, so a reply that arrives sooner clears
     * isRequested and the screen never appears.
     */
    private final int TIMEOUT = 400;
    /**
     * Message table of the selected widget's control at index 1, set by handleAccess. The wait,
     * expiry, rejection and password prompts all take their text from it, so it must be set before
     * any runnable or requestDenied runs.
     */
    private DataMapInfo mACLMsg ;
    private AlertDialog mPopupDialog ;
    /**
     * Delay after which mDismissRunnable withdraws a request that is still pending.
     */
    private final int CONTEXTACCESSREQTIMEOUT = 2 * 60 * 1000; //120 sec.
    /**
     * Request code passed to startActivityForResult when the password dialog is opened.
     */
    public static final int PASSWORD_ENTRY_DIALOG = 8000;

    /**
     * Regex for the literal placeholder {{context.id}} in message texts; the braces are escaped
     * because replaceAll treats its first argument as a regular expression.
     */
    private final String CONTEXT_NAME = "\\{\\{context.id\\}\\}";

    private ContextManager mContextManager = null ;
    private ContextInfoManager mContextInfoManager = null ;

    /**
     * View-type codes that compareViewType matches against an area's view type; both password
     * codes count as password protection.
     */
    private static final String AUTHZ_BY_GALLEY = "1";
    private static final String AUTHZ_ALWAYS     = "2";
    private static final String AUTHZ_BY_PASSWORD = "4";
    private static final String AUTHZ_BY_PASSWORD_MAINT = "5";

    /**
     * Static, so the values outlive any single ContextAction; requestGranted compares them with
     * the new context and role to decide whether the desk must be rebuilt.
     */
    private static String previousContext = null;
    private static String previousRole = null;

    private Activity mActivity = null ;
    private AppSettings mAppSettings = null;

    private Handler mHandler = null ;
    private ContextView mContextView = null;
    /**
     * True while an access request is pending; it blocks a second request in handleAccess and
     * gates the wait screen in RequestRunnable.
     */
    private boolean isRequested = false;
    private Runnable mRequestRunnable = null;
    private Runnable mDismissRunnable = null;
    private Runnable mPasswordNullRunnable = null;
    private WidgetManager mWidgetManager = null;

    protected AlertDialog mTimeOutDialog;

	private final Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan mGuiPlan;

    public ContextAction(Activity activity, ContextView view) {

        //Collect references to the Cabibn Context API.
        super();
        mActivity = activity;
        mAppSettings = mApp.getAppSettings();
        mContextManager = mApp.getCabinProxy().getContextManager();
        mContextInfoManager = mConfigManager.getContextInfoManager();
        mContextView = view;
        mHandler = new Handler();
		// Read once here, while compareViewType fetches the plan from the manager again on each
		// call.
		mGuiPlan = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
        mWidgetManager = mConfigManager.getWidgetManager();
    }

    /**
     * Only ZONE and SEAT entries are handled; a null lookup or any other type does nothing. The
     * widget ref comes from the matching selection node of the GUI plan, and the label fills the
     * message placeholders.
     */
    public void handleContextAccess(String contentref) {
        ContextInfo CiSelected = mContextInfoManager.getContextInfo(contentref);

        String location;
        if (CiSelected != null) {
            if (CiSelected.getType().equals("ZONE")) {
                location = CiSelected.getId();
                Log.info(TAG, "GUIpLAN :" + location);
                handleAccess(location, mGuiPlan.getMainNode().getZoneSelectionNode().getWidgetRef(), CiSelected.getLabel());
            } else if (CiSelected.getType().equals("SEAT")) {
                location = CiSelected.getId();
                Log.info(TAG, "GUIpLAN :" + location);
                handleAccess(location, mGuiPlan.getMainNode().getSeatSelectionNode().getWidgetRef(), CiSelected.getLabel());
            }
        }
    }

    /**
     * Both checks always run because of the non-short-circuit or; either password code marks the
     * context as password protected.
     */
    public boolean isPasswordProtected(String context) {
        return (compareViewType(context, AUTHZ_BY_PASSWORD) | compareViewType(context, AUTHZ_BY_PASSWORD_MAINT));
    }

    public boolean isAuthByGalley(String context) {
        return compareViewType(context, AUTHZ_BY_GALLEY);
    }

    public boolean isAuthAlways(String context) {
        return compareViewType(context, AUTHZ_ALWAYS);
    }

    /**
     * Searches the seat areas first, then the zone areas, and returns true at the first area whose
     * context ref matches ignoring case and whose view type matches exactly; a null view type
     * never matches. Example: context "a1" against an area with ref "A1" and type "4" gives true
     * for AUTHZ_BY_PASSWORD. A missing node is logged and skipped.
     */
    private boolean compareViewType(String context, String viewType) {

		//***** Get Seats to see view type *****/
		final Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan ctxplan = mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
		final LopaAreaViewType seatNode = ctxplan.getMainNode().getSeatSelectionNode();
        if(seatNode!=null) {
            for (int i = 0; i < seatNode.getAreaView().size(); i++) {
                final LopaAreaViewType.AreaView areaView = seatNode.getAreaView().get(i);

                if ((areaView.getContextRef().compareToIgnoreCase(context) == 0) &&
                        ((areaView.getViewType() != null) && (areaView.getViewType().compareTo(viewType) == 0))) {
                    return true;
                }
            }
        } else {
            Log.debug(TAG, "compareViewType seatSelectionNode == null");
        }

        final LopaAreaViewType zoneNode = ctxplan.getMainNode().getZoneSelectionNode();
        if(zoneNode!=null) {
            for (int i = 0; i < zoneNode.getAreaView().size(); i++) {
                final LopaAreaViewType.AreaView areaView = zoneNode.getAreaView().get(i);
                if ((areaView.getContextRef().compareToIgnoreCase(context) == 0) &&
                        ((areaView.getViewType() != null) && (areaView.getViewType().compareTo(viewType) == 0))) {
                    return true;
                }
            }
        } else {
            Log.debug(TAG, "compareViewType zoneSelectionNode == null");
        }

        return false;
    }

    /**
     * Here contentref is a widget ref and context is the context id. The widget must have a
     * control at index 1 with a data map.
     */
    private void handleAccess(String context, String contentref, String label ) {
    	mACLMsg = mWidgetManager.getWidgetInfo(contentref).
    	getControlInfo(1).getDataMapInfo();

        // Without demo mode or a received ACL, no grant state is known, so the else branch shows a
        // toast and posts RESTART_CLEAN.
        if (mApp.getAppStatus().isInDemo() || mContextManager.hasACLBeenReceived()) {
            final boolean alreadyGranted = mContextManager.isGranted(context);
            final boolean inUse = mContextManager.isInUse(context);

            // If access is already granted and the context is not password
            // protected (or the app runs in demo mode), perform the
            // requestAccess() call which will move the user into the context.
            if ((alreadyGranted && !isPasswordProtected(context)) || mApp.getAppStatus().isInDemo()) {
                // requestGranted runs first so the screen switches at once; the request then goes
                // out with an empty password.
                requestGranted(context);
                mContextManager.setGrantAccess(false);
                mContextManager.requestAccess(context, "");
                return;
            }

            // If the request has already been registered
            if (isRequested) return;

            // Each request gets its own expiry, which names and withdraws that request's context.
            mHandler.removeCallbacks(mDismissRunnable);
            // Captures this request's context and label. On expiry it cancels the request, clears
            // the pending flag and shows the expired message with the label filled in.
            mDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    mContextManager.cancelRequest(context);
                    isRequested = false;
                    final ConnectionLostMessage CLMsg = new ConnectionLostMessage();
                    CLMsg.message = mACLMsg.getItemValue("ReqExpired").replaceAll(CONTEXT_NAME, label);
                    CLMsg.needCancelBtn = true;
                    CLMsg.needRestartBtn = true;
                    CLMsg.needProgressBar = false;
                    EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, CLMsg));
                }
            };

            // Cleared here and set to true only on the path that waits for approval.
            mContextManager.setGrantAccess(false);

            if (isPasswordProtected(context)) {
                String Pwd = UserPrefs.getPasswordCache(context);

                // A cached password is reused only when the context is already granted; otherwise
                // the user is asked again.
                if (alreadyGranted && (Pwd != null) && !Pwd.isEmpty()) {
                    requestGranted(context);
                    mContextManager.requestAccess(context, Pwd);
                } else {
                    // AUTH_CONTEXT is the same key that handlePasswordEntry reads back. When the
                    // message table has no EnterPwd text, a built-in prompt naming the context id
                    // is used.
                    Intent pwdDialogIntent = new Intent(mApp.getApplicationContext(), PasswordDialogActivity.class);
                    String entrypswd = mACLMsg.getItemValue("EnterPwd");
                    entrypswd = (entrypswd != null) ?
                    		entrypswd.replaceAll(CONTEXT_NAME, label) :
                    		"Enter password for " + context + ":";
                    pwdDialogIntent.putExtra("DIALOG_LABEL", entrypswd);
                    pwdDialogIntent.putExtra("AUTH_CONTEXT", context);
                    mActivity.startActivityForResult(pwdDialogIntent, PASSWORD_ENTRY_DIALOG);
                }
            } else if (inUse && alreadyGranted) {
                // The context is granted and already in use, so the screen switches without
                // sending another request.
                requestGranted(context);
            } else {
                // AUTHZ_ALWAYS contexts are entered immediately; all other types,
                // galley-authorized ones included, wait for approval.
                if (isAuthAlways(context)) {
                    requestGranted(context);
                    mContextManager.requestAccess(context);
                } else {
                    // Waits for approval: the wait screen is scheduled after TIMEOUT and the
                    // expiry after CONTEXTACCESSREQTIMEOUT. isRequested takes the result of
                    // requestAccess, so a false result makes the scheduled wait screen skip
                    // itself.
                    mContextManager.setGrantAccess(true);
                    mHandler.removeCallbacks(mRequestRunnable);
                    mRequestRunnable = new RequestRunnable(context, label);
                    mHandler.postDelayed(mRequestRunnable, TIMEOUT);

                    mHandler.removeCallbacks(mDismissRunnable);
                    mHandler.postDelayed(mDismissRunnable, CONTEXTACCESSREQTIMEOUT);

                    isRequested = mContextManager.requestAccess(context);
                }
            }
        } else {
            Log.error(TAG, "Cannot grant access because app is not communicating.  Restarting app.");
            CabinRemote.getApp().showToast(CabinRemote.getStringRes(R.string.wireless_not_available_message));
            EventBus.postCommand(this, CommandEvent.Command.RESTART_CLEAN);
        }
    }

    /**
     * The placeholder is filled with whatever string is passed in; showNullPasswordDialog passes
     * the label, not the id. Cancels the expiry and null-password callbacks, while a scheduled
     * wait screen still fires but skips itself because isRequested is now false.
     */
    public void requestDenied(String context){
        final ConnectionLostMessage CLMsg = new ConnectionLostMessage();
        isRequested = false;
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.removeCallbacks(mPasswordNullRunnable);

        if(mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        CLMsg.message = mACLMsg.getItemValue("Rejected").replaceAll(CONTEXT_NAME, context);
        CLMsg.needCancelBtn = true;
        CLMsg.needRestartBtn = true;
        CLMsg.needProgressBar = false;
        EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, CLMsg));
    }

    /**
     * Ends a pending request and moves to the home screen. mActivity must be a
     * ContextSelectionActivity, because it is cast to one below.
     */
    public void requestGranted(String context){
    	isRequested = false;

        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.removeCallbacks(mPasswordNullRunnable);

        if(mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

        EventBus.postCommand(this, CommandEvent.Command.RESUME_APP_GUI);

        if (!mContextManager.isActiveContext(context)) {
            mContextView.updateContext(context);
            mContextManager.setActiveContext(context);
        }

        // The role is the id of the context's active subcontext; it stays null when the manager,
        // the context info or the subcontext is missing.
        String role = null;
        Remoteconfiguration2.ContextList.Context.SubContextList.SubContext subContext =
            mConfigManager != null &&
            mConfigManager.getContextInfoManager() != null &&
            mConfigManager.getContextInfoManager().getContextInfo(context) != null ?
            mConfigManager.getContextInfoManager().getContextInfo(context).getActiveSubContext() : null;

        if(subContext != null) {
            role = subContext.getId();
        }

        // Same context with the same role, or with no previous role, reopens home without a
        // rebuild. Same context with a different role, or a different context, clears and sets up
        // the desk, then reopens with true. Example: previous A/r1 to A/r2 rebuilds, while A/r1
        // again does not.
        boolean isSameContext = previousContext!=null ? previousContext.equals(context) : false;

        if (isSameContext) {
            if(previousRole == null) {
                ((ContextSelectionActivity)mActivity).startHomeActivity(false);
            } else {
                if(previousRole.equals(role)) {
                    ((ContextSelectionActivity)mActivity).startHomeActivity(false);
                } else {
                    CabinDesk.getInst().clear();
                    CabinDesk.getInst().setUp();
                    ((ContextSelectionActivity)mActivity).startHomeActivity(true);
                }
            }
            ((ContextSelectionActivity)mActivity).finish();
        } else {
            CabinDesk.getInst().clear();
            CabinDesk.getInst().setUp();

            ((ContextSelectionActivity)mActivity).startHomeActivity(true);
            ((ContextSelectionActivity)mActivity).finish();

        }

        previousContext = context;

        // The stored role is read from the active context info after setActiveContext, which
        // requires that info to be non-null.
        if(mContextManager.getActiveContextInfo().getActiveSubContext() != null){
            previousRole = mContextManager.getActiveContextInfo().
                    getActiveSubContext().getId();
        } else {
            previousRole = null;
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Results other than RESULT_OK are ignored. The entered password is cached for the context
     * before the request is sent, and an empty password queues showNullPasswordDialog, which
     * reports a denial. The request then follows the approval path of handleAccess: wait screen
     * after TIMEOUT, expiry after two minutes, and isRequested set from requestAccess.
     */
    public void handlePasswordEntry(int resultCode, Intent intent) {

        if (Activity.RESULT_OK == resultCode) {
            final String pwd = intent.getStringExtra("PASSWORD_RESULT");
            final String passed_context = intent.getStringExtra("AUTH_CONTEXT");
            String passed_label = intent.getStringExtra("CONTEXT_NAME");
            // The label falls back to the context id when the CONTEXT_NAME extra is missing or
            // empty.
            if((passed_label == null) || passed_label.isEmpty()){
            	passed_label = passed_context;
            }
            if ((pwd != null) && (passed_context != null)) {
                Log.debug(TAG, "Password entered, context = " + passed_context);
            }
            UserPrefs.putPasswordIntoCache(pwd, passed_context);
            if(pwd.isEmpty()) {
            	mHandler.removeCallbacks(mPasswordNullRunnable);
                mPasswordNullRunnable = new showNullPasswordDialog(passed_label);
                mHandler.post(mPasswordNullRunnable);
            }
            
            mRequestRunnable = new RequestRunnable(passed_context, passed_label);
            mHandler.removeCallbacks(mRequestRunnable);
            mHandler.postDelayed(mRequestRunnable, TIMEOUT);

            mHandler.removeCallbacks(mDismissRunnable);
            mHandler.postDelayed(mDismissRunnable, CONTEXTACCESSREQTIMEOUT);

            mContextManager.setGrantAccess(false);
            isRequested = mContextManager.requestAccess(passed_context, pwd);
        }
    }

    /**
     * Does nothing when no context manager was obtained; otherwise it withdraws the request and
     * clears the pending flag.
     */
    public void cancelContextRequest(String context) {
    	if (mContextManager != null) { 
            mContextManager.cancelRequest(context);
            isRequested = false;
        }
    }
    
    /**
     * Starts from the manager's client message and, for password-protected contexts, appends the
     * cached password with all but its first character masked, so "abc" becomes "a**".
     */
    private String getExtraVerboseMessage(String context) {
    	String message = mContextManager.getClientMsg(context);
    	
    	if (isPasswordProtected(context)) {
    		String pswd = UserPrefs.getPasswordCache(context);
    		// Mask all but the first character of the cached password
    		if (pswd.length() > 0 ) {
    			String accum = "";
    			for (int i = 0; i < pswd.length() - 1; ++i) accum = accum + '*';
    			pswd = pswd.charAt(0) + accum;
    			
    		}
    		message += "Password :" + pswd;
    	}
    	return message;
    }
    
    /**
     * Posted with a delay. It builds the wait screen only if the request is still pending and the
     * activity is alive, so a grant, denial or cancel before it fires suppresses the screen.
     */
    class RequestRunnable implements Runnable {
		
		 String context = "";
		 String label = "";
		 RequestRunnable (String cont, String lab) {
			 context = cont;
			 label = lab;
		 }
		 public void run() {
	            final String msg = mACLMsg.getItemValue("Wait").replaceAll(CONTEXT_NAME, label);
	            
	        	// The extra text is built on every run but attached to the message only when the
	        	// SHOW_STARTUP_DETAILS preference is true.
	        	boolean showDetails = CabinRemote.getApp().getPrefBoolean("SHOW_STARTUP_DETAILS", false);
	        	String extraDescription = getExtraVerboseMessage(context);
	        	
				if(isRequested && (mActivity != null) &&  !mActivity.isFinishing() )
				{
					final ConnectionLostMessage CLMsg = new ConnectionLostMessage();
					CLMsg.message = msg;
					CLMsg.needExpiredCancelBtn = true;
					if (showDetails) CLMsg.extraMesssage = extraDescription;
					
					EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, CLMsg));
				}
		 }
	 }

    class PopUpDismissHandler implements PopupWindow.OnDismissListener{

        public PopUpDismissHandler() {
        }

        PopUpDismissHandler(WidgetInfo W_Info) {
        }

        public void setWidgetInfo(WidgetInfo W_Info) {
        }

        @Override
        public void onDismiss() {
        }
    }

    class PopUpVisibleHandler implements PopOverView.OnVisibleListener{

        PopUpVisibleHandler() {
        }

        PopUpVisibleHandler(WidgetInfo W_Info) {
        }

        public void setWidgetInfo(WidgetInfo W_Info) {
        }

        @Override
        public void onVisible() {
        }
    }

    /**
     * Treats an empty password as a denial through requestDenied, which clears the pending flag
     * and the expiry and shows the rejection message with the label.
     */
    class showNullPasswordDialog implements Runnable{

        String context = "";
        showNullPasswordDialog(String cont) {
            context = cont;
        }

        @Override
        public void run() {
        	requestDenied(context);
        }
    }
}

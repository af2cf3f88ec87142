/*
 * Holds the per-widget state of a source button: values read from its WidgetInfo, routing and
 * status strings, several output views, and links that place it in a stack of sources (a parent, a
 * stacked list and the member currently shown). Almost every member is a plain getter or setter.
 * The two with logic are the tri-state now-playing flag and the original output view, which can be
 * stored only once. Fields start out null, so callers must set them before reading.
 */
package com.galtebex.venue.cabinremote.ui.datatypes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType.EntertainmentScreen.OutputView;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;

public class SourceNode extends AbstractNode implements MessageSender {


	private Sources mStackedList = null;
	private String mAutoRoute;
	/**
	 * This private field of the same name hides the one inherited from AbstractNode; the
	 * constructor sets both, and every getter in this class reads this one.
	 */
	private WidgetInfo mWidgetInfo = null;
	private Integer mWidgetTypeCount;
	private String mStatus;
	private String mCategory;
	private String mOutputInstId;
	/**
	 * Proxy, original and current output views are kept separately; the original one is fixed
	 * after its first assignment.
	 */
	private OutputView mProxyOutputView = null;
	private OutputView mOriginalOutputView = null;
	/**
	 * The member of this node's stack that is currently visible, set through setVisibleStackNode.
	 */
	private SourceNode mCurrentStackNode = null;

	/**
	 * Link to another SourceNode acting as this node's parent in a stack.
	 */
	private SourceNode mStackParent;
	private Fragment mMessageSender;
	private OutputView mOutputView;

	protected String mActiveChildLabel;
	private PopOverView mPopoverView;

	private String layoutRef;

	private Boolean isOnlyOneVisibleChild;

	/**
	 * Boxed so that "not configured" (null) can be told apart from an explicit false.
	 */
	private Boolean showOnNowPlayingOnly;
	private boolean setOriginalOutputView = false;


	public SourceNode(WidgetInfo widgetInfo) {
		super(widgetInfo);
		this.mWidgetInfo = widgetInfo;
	}

	public boolean isShowOnNowPlayingOnly() {
		// Null reads as false; use isShowOnNowPlayingOnlyNull to see whether a value was ever set.
		if(showOnNowPlayingOnly == null) return false;
		else
			return showOnNowPlayingOnly;
	}
	public boolean isShowOnNowPlayingOnlyNull(){
		return (showOnNowPlayingOnly == null);
	}

	public void setShowOnNowPlayingOnly(Boolean showOnNowPlayingOnly) {
		this.showOnNowPlayingOnly = showOnNowPlayingOnly;
	}

	public OutputView getmOriginalOutputView() {
		return mOriginalOutputView;
	}

	public void setmOriginalOutputView(OutputView originalOutputView) {
		// The latch makes only the first call take effect, even when that call passes null: A then
		// B keeps A, and null then A keeps null.
		if(!setOriginalOutputView) {
			this.mOriginalOutputView = originalOutputView;
			setOriginalOutputView = true;
		}
	}

	public String getAutoRoute() {
		return mAutoRoute;
	}

	public void setAutoRoute(String autoRoute) {
		this.mAutoRoute = autoRoute;
	}


	public Sources getStackedList() {
		return mStackedList;
	}

	public void setStackedList(Sources stackedList) {
		this.mStackedList = stackedList;
	}

	public String getLayoutRef() {
		return layoutRef;
	}

	public void setLayoutRef(String layoutRef) {
		this.layoutRef = layoutRef;
	}

	public String getWidgetTypeImg() {
		return mWidgetInfo.getTypeInfo().getImg();
	}

	public String getWidgetTypeName() {
		return mWidgetInfo.getTypeInfo().getName();
	}

	public void setWidgetTypeCount(Integer count) {
		this.mWidgetTypeCount = count;
	}
	
	public Integer getWidgetTypeCount() {
		return mWidgetTypeCount;
	}
	
	public int getInstanceId() {
		return mWidgetInfo.getInstanceIdInt();
	}
	
	public String getStatus () {
		return mStatus;
	}
	
	public void setStatus (String status) {
		this.mStatus = status;
	}
	
	public String getCategory () {
		return mCategory;
	}
	
	public void setCategory (String category) {
		this.mCategory = category;
	}
		
	public String getWidgetTypeId() {
		return mWidgetInfo.getTypeInfo().getId();
	}

	public String getWidgetId(){
		return mWidgetInfo.getId();
	}
	public String getImgId() {
		return mWidgetInfo.getImg();
	}

	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	public String getWidgetTypeRef(){
		return mWidgetInfo.getWidgetTypeRef();
	}
	
	public void setProxyOutputView(OutputView view) {
		this.mProxyOutputView = view;
	}
	
	public OutputView getProxyOutputView() {
		return mProxyOutputView;
	}
	public void setOutputView(OutputView view) {
		this.mOutputView = view;

	}
	public OutputView getOutputView() {
		return mOutputView;
	}

	
	public void setVisibleStackNode(SourceNode node) {
		this.mCurrentStackNode = node;
	}
	
	public SourceNode getCurrentStackNode() {
		return mCurrentStackNode;
	}
	
	public void setOutputInstId(String id) {
		this.mOutputInstId = id;
	}
	
	public String getOutputInstId() {
		return mOutputInstId;
	}
	
	@Override
	public NodeBaseView buildNodeView(Context context) {
		// Builds a fresh view on each call, replacing any view given earlier to setNodeView.
		this.mNodeView = new NodeBaseView(context, -1);
		return mNodeView;
	}

    @Override
	public NodeBaseView getNodeView() {
		
		return mNodeView;
	}
    
	public void setNodeView(View nodeView) {
		mNodeView = (NodeBaseView) nodeView;

	}

	@Override
	public void setMessageSender(Fragment messageSender) {
		this.mMessageSender = messageSender;

	}

	@Override
	public BaseFragmentImpl getMessageSender() {
		return (BaseFragmentImpl) mMessageSender;
	}

	

	public SourceNode getStackParent() {
		return mStackParent;
	}

	public void setStackParent(SourceNode stackParent) {
		this.mStackParent = stackParent;
	}

	public String getActiveChildLabel() {
		return mActiveChildLabel;
	}

	public void setActiveChildLabel(String activeChildLabel) {
		this.mActiveChildLabel = activeChildLabel;
	}

	public PopOverView getPopoverView() {
		return mPopoverView;
	}

	public void setPopoverView(PopOverView popoverView) {
		this.mPopoverView = popoverView;
	}

	/**
	 * May return null when never set, so unboxing the result into a boolean can throw.
	 */
	public Boolean getIsOnlyOneVisibleChild() {
		return isOnlyOneVisibleChild;
	}

	public void setIsOnlyOneVisibleChild(Boolean isOnlyOneVisibleChild) {
		this.isOnlyOneVisibleChild = isOnlyOneVisibleChild;
	}


}

/*
 * Shows map modes that arrive as status messages in an expandable list, one group per mode
 * control, and acts on the mode the user taps. attachWidgetInfo stores the widget configuration,
 * and in demo mode it feeds the built-in status message through the same path.
 * onControlMessageReceived parses each control's JSON list of modes and rebuilds the group headers
 * in modeTypesList through clearMapMode and addMapMode. It then sorts the headers, refreshes the
 * adapter and expands every group, and each expansion re-applies selectedMapMode. A child click
 * either forwards the mode to a SourcesFragment sender or builds a destination button, clicks it
 * and closes the pop over.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.ResponseMessage;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapModeDest;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.JsonTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class MapModesLayout1 extends MapLayoutBase implements MapNodeWidgetBase, ActionAwareWidget, ExpandableListView.OnChildClickListener
{
protected int progressValue;
   private final Gson mGson = JsonTool.newGson();
	List<MapModeDataItem> mapModes2D = null;
	List<MapModeDataItem> mapModes3D = null;
	List<MapModeDataItem> mapModesOther = null;
	/**
	 * Gson needs the full generic Type to build a List of MapModeDataItem; a plain List.class
	 * would give it nothing to map each element to.
	 */
	private static final Type modeDataListType = new TypeToken<List<MapModeDataItem>>() {}.getType();
	private WidgetInfo widgetInfo;
	/**
	 * Replaced on every child click that does not go to a SourcesFragment.
	 */
	private Button_MapModeDest mButtonDest = null; 	
	private ColorSetting mColorSetting = ColorSetting.newIntance();;
	private MapModeListViewAdapter listViewAdapter = null;
	private ExpandableListView mapModesListView = null;
   private TextView errorTextView = null; 
	private List<MapWidgetViewType.Source> sourceList = new ArrayList<MapWidgetViewType.Source>();
	
    /**
     * Of these strings, only testAll is read in the code here, by attachWidgetInfo in demo mode.
     */
    String test2D = "[{\"name\":\"Total Route\",\"id\":\"Airshow2DMode1\"},{\"name\":\"High Resolution\",\"id\":\"Airshow2DMode2\"},{\"name\":\"Regional Zoom\",\"id\":\"Airshow2DMode3\"},{\"name\":\"City Lights\",\"id\":\"Airshow2DMode4\"},{\"name\":\"Time Zone\",\"id\":\"Airshow2DMode5\"}]";
    String test3D = "[{\"name\":\"3D Maps\",\"id\":\"Airshow3DMode1\"},{\"name\":\"Global Zoom\",\"id\":\"Airshow3DMode2\"},{\"name\":\"Perspective\",\"id\":\"Airshow3DMode3\"},{\"name\":\"Compass\",\"id\":\"Airshow3DMode4\"}]";
    String testOthers = "[{\"name\":\"Your Flight\",\"id\":\"AirshowOtherMode1\"},{\"name\":\"Logo\",\"id\":\"AirshowOtherMode2\"},{\"name\":\"Flight Information\",\"id\":\"AirshowOtherMode3\"},{\"name\":\"Cycle Maps\",\"id\":\"AirshowOtherMode4\"},{\"name\":\"Autoplay\",\"id\":\"AirshowOtherMode5\"}]";
    /**
     * Holds a status message with three data entries for widget type 76, controls 1, 2 and 3. Each
     * value is a JSON array of name and id pairs that onControlMessageReceived parses.
     */
    String testAll = "{\"msg.data\":[{\"Dev.inst\":\"1\",\"Cntrl.ID\":\"3\",\"Dev.ID\":\"76\",\"value\":\"[{\\\"name\\\":\\\"Your Flight\\\",\\\"id\\\":\\\"AirshowOtherMode1\\\"},{\\\"name\\\":\\\"Logo\\\",\\\"id\\\":\\\"AirshowOtherMode2\\\"},{\\\"name\\\":\\\"Flight Information\\\",\\\"id\\\":\\\"AirshowOtherMode3\\\"},{\\\"name\\\":\\\"Cycle Maps\\\",\\\"id\\\":\\\"AirshowOtherMode4\\\"},{\\\"name\\\":\\\"Autoplay\\\",\\\"id\\\":\\\"AirshowOtherMode5\\\"}]\"},{\"Dev.inst\":\"1\",\"Cntrl.ID\":\"2\",\"Dev.ID\":\"76\",\"value\":\"[{\\\"name\\\":\\\"3D Maps\\\",\\\"id\\\":\\\"Airshow3DMode1\\\"},{\\\"name\\\":\\\"Global Zoom\\\",\\\"id\\\":\\\"Airshow3DMode2\\\"},{\\\"name\\\":\\\"Perspective\\\",\\\"id\\\":\\\"Airshow3DMode3\\\"},{\\\"name\\\":\\\"Compass\\\",\\\"id\\\":\\\"Airshow3DMode4\\\"}]\"},{\"Dev.inst\":\"1\",\"Cntrl.ID\":\"1\",\"Dev.ID\":\"76\",\"value\":\"[{\\\"name\\\":\\\"Total Route\\\",\\\"id\\\":\\\"Airshow2DMode1\\\"},{\\\"name\\\":\\\"High Resolution\\\",\\\"id\\\":\\\"Airshow2DMode2\\\"},{\\\"name\\\":\\\"Regional Zoom\\\",\\\"id\\\":\\\"Airshow2DMode3\\\"},{\\\"name\\\":\\\"City Lights\\\",\\\"id\\\":\\\"Airshow2DMode4\\\"},{\\\"name\\\":\\\"Time Zone\\\",\\\"id\\\":\\\"Airshow2DMode5\\\"}]\"}],\"msg.type\":\"Status\"}";
	/**
	 * Starts empty, so setSelectedMapMode ignores it until a real mode id is stored.
	 */
	String selectedMapMode = "";
	/**
	 * Keyed by control id as a string ("1", "2", "3"). addMapMode looks up the header here before
	 * it places that header in modeTypesList.
	 */
	LinkedHashMap<String, HeaderInfo> modeTypesMap = new LinkedHashMap<String, HeaderInfo>(3);
	/**
	 * The group list the adapter draws. Its order after Collections.sort is by control id.
	 */
	private ArrayList<HeaderInfo> modeTypesList = new ArrayList<HeaderInfo>();		
	

    // Re-apply the selected map mode whenever a group is expanded
    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {			
		   setSelectedMapMode(selectedMapMode);
		}
	};
   /**
    * Returning false leaves the click to ExpandableListView, which then expands or collapses the
    * group itself.
    */
   private ExpandableListView.OnGroupClickListener groupListClicked = new ExpandableListView.OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
         return false;
      }
   };

   
   public MapModesLayout1(Context context)
   {
      super(context);
      // Same setup as the other constructors, with no attributes and a style value of -1.
      init(null, -1);
   }

   public MapModesLayout1(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(attrs);
   }

	/**
	 * A list group: one header per mode control, holding that control's modes as children.
	 */
	public class HeaderInfo implements Comparable {

		@Override
		public int compareTo(Object other) {
			// A null or foreign object sorts after this header. Two headers compare by controlId
			// ignoring case, as strings, so "1" < "2" < "3".
			if (other == null)
				return -1;

			if (other.getClass() != this.getClass())
				return -1;

			return (this.controlId
					.compareToIgnoreCase(((HeaderInfo) other).controlId));
		}

		private String name;
		private String controlId;
		private ArrayList<MapModeDataItem> modeList = new ArrayList<MapModeDataItem>();
		
		public HeaderInfo(String aName, String aControlId) {
			super();
			name = aName;
			controlId = aControlId;
		}

		public String getControlId() {
			return controlId;
		}

		public void setControlId(String controlId) {
			this.controlId = controlId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<MapModeDataItem> getModeList() {
			return modeList;
		}

		public void setModeList(ArrayList<MapModeDataItem> modeList) {
			this.modeList = modeList;
		}

	}


	public MapModesLayout1(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

   private void init(AttributeSet attrs)
   {
      init(attrs, -1);
   }

   private void init(AttributeSet attrs, int defStyle)
   {
      // Inflates into this view, so the findViewById calls below search the inflated children.
      inflate(getContext(), R.layout.view_mapmodes_layout1, this); // the xml layout
		mapModes2D = new ArrayList<MapModeDataItem>();
		mapModes3D = new ArrayList<MapModeDataItem>();
		mapModesOther = new ArrayList<MapModeDataItem>();
		// The adapter is given modeTypesList itself. The list is changed in place later, so the
		// adapter and this class work on the same list.
		listViewAdapter = new MapModeListViewAdapter(CabinRemote.getApp(),
				modeTypesList, mColorSetting);

		mapModesListView = (ExpandableListView) findViewById(R.id.mapmode_listview);
		mapModesListView.setAdapter(listViewAdapter);						
		mapModesListView.setOnChildClickListener(this);		
		mapModesListView.setOnGroupClickListener(groupListClicked);
		mapModesListView.setOnGroupExpandListener(groupExpandListener);		
		errorTextView = (TextView) findViewById(R.id.mapmode_errorText);
      errorTextView.setText(CabinRemote.getApp().getResourceManager().getString("no_map_mode_data"));
      // Tapping the no-data message closes the pop over through dismiss.
      errorTextView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      
      // Query the widget
		View myWidget = findViewById(R.id.view_mapmodes_layout1);
		// Overwrites the width and height on the params object the inflated root already carries,
		// using sizes from dimension resources.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myWidget
				.getLayoutParams();
		// Set the layout params of the root or mywidget.
		params.width = CabinRemote.getApp().getResources()
				.getDimensionPixelSize(R.dimen.mapmode_custom_width);
		params.height = CabinRemote.getApp().getResources()
				.getDimensionPixelSize(R.dimen.mapmode_custom_height);

   }
   @Override
   public View getWidgetView()
   {
      return this;
   }

   @Override
   public void init(TargetDeviceKind targetDeviceKind)
   {


   }

   @Override
	public void setColorSetting(ColorSetting setting, ViewLocation location) {
		mColorSetting = setting;
		
		if (errorTextView != null) {
			errorTextView.setTextColor(mColorSetting.getFgColor());			
		}

		// A new adapter is built so the list draws with the new colors; it still uses the same
		// modeTypesList.
		listViewAdapter = new MapModeListViewAdapter(CabinRemote.getApp(),
				modeTypesList, mColorSetting);
		mapModesListView.setAdapter(listViewAdapter);

		
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event)
	{				   
		if ("76".equals(event.response.getWidgetTypeId()))
        {
			// Its is the map mode widget
           int controlId = event.response.getControlIdInt();
           if ((controlId == 1) ||
               (controlId == 2) || 
               (controlId == 3) )
           {
        	   // it is one of the mode data list messages
     		  ControlInfo controlInfo = widgetInfo.getControlInfo(controlId);						
      		  DataMapType.ItemList.Item item = null;      		  
      		  String entry = "";
			  // The header name comes from the first item of the control's data map, if there is
			  // one; otherwise it stays empty.
			  DataMapInfo info = controlInfo.getDataMapInfo();			  
			  if (info != null)
				  item = info.getFirstItem();			  			  			 			  			
			  if (item != null)
				  entry = item.getValue();	     				  		             	   
	           String value = event.response.getValue();           
	           
	           // Gson returns null for a null or empty value string, and both checks below allow
	           // for it.
	           List<MapModeDataItem> modeData = mGson.fromJson(value, modeDataListType);	
	           if (modeData != null && !modeData.isEmpty()) {
					modeTypesMap.put(Integer.toString(controlId),
							new HeaderInfo(entry, Integer.toString(controlId)));
					
					// clearMapMode in the switch below removes this header again, because it has
					// the same control id. The header that remains is the one from modeTypesMap,
					// which addMapMode inserts.
					modeTypesList.add(new HeaderInfo(controlInfo.getLabel(), Integer.toString(controlId)));	
					switch (controlId) {
						case 1 : {
							// Removes the headers this control added before, so a repeated message
							// does not leave a duplicate group for it.
							clearMapMode(controlId);									
							for (MapModeDataItem item1 : modeData) {
								if (!item1.getName().equalsIgnoreCase("unknown")) {
									mapModes2D.add(item1);
								}
							}	
							
							break;
						}
						case 2 : {
							clearMapMode(controlId);				
							for (MapModeDataItem item2 : modeData) {
								if (!item2.getName().equalsIgnoreCase("unknown")) {
									mapModes3D.add(item2);
								}
							}							
							break;
						}
						case 3 : {
							clearMapMode(controlId);						
							for (MapModeDataItem item2 : modeData) {
								if (!item2.getName().equalsIgnoreCase("unknown")) {
									mapModesOther.add(item2);
								}
							}
							break;
						}
					}				
		        }	           			
						
							
				// Items named "unknown", in any letter case, are dropped. If every item is
				// "unknown", the list keeps no header for this control.
				if (modeData != null) {
					for (MapModeDataItem item1 : modeData) {
						if (!item1.name.equalsIgnoreCase("unknown")) {
							addMapMode(item1.name, item1.id, Integer
									.toString(controlId));
						}
					}
				}

				// Sorts with HeaderInfo.compareTo, so groups always show in control id order
				// whatever order the messages came in.
				Collections.sort(modeTypesList);
				listViewAdapter.updateData(modeTypesList);
				listViewAdapter.notifyDataSetInvalidated();				
				// Expanding groups fires groupExpandListener, which selects the stored mode again
				// in the groups that are now open.
				expandAll();
		
				// The error text shows only while all three mode lists are empty.
				showNoDataMessage(mapModes2D.isEmpty() && mapModes3D.isEmpty() && mapModesOther.isEmpty());
           
           
           }           
		}
		else if ((event.response.getWidgetTypeIdInt() == 0x65) && 
				    (event.response.getControlId().compareToIgnoreCase("230") == 0))
		{
			Gson gson = JsonTool.newGson();
			Type listdataType = new TypeToken<List<EventProcessor.AVMappingInfo>>() {}.getType();
			List<EventProcessor.AVMappingInfo> mappingInfo = gson.fromJson(event.response.getValue(), listdataType);
			// Each entry links a device type and instance to a mode id. The null check on
			// mappingInfo also covers a null value string.
			for (int i = 0; mappingInfo != null && i < mappingInfo.size();i++) {
				EventProcessor.AVMappingInfo info = mappingInfo.get(i);
				if (info != null) {
					int devId = -1;
					int devInst = -1;
					
					// If parsing fails, the id not yet parsed stays -1, so this entry cannot match
					// a real widget below.
					try {
						devId= Integer.parseInt(info.devId);
						devInst = Integer.parseInt(info.devInst);
					}
					catch (Exception e) {
						Log.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() +" Can't get the dev id for avmapping.");
					}					
					// verify is custom btn has source
					if (this.getMessageSender() != null)
					{
					   if (this.getMessageSender().getClass().getSimpleName().compareToIgnoreCase(SourcesFragment.class.getSimpleName()) == 0)
					   {
					      SourcesFragment srcFragment = (SourcesFragment) this.getMessageSender();
					      WidgetInfo srcWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(srcFragment.getOutputView().getWidgetRef());

	                  // The entry applies only to the widget shown by the source fragment's output
	                  // view. For example, devId "40" and devInst "2" match only a widget of type
	                  // 40, instance 2.
	                  if ((devId == srcWidgetInfo.getTypeIdInt()) && 
	                      (devInst == srcWidgetInfo.getInstanceIdInt()))
	                  {
                        this.setSelectedMapMode(info.mapModeId);	                     
	                  }                  
					   }
					}
				}
								 		      	 	 						
			}
		}	
	}					

	/**
	 * Shows either the error text or the list, never both.
	 */
	private void showNoDataMessage(boolean showError) {
		if (showError) {
			errorTextView.setVisibility(View.VISIBLE);
			mapModesListView.setVisibility(View.GONE);
		} else {
			errorTextView.setVisibility(View.GONE);
			mapModesListView.setVisibility(View.VISIBLE);
		}

	}
	

	/**
	 * Skips groups that are already open, so their expand listener does not fire again.
	 */
	private void expandAll()
	{
	   int count = listViewAdapter.getGroupCount();
	   for (int i = 0; i < count; i++)
	   {
	      if (!mapModesListView.isGroupExpanded(i))
	         mapModesListView.expandGroup(i);
	   }
		
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender)
	{

	}

	@Override
	public void attachWidgetInfo(WidgetInfo info)
	{
	   this.widgetInfo = info;	 
	   

	   
	   // In demo mode the stored status message is split into one message per data entry. Each
	   // goes through onControlMessageReceived, just as live messages would.
	   if (CabinRemote.getApp().getAppStatus().isInDemo())   
	   {
	   		Gson gson = JsonTool.newGson();
	   		final ResponseMessage aMsg = gson.fromJson(testAll, ResponseMessage.class);
	   		List<ResponseMessage> dataMsgs = aMsg.toSingleDataMessageList();		     
	         for (ResponseMessage dataMsg : dataMsgs)
	         {
	            ReceivedStatusEvent event = new ReceivedStatusEvent(dataMsg);
	      	   onControlMessageReceived(event);
	         }
			// Does nothing while selectedMapMode is still empty.
			setSelectedMapMode(selectedMapMode);
	       
	   }
	     
	}

	public void setSelectedMapMode(String modeId) {
		
		if (modeId == null) return;
		// An empty id, whether the initial selectedMapMode or one built elsewhere, is ignored.
		if (modeId.isEmpty()) return;
		
		// Stored before the search, so a group expanded later can apply it through
		// groupExpandListener.
		this.selectedMapMode = modeId;
		long pos = -1;

		// Only matches in expanded groups count, and the last match wins. For example, mode id
		// "Airshow3DMode2" at group 1, child 1 gives the packed position for child (1, 1).
		for (int i = 0; i < modeTypesList.size(); i++) {
			ArrayList<MapModeDataItem> mapList = modeTypesList.get(i)
					.getModeList();

			for (int j = 0; j < mapList.size(); j++) {
				MapModeDataItem item = mapList.get(j);
				if (item.id.compareToIgnoreCase(this.selectedMapMode) == 0) {
					if (mapModesListView.isGroupExpanded(i))
						pos = ExpandableListView.getPackedPositionForChild(i, j);
				}

			}
		}
		if (pos != -1) {
			// setItemChecked takes a flat row index, so the packed group and child position is
			// converted first.
			int flatPos = mapModesListView.getFlatListPosition(pos);
			mapModesListView.setItemChecked(flatPos, true);			
		}
	}

	@Override
	public WidgetInfo getWidgetInfo()
	{
		return widgetInfo;
	}

	
	@Override
	public void setMessageSender(Fragment aMessageSender)
	{
		super.setMessageSender(aMessageSender);
				
	}

	public void setButton(GenericPanelNode mButton)
	{
	   
	   this.mButton = mButton;
	}

	
	/**
	 * Keeps every header whose control id differs from itemId. It then refills modeTypesList in
	 * place rather than replacing it, so any holder of the same list reference sees the change.
	 */
	private void clearMapMode(int itemId) {		
		List<HeaderInfo> list = new ArrayList<HeaderInfo>();
		for (HeaderInfo info : this.modeTypesList) {
			if (info.controlId.compareTo(Integer.toString(itemId)) != 0)
				list.add(info);
		}

		this.modeTypesList.clear();
		this.modeTypesList.addAll(list);
	}
	
		
	/**
	 * Adds one mode under the header for control itemId and returns that header's index in
	 * modeTypesList.
	 */
	private int addMapMode(String modeName, String modeId, String itemId) {
		
		// A header already put in modeTypesMap by onControlMessageReceived is reused. A new one is
		// created only if the map has none, and then it is named after this mode.
		HeaderInfo info = modeTypesMap.get(itemId);
		if (info == null) {
			// no header for this control yet
			info = new HeaderInfo(modeName, itemId);
			modeTypesMap.put(itemId, info);			
			modeTypesList.add(info);
		}			
		
		// list to receive the map modes after load
		ArrayList<MapModeDataItem> mapList = info.getModeList();
		mapList.add(new MapModeDataItem(modeName, modeId));
		info.setModeList(mapList);
		
		int listPos = -1;
		
		// Finds the last header in the list with the same control id.
		for (int i=0;i<modeTypesList.size();i++) {
			HeaderInfo info1 = modeTypesList.get(i);
			if (info1.controlId.compareTo(info.controlId) == 0) {
				listPos = i;
			}
		}
		
		// When found, that slot is set to the map's header. Otherwise the header is appended and
		// its index is found again.
		if (listPos != -1)
			modeTypesList.set(listPos, info);
		else {
			modeTypesList.add(info);
			for (int i=0;i<modeTypesList.size();i++) {
				HeaderInfo info1 = modeTypesList.get(i);
				if (info1.controlId.compareTo(info.controlId) == 0) {
					listPos = i;
				}
			}
		}
				
		return listPos;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, final long id) {

		// The indices follow modeTypesList, the same list the adapter draws, so group and child
		// positions map straight to a mode item.
		MapModeDataItem mapModeItem = modeTypesList.get(groupPosition).getModeList().get(childPosition);

		MapNodePanelFragment.setMapMode(mapModeItem);
      this.setSelectedMapMode(mapModeItem.id);
	
		// verify is custom btn has source
		if (this.getMessageSender() != null)
		{
		   // A SourcesFragment sender gets the mode id under 327, then "23." plus this widget's
		   // instance id under 45. For example, instance 4 gives "23.4". It returns early, so no
		   // destination button is built.
		   if (this.getMessageSender().getClass().getSimpleName().compareToIgnoreCase(SourcesFragment.class.getSimpleName()) == 0)
		   {
	         SourcesFragment srcFragment = (SourcesFragment) this.getMessageSender();      
	         WidgetInfo srcWinfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(srcFragment.getOutputView().getWidgetRef());
	         srcFragment.onReceive(srcWinfo, 327, mapModeItem.getId(), ButtonStatus.NONE);
	         srcFragment.onReceive(srcWinfo, 45, "23." + Integer.toString(this.widgetInfo.getInstanceIdInt()), ButtonStatus.NONE);
	         return true;		   
		   }
		}
		
		// Otherwise a destination button is built and set up from this widget's info, sources and
		// layout, then clicked in code with this view.
		mButtonDest = new Button_MapModeDest(this.widgetInfo,1) ;	      
		mButtonDest.setMessageSender(this.getMessageSender());

		mButtonDest.setSources(this.sourceList);
		mButtonDest.setId(widgetInfo.getWidgetInstanceKey());
		mButtonDest.setLayoutRef(this.getLayoutRef());
	   BackType backType = WidgetHelper.getWidgetBackType(widgetInfo.getTypeInfo().getName());
	   mButtonDest.setBackType(backType);

	   mButtonDest.buildNodeView(this.getContext());	   
	   mButtonDest.getNodeView().setColorSettings(this.colorSetting);
	   // Runs the button's click handler as if the user had pressed it.
	   mButtonDest.getButtonHandler().onClick(this);
	   

	   // After the click, closes the pop over held by the button's sender, if there is one.
	   BaseFragmentImpl baseFragment = mButtonDest.getMessageSender();
      if (baseFragment != null)
      {
         PopOverView popOverView = baseFragment.getPopOverView();
         if (popOverView != null)
         {
            popOverView.dismiss();
         }           
      }


		return true;
	}

	@Override
	public boolean requiresFullMonty() {
		return false;
	}

	/**
	 * The list handed in here is passed to the destination button on the next child click.
	 */
	@Override
	public void setSources(List<MapWidgetViewType.Source> soucesList) {
		this.sourceList = soucesList;
		
	}

	@Override
	public List<MapWidgetViewType.Source> getSources() {
		return this.sourceList;
	}
   
   public void dismiss()
   {
      // Every sender that sets itself here is a BaseFragmentImpl, which holds the pop over. With
      // no sender, nothing happens.
      BaseFragmentImpl fragment = (BaseFragmentImpl) this.getMessageSender();
      if (fragment != null)
      {
         PopOverView popOverView = fragment.getPopOverView();
         if (popOverView != null)
         {
            popOverView.dismiss();
         }           
      }      
   }

}

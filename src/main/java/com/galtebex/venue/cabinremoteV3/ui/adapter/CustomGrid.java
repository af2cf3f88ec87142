/*
 * Feeds a GridView with image cells whose look depends on navType: monitor and camera source
 * tiles, airshow map-mode tiles with an optional trailing settings tile, settings and connectivity
 * tiles, and output tiles for monitor_view and airshow_view. Each constructor fills only the
 * fields its mode reads, and getCount and getView branch on navType to choose the data list and
 * the image. Image names come from widget or data-map images, and "idle" is swapped for "selected"
 * or "disabled" (or a suffix is appended) before the resource manager turns the name into a
 * bitmap. Callers push state through setters, such as the selected mode, active and disabled
 * outputs, Blu-ray lists and disabled sources, and getView reads that state each time it builds a
 * cell.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeDataItem;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.CameraTransportControls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomGrid extends BaseAdapter {
	/**
	 * Labels and drawable ids for the settings_view grid, indexed by position; getCount uses
	 * web.length there, so imageid must be at least as long.
	 */
	private final String[] web;
	private final int[] imageid;
	private Context mContext;
	private List<WidgetInfo> widgetInfos;
	private DataMapInfo mMapmodesImages;
	/**
	 * These three hold the views of the cell built most recently and are overwritten on every
	 * getView and updateConnectionList call.
	 */
	private TextView textView;
	private ImageView imageView;
	private View grid;
	private List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList;
	/**
	 * Outputs drawn with a "selected" image in the output-view modes; membership is tested with
	 * contains, so these must hold the same items as outputViewList.
	 */
	private List<EntertainmentNodeType.EntertainmentScreen.OutputView> activeOutputs;
	/**
	 * Outputs shown greyed and refused by isEnabled.
	 */
	private List<EntertainmentNodeType.EntertainmentScreen.OutputView> disabledOutputs;
	/**
	 * Outputs the user may pick; any entry of outputViewList missing here is greyed and disabled,
	 * so this list must be set in the output-view modes.
	 */
	private List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectableOutputs;
	private WidgetViewType airshowSettingsViewType = null;
	private WidgetInfo airshowSettingsWidgetInfo = null;
	/**
	 * Chooses the grid mode. getCount, getView and isEnabled compare it with == against literals,
	 * so callers must pass those same literal strings, while the constructors check "airshow" with
	 * compareToIgnoreCase.
	 */
	private String navType;
	private List<MapModeDataItem> mapModes;
	/**
	 * Id of the airshow map mode to highlight, matched case-insensitively against MapModeDataItem
	 * ids; the empty default matches no mode.
	 */
	private String selectedAirshowMode = "";

	private List<OutputViewType.SourceList.Source> disabledEntOutputList = null;
	private List<OutputViewType.SourceList.Source> availableBRList = null;
	private List<OutputViewType.SourceList.Source> ejectedBRList = null;
	private List<OutputViewType.SourceList.Source> entertainmentOutputSources = null;

	/**
	 * When true, camera tiles in monitor mode take their image from imagesForGroupedSources
	 * instead of from the widget.
	 */
	private boolean isGroupImagesForCamera = false;
	private Map<String, String> imagesForGroupedSources = new HashMap();
	/*
	Monitor Supporting Vars
	 */
	Fragment dynamicImageShow;
	/**
	 * Held as a Fragment and cast to DynamicImageShow where it is used; the monitor and airshow
	 * branches of getView query it for stored settings state.
	 */
	Fragment cameraTransportControls;

	/*
	Airshow Supporting Vars
	 */

	private String selectedMovingMapMode = "";
	/**
	 * Moving-map items; getCount uses this size for airshow when mapModes is null.
	 */
	List<DataMapType.ItemList.Item> ItemList;
	Boolean isMovingMapModeAvailable;

	/**
	 * Camera tile drawn as selected in cameraControls mode, matched by reference against
	 * widgetInfos entries.
	 */
	public WidgetInfo selectedCamera;
	/**
	 * Sets only the basic fields, so it suits modes that do not read widgetInfos, such as
	 * settings_view.
	 */
	public CustomGrid(Context c, String[] web, int[] imageid, String navType) {
		mContext = c;
		this.imageid = imageid;
		this.web = web;
		this.navType = navType;
	}

	/**
	 * Monitor constructor: both source lists start empty here, so compareEntertainmentList can
	 * iterate disabledEntOutputList before setDisabledEntSource has been called.
	 */
	public CustomGrid(Context c, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfo, DynamicImageShow dynamicImageShow) {
		mContext = c;
		this.imageid = imageid;
		this.web = web;
		this.navType = navType;
		this.widgetInfos = widgetInfo;
		this.dynamicImageShow = dynamicImageShow;
		if(entertainmentOutputSources == null){
			entertainmentOutputSources = new ArrayList<>();
		}
		if(disabledEntOutputList == null){
			disabledEntOutputList = new ArrayList<>();
		}

	}
	/**
	 * Camera-controls constructor; dynamicImageShow stays null.
	 */
	public CustomGrid(Context c, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfo, CameraTransportControls cameraTransportControls) {
		mContext = c;
		this.imageid = imageid;
		this.web = web;
		this.navType = navType;
		this.widgetInfos = widgetInfo;
		this.cameraTransportControls = cameraTransportControls;
	}

	/**
	 * Airshow constructor with an optional settings tile type; the MAPMODEIMAGE data map that
	 * getView uses to look up map-mode images is loaded only when navType is "airshow" in any
	 * case.
	 */
	public CustomGrid(Context mContext, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfos, List<MapModeDataItem> mapModes, WidgetViewType airshowSettingsViewType) {
		this.mContext = mContext;
		this.web = web;
		this.imageid = imageid;
		this.navType = navType;
		this.widgetInfos = widgetInfos;
		this.mapModes = mapModes;
		if (navType.compareToIgnoreCase("airshow") == 0) {
			mMapmodesImages = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo("MAPMODEIMAGE");
			this.airshowSettingsViewType = airshowSettingsViewType;
		}
	}
	/**
	 * Same as the previous constructor, but also takes a preset settings WidgetInfo and the
	 * DynamicImageShow that getView consults to hide cells.
	 */
	public CustomGrid(Context mContext, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfos, List<MapModeDataItem> mapModes, WidgetViewType airshowSettingsViewType,WidgetInfo airshowSettingsWidgetInfo, DynamicImageShow dynamicImageShow) {
		this.mContext = mContext;
		this.web = web;
		this.imageid = imageid;
		this.navType = navType;
		this.widgetInfos = widgetInfos;
		this.mapModes = mapModes;
		this.dynamicImageShow = dynamicImageShow;
		if (navType.compareToIgnoreCase("airshow") == 0) {
			mMapmodesImages = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo("MAPMODEIMAGE");
			this.airshowSettingsViewType = airshowSettingsViewType;
			this.airshowSettingsWidgetInfo = airshowSettingsWidgetInfo;
		}
	}
	/**
	 * Moving-map airshow constructor: loads a different data map and stores ItemList, which
	 * getCount uses when mapModes is null.
	 */
	public CustomGrid(Context mContext, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfos, List<MapModeDataItem> mapModes, List<DataMapType.ItemList.Item> ItemList, Boolean isMovingMapModeAvailable) {
		this.mContext = mContext;
		this.web = web;
		this.imageid = imageid;
		this.navType = navType;
		this.widgetInfos = widgetInfos;
		this.mapModes = mapModes;
		this.ItemList = ItemList;
		this.isMovingMapModeAvailable = isMovingMapModeAvailable;
		if (navType.compareToIgnoreCase("airshow") == 0) {
			mMapmodesImages = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo("MOVINGMAPMODES_4000_500");
		}
	}

	/**
	 * Output-view constructor for monitor_view and airshow_view; mMapmodesImages is not loaded
	 * here.
	 */
	public CustomGrid(Context mContext, String[] web, int[] imageid, String navType, List<WidgetInfo> widgetInfos, List<MapModeDataItem> mapModes, List<EntertainmentNodeType.EntertainmentScreen.OutputView> outputViewList, List<EntertainmentNodeType.EntertainmentScreen.OutputView> selectableOutputs) {
		this.mContext = mContext;
		this.web = web;
		this.imageid = imageid;
		this.navType = navType;
		this.widgetInfos = widgetInfos;
		this.mapModes = mapModes;
		this.outputViewList = outputViewList;
		this.selectableOutputs = selectableOutputs;
	}

	/**
	 * Any navType not listed falls through to outputViewList.size(), so the output-view modes rely
	 * on that final branch.
	 */
	@Override
	public int getCount() {
		if (navType == "monitor" || navType == "cameraControls") {
			return widgetInfos.size();
		} else if (navType == "airshow") {
			// Without map modes the count comes from ItemList, which the moving-map constructor
			// supplies.
			if (mapModes == null){
				return ItemList.size();
			}

			// Only a settings type or settings widget adds the extra tile.
			if(airshowSettingsViewType == null && airshowSettingsWidgetInfo == null) {
				return mapModes.size();
			}

			// One tile per map mode plus the settings tile, which sits last: with 4 modes the
			// count is 5, and position 4 is the settings cell in getView.
			return mapModes.size() + 1;
		}

		else if (navType == "settings_view") {
			return web.length;
		}
		else if(navType == "connectivity_view") {
			// Must stay the same length as the list getView indexes in its connectivity branch.
			return CrewFragment.getConnectivityWidgetInfoList().size();
		}
		else {
			return outputViewList.size();
		}
	}

	public WidgetInfo getAirshowSettingsWidgetInfo() {
		return airshowSettingsWidgetInfo;
	}

	public void setAirshowSettingsWidgetInfo(WidgetInfo airshowSettingsWidgetInfo) {
		this.airshowSettingsWidgetInfo = airshowSettingsWidgetInfo;
	}

	/**
	 * Items are not looked up through the adapter; getView reads its own lists by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;

	}

	/**
	 * Boxes the result of compareEntertainmentList.
	 */
	public Boolean isSourceDisabled(int position){
		return compareEntertainmentList(position);
	}

	/**
	 * A source matches the widget at position when the widget resolved from its widgetRef has the
	 * same instance id and type id. The loop returns true on the first match, false for an empty
	 * list, and resolves the widget twice for each source.
	 */
	public boolean compareEntertainmentList(int position) {

		for (OutputViewType.SourceList.Source source : disabledEntOutputList) {
			boolean compareStatus = (widgetInfos.get(position).getInstanceIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getInstanceIdInt())&&
					(widgetInfos.get(position).getTypeIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getTypeIdInt());
			if (compareStatus == true) {
				return true;
			}

		}

		return false;

	}

	/**
	 * Uses the same id match as compareEntertainmentList; returns false when no list has been set.
	 */
	public boolean isBlueRayAvailable(int position) {
		if (availableBRList != null) {
			for (OutputViewType.SourceList.Source source : availableBRList) {
				boolean compareStatus = (widgetInfos.get(position).getInstanceIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getInstanceIdInt()) &&
						(widgetInfos.get(position).getTypeIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getTypeIdInt());
				if (compareStatus == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test against the ejected list; getView checks it only when the available test fails, so
	 * a source in both lists shows the green tick.
	 */
	public boolean isBlueRayEjected(int position) {
		if (ejectedBRList != null) {
			for (OutputViewType.SourceList.Source source : ejectedBRList) {
				boolean compareStatus = (widgetInfos.get(position).getInstanceIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getInstanceIdInt()) &&
						(widgetInfos.get(position).getTypeIdInt() == CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef()).getTypeIdInt());
				if (compareStatus == true)
					return true;
			}
		}
		return false;
	}


	/**
	 * Neither Blu-ray setter refreshes the grid; changes show on the next getView.
	 */
	public void setAvailableBRList(List<OutputViewType.SourceList.Source> availableBRList) {
		this.availableBRList = availableBRList;
	}

	public void setEjectedBRList(List<OutputViewType.SourceList.Source> ejectedBRList) {
		this.ejectedBRList = ejectedBRList;
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Every cell is built for its own position, so a recycled convertView is not reused.
		convertView = null;
		if (convertView == null) {
			String imgResName = null;

			grid = inflater.inflate(R.layout.grid_single, null);
			textView = (TextView) grid.findViewById(R.id.grid_text);
			imageView = (ImageView) grid.findViewById(R.id.grid_image);
			ImageView statusIcon = (ImageView) grid.findViewById(R.id.status_icon);

			// The label is hidden by default; the settings and connectivity branches inflate a
			// different layout with its own visible label.
			textView.setVisibility(View.GONE);

			if (navType == "monitor") {
				if (widgetInfos.size() > 0) {
					imgResName = widgetInfos.get(position).getImg();

					// In monitor mode, camera widgets can take a grouped image; the loop keeps the
					// image of the last control, and a key missing from the map leaves the name
					// null.
					if (widgetInfos.get(position).getWidgetTypeRef().compareToIgnoreCase("CAMERA") == 0) {
						if (isGroupImagesForCamera) {
							for (Remoteconfiguration2.WidgetList.Widget.Control control : widgetInfos.get(position).obtainWidget().getControl()) {
								imgResName = imagesForGroupedSources.get(control.getDataMapItemKeyList());
							}
						}
					}

					// Disabled sources swap the image: "cam_idle" becomes "cam_disabled", while
					// "cam" becomes "cam_disabled" and the status icon is hidden. The Blu-ray
					// checks below can show the icon again.
					if (compareEntertainmentList(position)) {
						if (imgResName != null) {

							if (imgResName.contains("idle")) {
								imgResName = imgResName.replace("idle", "disabled");
							} else {
								imgResName = imgResName + "_disabled";
								statusIcon.setVisibility(View.GONE);
							}
						}
					}
					if (isBlueRayAvailable(position)) {
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap("sts_green_tick", ImageKind.NONE));

					} else if (isBlueRayEjected(position)) {
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap("sts_amber_gear_icon", ImageKind.NONE));
					}
				}
				Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(imgResName, ImageKind.NONE);
				imageView.setImageBitmap(imageBitmap);

				// Monitor grids must be built with a DynamicImageShow constructor, since this
				// branch casts and calls dynamicImageShow directly; when it reports stored
				// settings state for this position, the whole grid is hidden.
				if(((DynamicImageShow)dynamicImageShow).getSettingsStateForMonitor(position) == true )
				{
					parent.setVisibility(View.GONE);
					((DynamicImageShow)dynamicImageShow).getSettingsStateStoredForMonitor(position);

				}
			}
			else if (navType == "cameraControls") {
				// Camera tiles use the widget image, with "idle" replaced by "selected" for
				// selectedCamera; a name without "idle" is left unchanged.
				imgResName = widgetInfos.get(position).getImg();
				if(selectedCamera != null)
				{
					if(widgetInfos.get(position) == selectedCamera)
					{
						imgResName = imgResName.replace("idle", "selected");
					}
				}
				Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(imgResName, ImageKind.NONE);
				imageView.setImageBitmap(imageBitmap);

			}
			else if (navType == "airshow") {
				String movingMapModImageName ;
				// Moving-map mode: isMovingMapModeAvailable must be non-null here, because
				// unboxing a null Boolean throws. The tile image is the item at position in the
				// data map of the first widget's control.
				if (mapModes == null && isMovingMapModeAvailable) {
					movingMapModImageName = widgetInfos.get(0).getControlInfo(100).getDataMapInfo().getItemList().get(position).getImg();
					if (!selectedMovingMapMode.equalsIgnoreCase("")){

						// The selected mode is stored as a position string, so "2" highlights
						// position 2; "map_idle" becomes "map_selected" and "map" becomes
						// "map_selected".
						if (selectedMovingMapMode.equalsIgnoreCase(position + "")) {
							if (movingMapModImageName.contains("idle")) {
								movingMapModImageName = movingMapModImageName.replace("idle", "selected");
							} else {
								movingMapModImageName = movingMapModImageName + "_selected";
							}
						}
					}
					Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(movingMapModImageName, ImageKind.NONE);
					imageView.setImageBitmap(imageBitmap);
				}
				else if (mapModes != null && position == mapModes.size()) {
					if (airshowSettingsViewType != null) {
						// Resolves the settings widget from its type on every draw, replacing any
						// widget passed in, and falls back to the fixed settings image when the
						// resource manager returns its unknown-image placeholder.
						airshowSettingsWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(airshowSettingsViewType.getWidgetRef());
						if (airshowSettingsWidgetInfo != null) {
							Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(airshowSettingsWidgetInfo.getImg(), ImageKind.NONE);

							if (imageBitmap == CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
								imageBitmap = CabinRemote.getResourceManager().getImageBitmap("ent_asxi_settings_idle", ImageKind.NONE);
							}

							imageView.setImageBitmap(imageBitmap);
						}

						// When DynamicImageShow reports that the settings button page is showing,
						// the grid is hidden and that page is restored.
						if(dynamicImageShow != null && ((DynamicImageShow)dynamicImageShow).getSettingsButtonAirshow()) {
							parent.setVisibility(View.GONE);
							((DynamicImageShow)dynamicImageShow).getAirshowSettingsButtonDetailsPage();
						}
					}
					else if (airshowSettingsWidgetInfo != null) {
						if(airshowSettingsWidgetInfo != null){
							Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap("ent_asxi_settings_idle", ImageKind.NONE);
							imageView.setImageBitmap(imageBitmap);
						}
						if(dynamicImageShow != null && ((DynamicImageShow)dynamicImageShow).getSettingsButtonAirshow()) {
							parent.setVisibility(View.GONE);
							((DynamicImageShow)dynamicImageShow).getAirshowSettingsButtonDetailsPage();
						}
					}
				}
				else if (mapModes != null) {
					// mContext must be a MainActivity; airshowState is recreated with one false
					// entry per mode each time a map-mode cell is drawn.
					if (mapModes.size() > 0) {
						((MainActivity) mContext).airshowState = new boolean[mapModes.size()];
						// A grid built without the fragment (the map-mode/settings-type constructor)
						// has no stored settings state to restore.
						boolean visibilityStatus = dynamicImageShow != null && ((DynamicImageShow)dynamicImageShow).getSettingsStateForAirshow(position);
						if(visibilityStatus == true )
						{
							parent.setVisibility(View.GONE);
							((DynamicImageShow)dynamicImageShow).getSettingsStateStoredForAirshow(position);
						}
					}
					// Needs mMapmodesImages, which only the airshow constructors load. The name
					// gets "_idle" when it lacks "idle", so "globe" becomes "globe_idle", and
					// "globe_selected" when the mode id equals selectedAirshowMode.
					DataMapType.ItemList.Item imgItemName = mMapmodesImages.getItem(mapModes.get(position).getId());
					if (imgItemName != null) {
						imgResName = imgItemName.getImg();
						if (!imgResName.contains("idle")) {
							imgResName = imgResName + "_idle";
						}

						String airModeID = mapModes.get(position).getId();

						if (airModeID.equalsIgnoreCase(selectedAirshowMode)) {
							if (imgResName != null) {
								if (imgResName.contains("idle")) {
									imgResName = imgResName.replace("idle", "selected");

								} else {
									imgResName = imgResName + "_selected";
								}
							}

						}

						Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(imgResName, ImageKind.NONE);
						imageView.setImageBitmap(imageBitmap);
					} else {
						// Map modes with no image entry show the "bugImage" resource.
						Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap("bugImage", ImageKind.NONE);
						imageView.setImageBitmap(imageBitmap);
					}
				}
			}
			else if (navType != "monitor_view" && navType != "airshow_view") {
				if (navType.equalsIgnoreCase("settings_view")) {
					// Settings tiles use a bordered layout with a 150x150 pixel image and a
					// visible label taken from web.
					grid = inflater.inflate(R.layout.grid_single_border, null);
					imageView = (ImageView) grid.findViewById(R.id.grid_image);
					LinearLayout.LayoutParams addRequestParams = new LinearLayout.LayoutParams(150, 150);
					imageView.setLayoutParams(addRequestParams);
					imageView.setImageResource(imageid[position]);
					textView = (TextView) grid.findViewById(R.id.grid_text);
					textView.setText(web[position]);


				}  else if(navType.equalsIgnoreCase("connectivity_view")) {

					grid = inflater.inflate(R.layout.grid_single_connectivity, null);
					imageView = (ImageView) grid.findViewById(R.id.grid_image);
					textView = (TextView) grid.findViewById(R.id.grid_text);

					// The image tint and text colour reflect the connection status of this cell.
					final int White = mContext.getResources().getColor(R.color.White);
					final int Green = mContext.getResources().getColor(R.color.LimeGreen);
					final int highLCR3Color = mContext.getResources().getColor(R.color.highlighted_cr3);

					ArrayList<WidgetInfo> connectivityInfo = CrewFragment.getConnectivityWidgetInfoList();
					// With no connectivity widgets, the blank cell is returned.
					if (connectivityInfo == null || connectivityInfo.size() == 0) {
						return grid;
					}else {
						final int Grey = mContext.getResources().getColor(R.color.Gray);
						// Only the widget at this cell's position sets the imageView.
						for (WidgetInfo w : connectivityInfo) {
							if (w == null) continue;
							// Entries are compared by reference with the entry at position, so
							// only that widget's image is set; an unknown bitmap is logged and the
							// image left empty.
							if (w != connectivityInfo.get(position)) continue;
							Bitmap imageBitmap = CabinRemote.getResourceManager()
									.getImageBitmap(w.getImg(), ImageKind.NONE);

							if (imageBitmap != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
								imageView.setImageBitmap(imageBitmap);
							} else {
								Log.e(this.getClass().getSimpleName(), "Connectivity - ERROR setting image - Unknown bitmap image...");
							}


							// The status list must be indexed like the widget list. "Disabled"
							// greys the tile and keeps the default text colour, and any other
							// status leaves the tile untinted and unlabelled.
							ArrayList<String> statusList = ConnectivityListAdapter.getStatusList();
							if (statusList == null || statusList.size() == 0) return grid;
							else {
								String status= statusList.get(position);

								if((status.equalsIgnoreCase("Disabled"))) {
									imageView.setColorFilter(Grey);
									textView.setText("Disabled");
								}
								else
								if((status.equalsIgnoreCase("Connected"))) {
									imageView.setColorFilter(highLCR3Color);
									textView.setText("Connected");
									textView.setTextColor(highLCR3Color);
								}
								else
								if((status.equalsIgnoreCase("Available"))) {
									imageView.setColorFilter(White);
									textView.setText("Available");
									textView.setTextColor(White);
								}
							}
						}
					}

				}
			} else {
				// one view for both monitor_view and airshow_view
				WidgetInfo outputWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputViewList.get(position).getWidgetRef());
				// The widget image is taken from the output's widgetRef and switched to its
				// "selected" form when the output is in activeOutputs.
				imgResName = outputWidgetInfo.getImg();
				if (activeOutputs != null && !activeOutputs.isEmpty()) {
					if (activeOutputs.contains(outputViewList.get(position))) {

						imgResName = outputWidgetInfo.getImg();

						if (imgResName != null) {
							if (imgResName.contains("idle")) {
								imgResName = imgResName.replace("idle", "selected");

							} else {
								imgResName = imgResName + "_selected";
							}
						}
					}
				}
				Bitmap imageBitmap = CabinRemote.getResourceManager().getImageBitmap(imgResName, ImageKind.NONE);
				imageView.setImageBitmap(imageBitmap);
				// Output tiles are fixed at 200x200 pixels.
				LinearLayout.LayoutParams addRequestParams = new LinearLayout.LayoutParams(200, 200);
				imageView.setLayoutParams(addRequestParams);

				// Outputs that are not selectable, or that are disabled, are greyed; isEnabled
				// applies the same two tests so greyed tiles cannot be picked.
				if (!selectableOutputs.contains(outputViewList.get(position))) {
					imageView.setColorFilter(Color.GRAY);
				}

				if (disabledOutputs != null && !disabledOutputs.isEmpty()) {
					if (disabledOutputs.contains(outputViewList.get(position)))
						imageView.setColorFilter(Color.GRAY);
				}
			}
		} else {
			grid = convertView;
		}

		return grid;
	}

	@Override
	public boolean isEnabled(int position) {
		if (navType == "monitor_view" || navType == "airshow_view") {
			if (!selectableOutputs.contains(outputViewList.get(position))) {
				return false;
			}
			if (disabledOutputs != null && !disabledOutputs.isEmpty()) {
				if (disabledOutputs.contains(outputViewList.get(position)))
					return false;
			}
		}
		return super.isEnabled(position);
	}

	public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getOutputViewList() {
		return outputViewList;
	}

	public void setWidgetInfos(List<WidgetInfo> widgetInfos) {
		this.widgetInfos = widgetInfos;
	}

	public void setSelectedAirshowMode(String airshowMode) {
		this.selectedAirshowMode = airshowMode;
	}
	public void setMovingMapModeItem(String movingMapMode){
		this.selectedMovingMapMode = movingMapMode;
	}

	/**
	 * Replaces the map modes and redraws, which also changes getCount and the position of the
	 * settings tile.
	 */
	public void updateAirhowList(List<MapModeDataItem> selectedItems) {
		this.mapModes = selectedItems;
		this.notifyDataSetChanged();
	}

	public List<EntertainmentNodeType.EntertainmentScreen.OutputView> getActiveOutputs() {
		return activeOutputs;
	}

	/**
	 * Invalidates before the swap and notifies a change after it, so the grid redraws with the new
	 * selection.
	 */
	public void setActiveOutputs(List<EntertainmentNodeType.EntertainmentScreen.OutputView> activeOutputs) {
		notifyDataSetInvalidated();
		this.activeOutputs = activeOutputs;
		notifyDataSetChanged();
	}

	/**
	 * Same refresh sequence as setActiveOutputs, for the greyed and disabled outputs.
	 */
	public void setDisabledOutputs(List<EntertainmentNodeType.EntertainmentScreen.OutputView> disabledOutputs) {
		notifyDataSetInvalidated();
		this.disabledOutputs = disabledOutputs;
		notifyDataSetChanged();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen; a null argument throws from addAll. No refresh is triggered.
	 */
	public void setDisabledEntSource(List<OutputViewType.SourceList.Source> disableSrcList){
		if(disabledEntOutputList == null){
			disabledEntOutputList = new ArrayList<>();
		}
		disabledEntOutputList.clear();
		disabledEntOutputList.addAll(disableSrcList);

	}

	/**
	 * Copies the sources into the adapter's own list in the same way as setDisabledEntSource.
	 */
	public void setEntertainmentOutputSources(List<OutputViewType.SourceList.Source> entOutSources){
		if(entertainmentOutputSources == null){
			entertainmentOutputSources = new ArrayList<>();
		}
		entertainmentOutputSources.clear();
		entertainmentOutputSources.addAll(entOutSources);
	}

	/**
	 * Stores the map by reference; its keys are the controls' data-map item key lists, and its
	 * values are image names.
	 */
	public void setGroupImagesForCameras(boolean groupingRequired, Map<String, String> imagesMap) {

		isGroupImagesForCamera = groupingRequired;
		imagesForGroupedSources = imagesMap;
	}
	public String getNavType() {
		return navType;
	}

	/**
	 * Recolors an existing connectivity cell in place without a full refresh, using the same
	 * colours and labels as the Connected and Available cases in getView; a null view is ignored.
	 */
	void updateConnectionList(boolean isConnected,View parent)
	{

		final int White = mContext.getResources().getColor(R.color.White);
		final int Green = mContext.getResources().getColor(R.color.LimeGreen);
		final int highLCR3Color = mContext.getResources().getColor(R.color.highlighted_cr3);

		if(parent != null)
		{
			imageView = (ImageView) parent.findViewById(R.id.grid_image);
			textView = (TextView) parent.findViewById(R.id.grid_text);

			if(isConnected)
			{
				imageView.setColorFilter(highLCR3Color);
				textView.setText("Connected");
				textView.setTextColor(highLCR3Color);
			}else
			{
				imageView.setColorFilter(White);
				textView.setText("Available");
				textView.setTextColor(White);
			}
		}
	}
}

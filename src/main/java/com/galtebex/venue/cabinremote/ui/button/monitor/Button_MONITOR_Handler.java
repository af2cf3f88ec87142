/*
 * Keeps a monitor button in step with cabin status messages. onStatusUpdate handles control 230 by
 * looking up the main source for the button's output and refreshing that source's flags. It then
 * updates the icon, labels and active or disabled state, and the shared MediaFragment now-playing
 * map; control 15 only enables or disables the button. For sources of widget type 21, 11 or 101,
 * registerNowPlayingWidget subscribes this handler to the event bus and registers the widget with
 * the cabin proxy, so onStatusMessageArrived can refresh the disc icon and now-playing text.
 * Button_MONITOR_View must hand over the image and text views before updates arrive.
 */
package com.galtebex.venue.cabinremote.ui.button.monitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.mapmode.Button_MAPMODE;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.StackedFragment;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Button_MONITOR_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler
{
	public static final String TAG = "Button_MONITOR_Handler";
	/**
	 * Static, so it is shared by every monitor handler; handleAvodVisibility clears it and refills
	 * it with main source ids that contain "21".
	 */
	public static ArrayList<String> avodPlayingList = new ArrayList<String>();
	public static boolean hidePlayingText = false;
	/**
	 * These disc type names are compared case-insensitively with the value of control 329 to
	 * choose the source icon.
	 */
	private static String DVD = "DVDVideo";
	private static String CD = "CDDA";
	private static String BLURAY = "BluRay";
	private static String NODISC = "NoDisc";
	private ImageView mSource;
	private TextView  nowPlayingText;
	private TextView  mSourceText;

	/**
	 * The source shown in the non-map path of control 230, or null when there is none; onClick
	 * passes it to MediaFragment as the current source.
	 */
	private SourceNode mMediaNowPlayingSource;
	/**
	 * The widget now registered with the cabin proxy; it is non-null exactly while
	 * registerNowPlayingWidget has left this handler subscribed to the event bus.
	 */
	private SourceNode nowPlayingSourceNode;

	protected Button_MONITOR_Handler(EntertainmentNode node)
	{
		super(node);

		// mGson is final, so it has to be assigned here; HTML escaping is off, so the AV mapping
		// JSON from control 230 is parsed by the Gson library's defaults apart from that.
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		mGson = gsonBuilder.create();
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response)
	{
		// Without a node nothing is updated, but the update is still reported as handled by
		// returning true.
		if (mNode != null)
		{
			switch (response.getControlIdInt())
			{
				case 230:
					// The output's widget ref selects this output's sources; the main source
					// instance id then picks this button's source from them, and may give null.
					String outputRef = getNode().getOutputView().getWidgetRef();
					SourcesByCat srcsByCat = CabinDesk.getInst().getSourcesByOutput().get(outputRef);
					SourceNode sourceNode = srcsByCat.getSourceNodeById(getNode().getMainSourceInstId());
					// This is computed before the flags below are refreshed, and it later decides
					// whether CLICK mode enables the button.
					boolean inMediaSource = inMediaSources(sourceNode);
					if (sourceNode != null)
					{
						// Disabled and hidden flags are recomputed on every status, so the checks
						// below see the current state.
						sourceNode.setDisable(processDisable(sourceNode));
						sourceNode.setHidden(processHidden(sourceNode));
					}
					// Inside a stacked fragment only the shared now-playing map is kept, with no
					// icon or text changes; an entry exists only while both the image view and the
					// source exist.
					if (getNode().getMessageSender() instanceof StackedFragment)
					{
						if (getSource() != null && sourceNode != null)
						{
							MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(), sourceNode.getId());
						}
						else
						{
							MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
						}
					}

					else
					{

						// The flag is reset first and set again at the end of the monitor-map
						// path, so onStatusMessageArrived ignores events only while a monitor map
						// is the source.
						mMapIsSource = false;

						if (mSource != null && sourceNode != null)
						{
							int fgColor = getNode().getMessageSender().getColorSettings().getFgColor();
							// The monitor-map path applies when the main source is a monitor map
							// and MediaFragment is not in map-source mode.
							if (WidgetHelper.isMonitorMap(getNode().getMainSourceInstId()) && !MediaFragment.IsMapSource())
							{
								List<EventProcessor.AVMappingInfo> avMappingInfoList = mGson.fromJson(response.getValue(), mAVMappings);
								if (avMappingInfoList != null)
								{
									for (EventProcessor.AVMappingInfo mappingInfo : avMappingInfoList)
									{
										String mapModeName = mappingInfo.mapModeName;
										if (getNowPlayingText() != null)
										{
											// The text shows the map mode name of the entry whose
											// main source is this button's; if several match, the
											// last one wins.
											if (getNode().getMainSourceInstId().equals(mappingInfo.mainSource))
											{
												getNowPlayingText().setText(mapModeName);
												getNowPlayingText().setVisibility(View.VISIBLE);
											}
										}
									}
								}
								if (getSourceText() != null && sourceNode != null)
								{
									getSourceText().setText(sourceNode.getWidgetInfo().obtainWidget().getLabel());
								}
								if (getSource() != null && sourceNode != null)
								{
									mResourceManager.setImageBitmap(getSource(), sourceNode.getImgId(), ImageKind
											.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
									// The message sender is cast to OutputFragmentHelper, so this
									// path relies on the sender being one.
									OutputFragmentHelper helper = (OutputFragmentHelper) getNode().getMessageSender();
									// In SELECTION mode the button is active only when the
									// helper's current source has the same id as this source.
									if (helper.getCurrentMode() == OutputFragment.LaunchMode.SELECTION)
									{
										if (helper.getCurrentSourceNode().getId().equals(sourceNode.getId()))
										{
											getNode().setActive(true);
										}
										else
										{
											getNode().setActive(false);
										}
									}
									else if (helper.getCurrentMode() == OutputFragment.LaunchMode.CLICK)
									{
										getNode().setActive(false);
										// Only a media node that is not in the standard role,
										// inside a MediaFragment, records the source and disables
										// the button.
										if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
										{
											if (getNode().getMessageSender() instanceof MediaFragment)
											{
												MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(),
												                                      sourceNode.getId());
												((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
												getNode().setDisable(true);
											}
										}
									}
								}
								// The map entry is written again whatever the launch mode, and it
								// is removed when either the image view or the source is missing.
								if (getSource() != null && sourceNode != null)
								{
									MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(),
									                                      sourceNode.getId());
								}
								else
								{
									MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
								}
								mMapIsSource = true;
							}
							else
							{
								if (getSource() != null && sourceNode != null)
								{
									mResourceManager.setImageBitmap(getSource(),
									                                sourceNode.getImgId(),
									                                ImageKind.BUTTON,
									                                fgColor);
									OutputFragmentHelper helper = (OutputFragmentHelper) getNode().getMessageSender();
									String mapModeIds = "";
									List<EventProcessor.AVMappingInfo> avMappingInfoList = mGson.fromJson(response.getValue(), mAVMappings);
									if (avMappingInfoList != null)
									{
										for (EventProcessor.AVMappingInfo mappingInfo : avMappingInfoList)
										{
											// Mapping keys are built as devId + "." + devInst, so
											// devId "12" and devInst "3" match a node id of
											// "12.3"; the first match sets this monitor's map mode
											// and stops the loop.
											if (getNode().getId().equals(mappingInfo.devId + "." + mappingInfo.devInst))
											{
												((Button_MONITOR) getNode()).setMonitorMapModeId(mappingInfo.mapModeId);
												break;
											}
										}
										// This loop does not break, so the last entry for the
										// current source's output instance decides mapModeIds,
										// which is also pushed into a Button_MAPMODE current
										// source.
										for (EventProcessor.AVMappingInfo mappingInfo : avMappingInfoList)
										{
											if (helper.getCurrentSourceNode() != null && helper.getCurrentSourceNode().getOutputInstId().equals(mappingInfo.devId + "." + mappingInfo.devInst))
											{
												mapModeIds = mappingInfo.mapModeId;
												if (helper.getCurrentSourceNode() instanceof Button_MAPMODE)
												{
													((Button_MAPMODE) helper.getCurrentSourceNode()).setMapModeId(mapModeIds);
												}
											}
										}
									}
									if (helper.getCurrentMode() == OutputFragment.LaunchMode.SELECTION)
									{
										if (helper.getCurrentSourceNode().getId().equals(sourceNode.getId()))
										{
											if (helper.getCurrentSourceNode() instanceof Button_MAPMODE)
											{
												// A MAPMODE source makes the button active only when
												// the current map mode equals this monitor's; if
												// that test fails, the previous active state stays
												// as it was.
												if ((sourceNode.getWidgetTypeName().equals("MAPMODE") && mapModeIds.equals(((Button_MONITOR) getNode()).getMonitorMapModeId())) || !sourceNode.getWidgetTypeName().equals("MAPMODE"))
												{
													getNode().setActive(true);
												}
											}
											else
											{
												getNode().setActive(true);
											}
										}
										else
										{
											getNode().setActive(false);
										}
									}
									else if (helper.getCurrentMode() == OutputFragment.LaunchMode.CLICK)
									{
										getNode().setActive(false);
										if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
										{
											if (getNode().getMessageSender() instanceof MediaFragment)
											{
												MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(),
												                                      sourceNode.getId());
												((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
												// The button stays usable only when its source is
												// enabled, visible and among the media sources.
												if (!sourceNode.isDisable() && !sourceNode.isHidden() && inMediaSource)
												{
													getNode().setDisable(false);
												}
												else
												{
													getNode().setDisable(true);
												}
											}
										}
									}

									// The background is redrawn after the active and disabled
									// changes above, so it shows their colours.
									ColorSetting settings = getNode().getMessageSender().getColorSettings();
									WidgetHelper.updateBackground(getNode(), settings.getBgColor(), settings.getMenuActiveColor(), settings
											.getMenuDisabledColor());

									// Registration runs before mMediaNowPlayingSource is replaced,
									// and it compares against the previously registered node.
									registerNowPlayingWidget(sourceNode);
									mMediaNowPlayingSource = sourceNode;

									getSourceText().setText(Localization.localize(sourceNode.getText()));
									// After the label is set, the layout of the matching source
									// entry decides whether the now-playing line stays visible.
									hideNowPlayingText(srcsByCat, sourceNode);
								}
								else
								{
									// With no image view or no source, a CLICK-mode media node
									// drops this output from the now-playing map and refreshes the
									// panel.
									if (((OutputFragmentHelper) getNode().getMessageSender()).getCurrentMode() == OutputFragment.LaunchMode.CLICK)
									{
										if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
										{
											if (getNode().getMessageSender() instanceof MediaFragment)
											{
												MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
												((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
											}
										}
									}
									mMediaNowPlayingSource = null;
								}
							}
						}
						else
						{
							if (((OutputFragmentHelper) getNode().getMessageSender()).getCurrentMode() == OutputFragment.LaunchMode.CLICK)
							{
								if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
								{
									if (getNode().getMessageSender() instanceof MediaFragment)
									{
										MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
										((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
									}
								}
							}
							mMediaNowPlayingSource = null;
						}
					}
					break;

				// Control 15 only recomputes enablement: the button is disabled when the source is
				// missing, disabled, hidden or outside the media sources. It then falls through to
				// default, which just breaks.
				case 15:
					String outputRef1 = getNode().getOutputView().getWidgetRef();
					SourcesByCat srcsByCat1 = CabinDesk.getInst().getSourcesByOutput().get(outputRef1);
					SourceNode src = srcsByCat1.getSourceNodeById(getNode().getMainSourceInstId());
					boolean inMediaSource1 = inMediaSources(src);
					if (src != null)
					{
						src.setDisable(processDisable(src));
						src.setHidden(processHidden(src));
					}
					if (src == null || src.isDisable() || src.isHidden() || !inMediaSource1)
					{
						getNode().setDisable(true);
					}
					else
					{
						getNode().setDisable(false);
					}
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * Scans every category for the now-playing source. Direct entries (with a layout ref) must
	 * equal it; stacked entries (without one) are judged by their first item's type id. A handler
	 * that returns true ends the scan, and any other type hides the text. Layout refs are parsed
	 * with Integer.parseInt, so a non-numeric ref throws NumberFormatException.
	 */
	private void hideNowPlayingText(SourcesByCat srcsByCat, SourceNode nowPlayingSource) {
		Sources srcList;
		for (String cat : srcsByCat.keys()) {
			srcList = srcsByCat.get(cat);
			for (int i = 0; i < srcList.size(); i++) {
				if (srcList.get(i).getLayoutRef() != null) {
					if (nowPlayingSource.equals(srcList.get(i))) {
						int typeint = srcList.get(i).getWidgetInfo().getTypeIdInt();
						switch (typeint) {
							case 11:
								if (handleBlurayPlayingText(Integer.parseInt(srcList.get(i).getLayoutRef())))
									return;
								break;
							case 21:
								if (handleAVODPlayingText(Integer.parseInt(srcList.get(i).getLayoutRef())))
									return;
								break;
							case 23:
								if (handleMonitorMapPlayingText(Integer.parseInt(srcList.get(i).getLayoutRef())))
									return;
								break;
							default:
								if (getNowPlayingText() != null)
									getNowPlayingText().setVisibility(View.GONE);
								break;
						}
					}
				} else {
					if (srcList.get(i).getStackedList() != null) {
						// The now-playing source's type id is held as a string and parsed here
						// before it is compared with the stacked group's first item.
						int sourceTypeId = Integer.parseInt(nowPlayingSource.getWidgetTypeId());
						int stackedTypeId = srcList.get(i).getStackedList().get(0).getWidgetInfo().getTypeIdInt();
						if (sourceTypeId == stackedTypeId) {
							switch (stackedTypeId) {
								case 11:
									if (handleBlurayPlayingText(Integer.parseInt(srcList.get(i).getStackedList().get(0).getLayoutRef())))
										return;
									break;
								case 21:
									if (handleAVODPlayingText(Integer.parseInt(srcList.get(i).getStackedList().get(0).getLayoutRef())))
										return;
									break;
								case 23:
									if (handleMonitorMapPlayingText(Integer.parseInt(srcList.get(i).getStackedList().get(0).getLayoutRef())))
										return;
									break;
								default:
									if (getNowPlayingText() != null)
										getNowPlayingText().setVisibility(View.GONE);
									break;
							}
						}
					}
				}
			}
		}
	}



	/**
	 * For Blu-ray, only layout 3 hides the text and stops the scan; every other layout returns
	 * false, so scanning continues and the visibility is left alone.
	 */
	private boolean handleBlurayPlayingText(int layoutInt)
	{
		switch (layoutInt)
		{
			case 1:
			case 2:
			case 4:
				return false;
			case 3:
				if(getNowPlayingText() != null)
					getNowPlayingText().setVisibility(View.GONE);
				return true;
		}
		return false;
	}

	/**
	 * For AVOD, layouts 2 to 4 hide the text and layout 5 shows it, and both stop the scan; other
	 * layouts let the scan continue.
	 */
	private boolean handleAVODPlayingText(int layoutInt)
	{
		switch (layoutInt)
		{
			case 2:
			case 3:
			case 4:
				if(getNowPlayingText() != null)
					getNowPlayingText().setVisibility(View.GONE);
				return true;
			case 5:
				if(getNowPlayingText() != null)
					getNowPlayingText().setVisibility(View.VISIBLE);
				return true;
			default:
				return false;
		}
	}

	/**
	 * For a monitor map the layout number is ignored: the text is shown whenever its view exists,
	 * and only then does the scan stop.
	 */
	private boolean handleMonitorMapPlayingText(int layoutInt)
	{
		if (getNowPlayingText() != null)
		{
			getNowPlayingText().setVisibility(View.VISIBLE);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * For widget type 101 or 21 it rebuilds the shared avodPlayingList from the mapping JSON; the
	 * two branches do the same work, and other types leave the list as it was.
	 */
	private void handleAvodVisibility(StatusResponse response)
	{
		if (response.getWidgetTypeIdInt() == 101)
		{
			avodPlayingList.clear();
			Gson gson = JsonTool.newGson();
			Type type = new TypeToken<List<EventProcessor.AVMappingInfo>>()
			{
			}.getType();
			List<EventProcessor.AVMappingInfo> avMappingInfoList = gson.fromJson(response.getValue(), type);
			for (int i = 0 ; i < avMappingInfoList.size(); i++)
			{
				if(avMappingInfoList.get(i) != null && avMappingInfoList.get(i).mainSource != null)
				{
					// This is a substring test, so both "21.1" and "121.4" would be added.
					if (avMappingInfoList.get(i).mainSource.contains("21"))
					{
						avodPlayingList.add(avMappingInfoList.get(i).mainSource);
					}
				}
			}
		}
		else if (response.getWidgetTypeIdInt() == 21)
		{
			avodPlayingList.clear();
			Gson gson = JsonTool.newGson();
			Type type = new TypeToken<List<EventProcessor.AVMappingInfo>>()
			{
			}.getType();
			List<EventProcessor.AVMappingInfo> avMappingInfoList = gson.fromJson(response.getValue(), type);
			for (int i = 0 ; i < avMappingInfoList.size(); i++)
			{
				if(avMappingInfoList.get(i) != null && avMappingInfoList.get(i).mainSource != null)
				{
					if (avMappingInfoList.get(i).mainSource.contains("21"))
					{
						avodPlayingList.add(avMappingInfoList.get(i).mainSource);
					}
				}
			}
		}
	}

	/**
	 * Types 21, 11 and 101 switch the registration to the new source: the old widget is
	 * unregistered, then the bus and the proxy are registered. Any other type undoes an existing
	 * registration, clears the now-playing text and nulls the node.
	 */
	private void registerNowPlayingWidget(SourceNode nowPlayingSource)

	{
		if(nowPlayingSource.getWidgetInfo().getTypeIdInt() == 21 || nowPlayingSource.getWidgetInfo().getTypeIdInt() == 11 || nowPlayingSource.getWidgetInfo().getTypeIdInt() == 101)
		{
			if (nowPlayingSourceNode != null)
				mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
			nowPlayingSourceNode = nowPlayingSource;
			EventBus.register(this);
			mCabinProxy.register(nowPlayingSourceNode.getWidgetInfo());
		}
		else
		{
			if (nowPlayingSourceNode != null)
			{
				mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
				if (getNowPlayingText() != null)
				{
					getNowPlayingText().setText("");
				}
				EventBus.unregister(this);
				nowPlayingSourceNode = null;
			}

		}
	}

	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent statusEvent)
	{
		// Events are ignored while nothing is registered or while a monitor map is the source.
		if(nowPlayingSourceNode == null || mMapIsSource ) return;
		StatusResponse response = statusEvent.response;
		switch (response.getControlIdInt())
		{
			// Control 329 gives the disc type of the main source whose instance key matches,
			// ignoring case. Layout 3 always gets the Blu-ray icon; otherwise DVD, CD, BluRay or
			// NoDisc pick the icon, and any other value leaves it unchanged.
			case 329:
			{
				String discType = response.getValue();
				String outputRef = getNode().getOutputView().getWidgetRef();
				SourcesByCat srcsByCat = CabinDesk.getInst().getSourcesByOutput().get(outputRef);
				if (srcsByCat != null)
				{
					SourceNode mainSourceNode = srcsByCat.getSourceNodeById(getNode().getMainSourceInstId());
					if (mainSourceNode != null)
					{
						if (mainSourceNode.getWidgetInfo().getWidgetInstanceKey()
								.equalsIgnoreCase(response.getWidgetInstanceKey()))
						{
							if (mainSourceNode.getLayoutIdInt() == 3)
							{
								mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
								mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON,
										getNode().getMessageSender().getColorSettings().getFgColor());
							}
							else
							{
								if (discType.equalsIgnoreCase(DVD))
								{
									mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_dvd");
									mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON,
											getNode().getMessageSender().getColorSettings().getFgColor());
								}
								else if (discType.equalsIgnoreCase(CD))
								{
									mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_cd");
									mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON,
											getNode().getMessageSender().getColorSettings().getFgColor());
								}
								else if (discType.equalsIgnoreCase(BLURAY) || discType.equalsIgnoreCase(NODISC))
								{
									mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
									mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON,
											getNode().getMessageSender().getColorSettings().getFgColor());
								}
							}
						}
					}
				}
				break;
			}

			// For type 11, the text is updated only when the event's widget key is the registered
			// source's id and the displayed text differs, ignoring case.
			case 326:
			{
				if (response.getWidgetTypeIdInt() == 11)
				{
					if (nowPlayingSourceNode.getId().equalsIgnoreCase(statusEvent.response.getWidgetInstanceKey()))
					{
						if (getNowPlayingText() != null)
						{
							if (!getNowPlayingText().getText().toString().equalsIgnoreCase(response.getValue()))
							{
								getNowPlayingText().setText(Localization.localize(response.getValue()));
								getNowPlayingText().setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			}

			// For type 101 each mapping entry is keyed by devId and devInst; entries that match
			// the registered source set its now-playing status, so with several matches the last
			// one shown wins.
			case 257:
			{
				if (response.getWidgetTypeIdInt() == 101)
				{
					Gson gson = JsonTool.newGson();
					Type type = new TypeToken<List<EventProcessor.AVMappingInfo>>()
					{
					}.getType();
					List<EventProcessor.AVMappingInfo> avMappingInfoList = gson.fromJson(response.getValue(), type);
					for (int i = 0 ; i < avMappingInfoList.size(); i++)
					{
						if (nowPlayingSourceNode.getId().equalsIgnoreCase(IdValue.toWidgetKey(
								avMappingInfoList.get(i).devId, avMappingInfoList.get(i).devInst)))
						{
							if (getNowPlayingText() != null)
							{
								if (!getNowPlayingText().getText().toString().equalsIgnoreCase(avMappingInfoList.get(i).nowPlayingStatus))
								{
									getNowPlayingText().setText(Localization.localize(avMappingInfoList.get(i).nowPlayingStatus));
									getNowPlayingText().setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onClick(View v)
	{
		// On a media node outside the standard role, the fragment's current source is set before
		// handleClick runs, so the click acts on the source this button shows; it may be null.
		if (CabinDesk.isMediaNode && !CabinDesk.isStdRole)
		{
			if (getNode().getMessageSender() instanceof MediaFragment)
			{
				((MediaFragment) getNode().getMessageSender()).setCurrentSourceNode(mMediaNowPlayingSource);
			}
		}

		handleClick(v);

		return true;
	}

	public ImageView getSource()
	{
		return mSource;
	}

	/**
	 * Button_MONITOR_View sets these views in its constructor; the getters return null until then,
	 * which is why the update code checks them.
	 */
	public void setSource(ImageView source)
	{
		this.mSource = source;
	}

	public TextView getNowPlayingText()
	{
		return nowPlayingText;
	}

	public void setNowPlayingText(TextView nowPlayingText)
	{
		this.nowPlayingText = nowPlayingText;
	}

	public TextView getSourceText()
	{
		return mSourceText;
	}

	public void setSourceText(TextView sourceText)
	{
		this.mSourceText = sourceText;
	}

	private final Gson       mGson;
	/**
	 * The anonymous TypeToken subclass captures the generic List<AVMappingInfo> type, which Gson
	 * needs to build list elements of the right class.
	 */
	private final Type       mAVMappings = new TypeToken<List<EventProcessor.AVMappingInfo>>()
	{
	}.getType();
	/**
	 * True only after the monitor-map path of control 230 has run; the next 230 status resets it.
	 */
	private       boolean mMapIsSource = false;
}

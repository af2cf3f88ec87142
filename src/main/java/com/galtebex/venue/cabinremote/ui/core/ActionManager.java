package com.galtebex.venue.cabinremote.ui.core;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.action.ContextAction;
import com.galtebex.venue.cabinremote.ui.action.MainNodeAction;
import com.galtebex.venue.cabinremote.ui.action.SourceAction;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.widget.ContextView;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * This class creates the view containers based on the configuration data
 * and attaches the actions to their nodes.
 * 
 */
public class ActionManager
{
	/**
	 * The instance is created on the first getInst call and is never replaced afterwards.
	 */
	private static ActionManager mInst;

	/**
	 * The instance related resource manager
	 */
	private ResourceManager mResourceManager = null;

	/**
	 * The instance related cabin remote
	 */
	private CabinRemote mApp = null;

	/**
	 * For the inflater that inflates the views
	 */
	private LayoutInflater mInflater = null;

	private CabinProxy mCabinProxy;

	/**
	 * The action for the main node
	 */
	private MainNodeAction mMainNodeAction = null;

	/**
	 * The action for the source
	 */
	private SourceAction mSourceAction = null;

	/**
	 * The ActionManager constructor Initialized by retrieving the app instance.
	 */
	private ActionManager()
	{
		// If the app is not available yet, the other fields stay null. Because the instance is
		// never rebuilt, the create methods cannot work on it.
		this.mApp = CabinRemote.getApp();
		if (null != this.mApp)
		{
			this.mCabinProxy = this.mApp.getCabinProxy();
			this.mResourceManager = CabinRemote.getResourceManager();
			this.mInflater = LayoutInflater.from(this.mApp);
		}
	}

	/**
	 * The maximum number of the character in one row
	 */
	private final int MAX_LENTH = 14;

	/**
	 * Retrieve the instance of ActionManager.
	 * 
	 * @return The reference of the instance
	 */
	public static ActionManager getInst()
	{
		if (null == ActionManager.mInst)
		{
			ActionManager.mInst = new ActionManager();
		}
		return ActionManager.mInst;
	}

	/**
	 * Create a view container of a main node.
	 * 
	 * @param node The main node
	 * @param cs the color settings
	 * @return The view container of a main node
	 */
	public View createHomeMainNode(final MainNodeBase node, final ColorSetting cs)
	{
		final View view = this.mInflater.inflate(R.layout.home_main_node, (ViewGroup) null);
		// An active PA disables entertainment nodes. Every other node is re-enabled, so the state
		// is recomputed from the current cabin status on each call.
		if ((this.mCabinProxy.getCabinStatus().isPaActive()) && node.getType().equals(EntertainmentNodeType.class.getName()))
		{
			node.setDisable(true);
		}
		else
		{
			node.setDisable(false);
		}
		String imageId;
		if (node.isDisable())
		{
			// Disabled nodes use a separate image; for example, image id "movie" becomes
			// "movie_disabled".
			imageId = node.getImgId() + "_disabled";
			view.setEnabled(false);
		}
		else
		{
			imageId = node.getImgId();
			view.setEnabled(true);
		}
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_main_node);
		final TextView textView = (TextView) view.findViewById(R.id.tv_main_node);

		this.mResourceManager.setImageBitmap(imageView, imageId, ImageKind.HOME_BUTTON, -1);

		/**
		 * Long texts are split into rows at the spaces
		 */
		if (node.getText().length() > this.MAX_LENTH)
		{
			// Text over 14 characters that contains no space is shown unwrapped.
			if (node.getText().split(" ").length > 1)
			{
				final String str[] = node.getText().split(" ");
				String s = "";
				String row = "";
				for (final String element : str)
				{
					// Words are packed greedily, and the row length counts the trailing space.
					// With a limit of 14, "Cabin Lighting Controls" gives "Cabin Lighting
					// <br>Controls ". A single word longer than 14 characters is never broken.
					if (!row.isEmpty() && ((row.length() + element.length()) > this.MAX_LENTH))
					{
						s += (row + "<br>");
						row = "";
					}
					row += (element + " ");
				}
				if (!row.isEmpty())
				{
					s += row;
				}
				// Html.fromHtml turns the <br> markers into line breaks. Any markup in the node
				// text is interpreted as well.
				textView.setText(Html.fromHtml(s));
			}
			else
			{
				textView.setText(node.getText());
			}
		}
		else
			// displayed in single row directly
		{
			textView.setText(node.getText());
		}
		textView.setTextColor(cs.getTfColor());

		// One MainNodeAction is created on first use and shared by all main nodes.
		if (null == this.mMainNodeAction)
		{
			this.mMainNodeAction = new MainNodeAction();
		}
		node.setAction(this.mMainNodeAction);
		// Settings nodes are still built and given the action, but they take no space in the
		// layout.
		if (node.getType().equals(SettingsNodeType.class.getName()) == true)
		{
			view.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Create a view container of context view
	 * 
	 * @return The view container holding the context view
	 */
	public ContextView createContextView(Activity activity)
	{
		final ContextView view = (ContextView) this.mInflater.inflate(R.layout.context_view, (ViewGroup) null);
		view.setAction(new ContextAction(activity, view));
		return view;
	}

	/**
	 * Create a view container of a source.
	 * 
	 * @param node The button of the source
	 * @param imagePixelSize The image size in pixel for the view container (
	 *            height and width are the same )
	 * @param textColor The color of the text in view
	 * @return a view container of a source
	 */
	public View createSourceView(final AbstractNode node, final int imagePixelSize, final int textColor)
	{
		final View view = this.mInflater.inflate(R.layout.grid_item, (ViewGroup) null);
		final ViewHolder holder = new ViewHolder();
		holder.setTextView((TextView) view.findViewById(R.id.tv_grid_item));
		holder.setIcon((ImageView) view.findViewById(R.id.iv_grid_item));
		holder.setIconBackground((ImageView) view.findViewById(R.id.iv_grid_item_back));
		this.mResourceManager.setImageBitmap(holder.getIcon(), node.getImgId(), ImageKind.BUTTON, imagePixelSize);
		holder.getTextView().setText(Localization.localize(node.getText()));
		holder.getTextView().setTextColor(textColor);
		// The holder is kept as the tag so callers can reach the child views without searching
		// again.
		view.setTag(holder);

		// One SourceAction is shared by all source views.
		if (null == this.mSourceAction)
		{
			this.mSourceAction = new SourceAction();
		}
		node.setAction(this.mSourceAction);

		return view;
	}
}

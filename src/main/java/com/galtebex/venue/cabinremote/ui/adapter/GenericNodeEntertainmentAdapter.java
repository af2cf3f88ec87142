/*
 * Shows a menu list of generic screen nodes, each an icon and a localised label, and opens a
 * detail screen when one is clicked. getView remembers the hosting ListView so the inherited
 * itemTouchListener can highlight a row and raise the click that reaches onItemClick. That click
 * builds a GenericNodeTypeEntmentOutputViewFragment: it reads the first panel of the node's
 * generic screen, turns each widget view there into an entertainment node, hands over the colour
 * setting and replaces the home container with the new fragment.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeEntmentOutputViewFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.List;

public class GenericNodeEntertainmentAdapter extends BaseAdapterImpl implements
    AdapterView.OnItemClickListener {

  private final GenericScreenFragment mFragment;
  private GenericScreenNodes mNodeViews = null;

  public GenericNodeEntertainmentAdapter(final GenericScreenFragment fragment,
      final GenericScreenNodes nodeViews) {
    mFragment = fragment;
    mNodeViews = nodeViews;
    // Stores the fragment's colours in the base field that both the touch listener and the detail
    // screen read.
    setColorSetting(mFragment.getColorSettings());
  }

  @Override
  public int getCount() {
    return mNodeViews.size();
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    ViewHolder holder;
    // Gives the base touch listener the list to forward clicks to; without it a pressed row would
    // only change colour.
    if (parent instanceof ListView) {
      mlistView = (ListView) parent;
    }

    // Background colour, holder, badge tint and touch listener are set only when a row is
    // inflated; recycled rows keep them.
    if (convertView == null) {
      convertView = mFragment.getInflater().inflate(R.layout.list_row, null);
      convertView.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
      holder = new ViewHolder();

      holder.setTextView((TextView) convertView.findViewById(R.id.tv_list_title));
      holder.setIcon((ImageView) convertView.findViewById(R.id.iv_list_image));
      holder.setBadge((ImageView) convertView.findViewById(R.id.iv_right_arrow));

      // Tints the arrow badge's background drawable with the foreground colour.
      holder.getBadge().getBackground()
          .setColorFilter(mFragment.getColorSettings().getFgColor(), PorterDuff.Mode.SRC_ATOP);
      holder.getTextView().setTextColor(mFragment.getColorSettings().getFgColor());

      convertView.setTag(holder);
      convertView.setOnTouchListener(itemTouchListener);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Bind the row's content on every call so recycled rows show their own node
    mResourceManager.setImageBitmap(holder.getIcon(), mNodeViews.get(position).getImgId(),
        ImageKind.BUTTON, mFragment.getColorSettings().getFgColor());
    holder.getTextView().setText(Localization.localize(mNodeViews.get(position).getText()));
    return convertView;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    // The clicked node and its text are both passed on to build the next screen.
    final GenericScreenBase base = mNodeViews.get(position);
    generateGenericEntOutputViewScreen(base.getText(), base);
  }

  private void generateGenericEntOutputViewScreen(final String text, final GenericScreenBase base) {

    // Hands the current fragment's "context" argument on unchanged to the new fragment.
    final String context = (String) mFragment.getArguments().get("context");
    final WidgetManager widgetManager =
        CabinRemote.getApp().getConfigManager().getWidgetManager();

    final GenericNodeTypeEntmentOutputViewFragment genericFragment =
        GenericNodeTypeEntmentOutputViewFragment.newInst(text, context);
    genericFragment.setGenericScreenBase(base);

    final Entertainments entNodes = new Entertainments();
    if (base != null) {
      final GenericScreenType genericScreen = base.getGenericScreen();
      // Only the first panel is read; a screen with no panels yields an empty Entertainments set
      // and the new screen still opens.
      if (genericScreen.getPanel() != null && genericScreen.getPanel().size() > 0) {
        final GenericPanelType pan = genericScreen.getPanel().get(0);
        final List<WidgetViewType> views = pan.getView();
        // Keeps panel order: a panel with three views yields three nodes, each resolved by widget
        // reference and built with its layout reference and the POPOVER back type.
        for (final WidgetViewType viewNode : views) {
          final String widgetRef = viewNode.getWidgetRef();
          final String layoutRef = viewNode.getLayoutRef();
          final WidgetInfo widgetInfo = widgetManager.getWidgetInfo(widgetRef);
          final EntertainmentNode entnode =
              NodeFactory.buildEntNode(widgetInfo, layoutRef, BackType.POPOVER);
          entNodes.addEntNode(entnode);
        }
      }
    }
    // The new fragment is fully configured before it replaces the current one in
    // home_fragment_container with a left-right animation.
    genericFragment.setEntNodes(entNodes);
    genericFragment.setColorSettings(mColorSetting);
    mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container, genericFragment,
        BaseFragmentImpl.AnimationType.LEFT_RIGHT);
  }

}

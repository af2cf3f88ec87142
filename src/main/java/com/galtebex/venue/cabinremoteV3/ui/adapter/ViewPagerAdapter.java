/*
 * Supplies the pages of a ViewPager, each page an inflated custom_layout holding one image. The
 * image source depends on which constructor was used. A GuiPlan list gets its image names from the
 * zone manager, and a list of zone name strings looks its names up in the ZONEIMAGES data map.
 * With neither list, a fixed array of three drawables is used. getCount and instantiateItem check
 * the sources in the same order, so the page count always matches the source that builds the
 * pages. The page view itself is the key object, and isViewFromObject compares it by identity.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.ZoneManager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private static final String TAG = ViewPagerAdapter.class.getCanonicalName();


    private ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> mZones =null;
    private List<String> zones =null;
    private DataMapInfo zoneImages;
    /**
     * Fallback pages used when neither zone list is set; in that case the array length is the page
     * count.
     */
    private Integer [] images = {R.drawable.lopa1, R.drawable.slide2, R.drawable.lopa};
    private LayoutInflater layoutInflater;
    private Context context;

    public ViewPagerAdapter(FragmentActivity activity) {
        context = activity;
        // Every constructor fetches this through this(activity). It may be null, and
        // instantiateItem then shows the fallback image.
        zoneImages = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo("ZONEIMAGES");
    }
    public ViewPagerAdapter(FragmentActivity activity, ArrayList<Remoteconfiguration2.GuiPlanList.GuiPlan> availableZone) {
        this(activity);
        mZones =availableZone;
    }
    public ViewPagerAdapter(FragmentActivity activity, List<String> zones) {
        this(activity);
        this.zones =zones;
    }

    @Override
    public int getCount() {

        // mZones takes priority over zones. Only a null list falls through, so an empty non-null
        // list gives zero pages rather than the three fallback images.
        if(mZones != null)
           return mZones.size();
        else  if(zones != null)
            return zones.size();
        return images.length;
        }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the view is attached to the pager by hand below.
        View view = layoutInflater.inflate(R.layout.custom_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        if(mZones != null) {

            imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(ZoneManager.getmZoneManager().getImageForZonee(mZones.get(position).getId()), ImageKind.ICON));
        }
        else if(zones != null){
            // For string zones, the zone name is looked up in ZONEIMAGES and its image is used. A
            // missing map or a missing entry shows the bugImage resource instead.
            DataMapType.ItemList.Item zoneimage = null;
             if (zoneImages != null)
            {
                zoneimage = zoneImages.getItem(zones.get(position));
            }
            if (zoneimage != null) {
                imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(zoneimage.getImg(), ImageKind.NONE));
            } else
            {
                imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap("bugImage", ImageKind.NONE));
            }
        }
         else
            imageView.setImageResource(images[position]);

        ViewPager vp = (ViewPager) container;
        vp.addView(view, 0);
        // The returned view doubles as the page key, so destroyItem can cast it back and remove it
        // directly.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned; nothing is kept for reuse.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}

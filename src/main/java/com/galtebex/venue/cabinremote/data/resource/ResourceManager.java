package com.galtebex.venue.cabinremote.data.resource;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.ViewOrientation;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Images and strings by name. Images come from the graphics package: the "res/" folder that Step4
 * unzips into the app's files directory, or the "res/" folder of the bundled assets in demo mode.
 * A file is "<name>.png"; an image that is not found gives the unknown-image bitmap. Strings come
 * from the "Strings" data map of the configuration, else from the app's string resources.
 */
public class ResourceManager {

    // **********************************
    // Log
    //
    private static final String TAG = ResourceManager.class.getSimpleName();

    private static final String IMG_EXT = ".png";
    private static final String SUFFIX_PORTRAIT = "_port";
    private static final String SUFFIX_LANDSCAPE = "_land";

    // **********************************
    // Data
    //
    private final CabinRemote mApp;
    private final Map<String, Bitmap> mImageCache = new HashMap<>();
    private final Map<String, String> mStringMap = new HashMap<>();
    private Bitmap mBitmapImgUnknown = null;

    public ResourceManager(CabinRemote app) {
        mApp = app;
    }

    public void init() {
        mBitmapImgUnknown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mBitmapImgUnknown.eraseColor(Color.GRAY);
    }

    public void cleanup() {
        clearGraphicsCache();
        mStringMap.clear();
    }

    public CabinRemote getApp() {
        return mApp;
    }

    // **********************************
    // Graphics package
    //
    public void clearGraphicsCache() {
        synchronized (mImageCache) {
            mImageCache.clear();
        }
    }

    /**
     * True when the unzipped graphics package is in the files directory.
     */
    public boolean checkGraphicsCacheExistance() {
        File resDir = new File(getResDirPath());
        String[] files = resDir.list();
        return resDir.isDirectory() && (files != null) && (files.length > 0);
    }

    private String getResDirPath() {
        return CabinRemote.getAppFilesDirPath() + File.separator + CabinRemote.RES_FOLDER_NAME;
    }

    private boolean isDemo() {
        AppStatus status = mApp.getAppStatus();
        return (status == AppStatus.DEMO_UNINITIALIZED) || (status == AppStatus.DEMO_INITIALIZING)
                || (status == AppStatus.DEMO_INITIALIZED);
    }

    /**
     * Reads "<name>.png" from the graphics package; null when it is not there.
     */
    private Bitmap loadImage(String name) {
        if (name == null || name.length() == 0)
            return null;
        String fileName = name.endsWith(IMG_EXT) ? name : name + IMG_EXT;
        if (isDemo()) {
            AssetManager assets = mApp.getAssets();
            InputStream is = null;
            try {
                is = assets.open(CabinRemote.RES_FOLDER_NAME + fileName);
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        File f = new File(getResDirPath() + fileName);
        return f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    private Bitmap findImage(String name, ImageKind kind) {
        if (name == null)
            return null;
        String key = kind + "/" + name;
        synchronized (mImageCache) {
            if (mImageCache.containsKey(key))
                return mImageCache.get(key);
        }
        Bitmap bmp = loadImage(name);
        if (bmp == null)
            Log.warn(TAG, "Image not found: " + name);
        synchronized (mImageCache) {
            mImageCache.put(key, bmp);
        }
        return bmp;
    }

    public boolean imageExist(String name, ImageKind kind) {
        return findImage(name, kind) != null;
    }

    public Bitmap getmBitmapImgUnknown() {
        return mBitmapImgUnknown;
    }

    /**
     * The image, or the unknown-image bitmap when the package has none of that name.
     */
    public Bitmap getImageBitmap(String name, ImageKind kind) {
        Bitmap bmp = findImage(name, kind);
        return (bmp == null) ? mBitmapImgUnknown : bmp;
    }

    /**
     * The variant of the image for the orientation ("<name>_port", "<name>_land") when the package
     * has one, else the image itself.
     */
    public Bitmap getImageBitmap(String name, ImageKind kind, ViewOrientation orientation) {
        if (name != null && orientation != null) {
            Bitmap bmp = findImage(name + ((orientation == ViewOrientation.PORTRAIT) ? SUFFIX_PORTRAIT : SUFFIX_LANDSCAPE), kind);
            if (bmp != null)
                return bmp;
        }
        return getImageBitmap(name, kind);
    }

    /**
     * Image views get the bitmap as their image, other views as their background.
     */
    public void setImageBitmap(View view, String name, ImageKind kind) {
        if (view == null)
            return;
        Bitmap bmp = getImageBitmap(name, kind);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bmp);
        } else {
            view.setBackground(new BitmapDrawable(mApp.getResources(), bmp));
        }
    }

    /**
     * As setImageBitmap(view, name, kind), tinted with the colour.
     */
    public void setImageBitmap(View view, String name, ImageKind kind, int color) {
        setImageBitmap(view, name, kind, color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setImageBitmap(View view, String name, ImageKind kind, int color, PorterDuff.Mode mode) {
        if (view == null)
            return;
        setImageBitmap(view, name, kind);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, mode);
        } else if (view.getBackground() != null) {
            view.getBackground().setColorFilter(color, mode);
        }
    }

    /**
     * The splash image of the graphics package, else the app's own splash drawable.
     */
    public Bitmap getSplashImage() {
        String name = mApp.getConfigManager().getSplashImageName();
        Bitmap bmp = findImage(name, ImageKind.NONE);
        if (bmp == null) {
            int resId = mApp.getResources().getIdentifier(name, "drawable", mApp.getPackageName());
            if (resId != 0)
                bmp = BitmapFactory.decodeResource(mApp.getResources(), resId);
        }
        return (bmp == null) ? mBitmapImgUnknown : bmp;
    }

    /**
     * Path of the splash image file in the downloaded graphics package.
     */
    public String getImageName() {
        return getResDirPath() + mApp.getConfigManager().getSplashImageName() + IMG_EXT;
    }

    // **********************************
    // Strings
    //
    /**
     * Takes the strings of the configuration's "Strings" data map (item key = string name).
     */
    public void updateStringMap(DataMapInfo strings) {
        mStringMap.clear();
        if (strings == null)
            return;
        for (DataMapType.ItemList.Item item : strings.getItemList()) {
            mStringMap.put(item.getKey(), item.getValue());
        }
    }

    /**
     * The configured string of that name, else the app string resource, else the name itself.
     */
    public String getString(String name) {
        String s = mStringMap.get(name);
        if (s != null)
            return s;
        int resId = mApp.getResources().getIdentifier(name, "string", mApp.getPackageName());
        return (resId != 0) ? mApp.getString(resId) : name;
    }
}

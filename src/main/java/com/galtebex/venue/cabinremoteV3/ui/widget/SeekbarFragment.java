/*
 * A fragment that wraps a SeekBar the host can configure either before or after its view exists.
 * The icon, listener, position and disabled state are kept in fields and applied in onCreateView
 * or onViewStateRestored. setSeekbarPosition and setDisabled also act immediately when the bar is
 * live. A "visible" button setting in landscape selects the settings layout and shows an extra
 * clickable text view. When the custom colour scheme is on, both progress layers are tinted with
 * colours from the active GUI plan.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SeekbarFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SeekbarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SeekbarFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_VISIBILITY = "button_visibility";

    /**
     * Compared case-insensitively with "visible", and null counts as hidden; it only affects the
     * layout if set before onCreateView.
     */
    private String button_visibility;

    /**
     * Read only in onCreateView, so a change takes effect on the next view creation; from API 16
     * it must be a BitmapDrawable.
     */
    private Drawable seekBarIcon;
    private SeekBar seekBar;
    /**
     * Last requested position, kept so it can be applied once the bar exists.
     */
    private int currentProgress = 0;
    /**
     * Set when a position arrives without a live view, and cleared once onViewStateRestored
     * applies it.
     */
    private boolean hasToSetInitialProgress = false;
    /**
     * Kept across view recreation so that onCreateView can apply the enabled state and alpha
     * again.
     */
    private boolean isDisabled = false;
    /**
     * Attached only in onCreateView, so setting it later does not affect an existing bar.
     */
    private SeekBar.OnSeekBarChangeListener mSeekbarListener;

    private OnFragmentInteractionListener mListener;

    public SeekbarFragment() {
    }


    /**
     * Stored in the arguments so the value survives recreation; onCreate reads it back.
     */
    public static SeekbarFragment newInstance(String buttonVisibility) {
        SeekbarFragment fragment = new SeekbarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VISIBILITY, buttonVisibility);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            button_visibility = getArguments().getString(ARG_VISIBILITY);
        }
    }

    public String getButton_visibility() {
        return button_visibility;
    }

    public void setButton_visibility(String button_visibility) {
        this.button_visibility = button_visibility;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // For example, portrait with "visible" still uses fragment_seekbar, and only landscape
        // with "visible" picks fragment_seekbar_settings.
        View v=inflater.inflate(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && button_visibility != null && button_visibility.equalsIgnoreCase("visible") ? R.layout.fragment_seekbar_settings : R.layout.fragment_seekbar, container, false);
        // This id may be absent from the inflated layout, which is why the result is null-checked
        // below.
        TextView brightIsScalable = (TextView) v.findViewById(android.support.coreui.R.id.text);

        if (button_visibility != null && button_visibility.equalsIgnoreCase("visible") && brightIsScalable != null) {
            brightIsScalable.setVisibility(View.VISIBLE);
            brightIsScalable.setOnClickListener(this);
        }

        seekBar = (SeekBar) v.findViewById(R.id.customSeekBar);
        if (seekBarIcon != null && seekBar != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Drawable thumb = seekBar.getThumb();

                Bitmap original = ((BitmapDrawable) seekBarIcon).getBitmap();
                // The icon is scaled to the default thumb's height and made 50 pixels wider; for
                // example, a 40x40 thumb gives a 90x40 bitmap, with filtering on.
                Bitmap resized = Bitmap.createScaledBitmap(original, thumb.getIntrinsicWidth() + 50, thumb.getIntrinsicHeight(), true);

                Drawable resizedThumb = new BitmapDrawable(getResources(), resized);
                // Bounds are set to the bitmap's own size so the bar draws the thumb at the scaled
                // dimensions.
                resizedThumb.setBounds(0, 0, resizedThumb.getIntrinsicWidth(), resizedThumb.getIntrinsicHeight());

                seekBar.setThumb(resizedThumb);
            } else {
                // Below API 16 the icon is used at its own size without resizing.
                seekBar.setThumb(seekBarIcon);
            }
        }

        Remoteconfiguration2.GuiPlanList.GuiPlan plan = CabinRemote.getApp().getActiveGuiPlan();

        try {
            if (seekBar != null && CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                // mutate keeps the tint from spreading to other bars that share the drawable's
                // state; layer 0 takes the menu background colour and layer 1 the active colour.
                LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable().mutate();
                Drawable progressDrawable = layerDrawable.getDrawable(0);
                Drawable progressDrawableActive = layerDrawable.getDrawable(1);

                progressDrawable.setColorFilter(ColorValue.parseValue(plan.getMainNode().getMenuBgColor()), PorterDuff.Mode.SRC_IN);
                progressDrawableActive.setColorFilter(ColorValue.parseValue(plan.getMainNode().getMenuActiveColor()), PorterDuff.Mode.SRC_IN);
            }
        } catch (ConfigException e) {
            // A configuration error leaves the default colours, and the view is still returned.
            e.printStackTrace();
        }

        // Enabled state and alpha are applied here on every view creation. setDisabled handles
        // later changes.
        if (mSeekbarListener != null && seekBar != null) {
            seekBar.setOnSeekBarChangeListener(mSeekbarListener);
        }

        if (seekBar != null) {
            seekBar.setEnabled(!isDisabled);

            if (isDisabled) {
                seekBar.setAlpha(0.3f);
            } else {
                seekBar.setAlpha(1.0f);
            }
        }

        return v;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Applies a position that was set while the view did not exist, once only, over the
        // position that the bar's saved view state brought back.
        if (seekBar != null && hasToSetInitialProgress) {
            // Overrides the position that restored view state set, then clears the flag so later
            // restores keep the user's position.
            seekBar.setProgress(currentProgress);
            hasToSetInitialProgress = false;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {

        TextView tv =(TextView) v;
        tv.getVisibility();


    }

    public void changeIcon(Drawable icon) {
        // Only stored; the bar picks it up on the next onCreateView.
        this.seekBarIcon = icon;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.mSeekbarListener = seekBarListener;
    }

    public void setSeekbarPosition(int progress) {
        // Before the view exists the value is stored and applied in onViewStateRestored. From API
        // 24 the change is animated.
        this.currentProgress = progress;

        // The bar can outlive the fragment's view, so both are checked before applying directly;
        // otherwise the value is deferred.
        if (seekBar != null && getView() != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // From API 24 the move is animated; older versions jump straight to the value.
                seekBar.setProgress(currentProgress, true);
            } else {
                seekBar.setProgress(currentProgress);
            }
        } else {
            hasToSetInitialProgress = true;
        }
    }

    public void setDisabled(boolean isDisabled) {
        // Stored first so that a view created later gets the same state.
        this.isDisabled = isDisabled;

        if (seekBar != null) {
            seekBar.setEnabled(!this.isDisabled);

            if (isDisabled) {
                seekBar.setAlpha(0.3f);
            } else {
                seekBar.setAlpha(1.0f);
            }
        }
    }

    public void resetSeekBar() {
        // Needs onCreateView to have run, since seekBar is only assigned there.
        seekBar.setProgress(0);
    }

    public int getSeekBarValue() {
        // Reads the live bar, so it also needs the view to have been created.
        return seekBar.getProgress();
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Hosts a single seek bar whose progress is kept in the host MainActivity's
 * headPhoneCurrentProgress field, so the value outlives this fragment's view. Callers configure
 * the fragment through changeIcon, setSeekBarListener and setDisabled. The icon and listener are
 * only stored and are applied when onCreateView builds the view, while setDisabled also updates a
 * view that already exists. setSeekbarPosition writes progress to the activity and, when present,
 * to the bar, and onResume copies a nonzero saved value back onto the bar. The host must implement
 * OnFragmentInteractionListener and be a MainActivity for the progress methods to work.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;

public class SeekbarHeadPhoneHomeScreen extends Fragment {
    private static final String TAG = SeekbarHeadPhoneHomeScreen.class.getName();
    int orientation;
    private SeekBar seekBar;
    private Drawable seekBarIcon;
    private SeekBar.OnSeekBarChangeListener mSeekbarListener;
    private int currentProgress = 0;
    View v;
    private boolean hasToSetInitialProgress = false;
    private OnFragmentInteractionListener mListener;
    /**
     * Remembered so that onCreateView can reapply the same enabled state to a freshly inflated
     * bar.
     */
    private boolean isDisabled = false;

    public SeekbarHeadPhoneHomeScreen() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static SeekbarHeadPhoneHomeScreen newInstance(String param1, String param2) {
        SeekbarHeadPhoneHomeScreen fragment = new SeekbarHeadPhoneHomeScreen();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_seekbar_head_phone_home_screen, container, false);

        // Read once per view creation; a landscape value later replaces the thumb with the
        // landscape drawable.
        orientation = this.getResources().getConfiguration().orientation;

        seekBar = (SeekBar) v.findViewById(R.id.customSeekBar);


        //if there is a new drawable to use
        if (seekBarIcon != null && seekBar != null) {

            // getThumb needs API 16, so older devices get the icon unscaled; on newer ones the
            // icon must be a BitmapDrawable or the cast below fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable thumb = seekBar.getThumb();
                int thumbWidth = thumb.getIntrinsicWidth();
                //scale the icon to the thumb height, somewhat wider than the thumb
                Bitmap b = ((BitmapDrawable) seekBarIcon).getBitmap();
                // The width is the thumb's plus 50 pixels and the height equals the thumb's, e.g.
                // a 40x40 thumb gives a 90x40 bitmap.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, thumbWidth + 50, thumb.getIntrinsicHeight(), true);
                Drawable bmpDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
                seekBar.setThumb(bmpDrawable);
            } else {
                seekBar.setThumb(seekBarIcon);
            }
        }

        //Landscape mode
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // This runs after the custom icon step, so in landscape this drawable replaces any
            // icon set through changeIcon.
            Drawable thumbdrawable1 = getResources().getDrawable(R.drawable.thumbicon_land);
            seekBar.setThumb(thumbdrawable1);
        }

        // add listener
        if (mSeekbarListener != null && seekBar != null) {
            // The listener is attached only here, so setSeekBarListener must be called before the
            // view is created to take effect.
            seekBar.setOnSeekBarChangeListener(mSeekbarListener);
        }
        if (seekBar != null) {
            // setDisabled may have run before the view existed, so its state is applied here; a
            // disabled bar is drawn at 30% opacity.
            seekBar.setEnabled(!isDisabled);
            if (isDisabled) {
                seekBar.setAlpha(0.3f);
            } else {
                seekBar.setAlpha(1.0f);
            }

        }

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //check if fragment attached to activity that implements OnFragmentInteractionListener, if not send runtime exception
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attachment fails at once when the host does not implement the listener interface
            // that onButtonPressed calls.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }


    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        this.mSeekbarListener = listener;

    }

    /**
     * Needs the fragment attached to a MainActivity, because getActivity is null when detached and
     * the cast requires that class.
     */
    public void saveCurrentProgress(int currentProgress) {
        ((MainActivity) getActivity()).headPhoneCurrentProgress = currentProgress;
    }

    /**
     * Reads the activity's field, so it returns whatever was last saved there, not this fragment's
     * own currentProgress.
     */
    public int getCurrentProgress() {
        return ((MainActivity) getActivity()).headPhoneCurrentProgress;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Zero is treated as nothing saved: a saved 35 is shown again on resume, while a saved 0
        // leaves the bar at its inflated progress.
        if (getCurrentProgress() != 0) {
            currentProgress = getCurrentProgress();
            seekBar.setProgress(currentProgress);

        }
    }

    public void setSeekbarPosition(int currentProgress) {
        this.currentProgress = currentProgress;
        saveCurrentProgress(currentProgress);//Saving the Current progress for persistence
        if (seekBar != null) {

            // setProgress with an animate flag exists from API 24; earlier versions jump to the
            // value without animation.
            if (Build.VERSION.SDK_INT >= 24) {
                seekBar.setProgress(currentProgress, true);
            } else {
                seekBar.setProgress(currentProgress);
            }
        } else {
            // The value has already reached the activity above, so onResume applies it once the
            // view exists, unless it is zero.
            hasToSetInitialProgress = true;
        }
    }

    public void resetSeekBar() {
        currentProgress = 0;
        saveCurrentProgress(0);
        // Requires the view to exist, since seekBar is used here without a null check.
        seekBar.setProgress(0);
    }

    public void setDisabled(boolean isDisabled) {
        // Stored so that a later onCreateView applies the same state to a new bar.
        this.isDisabled = isDisabled;
        if (seekBar != null) {
            seekBar.setEnabled(!isDisabled);
            if (this.isDisabled) {
                seekBar.setAlpha(0.3f);
            } else {
                seekBar.setAlpha(1.0f);
            }
        }
    }

    public void changeIcon(Drawable icon) {
        // Only stored; the thumb changes the next time onCreateView runs.
        this.seekBarIcon = icon;

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}

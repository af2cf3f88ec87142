/*
 * Shows one toggle image button for a single configured widget and keeps it in step with the cabin
 * system. onCreate looks up the WidgetInfo named by the "WIDGET_REFERENCE_KEY" argument, and
 * onCreateView draws that widget's image and subscribes to the EventBus. onStart registers the
 * widget with the cabin proxy. A click sends control 1 with "true" or "false" and flips the
 * border. Status events for widget type "36" with the same instance id set the selected state, or
 * dim and lock the button. mWidgetInfo must be set before onCreateView, which dereferences it;
 * onDestroy undoes both registrations.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.squareup.otto.Subscribe;

public class CrewAUX_EXLayout7 extends Fragment implements ImageView.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String IDLE = "_idle";
    private static final String SELECTED = "_selected";
    private static final String IS_ACTIVE_KEY = "IS_ACTIVE_KEY";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Local on/off state that decides what the next click sends; both clicks and incoming status
     * events update it.
     */
    private Boolean isActive = false;
    private ImageView mCrewWaterBtn;
    private ResourceManager mResourceManager;
    private WidgetInfo mWidgetInfo;

    public static CrewAUX_EXLayout7 newInstance( String param1, String param2 ) {

        CrewAUX_EXLayout7 fragment = new CrewAUX_EXLayout7();

        Bundle args = new Bundle();

        args.putString( ARG_PARAM1, param1 );
        args.putString( ARG_PARAM2, param2 );
        fragment.setArguments( args );
        return fragment;
    }

    public CrewAUX_EXLayout7() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        if( getArguments() != null ) {

            mParam1 = getArguments().getString( ARG_PARAM1 );
            mParam2 = getArguments().getString( ARG_PARAM2 );

            // newInstance never puts this key, so callers must add it themselves, as
            // CrewBriefingsFragment does before attaching a widget fragment.
            String sWIDGET_REFERENCE_KEY = getArguments().getString( "WIDGET_REFERENCE_KEY" );
            mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(
                    sWIDGET_REFERENCE_KEY );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        View view = inflater.inflate( R.layout.fragment_crew_aux_ex7, container, false );

        // The layout must contain crew_water_btn, and it starts with the unselected border until a
        // click or a status event changes it.
        mCrewWaterBtn = (ImageView) view.findViewById( R.id.crew_water_btn );
        mCrewWaterBtn.setBackgroundResource( R.drawable.card_crew_border );
        // Precondition: mWidgetInfo is non-null here, either from onCreate or from setWidgetInfo,
        // or this line throws.
        mResourceManager.setImageBitmap( mCrewWaterBtn, mWidgetInfo.getImg(), ImageKind.NONE );
        mCrewWaterBtn.setOnClickListener( this );

        // Registering here lets onControlMessageReceived receive events; the matching unregister
        // is in onDestroy.
        EventBus.register( this );

        return view;
    }

    @Override
    public void onClick( View view ) {

        // Only the water button is handled; clicks from other views are ignored.
        if( view.getId() == R.id.crew_water_btn ) {

            // Toggles from the current local state, so a status event that arrived before the
            // click decides which value is sent.
            if( isActive ) {

                deactivateWaterBtn();

            } else {

                activateWaterBtn();
            }

        }
    }

    /**
     * Sends control id 1 with "true" and then shows the selected border at once, without waiting
     * for a status echo; a later status event may overwrite isActive.
     */
    public void activateWaterBtn() {
        // Send control message to cabin messages
        CabinRemote.getApp().getCabinProxy().control( mWidgetInfo, 1, "true", ButtonStatus.NONE.getValue() );
        mCrewWaterBtn.setBackgroundResource( R.drawable.card_crew_border_selected );
        isActive = true;
    }

    /**
     * Mirror of activateWaterBtn: sends "false" on control 1 and restores the plain border.
     */
    public void deactivateWaterBtn() {

        CabinRemote.getApp().getCabinProxy().control( mWidgetInfo, 1, "false", ButtonStatus.NONE.getValue() );
        mCrewWaterBtn.setBackgroundResource( R.drawable.card_crew_border );
        isActive = false;
    }

    @Override
    public void onDestroy() {

        // The guard covers a fragment destroyed before any widget info was resolved.
        if( mWidgetInfo != null ) {

            CabinRemote.getApp().getCabinProxy().unregister( mWidgetInfo );
        }

        EventBus.unregister( this );

        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();

        // The cabin proxy registration made here is undone in onDestroy.
        CabinRemote.getApp().getCabinProxy().register( mWidgetInfo );
    }

    public void onButtonPressed( Uri uri ) {

        if( mListener != null ) {

            mListener.onFragmentInteraction( uri );
        }
    }

    @Override
    public void onAttach( Context context ) {

        super.onAttach( context );

        if( context instanceof OnFragmentInteractionListener ) {

            mListener = (OnFragmentInteractionListener) context;

        } else {

            throw new RuntimeException( context.toString() + " must implement OnFragmentInteractionListener" );
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();

        mListener = null;
    }

    public WidgetInfo getWidgetInfo() {

        return mWidgetInfo;
    }

    /**
     * If the fragment has arguments, onCreate replaces whatever was set here with the value looked
     * up from WIDGET_REFERENCE_KEY.
     */
    public void setWidgetInfo( WidgetInfo mWidgetInfo ) {

        this.mWidgetInfo = mWidgetInfo;
    }

    @Subscribe
    public void onControlMessageReceived( ReceivedStatusEvent event ) {
        // Events can arrive before a widget is known; without this guard the checks below would
        // throw.
        if( mWidgetInfo == null ) {

            return;
        }

        // The type id is compared as a string, so only "36" passes; events for every other type
        // are ignored.
        if( "36".equals( event.response.getWidgetTypeId() ) ) {

            // Of widgets of that type, only the instance this fragment shows is updated.
            if( mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt() ) {

                switch( event.response.getControlIdInt() ) {

                    case 1:
                    case 2:
                        // Controls 1 and 2 both carry the on/off value, matched
                        // case-insensitively: "TRUE" gives active, while "1" or "false" gives
                        // inactive.
                        isActive = event.response.getValue().compareToIgnoreCase( "true" ) == 0;

                        if( isActive ) {

                            mCrewWaterBtn.setBackgroundResource( R.drawable.card_crew_border_selected );
                            isActive = true;

                        } else {

                            mCrewWaterBtn.setBackgroundResource( R.drawable.card_crew_border );
                            isActive = false;
                        }

                        break;

                    case 238:

                        // A "true" value makes the button unclickable and sets its alpha to 0.2;
                        // any other value restores clickability and full opacity.
                        boolean isEnabled = event.response.getValue().compareToIgnoreCase( "true" ) == 0;

                        if( isEnabled ) {

                            mCrewWaterBtn.setClickable( false );
                            mCrewWaterBtn.setAlpha( 0.2f );

                        } else {

                            mCrewWaterBtn.setClickable( true );
                            mCrewWaterBtn.setAlpha( 1f );
                        }

                        break;
                }
            }
        }


    }

    /**
     * The host activity must implement this, because onAttach throws otherwise.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction( Uri uri );
    }
}

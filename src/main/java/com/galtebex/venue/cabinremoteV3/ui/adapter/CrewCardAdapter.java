/*
 * Shows crew cards in a RecyclerView and turns a tap on a card into a detail fragment, shown in
 * frame1 or, on large screens, in the bottom pane of TabletLandscapeFragment. Each card holds an
 * image and a widget fragment, placed in a frame made when the card is bound. The click handler
 * stores the tapped card's views in shared fields before isSameCardSelected and onCardTapped read
 * them. Selection lives in previousView, previousFragmentTag and currentSelectedPosition, and each
 * detail fragment goes on the back stack under its card's class name so a later tap or deselect
 * can pop it. Because getItemViewType returns the position, onCreateViewHolder gets positions and
 * can return the holder kept for the selected card.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewBriefingsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewCardListElement;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewCircuitBreakerFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewConnectivityFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLavatoryLightsFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewLightsMainFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewSeatManagementFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWasteSystemFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWaterHeatersFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWaterSystemFragment;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetCircuitBreaker;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetLavatoryLights;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetLights;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetSeatManagement;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetSystemStatus;
import com.galtebex.venue.cabinremoteV3.ui.fragment.CrewWidgetWaterSystem;
import com.galtebex.venue.cabinremoteV3.ui.fragment.StatusSystem;
import com.galtebex.venue.cabinremoteV3.ui.fragment.TabletLandscapeFragment;
import com.galtebex.venue.cabinremoteV3.ui.widget.CrewBriefCard;
import com.galtebex.venue.cabinremoteV3.ui.widget.CrewCardList;
import com.galtebex.venue.cabinremoteV3.ui.widget.WasteSystemCardFragment;

import java.util.List;

public class CrewCardAdapter extends RecyclerView.Adapter<CrewCardAdapter.ViewHolder> {

    /**
     * Set to this adapter each time onCreateViewHolder builds a new holder; getInstance returns
     * it, so it stays null until that first happens.
     */
    private static CrewCardAdapter crewCardInstance;
    View view;
    private LayoutInflater mInflater;
    private List<CrewCardListElement> mData;
    LinearLayout linearLayoutIncard;
    /**
     * cardPosition is the bound position plus one and doubles as that card's frame id;
     * currentSelectedPosition is -1 while no card is selected.
     */
    private int cardPosition = 1, currentSelectedPosition = -1;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set from the tapped item in the click handler and then read by isSameCardSelected and
     * onCardTapped; previousItemWidget holds the widget area of the card selected before.
     */
    private LinearLayout cardItemLayout, cardItemWidget, previousItemWidget;
    /**
     * Holder of the selected card, saved when its view leaves the window and handed back by
     * onCreateViewHolder for that position.
     */
    private ViewHolder reusedHolder;
    private static final int CARD_BACKGROUND = R.drawable.card_crew_border;
    private static final int CARD_BACKGROUND_SELECTED = R.drawable.card_crew_border_selected;
    private Context context;
    int cardId;
    FragmentManager fragmentManager;

    /**
     * Codes for setBottomFragmentVisibility; VISIBLE is also passed straight to setVisibility,
     * where 0 is the value of View.VISIBLE.
     */
    public final int VISIBLE = 0;
    public final int INVISIBLE = 1;

    /**
     * Root view of the selected card, or null when none is selected; onBindViewHolder pops the
     * back stack while it is null.
     */
    private View previousView;
    /**
     * Back stack name of the detail fragment now shown, which is the simple class name of its card
     * widget; empty when there is none.
     */
    private String previousFragmentTag = "";

    public String currentSelectedCard = "";

    private boolean isBriefingsDisabled = false;

    /**
     * Position of the card whose widget is a CrewBriefCard, recorded in onBindViewHolder; -1 until
     * that card has been bound.
     */
    private int briefingsPosition = -1;

    public int getBriefingsPosition() {
        return briefingsPosition;
    }

    /**
     * While true, taps on the briefing card are ignored and the current selection stays as it is.
     */
    public void setBriefingsDisabled(boolean value) {
        this.isBriefingsDisabled = value;
    }

    // data is passed into the constructor
    public CrewCardAdapter(List<CrewCardListElement> mData, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // inflates the row layout from xml when needed
    @Override
    public CrewCardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {

        view = mInflater.inflate(R.layout.card_crew, null);
        linearLayoutIncard = view.findViewById(R.id.card_crew_Widget);

        if(isTablet()){
            //get display metrics
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;

            int leftRightPadding = 45; // spacing taken off each card, in dp
            // Screen width is split evenly between the tablet card count, then 45 dp in pixels is
            // taken off: a 1200 px width, a count of 3 and a density of 2.0 give 400 - 90 = 310
            // px.
            int cardWidth = (((screenWidth / CrewFragment.MAX_HORIZONTAL_CARDS_ON_SCREEN_TABLET) - dpToPx(leftRightPadding)) );

            ViewGroup.LayoutParams params = linearLayoutIncard.getLayoutParams();
            params.width = cardWidth;
            // Height is fixed at 160 dp whatever the width works out to.
            params.height = (dpToPx(160));
            linearLayoutIncard.setLayoutParams(params);


        }//end if
        // Here position is the view type, which getItemViewType makes equal to the adapter
        // position, so the saved holder is reused only for the selected card.
        if(currentSelectedPosition == position && reusedHolder != null){
            return reusedHolder;
        }//end if
        else{
            crewCardInstance = this;
            return new ViewHolder(view);
        }//end else

    }//end method

    /**
     * applyDimension multiplies by the display density and the cast truncates: 45 dp at density
     * 2.625 gives 118.125, returned as 118.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ((Activity)context).getResources().getDisplayMetrics());
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bindData(mData.get(position));
        // Position 0 gets frame id 1 and position 1 gets id 2, the id that deselectCardItem(int)
        // and updateSelectedValueOnCard replace into.
        cardPosition = position + 1;

        FrameLayout frame =  new FrameLayout(context);

        frame.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.setId(cardPosition);

        cardId = frame.getId();
        // The frame is added to this holder's own card container, replacing any frame an
        // earlier bind of the same holder left there.
        LinearLayout cardContainer = holder.itemView.findViewById(R.id.card_crew_Widget);
        // The lookup is limited to this card's container; without the removal each rebind of a
        // holder would add another frame with the same id.
        View oldFrame = cardContainer.findViewById(cardPosition);
        if (oldFrame != null) {
            cardContainer.removeView(oldFrame);
        }
        cardContainer.addView(frame);

        FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        // With no card selected, the top back stack entry is popped before the widget is placed.
        if (previousView == null) {
            fragmentManager.popBackStack();
        }
        // The widget fragment is first removed from wherever it was, then a second transaction
        // puts the same instance into this frame; both commits run in the order queued.
        fragmentManager.beginTransaction()
                .remove(mData.get(position).getCardWidget())
                .commit();

        // put the card widget into the frame created for this position
        fragmentManager.beginTransaction()
                .replace(cardId, mData.get(position).getCardWidget())
                .commit();

        String briefCardTag = CrewBriefCard.class.getSimpleName();
        String tagforCard = mData.get(position).getCardWidget().getClass().getSimpleName();
        // Only the simple class name decides, ignoring case, so the briefing card is found by its
        // widget's class.
        if(tagforCard.compareToIgnoreCase(briefCardTag) == 0)
        {
            this.briefingsPosition = position;
        }



    }//end method

    // stores and recycles views as they are scrolled off screen
    /**********************************************************************************************
     ********************************* ViewHolder Inner Class **************************************
     **********************************************************************************************/
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cardImage;
        int   transactionViewId;

        ViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_crew_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();

                    String lightsStr = CrewWidgetLights.class.getSimpleName();
                    String briefCardStr = CrewBriefCard.class.getSimpleName();
                    String waterSystemStr = CrewWidgetWaterSystem.class.getSimpleName();
                    String wasteSystemStr = WasteSystemCardFragment.class.getSimpleName();
                    String crewCardListStr = CrewCardList.class.getSimpleName();
                    String crewSeatManagementStr = CrewWidgetSeatManagement.class.getSimpleName();
                    String crewSystemStatusStr = CrewWidgetSystemStatus.class.getSimpleName();
                    String crewCircuitBreakerStr = CrewWidgetCircuitBreaker.class.getSimpleName();
                    String crewLavatoryLightsStr = CrewWidgetLavatoryLights.class.getSimpleName();

                    // All dispatch below depends only on the simple class name of the tapped
                    // card's widget.
                    String selectedCardStr = mData.get(adapterPosition).getCardWidget().getClass().getSimpleName();


                    if(selectedCardStr.equals(briefCardStr) && isBriefingsDisabled)
                    {
                        return;
                    }

                    currentSelectedCard = selectedCardStr;

                    // the bottom frame id of TabletLandscapeFragment is used on tablets
                    transactionViewId = isTablet() ? TabletLandscapeFragment.BOTTOM_FRAGMENT_ID : R.id.frame1;
                    // These shared fields must be set here, before isSameCardSelected and
                    // onCardTapped use them.
                    cardItemLayout = itemView.findViewById(R.id.card_crew_LinearLayout);
                    cardItemWidget = itemView.findViewById(R.id.card_crew_Widget);
                    // Only a different, earlier card gets its icon back here; a second tap on the
                    // same card is handled by isSameCardSelected.
                    if(previousView != null && previousView != itemView) {
                        previousItemWidget = previousView.findViewById(R.id.card_crew_Widget);
                        previousItemWidget.getChildAt(0).setVisibility(VISIBLE); // show the icon of the previously selected card again

                    }//end if

                    ((AppCompatActivity) context).getSupportFragmentManager().popBackStack(previousFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment bottomFragment = TabletLandscapeFragment.getBottomFragment();

                    // On a large screen with no bottom pane yet, the crew fragment's view is moved
                    // into the top area of a new TabletLandscapeFragment and its list becomes one
                    // horizontal row.
                    if(transactionViewId == TabletLandscapeFragment.BOTTOM_FRAGMENT_ID && bottomFragment == null)
                    {
                        //call find fragment by tag
                        Fragment crewFrag = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("CREW_FRAGMENT_TAG");

                        View crewView = crewFrag.getView();
                        ViewGroup parentViewGroup = (ViewGroup) crewView.getParent();

                        //rid of existing
                        parentViewGroup.removeView(crewView);

                        // The new landscape fragment starts with image button 0 and a blank top
                        // fragment.
                        Fragment landScapeFragment = new TabletLandscapeFragment();
                        Bundle args = new Bundle();
                        args.putInt(TabletLandscapeFragment.AUG_IMAGE_BUTTON_NUM,0);
                        args.putInt(TabletLandscapeFragment.DISPLAYED_TOP_FRAGMENT_KEY, TabletLandscapeFragment.TOP_BLANK);
                        landScapeFragment.setArguments(args);

                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.frame1, landScapeFragment, "newCreatedTabledLandscapeFragment").commitNow();

                        // commitNow has already run the transaction, so the fragment and its view
                        // can be found right away.
                        Fragment newLandscapeFrag = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("newCreatedTabledLandscapeFragment");

                        ViewGroup topFragmentParent = (ViewGroup) newLandscapeFrag.getView().findViewById(R.id.home_fragment_layout);

                        // Clears the top area so the moved crew view becomes its only child.
                        topFragmentParent.removeAllViews();

                        // the crew view was removed from its old parent above, so it can be added here
                        topFragmentParent.addView(crewView);

                        TabletLandscapeFragment.setTopFragment(crewFrag);
                        RecyclerView recyclerView = crewView.findViewById(R.id.fragment_crew_recyclerview);
                        // The cast requires the list to use an OffScreenLoadGM; any other layout
                        // manager throws ClassCastException.
                        OffScreenLoadGM layoutManager = (OffScreenLoadGM) recyclerView.getLayoutManager();
                        layoutManager.setSpanCount(1);
                        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

                    }//end if

                    // Because && stops early, isSameCardSelected runs only for the branch whose
                    // name matches; if that card is already selected it is deselected and no new
                    // fragment is made.
                    if (selectedCardStr.equals(lightsStr) && !isSameCardSelected(lightsStr)) {

                        CrewLightsMainFragment newFragment = new CrewLightsMainFragment();

                        onCardTapped(lightsStr, newFragment, itemView, transactionViewId, adapterPosition);

                    }else if (selectedCardStr.equals(waterSystemStr) && !isSameCardSelected(waterSystemStr)){
                        // Looks under the "System Management" group for a screen labelled "Water"
                        // that has a panel labelled "Water System", ignoring case; an empty list
                        // or missing group leaves the flag false.
                        Boolean hasWaterHeaterPanel = false;
                        GenericScreenList screenList = CabinDesk.getInst().getGenericNodesList();
                        if(screenList.size()> 0){
                            if(screenList.keys().contains("System Management")){
                                for(NodeKey key : screenList.get("System Management").get()){
                                    GenericScreenType screen = ((GenericScreenBase)key).getGenericScreen();
                                    if(screen.getLabel().compareToIgnoreCase("Water") == 0){
                                        for(int i=0;i< screen.getPanel().size();i++){
                                            if(screen.getPanel().get(i).getLabel().compareToIgnoreCase("Water System") == 0){
                                                hasWaterHeaterPanel = true;
                                            }//end if
                                        }//end for
                                    }//end if
                                }//end for
                            }//end if
                        }//end if

                        // A matching panel picks CrewWaterSystemFragment; otherwise
                        // CrewWaterHeatersFragment is shown.
                        Fragment newFragment = hasWaterHeaterPanel ? new CrewWaterSystemFragment() : new CrewWaterHeatersFragment();
                        onCardTapped(waterSystemStr, newFragment, itemView, transactionViewId, adapterPosition);
                    }else if (selectedCardStr.equals(wasteSystemStr) && !isSameCardSelected(wasteSystemStr)){
                        Fragment newFragment = new CrewWasteSystemFragment();

                        onCardTapped(wasteSystemStr, newFragment, itemView, transactionViewId, adapterPosition);
                    } else if(selectedCardStr.equals(crewCardListStr) && !isSameCardSelected(crewCardListStr)){
                        Fragment crewConnectivityFragment = new CrewConnectivityFragment();
                        Bundle args = new Bundle();
                        args.putString("selected_nav", "connectivity_view");

                        crewConnectivityFragment.setArguments(args);
                        onCardTapped(crewCardListStr, crewConnectivityFragment, itemView, transactionViewId, adapterPosition);
                    }  else if (selectedCardStr.equals(crewSeatManagementStr) && !isSameCardSelected(crewSeatManagementStr) ) {
                        CrewSeatManagementFragment crewSeatManagementFragment = new CrewSeatManagementFragment();
                        onCardTapped(crewSeatManagementStr, crewSeatManagementFragment, itemView, transactionViewId, adapterPosition);
                    } else if (selectedCardStr.equals(crewSystemStatusStr) && !isSameCardSelected(crewSystemStatusStr)) {
                        StatusSystem crewSystemStatusFragment = new StatusSystem();
                        onCardTapped(crewSystemStatusStr, crewSystemStatusFragment, itemView, transactionViewId, adapterPosition);
                    } else if (selectedCardStr.equals(crewCircuitBreakerStr) && !isSameCardSelected(crewCircuitBreakerStr)) {
                        CrewCircuitBreakerFragment crewCircuitBreakerFragment = new CrewCircuitBreakerFragment();
                        onCardTapped(crewCircuitBreakerStr, crewCircuitBreakerFragment, itemView, transactionViewId, adapterPosition);
                    } else if (selectedCardStr.equals(briefCardStr) && !isSameCardSelected(briefCardStr)) {
                        CrewBriefingsFragment crewBriefingsFragment = new CrewBriefingsFragment();
                        onCardTapped(briefCardStr, crewBriefingsFragment, itemView, transactionViewId, adapterPosition);
                    } else if (selectedCardStr.equals(crewLavatoryLightsStr) && !isSameCardSelected(crewLavatoryLightsStr)) {
                        CrewLavatoryLightsFragment crewLavatoryLightsFragment = new CrewLavatoryLightsFragment();
                        onCardTapped(crewLavatoryLightsStr, crewLavatoryLightsFragment, itemView, transactionViewId, adapterPosition);
                    }//end if

                }//end onClick
            });

        }//end method

        // returns true and deselects the card if the tapped card is the one already selected
        private boolean isSameCardSelected(String selectedCardName){
            // With no previous card this returns false and nothing is reset.
            if(previousView != null) {
                LinearLayout previousCardLayout = previousView.findViewById(R.id.card_crew_LinearLayout);
                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

                // A second tap on the selected card pops its detail fragment, clears the selection
                // and shows the bottom view again; previousView itself stays set.
                if (previousFragmentTag.equalsIgnoreCase(selectedCardName)) {
                    fragmentManager.popBackStack(selectedCardName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    previousFragmentTag = "";
                    currentSelectedPosition = -1;
                    cardItemLayout.setBackgroundResource(CARD_BACKGROUND);
                    cardItemWidget.getChildAt(0).setVisibility(VISIBLE);
                    setBottomFragmentVisibility(VISIBLE);
                    // The full-screen crew list comes back only while the crew tab is active.
                    if(MainActivity.getIsCrewTabActive()) {
                        returnToCrewFullScreen();
                    }

                    return true;
                } else {
                    // For a different card only the old border is reset here; onCardTapped then
                    // highlights the new card.
                    previousCardLayout.setBackgroundResource(CARD_BACKGROUND);
                }
            }
            return false;
        }
        private void returnToCrewFullScreen(){
            final String FULL_SCREEN = "isFullScreen";
            final String TABLET = "isTablet";

            Bundle args = new Bundle();
            args.putBoolean(FULL_SCREEN, true);
            args.putBoolean(TABLET, true);

            // The new CrewFragment replaces frame1 under CREW_FRAGMENT_TAG, the tag the click
            // handler looks up, and commitNow applies it before the bottom fragment is cleared.
            Fragment crewFragment = new CrewFragment();
            crewFragment.setArguments(args);

            ((FragmentActivity)context).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame1,
                            crewFragment,
                            "CREW_FRAGMENT_TAG")
                            .commitNow();

            TabletLandscapeFragment.removeBottomFragment();
        }

        //method to bind Card Images to the ViewHolder.
        void bindData(CrewCardListElement card) {

            // The check compares bitmap references; for the unknown bitmap the ImageView is left
            // unchanged and an error is logged.
            if(card.getCardImage() != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
                cardImage.setImageBitmap(card.getCardImage());

            } else
            {
                Log.error(TAG, "ERROR setting image - Unknown bitmap image...");
            }
        }//end method
    }//end inner class ViewHolder

    /**
     * Only swaps the backing list; getItemCount and later binds read the new list from then on.
     */
    public void setItems(List<CrewCardListElement> crewCards)
    {
        this.mData = crewCards;
    }

    /**
     * Makes the same container choice as the click handler: the bottom pane id on large screens,
     * frame1 otherwise.
     */
    public int getTransctionId(){
        return isTablet() ? TabletLandscapeFragment.BOTTOM_FRAGMENT_ID : R.id.frame1;
    }

    public boolean isTablet(){
        // True for the large and xlarge screen size classes.
        return (context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Clears the selection state and card look without touching fragments; tag and position are
     * reset even when no card was selected.
     */
    public void deselectCardItem(){
        currentSelectedCard = "";
        if(previousView != null) {

            LinearLayout cardItemWidget = previousView.findViewById(R.id.card_crew_LinearLayout);
            cardItemWidget.setBackgroundResource(CARD_BACKGROUND);
            cardItemWidget = previousView.findViewById(R.id.card_crew_Widget);

            cardItemWidget.getChildAt(0).setVisibility(VISIBLE);
            previousView = null;
        }//end if
        previousFragmentTag = "";
        currentSelectedPosition = -1;
    }

    /**
     * Clears the selected card and puts a new briefing card into frame 2.
     */
    public void deselectCardItem(int viewId){
        currentSelectedCard = "";
        if(previousView != null) {

            LinearLayout cardItemWidget = previousView.findViewById(R.id.card_crew_LinearLayout);
            cardItemWidget.setBackgroundResource(CARD_BACKGROUND);

            cardItemWidget = previousView.findViewById(R.id.card_crew_Widget);
            cardItemWidget.getChildAt(0).setVisibility(VISIBLE);
            previousView = null;
            previousFragmentTag = "";

            // Frame id 2 belongs to the card bound at position 1.
            cardId = 2;
            CrewBriefCard card = new CrewBriefCard(viewId);
            fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
            // 1 is the value of POP_BACK_STACK_INCLUSIVE, and with a null name every back stack
            // entry is popped at once.
            fragmentManager.popBackStackImmediate(null, 1);
            fragmentManager.beginTransaction()
                    .remove(card)
                    .commit();


            // Runs the queued removal before the replace is queued.
            fragmentManager.executePendingTransactions();

            fragmentManager.beginTransaction()
                    .replace(cardId, card)
                    .commit();

        }//end if
    }//end

    /**
     * Puts a new briefing card with the given view id into frame 2 only while a card is selected,
     * without popping the back stack.
     */
    public void updateSelectedValueOnCard(int viewId) {
        if(previousView != null) {

            cardId = 2;
            CrewBriefCard card = new CrewBriefCard(viewId);
            fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
            fragmentManager.executePendingTransactions();

            fragmentManager.beginTransaction()
                    .replace(cardId, card)
                    .commit();
        } // end if
    }

    public void onCardTapped(String currentFragmentTag, Fragment newFragment, View view, int transactionViewId, int currentPosition){
        // The tablet branch uses cardItemLayout and cardItemWidget from the click handler, so any
        // other caller must set them first.
        if (isTablet()) {
            cardItemLayout.setBackgroundResource(CARD_BACKGROUND_SELECTED);

            cardItemWidget.getChildAt(0).setVisibility(View.INVISIBLE);

            //for tablet the fragment goes into the bottom panel
            TabletLandscapeFragment.setBottomFragment(newFragment);

        }//end if (isTablet()){

        setBottomFragmentVisibility(INVISIBLE);
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // Naming the entry after the card lets popBackStack with that name and
        // POP_BACK_STACK_INCLUSIVE remove this entry and any entries above it.
        transaction.addToBackStack(currentFragmentTag);
        transaction.replace(transactionViewId, newFragment).commit();

        // Recorded after the commit is queued; isSameCardSelected and the next tap compare against
        // these values.
        previousView = view;
        previousFragmentTag = currentFragmentTag;

        currentSelectedPosition = currentPosition;
    }

    public void setBottomFragmentVisibility(int visibility) {
        View mainLayout = MainActivity.getMainActivityLayout();
        // If the main layout has no clicked_fragment_layout, the call does nothing; codes other
        // than VISIBLE and INVISIBLE are ignored too.
        View bottomView = mainLayout.findViewById(R.id.clicked_fragment_layout);
        if (bottomView != null) {
            // Expects that layout's first child to be a ViewGroup whose own first child is the
            // view being shown or hidden.
            ViewGroup bottomViewGroup =  (ViewGroup)(( ViewGroup) bottomView).getChildAt(0);
            switch (visibility) {
                case VISIBLE:
                    bottomViewGroup.getChildAt(0).setVisibility(View.VISIBLE);
                    break;

                case INVISIBLE:
                    bottomViewGroup.getChildAt(0).setVisibility(View.INVISIBLE);
                    break;
                default:

                    break;
            }
        }//end if
    }//end method

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // keep the holder of the selected card so it can be reused
        if(previousView != null && holder.getAdapterPosition() == currentSelectedPosition){
            // Kept so that onCreateViewHolder can return this holder when the selected position is
            // needed again.
            reusedHolder = holder;
        }//end if
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Returns the adapter that last built a new holder, or null if none has.
     */
    public static CrewCardAdapter getInstance() {
        return crewCardInstance;
    }

    @Override
    public int getItemViewType(int position){
        // Every position gets its own view type, so a holder is never reused for another position
        // and onCreateViewHolder receives the position as its view type.
        return position;
    }

}//end class

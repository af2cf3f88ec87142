/*
 * Lists the files in the app's private logs directory with their last-modified times, shows the
 * selected file's contents in a scrolling text view, and shares that file through the system
 * chooser. onCreateView builds the file array and the display strings in the same order, so the
 * adapter's selected position indexes both of them. The close button pops the back stack. The send
 * button wraps the selected file in a FileProvider content URI and grants the receiving app read
 * access to it.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass that lists the log files and lets
 * the user view and share them.
 * Use the {@link DiagnosticsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class DiagnosticsFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageButton closeButton;
    private Button   sendLogButton;
    private ListView logsListView;
    private TextView logFileViewer;
    private LogFileListAdapter adapter;
    /**
     * Filled in onCreateView in the order listFiles returns; createSendLogIntent reads it at the
     * adapter's selected position.
     */
    private File[] fileList;

    private OnFragmentInteractionListener mListener;

    public DiagnosticsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DiagnosticsFragment.
     */
    public static DiagnosticsFragment newInstance(String param1, String param2) {
        DiagnosticsFragment fragment = new DiagnosticsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v3fragment_logviewer, container, false);
        closeButton = (ImageButton)view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        sendLogButton = (Button)view.findViewById(R.id.send_log_btn);
        sendLogButton.setOnClickListener(this);

        logsListView = (ListView)view.findViewById(R.id.log_files_list);
        // Resolves to the logs folder inside the app's files directory; File normalises the
        // doubled separator.
        File path = new File(this.getActivity().getApplicationContext().getFilesDir() + "/", "logs");
        logFileViewer = (TextView)view.findViewById(R.id.log_file_viewer);
        // Lets the viewer scroll its text on its own, without a surrounding scroll view.
        logFileViewer.setMovementMethod(new ScrollingMovementMethod());


        // Create list of log file:
        fileList= path.listFiles();
        // listFiles returns null when logs is not a directory or cannot be read, and it guarantees
        // no order; the strings built below follow whatever order it gives.
        ArrayList<String> logfiles = new ArrayList<>();
        for (int i = 0; i < fileList.length; i++)
        {
            // Each row holds the file name, a newline, and the modification time formatted by
            // Date.toString().
            logfiles.add(fileList[i].getName() + "\n" + new Date(fileList[i].lastModified()).toString());
        }
        // The adapter receives logFileViewer so that it can write the chosen file's contents into
        // it.
        adapter = new LogFileListAdapter(getContext(), R.layout.logfile_list_item, logfiles, logFileViewer);
        logsListView.setAdapter(adapter);
        // Scrolls the list to the adapter's selected row before that row's contents are shown.
        logsListView.setSelection(adapter.getSelectedPosition());

        // Passes the display string (name plus date) rather than a File; at least one log file is
        // needed here, because get on an empty list throws IndexOutOfBoundsException.
        adapter.displayContentsOfFile(logfiles.get(adapter.getSelectedPosition()));
        return view;
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when the host implemented the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is accepted, and mListener then stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // Closing removes this fragment by popping the back stack; the activity stays
                // open.
                getFragmentManager().popBackStack();

                break;

            case R.id.send_log_btn:
                // There is no break here, so control falls into default, which only breaks; the
                // result is the same as a break.
                createSendLogIntent();



            default:
                break;

        }

    }

    private void createSendLogIntent()
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        // The selected position matches fileList because the display strings were built from it in
        // a single pass.
        File fileIn = fileList[adapter.getSelectedPosition()];

        ArrayList<Uri> uriList = new ArrayList();

        Log.d("AFM::", "selected position: " + adapter.getSelectedPosition());

        // If the file no longer exists, the chooser still opens, but with an empty stream list.
        if (fileIn.exists())
        {
            // FileProvider turns the private file into a content URI under this authority, which
            // has to match a provider the app declares.
            Uri uri = FileProvider.getUriForFile(CabinRemote.getApp().getApplicationContext(), "com.galtebex.venue.cabinremote.cabinremote30.fileprovider", fileIn);
            uriList.add(uri);
        }

        sendIntent.setType("text/plain");

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        // Without this flag the receiving app could not open the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share logs");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Share logs");
        // createChooser makes the user pick a target app every time instead of a default one being
        // used.
        getActivity().startActivity(Intent.createChooser(sendIntent, "Share logs"));
    }

    /**
     * This interface can be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public TextView getLogFileViewer() {
        return logFileViewer;
    }
}

/*
 * Lists log file entries as clickable rows and shows the chosen file's text in a shared TextView.
 * A click on a row's label records that row as selected, reads the file named on the entry's first
 * line from the app's logs folder under its files directory, and redraws the list so the selected
 * row is highlighted.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class LogFileListAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {

	Context mContext;
	private TextView logFileViewer;
	private ArrayList<String> logFileList;
	private int selectedPosition = -1;

	public LogFileListAdapter(Context context, int resource,
			ArrayList<String> logFiles, TextView logFileViewer) {
		super(context, resource, logFiles);
		logFileList = logFiles;
		mContext = context;
		this.logFileViewer = logFileViewer;
		// The last entry starts out selected; an empty list gives -1, which matches no row, so
		// nothing is highlighted.
		selectedPosition = logFiles.size() - 1;
	}

	public void onClick(View v) {
		// The tag is the row position that getView stores on both the row and its label.
		String item = getItem((Integer) v.getTag());
		switch (v.getId()) {
		// Only a view with the label's id acts on a click; any other id falls through the switch
		// and is ignored.
		case R.id.label:
			selectedPosition = (Integer) v.getTag();
			displayContentsOfFile(item);
			// Redraws the list so getView applies the highlight to the new selected position.
			notifyDataSetChanged();
			break;
		}
	}

	public void displayContentsOfFile(String fileToDisplay) {
		BufferedReader reader = null;
		// Only the first line of the entry is used as the file name, so "a.log\n12 KB" reads
		// "a.log".
		String fileToDisplayName = fileToDisplay.split("\n")[0];
		// If the file does not exist, the viewer keeps whatever text it showed before.
		if (new File(CabinRemote.getApp().getApplicationContext()
				.getFilesDir() + "/logs/" + fileToDisplayName).exists()) {
			try {
				reader = new BufferedReader(new FileReader(CabinRemote.getApp()
						.getApplicationContext().getFilesDir()
						+ "/logs/"
						+ fileToDisplayName));
				StringBuilder builder = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					// readLine drops line endings, so a newline is added back after every line,
					// including the last.
					builder.append(line + "\n");
				}
				reader.close();
				builder.trimToSize();
				String json = builder.toString();
				logFileViewer.setText(json);
			} catch (IOException e) {
				// On a read error the viewer's text is left unchanged.
				e.printStackTrace();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		String item = getItem(position);
		// Always inflate a fresh view
		convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.logfile_list_item, parent, false);

		TextView tv = (TextView) convertView.findViewById(R.id.label);
		tv.setOnClickListener(this);
		tv.setText(item);
		tv.setTag(position);

        // Each row is newly inflated, so rows other than the selected one keep the layout's
        // default background without a reset.
        if(position == selectedPosition){
			convertView.setBackgroundColor(CabinRemote.getApp().getResources().getColor(R.color.highlighted_cr3));
        }

		// Store the position in the view's tag for the click handler
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		// Return the completed view to render on screen
		return convertView;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
}

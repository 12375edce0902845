/*
 * Supplies the rows of the data editor list and handles the edit and delete icons in each row. It
 * shares its name list with DataEditor, so a delete here and the activity's add and edit callbacks
 * all change the same ArrayList. The edit icon opens the editor dialog for the current key through
 * the activity's FragmentManager. The delete icon removes the entry from both the database and the
 * list at once.
 */
package com.quaderia.ppt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DataEditorListViewAdapter extends ArrayAdapter<String> {
	
	Context ctx;
	int xmlResource;
	/**
	 * Same editing key as the activity: "locations" and "gametypes" are matched
	 * case-insensitively, and anything else is treated as blinds.
	 */
	String key;
	FragmentManager fm;
	
	private ArrayList<String> names;
	
	public View.OnClickListener imageviewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click opens its own database connection, which is closed after the switch
			// whichever icon was pressed.
			DBAdapter db = new DBAdapter(ctx);
			db.open();
			String rowName;
			switch (v.getId()) {
			case R.id.iv_editorListTemplate_edit:
				// The row's name is read from the TextView that shares the clicked icon's parent,
				// so the row layout must keep them siblings.
				rowName = ((TextView)((View)v.getParent()).findViewById(R.id.tv_editorListTemplate_name)).getText().toString();
				if (key.equalsIgnoreCase("locations")) {
					showEditLocationDialog(rowName);
				} else if (key.equalsIgnoreCase("gametypes")) {
					showEditGametypeDialog(rowName);
				} else {
					showEditBlindDialog(rowName);
				}
				break;
			case R.id.iv_editorListTemplate_delete:
				rowName = ((TextView)((View)v.getParent()).findViewById(R.id.tv_editorListTemplate_name)).getText().toString();
				if (key.equalsIgnoreCase("locations")) {
					db.deleteLocationsByName(rowName);
				} else if (key.equalsIgnoreCase("gametypes")) {
					db.deleteGameTypesByName(rowName);
				} else {
					db.deleteBlindsByName(rowName);
				}
				
				// Removes only the first entry equal to the name, so of two identical rows one
				// stays; the row disappears once notifyDataSetChanged runs.
				names.remove(rowName);
				notifyDataSetChanged();
				
				Toast.makeText(ctx, rowName + " has been deleted.", Toast.LENGTH_LONG).show();
				break;
			}
			db.close();
		}
	};
	
	
	public DataEditorListViewAdapter(Context context, int textViewResourceId,
			ArrayList<String> names, String editingKey, FragmentManager fm) {
		super(context, textViewResourceId, names);
		
		this.names = names;
		ctx = context;
		xmlResource = textViewResourceId;
		key = editingKey;
		this.fm = fm;
	}
	
	
	protected void showEditLocationDialog(String oldLocation) {
		
    	LocationEditor newLocation = new LocationEditor();
    	Bundle args = new Bundle();
    	// The location editor reads the old value from "oldLocation"; the gametype and blinds
    	// editors use "oldGametype" and "oldBlind".
    	args.putString("oldLocation", oldLocation);
    	newLocation.setArguments(args);
    	// Not cancelable, so neither the back key nor an outside tap closes it.
    	newLocation.setCancelable(false);
    	newLocation.show(fm, "location adder");
    }
	
	
	protected void showEditGametypeDialog(String oldGametype) {
		GameTypeEditor newGametype = new GameTypeEditor();
    	Bundle args = new Bundle();
    	args.putString("oldGametype", oldGametype);
    	newGametype.setArguments(args);
    	newGametype.setCancelable(false);
    	newGametype.show(fm, "gametype adder");
    }
	
	
	protected void showEditBlindDialog(String oldBlinds) {
		BlindsEditor newBlinds = new BlindsEditor();
    	Bundle args = new Bundle();
    	args.putString("oldBlind", oldBlinds);
    	newBlinds.setArguments(args);
    	newBlinds.setCancelable(false);
    	newBlinds.show(fm, "blinds adder");
    }
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A row is inflated only when no recycled view is passed in.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(xmlResource, null);
		}
		
		// Listeners are attached on every call, for new and recycled rows alike, so each row's
		// icons always use the shared listener.
		v.findViewById(R.id.iv_editorListTemplate_delete).setOnClickListener(imageviewListener);
		v.findViewById(R.id.iv_editorListTemplate_edit).setOnClickListener(imageviewListener);
		
		TextView tv_name = (TextView)v.findViewById(R.id.tv_editorListTemplate_name);
		
		// A null entry leaves the text view as it was.
		if (names.get(position) != null) {
			tv_name.setText(names.get(position));
		}
		
		return v;
	}
}

/*
 * Lets the user view, add, rename and delete one kind of stored value (locations, gametypes or
 * blinds), chosen by the "beingEdited" intent extra; any key other than the first two is handled
 * as blinds. onCreate binds the views first, then setupActivity opens the database, loads the
 * names into dataNames and hands that same list to DataEditorListViewAdapter. Because the list is
 * shared, changing dataNames and calling notifyDataSetChanged redraws the rows. The add, edit and
 * delete-all dialogs report back through the listener interfaces implemented here, and each
 * callback updates the list and switches between the list and the "none found" state.
 */
package com.quaderia.ppt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DataEditor extends MyActionBar implements DeleteAllOfSingleDataDialogFragment.DeleteAllOfSingleDataListener,
														GameTypeAdder.AddGameTypeListener,
														LocationAdder.AddLocationListener,
														BlindsAdder.AddBlindsListener,
														LocationEditor.EditLocationListener,
														GameTypeEditor.EditGameTypeListener,
														BlindsEditor.EditBlindsListener {
	
	
	Button btn_delete;
	Button btn_addNew;
	CheckBox cb_checkAll;
	TextView tv_noneFound;
	DataEditorListViewAdapter adapter;
	ListView lv;
	ArrayList<String> dataNames;
	FragmentManager myFragManager;
	/**
	 * Set from the intent in loadDataNames and compared in every later branch that chooses between
	 * locations, gametypes and blinds, so it must be set before any click or callback uses it.
	 */
	String editingKey;
	DBAdapter db;
	
	boolean boxesChecked = false;
	
	/**
	 * Shared by both buttons: the delete button opens the delete-all confirmation, and any other
	 * view using this listener (the add button) opens the add dialog that matches editingKey.
	 */
	public View.OnClickListener dataEditorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_userData_deleteSelected) {
				showDeleteAllDialog();
			} else {
				showAddNewDialog(editingKey);// show dialog box to add a new entry
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_editor);
		// Views must be bound before setupActivity, because loadDataNames sets the add button's
		// text and setupActivity may switch the empty-state views.
		instantiateComponents();
		setupActivity();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the connection that setupActivity opened.
		db.close();
	}
	
	protected void setupActivity() {
		db = new DBAdapter(this);
		// The database must be open before loadDataNames queries it.
		db.open();
		myFragManager = getSupportFragmentManager();
		loadDataNames();
		// The adapter keeps this same ArrayList, so every callback refreshes the rows by adding
		// to, clearing or replacing entries in dataNames and then calling notifyDataSetChanged.
		adapter = new DataEditorListViewAdapter(this, R.layout.data_editor_list_view_layout, dataNames, editingKey, myFragManager);
		lv.setAdapter(adapter);
		// Empty state: the header and delete button are hidden and a message such as "No locations
		// found." is shown; showDataList reverses this.
		if (dataNames.size() <= 0) {
			findViewById(R.id.tv_userData_header).setVisibility(View.GONE);
			tv_noneFound.setText("No " + editingKey + " found.");
			tv_noneFound.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.GONE);
		}
	}
	
	protected void showAddNewGameDialog() {
    	FragmentManager fm = getSupportFragmentManager();
    	GameTypeAdder newGameType = new GameTypeAdder();
    	// Not cancelable, so neither the back key nor a tap outside closes the dialog.
    	newGameType.setCancelable(false);
    	newGameType.show(fm, "gametype adder");
    }
	
	protected void showAddNewLocationDialog() {
    	FragmentManager fm = getSupportFragmentManager();
    	LocationAdder newLocation = new LocationAdder();
    	newLocation.setCancelable(false);
    	newLocation.show(fm, "location adder");
    }
	
	protected void showAddNewBlindsDialog() {
    	FragmentManager fm = getSupportFragmentManager();
    	BlindsAdder newBlinds = new BlindsAdder();
    	newBlinds.setCancelable(false);
    	newBlinds.show(fm, "blinds adder");
    }
    
    /**
     * Matches keys the same way loadDataNames does: case-insensitive "locations" or "gametypes",
     * and any other key opens the blinds dialog.
     */
    protected void showAddNewDialog(String key) {
    	if (key.equalsIgnoreCase("locations")) {
    		showAddNewLocationDialog();
    	} else if (key.equalsIgnoreCase("gametypes")) {
    		showAddNewGameDialog();
    	} else {
    		showAddNewBlindsDialog();
    	}
    }
    
    
    protected void showDeleteAllDialog() {
    	Bundle args = new Bundle();
    	// The fragment reads this "editing" value to build its message and title.
    	args.putString("editing", editingKey);
    	FragmentManager fm = getSupportFragmentManager();
    	DeleteAllOfSingleDataDialogFragment delAllSingleDataFrag = new DeleteAllOfSingleDataDialogFragment();
    	delAllSingleDataFrag.setArguments(args);
    	// This confirmation, unlike the add dialogs, may be dismissed; its own back-key handler
    	// closes it without deleting anything.
    	delAllSingleDataFrag.setCancelable(true);
    	delAllSingleDataFrag.setRetainInstance(false);
    	delAllSingleDataFrag.show(fm, "delete all fragment");
    }
	
	
	protected void instantiateComponents() {
		lv = (ListView)findViewById(R.id.lv_userData);
		btn_delete = (Button)findViewById(R.id.btn_userData_deleteSelected);
		btn_addNew = (Button)findViewById(R.id.btn_userData_addNew);
		tv_noneFound = (TextView)findViewById(R.id.tv_userData_noneFound);
		
		btn_delete.setOnClickListener(dataEditorListener);
		btn_addNew.setOnClickListener(dataEditorListener);
	}
	
	protected void loadDataNames() {
		dataNames = new ArrayList<String>();
		// The launching intent must supply "beingEdited", because this branch and every later one
		// compares it.
		editingKey = getIntent().getStringExtra("beingEdited");
		if (editingKey.equalsIgnoreCase("locations")) {
			dataNames = db.getLocationNames();
			setTitle("Edit My Locations");
			btn_addNew.setText("Add Location");
		} else if (editingKey.equalsIgnoreCase("gametypes")) {
			dataNames = db.getGametypeNames();
			setTitle("Edit My Gametypes");
			btn_addNew.setText("Add Gametype");
		} else {
			dataNames = db.getBlinds();
			setTitle("Edit My Blinds");
			btn_addNew.setText("Add Blinds");
		}
	}
	
	/**
	 * The list is no longer empty: undoes the empty state that setupActivity or delete all shows.
	 */
	protected void showDataList() {
		findViewById(R.id.tv_userData_header).setVisibility(View.VISIBLE);
		tv_noneFound.setVisibility(View.GONE);
		btn_delete.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onFinishDeleteAllOfSingleDataFragment() {
		// The callbacks need both the adapter and dataNames; when they are not built yet,
		// setupActivity opens the database and builds them first.
		if (adapter == null) {
			setupActivity();
		}
		if (editingKey.equalsIgnoreCase("locations")) {
			db.deleteLocations();
		} else if (editingKey.equalsIgnoreCase("gametypes")) {
			db.deleteGameTypes();
		} else {
			db.deleteBlinds();
		}
		// Cleared in place rather than replaced, so the adapter, which holds this same list, sees
		// the removal.
		dataNames.clear();
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "All " + editingKey + " have been deleted.", Toast.LENGTH_LONG).show();
		findViewById(R.id.tv_userData_header).setVisibility(View.GONE);
		tv_noneFound.setText("No " + editingKey + " found.");
		tv_noneFound.setVisibility(View.VISIBLE);
		btn_delete.setVisibility(View.GONE);
	}
	
	@Override
	public void onFinishNewBlindsFragment(Bundle bundle) {
		if (adapter == null) {
			setupActivity();
		}
		String newBlinds = bundle.getString("newBlinds");
		// An empty name is ignored: nothing is stored and the list stays unchanged.
		if (newBlinds.length() > 0) {
			db.addBlinds(newBlinds); // add it to the database
			dataNames.add(newBlinds); // add it to the arraylist so that it shows up in the listview
			adapter.notifyDataSetChanged(); // update listview from old data set
			// A first entry must leave the empty state, so the header, list and delete button are
			// shown again.
			showDataList();
		}
	}
	
	@Override
	public void onFinishNewGameTypeFragment(Bundle bundle) {
		if (adapter == null) {
			setupActivity();
		}
		String newGametype = bundle.getString("newGameType");
		if (newGametype.length() > 0) {
			db.addGametype(newGametype); // add it to the database
			dataNames.add(newGametype); // add it to the arraylist so that it shows up in the listview
			adapter.notifyDataSetChanged(); // update listview from old data set
			showDataList();
		}
	}
	
	
	@Override
	public void onFinishNewLocationFragment(Bundle bundle) {
		if (adapter == null) {
			setupActivity();
		}
		String newLocation = bundle.getString("newLocation");
		if (newLocation.length() > 0) {
			db.addLocation(newLocation); // add it to the database
			dataNames.add(newLocation); // add it to the arraylist so that it shows up in the listview
			adapter.notifyDataSetChanged(); // update listview from old data set
			showDataList();
		}
	}
	
	@Override
	public void onFinishEditBlindsFragment(Bundle bundle) {
		// A null bundle means there is nothing to apply.
		if (bundle != null) {
			if (adapter == null) {
				setupActivity();
			}
			// The entry equal to "old" is replaced in place by "new" and keeps its position. For
			// example, with the list [A, B], old B and new C give index 1 and the list becomes [A,
			// C]. This method only changes the displayed list and makes no database call.
			int toReplace = dataNames.indexOf(bundle.get("old"));
			dataNames.set(toReplace, bundle.getString("new"));
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFinishEditLocationFragment(Bundle bundle) {
		if (bundle != null) {
			if (adapter == null) {
				setupActivity();
			}
			int toReplace = dataNames.indexOf(bundle.get("old"));
			dataNames.set(toReplace, bundle.getString("new"));
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFinishEditGameTypeFragment(Bundle bundle) {
		if (bundle != null) {
			if (adapter == null) {
				setupActivity();
			}
			int toReplace = dataNames.indexOf(bundle.get("old"));
			dataNames.set(toReplace, bundle.getString("new"));
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Activity that lets the user edit one stored session, either one still running or one already
 * finished, and save it back through the DBAdapter. onCreate picks a layout by screen size, finds
 * the views, copies the session out of the intent extras, trims the form for a running session,
 * and then fills the spinners and text fields from those copies. The date, time and runtime
 * spinners each hold a single display string. The picker dialogs replace that string through the
 * onFinish callbacks, and settingStart and settingEnd tell each callback which end it is filling.
 * On submit, getDatesTimes parses those strings back into the int fields, validateUserInput checks
 * them, and updateSessionInDB parses the money text, writes the row and opens
 * SessionHistoryViewer.
 */
package com.quaderia.ppt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Implements the listener interfaces so that each dialog fragment shown below can report its
 * result through one of the onFinish callbacks at the end of the class.
 */
public class SessionEditor extends MyActionBar implements TimePickerDialogFragment.TimePickerListener,
  DatePickerDialogFragment.DatePickerListener, GameTypeAdder.AddGameTypeListener, LocationAdder.AddLocationListener,
  BlindsAdder.AddBlindsListener, EditSessionRuntimeDialogFragment.EditSessionRuntimeListener {

  /**
   * Start and end months run from 1 to 12, as built from Calendar.MONTH plus one and as shown by
   * formatDate, and hours run from 0 to 23. getDatesTimes refreshes the start and end ints from
   * the spinner text, so they can lag the screen until it runs. runHours, runMins and runSecs hold
   * the runtime shown in the runtime spinner and are written to the database as they stand.
   */
  int startDay, startMonth, startYear, endDay, endMonth, endYear, startHour, startMinutes, endHour, endMinutes, spinnerTemplate,
    numPlayers, runHours, runMins, runSecs, sessionId, sessionNumPlayers, sessionTourneyRank, spinnerDropdownTemplate;

  /**
   * The session-prefixed strings are the values copied from the intent at creation; the others are
   * read from the form when the user submits.
   */
  String startTime, endTime, blindsForSession, gameType, location, notes, sessionStartTime, sessionEndTime, sessionGameType,
    sessionLocation, sessionBlinds, sessionNotes;

  /**
   * A spinner touch sets settingStart or settingEnd, and the date and time callbacks clear them.
   * sessionIsActive chooses between the running-session path and the finished-session path
   * throughout.
   */
  boolean settingStart, settingEnd, sessionIsActive, sessionIsCashGame;

  /**
   * Money values are doubles parsed from the text fields after commas and a single leading dollar
   * sign are removed.
   */
  double sessionWonLost, sessionTipped, buyin, cashedOut, sessionBuyin;

  TextView userInputStartDate, userInputStartTime, blindsLabel, numPlayersLabel, locationsLabel, cashedOutLabel, tippedLabel,
    tourneyRankLabel, startDateLabel, endDateLabel, buyinLabel, runtimeLabel;

  EditText et_notes, et_buyin, et_cashedOut, et_numPlayers, et_tipped, et_tourneyRank;

  Button clearForm, update;

  /**
   * The date, time and runtime adapters each wrap a one-item list. The code replaces that item
   * with remove(0) and then add, followed by notifyDataSetChanged, so each of these lists never
   * holds more than one entry.
   */
  ArrayAdapter<String> blindsSpinnerAdapter, gameTypesSpinnerAdapter, locationsSpinnerAdapter, startDateSpinnerAdapter,
    startTimeSpinnerAdapter, endDateSpinnerAdapter, endTimeSpinnerAdapter, runtimeSpinnerAdapter;

  /**
   * blinds, gameTypes and locations keep "Add New.." at index 0, so stored entries start at index
   * 1 and index 1 is used as the fallback choice.
   */
  ArrayList<String> blinds, gameTypes, locations, endDateArrayList, startDateArrayList, startTimeArrayList,
    endTimeArrayList, runtimeArrayList;

  NumberFormat currencyFormat;

  Spinner locationsSpinner, startTimeSpinner, endTimeSpinner, runtimeSpinner, startDateSpinner,
    endDateSpinner, blindsSpinner, gameTypesSpinner;

  /**
   * Assigned in configureFormForActiveSession for the buy-in, blinds and player-count widgets;
   * each set is a single instance shared by the views that receive it.
   */
  LinearLayout.LayoutParams tvParams, spinnerParams, etParams;

  LinearLayout ll_cashOnlyRow, ll_tourneyOnlyRow, ll_buyinWinLoss, ll_notes, ll_runtime,
    ll_endDateRow, ll_startDateRow;

  RelativeLayout rl_parent;

  RadioGroup cashOrTourney;

  RadioButton cash, tourney;

  /**
   * Shared by the clear and submit buttons and dispatched on the view id; any other id falls
   * through and is ignored.
   */
  public View.OnClickListener editSessionListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      switch(v.getId()) {
      case R.id.btn_addSession_clear:
        resetForm();
        break;

      case R.id.btn_addSession_submit:
        updateSessionInDB();
        break;

      default:
        break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set values for date and time initially
    startDay = 0;
    startMonth = 0;
    startYear = 0;
    endDay = 0;
    endMonth = 0;
    endYear = 0;

    // Opened here so the spinner builders can read blinds, game types and locations.
    // updateSessionInDB opens it again before writing and closes it after starting the history
    // screen.
    db = new DBAdapter(this);
    db.open();

    // The dollar sign comes before the minus of a negative value: 1234.5 shows as "$1234.50", -20
    // as "$-20.00". The pattern produces no grouping commas, but the parsing in updateSessionInDB
    // still strips commas a user may type. US symbols keep the decimal point in any locale.
    currencyFormat = new DecimalFormat("$###0.00;$-###0.00", new DecimalFormatSymbols(Locale.US));

    // Must run before instantiateComponents, because setContentView inflates the views that
    // findViewById looks up there.
    determineScreenSize();

    instantiateComponents();

    // In both branches configureRadioGroup runs before the write method. Checking cash or tourney
    // in the write method therefore fires the listener and shows the matching fields. For a
    // running session, the form is trimmed before the spinners are built.
    if (getIntent().getExtras().getBoolean("isActiveSession")) {
      // Active session: no end date, won/lost, tipped or tourney rank
      sessionIsActive = true;
      getActiveSessionInfo();
      configureFormForActiveSession();
      configureRadioGroup();
      makeSpinners();
      writeActiveSessionInfoToScreen();

    } else {
      // Completed session
      sessionIsActive = false;
      getOldSessionInfo();
      makeSpinners();
      configureRadioGroup();
      writeOldDataToScreen();
    }
  }

  /**
   * Removes, rather than hides, the cashed-out, tipped, tourney-rank and end-date views, so later
   * code on the running path must not expect them on screen. With the end-date row gone, the
   * runtime row (layout7) is anchored below the start-date row (layout4), and the notes row is
   * anchored below the runtime row.
   */
  protected void configureFormForActiveSession() {
    ll_buyinWinLoss.removeView(et_cashedOut);
    ll_buyinWinLoss.removeView(cashedOutLabel);
    ll_cashOnlyRow.removeView(tippedLabel);
    ll_cashOnlyRow.removeView(et_tipped);
    ll_tourneyOnlyRow.removeView(tourneyRankLabel);
    ll_tourneyOnlyRow.removeView(et_tourneyRank);
    rl_parent.removeView(ll_endDateRow);
    update.setText("Update Session");

    RelativeLayout.LayoutParams notesParams = (RelativeLayout.LayoutParams) ll_notes.getLayoutParams();
    notesParams.addRule(RelativeLayout.BELOW, R.id.addSession_layout7);

    RelativeLayout.LayoutParams runtimeParams = (RelativeLayout.LayoutParams) ll_runtime.getLayoutParams();
    runtimeParams.addRule(RelativeLayout.BELOW, R.id.addSession_layout4);

    // On large screens a label gets 30dp plus 1.0 of 5.9 weight shares against 4.9 for its field.
    // Small screens split 0.85 to 3.15 and normal ones 0.6 to 2.4, so in each case the label takes
    // roughly 17 to 21 percent of the shared width.
    if(isLargeScreen()) {
      notesParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
      runtimeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
      tvParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
        getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
      spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.9f);
      etParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.9f);
      spinnerParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
        getResources().getDisplayMetrics());
      etParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
        getResources().getDisplayMetrics());

    } else if(isSmallScreen()) {
      notesParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
      runtimeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
      tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.85f);
      spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.15f);
      etParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.15f);

    } else {
      runtimeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
      notesParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
      tvParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
        getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
      spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.4f);
      etParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.4f);
    }

    // Only the buy-in, blinds and player-count widgets receive the new params; the other rows keep
    // the sizes from the inflated layout.
    buyinLabel.setLayoutParams(tvParams);
    et_buyin.setLayoutParams(etParams);
    blindsLabel.setLayoutParams(tvParams);
    blindsSpinner.setLayoutParams(spinnerParams);
    numPlayersLabel.setLayoutParams(tvParams);
    et_numPlayers.setLayoutParams(etParams);
  }

  /**
   * Inflates one of three layouts and picks the matching spinner drawables. Large screens get the
   * larger templates, while small and normal screens share the regular ones.
   */
  protected void determineScreenSize() {
    if(isLargeScreen()) {
      setContentView(R.layout.activity_add_session_large);
      spinnerTemplate = R.drawable.spinner_template_large;
      spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;

    } else if(isSmallScreen()) {
      setContentView(R.layout.activity_add_session_small);
      spinnerTemplate = R.drawable.spinner_template;
      spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;

    } else {
      setContentView(R.layout.activity_add_session);
      spinnerTemplate = R.drawable.spinner_template;
      spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
    }
  }

  /**
   * The end date and end time spinners are built only for finished sessions. For a running session
   * their lists and adapters stay null, and each later use sits behind the same active check or
   * behind settingEnd, which only those spinners' touch listeners set.
   */
  protected void makeSpinners() {
    makeGameTypesSpinner();
    makeLocationsSpinner();
    makeBlindsSpinner();
    makeStartDateSpinner();
    makeStartTimeSpinner();
    if (!getIntent().getExtras().getBoolean("isActiveSession")) {
      makeEndDateSpinner();
      makeEndTimeSpinner();
    }
    makeRuntimeSpinner();
  }

  /**
   * Checking a radio button here fires the listener from configureRadioGroup, which swaps the cash
   * and tourney fields. The buy-in goes through currencyFormat, so 50 shows as "$50.00" and parses
   * back to 50 on submit.
   */
  protected void writeActiveSessionInfoToScreen() {
    if (sessionIsCashGame) {
      cash.setChecked(true);
    } else {
      tourney.setChecked(true);
      et_numPlayers.setText(Integer.toString(sessionNumPlayers));
    }
    et_buyin.setText(currencyFormat.format(sessionBuyin));
    et_buyin.requestFocus();
    et_notes.setText(sessionNotes);
  }

  /**
   * Same as the running case, plus the finished-only fields. The cashed-out box receives the
   * stored won/lost amount, and tipped or tourney rank is filled according to the stored type.
   */
  protected void writeOldDataToScreen() {
    if (sessionIsCashGame) {
      cash.setChecked(true);
      et_tipped.setText(currencyFormat.format(sessionTipped));
    } else {
      tourney.setChecked(true);
      et_numPlayers.setText(Integer.toString(sessionNumPlayers));
      et_tourneyRank.setText(Integer.toString(sessionTourneyRank));
    }

    et_buyin.setText(currencyFormat.format(sessionBuyin));
    et_buyin.requestFocus();
    et_cashedOut.setText(currencyFormat.format(sessionWonLost));
    et_notes.setText(sessionNotes);
  }

  /**
   * Does nothing unless validateUserInput passes. That call also runs getDatesTimes, so the start
   * and end int fields match the spinners before they are written. Validation rejects empty text
   * and a lone "$", so charAt(0) below has a character to read.
   */
  protected void updateSessionInDB() {
    if (validateUserInput()) {
      // Example: "$1,234.50" loses its comma, then its leading dollar sign, and parses to 1234.5.
      // "-20" has no sign to strip and parses to -20.0.
      String buyinString = et_buyin.getText().toString();
      if (buyinString.contains(",")) {
        buyinString = buyinString.replace(",", "");
      }
      if (buyinString.charAt(0) == '$') {
        buyin = Double.parseDouble(buyinString.substring(1, buyinString.length()));
      } else {
        buyin = Double.parseDouble(buyinString);
      }

      // The start time is stored as its display string, such as "01:07 P.M.", while the start date
      // is passed as the three int fields.
      startTime = (String) startTimeSpinner.getSelectedItem();
      gameType = (String) gameTypesSpinner.getSelectedItem();
      location = (String) locationsSpinner.getSelectedItem();
      notes = et_notes.getText().toString();

      if (!sessionIsActive) {
        // Only completed sessions have an endtime and cashed out info,
        // correct possible currency input string
        endTime = (String) endTimeSpinner.getSelectedItem();
        String cashedOutString = et_cashedOut.getText().toString();
        if (cashedOutString.contains(",")) {
          cashedOutString = cashedOutString.replace(",", "");
        }
        if (cashedOutString.charAt(0) == '$') {
          cashedOut = Double.parseDouble(cashedOutString.substring(1, cashedOutString.length()));
        } else {
          cashedOut = Double.parseDouble(cashedOutString);
        }
      }

      db.open();
      // The radio buttons, not sessionIsCashGame, choose the update call, so the branch follows
      // the type shown in the form, which may differ from the type the session was opened with.
      if (cash.isChecked()) {
        blindsForSession = (String) blindsSpinner.getSelectedItem();
        // A running cash session has no cashed-out or tipped values. After the update,
        // updatePausedAt passes the current time for it.
        if (sessionIsActive) {
          db.updateActiveCashSession(sessionId, buyin, blindsForSession, startDay, startMonth, startYear, startTime, location,
            gameType, notes, runHours, runMins, runSecs);
          updatePausedAt();
          Toast.makeText(this, "Active Session Updated.", Toast.LENGTH_LONG).show();
        } else {
          // Tipped text is cleaned and parsed the same way as the buy-in. Validation only requires
          // it for finished cash sessions, which is the only case that reaches this branch.
          double tipped;
          String tippedString = et_tipped.getText().toString();
          if (tippedString.contains(",")) {
            tippedString = tippedString.replace(",", "");
          }
          if (tippedString.charAt(0) == '$') {
            tipped = Double.parseDouble(tippedString.substring(1, tippedString.length()));
          } else {
            tipped = Double.parseDouble(tippedString);
          }
          db.updateCashSession(sessionId, buyin, cashedOut, tipped, startDay, startMonth, startYear, startTime, endTime,
            location, gameType, blindsForSession, endDay, endMonth, endYear, notes, runHours, runMins, runSecs);
          Toast.makeText(this, "Session Updated.", Toast.LENGTH_LONG).show();
        }

      } else if (tourney.isChecked()) {
        // Validation only checks that the player count is not empty, so parseInt still needs
        // whole-number text here.
        numPlayers = Integer.parseInt(et_numPlayers.getText().toString());
        if (sessionIsActive) {
          db.updateActiveTourneySession(sessionId, buyin, numPlayers, startDay, startMonth, startYear, startTime, location,
            gameType, notes, runHours, runMins, runSecs);
          updatePausedAt();
          Toast.makeText(this, "Active Session Updated.", Toast.LENGTH_LONG).show();
        } else {
          // Validation requires the tourney rank only for finished sessions, and only finished
          // sessions reach this line.
          int tourneyRank = Integer.parseInt(et_tourneyRank.getText().toString());
          db.updateTourneySession(sessionId, buyin, cashedOut, numPlayers, tourneyRank, startDay, startMonth, startYear,
            startTime, endTime, location, gameType, endDay, endMonth, endYear, notes, runHours, runMins, runSecs);
          Toast.makeText(this, "Session Updated.", Toast.LENGTH_LONG).show();
        }
      }

      // Launch SessionHistory, skipping spinner of sessions dialog
      Intent i = new Intent(getApplicationContext(), SessionHistoryViewer.class);
      // The "skipDialog" extra tells SessionHistoryViewer whether a running or a finished session
      // was just edited.
      if(sessionIsActive) {
        Bundle skipDialog = new Bundle();
        skipDialog.putString("skipDialog", "activeSession");
        i.putExtras(skipDialog);
      } else {
        Bundle skipDialog = new Bundle();
        skipDialog.putString("skipDialog", "completedSession");
        i.putExtras(skipDialog);
      }
      startActivity(i);
      db.close();
    }
  }

  /**
   * Passes the current time to updateSessionPaused for this session id; it is called after each
   * running-session update.
   */
  protected void updatePausedAt() {
    db.updateSessionPaused(sessionId, Calendar.getInstance());
  }

  /** 
   * Reads the active session's info from the intent extras
   */
  protected void getActiveSessionInfo() {
    // The extra names must match what the launching screen wrote. Per Bundle behaviour, a missing
    // int reads as 0, a missing double as 0.0 and a missing string as null.
    sessionId = getIntent().getExtras().getInt("id");
    sessionBuyin = getIntent().getExtras().getDouble("buyin");
    startDay = getIntent().getExtras().getInt("day");
    startMonth = getIntent().getExtras().getInt("month");
    startYear = getIntent().getExtras().getInt("year");
    sessionStartTime = getIntent().getExtras().getString("startTime");
    sessionLocation = getIntent().getExtras().getString("location");
    sessionGameType = getIntent().getExtras().getString("gameType");
    sessionIsCashGame = getIntent().getExtras().getBoolean("isCashGame");
    sessionNotes = getIntent().getExtras().getString("notes");
    runHours = getIntent().getExtras().getInt("runtimeHours");
    runMins = getIntent().getExtras().getInt("runtimeMinutes");
    runSecs = getIntent().getExtras().getInt("runtimeSeconds");

    // Only the values of the stored type are read, so the other type's field keeps its default of
    // 0 or null.
    if (sessionIsCashGame) {
      sessionBlinds = getIntent().getExtras().getString("blinds");
    } else {
      sessionNumPlayers = getIntent().getExtras().getInt("numPlayers");
    }
  }

  /**
   * Reads the information about the selected completed session.
   */
  protected void getOldSessionInfo() {
    // Get session info from intent
    sessionId = getIntent().getExtras().getInt("id");
    // Reads the same values as getActiveSessionInfo, plus the end date, end time and won/lost
    // amount, and then tipped or tourney rank according to the type.
    sessionBuyin = getIntent().getExtras().getDouble("buyin");
    sessionWonLost = getIntent().getExtras().getDouble("wonLost");
    startDay = getIntent().getExtras().getInt("day");
    startMonth = getIntent().getExtras().getInt("month");
    startYear = getIntent().getExtras().getInt("year");
    sessionStartTime = getIntent().getExtras().getString("startTime");
    sessionEndTime = getIntent().getExtras().getString("endTime");
    sessionLocation = getIntent().getExtras().getString("location");
    sessionGameType = getIntent().getExtras().getString("gameType");
    sessionIsCashGame = getIntent().getExtras().getBoolean("isCashGame");
    endDay = getIntent().getExtras().getInt("endDay");
    endMonth = getIntent().getExtras().getInt("endMonth");
    endYear = getIntent().getExtras().getInt("endYear");
    sessionNotes = getIntent().getExtras().getString("notes");
    runHours = getIntent().getExtras().getInt("runtimeHours");
    runMins = getIntent().getExtras().getInt("runtimeMinutes");
    runSecs = getIntent().getExtras().getInt("runtimeSeconds");

    if (sessionIsCashGame) {
      sessionTipped = getIntent().getExtras().getDouble("tipped");
      sessionBlinds = getIntent().getExtras().getString("blinds");
    } else {
      sessionNumPlayers = getIntent().getExtras().getInt("numPlayers");
      sessionTourneyRank = getIntent().getExtras().getInt("tourneyRank");
    }
  }

  /**
   * Must follow setContentView in determineScreenSize. Both buttons share editSessionListener, and
   * the tourney-only widgets start INVISIBLE so the form first shows the cash layout.
   */
  protected void instantiateComponents() {
    // Find textviews and spinners
    locationsLabel = (TextView) findViewById(R.id.tv_addSession_locationsLabel);
    runtimeLabel = (TextView) findViewById(R.id.tv_addSession_runtimeLabel);
    startDateLabel = (TextView) findViewById(R.id.tv_addSession_startDateLabel);
    endDateLabel = (TextView) findViewById(R.id.tv_addSession_endDateLabel);
    cash = (RadioButton) findViewById(R.id.rb_addSession_cash);
    tourney = (RadioButton) findViewById(R.id.rb_addSession_tourney);
    cashOrTourney = (RadioGroup) findViewById(R.id.rb_addSession_cashOrTourney);
    gameTypesSpinner = (Spinner) findViewById(R.id.spin_addSession_gameTypes);
    locationsSpinner = (Spinner) findViewById(R.id.spin_addSession_locations);
    blindsSpinner = (Spinner) findViewById(R.id.spin_addSession_blinds);
    startDateSpinner = (Spinner) findViewById(R.id.spin_addSession_startDate);
    startTimeSpinner = (Spinner) findViewById(R.id.spin_addSession_startTime);
    endDateSpinner = (Spinner) findViewById(R.id.spin_addSession_endDate);
    endTimeSpinner = (Spinner) findViewById(R.id.spin_addSession_endTime);
    runtimeSpinner = (Spinner) findViewById(R.id.spin_addSession_runtime);
    blindsLabel = (TextView) findViewById(R.id.tv_addSession_blinds);
    numPlayersLabel = (TextView) findViewById(R.id.tv_addSession_numPlayers);
    tourneyRankLabel = (TextView) findViewById(R.id.tv_addSession_tourneyRank);
    tippedLabel = (TextView) findViewById(R.id.tv_addSession_amountTipped);
    buyinLabel = (TextView) findViewById(R.id.tv_addSession_buyin);
    cashedOutLabel = (TextView) findViewById(R.id.tv_addSession_amountWonLost);
    et_buyin = (EditText) findViewById(R.id.et_addSession_buyin);
    et_cashedOut = (EditText) findViewById(R.id.et_addSession_amountWonLost);
    et_numPlayers = (EditText) findViewById(R.id.et_addSession_numPlayers);
    et_tipped = (EditText) findViewById(R.id.et_addSession_amountTipped);
    et_tourneyRank = (EditText) findViewById(R.id.et_addSession_tourneyRank);
    clearForm = (Button) findViewById(R.id.btn_addSession_clear);
    clearForm.setOnClickListener(editSessionListener);
    update = (Button) findViewById(R.id.btn_addSession_submit);
    update.setOnClickListener(editSessionListener);
    update.setText("Update Session");
    et_notes = (EditText) findViewById(R.id.et_addSession_notes);
    ll_runtime = (LinearLayout) findViewById(R.id.addSession_layout7);
    ll_buyinWinLoss = (LinearLayout) findViewById(R.id.addSession_layout2);
    ll_cashOnlyRow = (LinearLayout) findViewById(R.id.addSession_layout3_cash);
    ll_tourneyOnlyRow = (LinearLayout) findViewById(R.id.addSession_layout3_tourney);
    ll_endDateRow = (LinearLayout) findViewById(R.id.addSession_layout5);
    ll_startDateRow = (LinearLayout) findViewById(R.id.addSession_layout4);
    ll_notes = (LinearLayout) findViewById(R.id.addSession_layout6);
    rl_parent = (RelativeLayout) findViewById(R.id.rl_addSession_parentLayout);

    // Clean up parts of the screen we don't need at the moment
    tourneyRankLabel.setVisibility(View.INVISIBLE);
    et_tourneyRank.setVisibility(View.INVISIBLE);
    et_numPlayers.setVisibility(View.INVISIBLE);
    numPlayersLabel.setVisibility(View.INVISIBLE);
  }

  /**
   * Index 1 of each list spinner is the first stored entry, because index 0 is "Add New..". Labels
   * go back to white in case validation turned them red. resetDateTimeSpinners then sets the dates
   * and times to now and the runtime to "None set.", with all three run fields at 0.
   */
  protected void resetForm() {
    gameTypesSpinner.setSelection(1);
    blindsSpinner.setSelection(1);
    locationsSpinner.setSelection(1);
    // Unchecking tourney and then checking cash fires the radio listener, which shows the cash
    // fields again.
    tourney.setChecked(false);
    cash.setChecked(true);
    et_buyin.requestFocus();
    et_buyin.setText("");
    et_cashedOut.setText("");
    et_numPlayers.setText("");
    et_tipped.setText("");
    et_tourneyRank.setText("");
    et_notes.setText("");

    // Ensure text colors are all white
    startDateLabel.setTextColor(Color.WHITE); // default color
    endDateLabel.setTextColor(Color.WHITE); // default color
    buyinLabel.setTextColor(Color.WHITE);
    tippedLabel.setTextColor(Color.WHITE);
    tourneyRankLabel.setTextColor(Color.WHITE);
    numPlayersLabel.setTextColor(Color.WHITE);
    cashedOutLabel.setTextColor(Color.WHITE);
    blindsLabel.setTextColor(Color.WHITE);
    runtimeLabel.setTextColor(Color.WHITE);
    locationsLabel.setTextColor(Color.WHITE);

    resetDateTimeSpinners();
  }

  /**
   * The runtime text and the run fields are reset together, so the spinner and the values written
   * on submit agree.
   */
  protected void resetDateTimeSpinners() {
    runHours = 0;
    runMins = 0;
    runSecs = 0;
    runtimeArrayList.remove(0);
    runtimeArrayList.add("None set.");
    runtimeSpinnerAdapter.notifyDataSetChanged();

    Calendar cal_today = Calendar.getInstance();

    startYear = cal_today.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, so one is added to match the 1 to 12 months used by formatDate
    // and getDatesTimes. For example, day 3 of month 7 becomes "07/03/" followed by the year,
    // which is the first ten characters of formatDate's output.
    startMonth = cal_today.get(Calendar.MONTH) + 1;
    startDay = cal_today.get(Calendar.DATE);
    String today = formatDate(startDay, startMonth, startYear).substring(0, 10);
    startDateArrayList.remove(0);
    startDateArrayList.add(today);
    startDateSpinnerAdapter.notifyDataSetChanged();

    // The end lists exist only for finished sessions, so a running session skips them.
    if (!sessionIsActive) {
      endDateArrayList.remove(0);
      endDateArrayList.add(today);
      endDateSpinnerAdapter.notifyDataSetChanged();
    }

    // HOUR_OF_DAY gives 0 to 23, the range formatTime converts to its A.M./P.M. form.
    int hour = cal_today.get(Calendar.HOUR_OF_DAY);
    int minutes = cal_today.get(Calendar.MINUTE);
    String nowTime = formatTime(hour, minutes);
    startTimeArrayList.remove(0);
    startTimeArrayList.add(nowTime);
    startTimeSpinnerAdapter.notifyDataSetChanged();
    if (!sessionIsActive) {
      endTimeArrayList.remove(0);
      endTimeArrayList.add(nowTime);
      endTimeSpinnerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The listener fires whenever either button becomes checked, including the setChecked calls in
   * the write methods and in resetForm. It only toggles visibility; nothing is removed from the
   * layout here.
   */
  protected void configureRadioGroup() {
    // Show/hide fields when switching between cash game and tournament
    cashOrTourney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_addSession_cash:
          // Show cash specific fields, hide tourney specific fields
          configureCashSessionForm();
          break;

        case R.id.rb_addSession_tourney:
          // Show tourney specific fields, hide cash specific fields
          configureTourneySessionForm();
          break;
        }
      }
    });
  }

  /**
   * INVISIBLE keeps the hidden views' space in the layout, so the rows do not shift when the user
   * switches between cash and tourney.
   */
  protected void configureCashSessionForm() {
    tippedLabel.setVisibility(View.VISIBLE);
    et_tipped.setVisibility(View.VISIBLE);
    blindsLabel.setVisibility(View.VISIBLE);
    blindsSpinner.setVisibility(View.VISIBLE);

    tourneyRankLabel.setVisibility(View.INVISIBLE);
    et_tourneyRank.setVisibility(View.INVISIBLE);
    numPlayersLabel.setVisibility(View.INVISIBLE);
    et_numPlayers.setVisibility(View.INVISIBLE);
  }

  /**
   * Mirror of configureCashSessionForm: tipped and blinds are hidden, while tourney rank and
   * player count are shown.
   */
  protected void configureTourneySessionForm() {
    tippedLabel.setVisibility(View.INVISIBLE);
    et_tipped.setVisibility(View.INVISIBLE);
    blindsLabel.setVisibility(View.INVISIBLE);
    blindsSpinner.setVisibility(View.INVISIBLE);

    tourneyRankLabel.setVisibility(View.VISIBLE);
    et_tourneyRank.setVisibility(View.VISIBLE);
    numPlayersLabel.setVisibility(View.VISIBLE);
    et_numPlayers.setVisibility(View.VISIBLE);
  }

  /**
   * Converts a 0 to 23 hour into a zero-padded twelve-hour string. For example, 0 and 5 give
   * "12:05 A.M.", 12 and 30 give "12:30 P.M.", and 13 and 7 give "01:07 P.M.". The fixed layout
   * (two hour digits, a colon, two minute digits, a space, then A or P at index 6) is what
   * getDatesTimes parses back.
   */
  public String formatTime(int hour, int minutes) {
    String amOrPM;
    if (hour > 12) {
      hour = hour - 12;
      amOrPM = "P.M.";
    } else if (hour == 12) {
      amOrPM = "P.M.";
    } else {
      amOrPM = "A.M.";
    }
    // Midnight: hour 0 went through the A.M. branch and is shown as 12.
    if (hour == 0) {
      hour = 12;
      amOrPM = "A.M.";
    }

    // Add 0's for a cleaner look
    String formattedHour, formattedMinutes;
    if (hour < 10) {
      formattedHour = "0" + hour;
    } else {
      formattedHour = Integer.toString(hour);
    }

    if (minutes < 10) {
      formattedMinutes = "0" + minutes;
    } else {
      formattedMinutes = Integer.toString(minutes);
    }

    return formattedHour + ":" + formattedMinutes + " " + amOrPM;
  }

  /**
   * Month comes first: day 3 and month 7 give "07/03/", then the year, then " (MM/DD/YYYY)".
   * Callers keep only the first ten characters, which hold the whole date only when the year has
   * four digits.
   */
  @Override
  public String formatDate(int day, int month, int year) {
    // Add 0's for a cleaner look
    String formattedDay, formattedMonth;
    if (day < 10) {
      formattedDay = "0" + day;
    } else {
      formattedDay = Integer.toString(day);
    }
    if (month < 10) {
      formattedMonth = "0" + month;
    } else {
      formattedMonth = Integer.toString(month);
    }
    return formattedMonth + "/" + formattedDay + "/" + year + " (MM/DD/YYYY)";
  }

  /**
   * @return true if the end date for an old session is not after the start.
   */
  protected boolean invalidSessionDateTime() {
    // Months go back to Calendar's 0-based form. A compareTo result of zero or more, meaning the
    // start is not before the end, marks the pair invalid.
    Calendar start = Calendar.getInstance();
    start.set(startYear, startMonth - 1, startDay, startHour, startMinutes);

    Calendar end = Calendar.getInstance();
    end.set(endYear, endMonth - 1, endDay, endHour, endMinutes);

    return (start.compareTo(end) >= 0);
  }

  /**
   * Sets instance variables based on current user input
   */
  protected void getDatesTimes() {
    // Get start time info
    String startTime = (String) startTimeSpinner.getSelectedItem();
    // Parses the fixed positions written by formatTime. For "01:07 P.M." the hour is "01", the
    // minutes are "07" and index 6 is 'P', giving 13:07. "12:05 A.M." gives 0:05, and "12:30 P.M."
    // stays at 12:30.
    startHour = Integer.parseInt(startTime.substring(0, 2));
    startMinutes = Integer.parseInt(startTime.substring(3, 5));
    if (startTime.charAt(6) == 'P') {
      // start time is P.M.
      if (startHour != 12) {
        startHour = startHour + 12;
      }
    } else if (startTime.charAt(6) == 'A') {
      // start time is A.M.
      if (startHour == 12) {
        startHour = 0;
      }
    }

    // Get start date info
    String startDate = (String) startDateSpinner.getSelectedItem();
    // Date text is the ten-character MM/DD/YYYY form, so "07/03/" plus a four-digit year gives
    // month 7 and day 3.
    startMonth = Integer.parseInt(startDate.substring(0, 2));
    startDay = Integer.parseInt(startDate.substring(3, 5));
    startYear = Integer.parseInt(startDate.substring(6, 10));

    // Get end time info if working with a completed session
    if (!sessionIsActive) {
      String endTime = (String) endTimeSpinner.getSelectedItem();
      endHour = Integer.parseInt(endTime.substring(0, 2));
      endMinutes = Integer.parseInt(endTime.substring(3, 5));
      if (endTime.charAt(6) == 'P') {
        // End time is P.M.
        if (endHour != 12) {
          endHour = endHour + 12;
        }
      } else if (endTime.charAt(6) == 'A') {
        // End time is A.M.
        if (endHour == 12) {
          endHour = 0;
        }
      }

      // Get end date info
      String endDate = (String) endDateSpinner.getSelectedItem();
      endMonth = Integer.parseInt(endDate.substring(0, 2));
      endDay = Integer.parseInt(endDate.substring(3, 5));
      endYear = Integer.parseInt(endDate.substring(6, 10));

    } else {
      // Fill in time equal to right now
      Calendar now = Calendar.getInstance();
      // A running session has no end spinners, so its end is taken as the current moment, and
      // getRuntime and the checks then use that value.
      endHour = now.get(Calendar.HOUR_OF_DAY);
      endMinutes = now.get(Calendar.MINUTE);
      endDay = now.get(Calendar.DATE);
      endMonth = now.get(Calendar.MONTH) + 1;
      endYear = now.get(Calendar.YEAR);
    }
  }

  /**
   * Example: a start of 20:00 with runHours 3 lands at 23:00. If it is now 22:00, the result is
   * true and both date labels turn red. runSecs is not added to the start.
   */
  protected boolean invalidActiveDateTime() {
    Calendar userInput = Calendar.getInstance();
    userInput.set(startYear, startMonth - 1, startDay, startHour, startMinutes);
    userInput.add(Calendar.HOUR_OF_DAY, runHours);
    userInput.add(Calendar.MINUTE, runMins);

    Calendar rightNow = Calendar.getInstance();

    // Return true if user input moves session end beyond the present.
    return (userInput.compareTo(rightNow) == 1);
  }

  /**
   * For a running session, end keeps the current time from getInstance. For a finished session, it
   * is set to the parsed end. Example: start 10:00, end 13:30 and a runtime of 4 hours reach
   * 14:00, which is after the end, so the runtime is invalid.
   */
  protected boolean runtimeIsInvalid() {
    Calendar start = Calendar.getInstance();
    start.set(startYear, startMonth - 1, startDay, startHour, startMinutes);
    start.add(Calendar.HOUR_OF_DAY, runHours);
    start.add(Calendar.MINUTE, runMins);

    Calendar end = Calendar.getInstance();
    if(!sessionIsActive) {
      end.set(endYear, endMonth - 1, endDay, endHour, endMinutes);
    }

    // Return true if start + runtime is after the session end
    // (or after now for an active session).
    return (start.compareTo(end) == 1);
  }

  /**
   * getRuntime also overwrites runHours, runMins and runSecs. Because each date or time pick calls
   * this method, a pick replaces any runtime entered in the runtime dialog.
   */
  protected void updateRuntimeSpinner() {
    runtimeArrayList.remove(0);
    runtimeArrayList.add(getRuntime());
    runtimeSpinnerAdapter.notifyDataSetChanged();
  }

  /**
   * @return true if user parameters are valid for updating the session,
   *         otherwise returns false and outputs error to the user.
   */
  protected boolean validateUserInput() {
    // Each failed check adds its label to invalidInfo, and each passing check sets its label
    // white; red is applied only after all checks. The order matters: when a running session fails
    // the first date check, the second date block still sets those labels white, and the loop at
    // the end turns them red again.
    ArrayList<TextView> invalidInfo = new ArrayList<TextView>();
    boolean result = true;
    // Refreshes the int date and time fields from the spinners, because the runtime and date
    // checks below read those fields.
    getDatesTimes();

    // Validate locations spinner
    if (locationsSpinner.getSelectedItemPosition() == 0) {
      invalidInfo.add(locationsLabel);
      result = false;
    } else {
      locationsLabel.setTextColor(Color.WHITE);
    }

    // Validate runtime
    if(runtimeIsInvalid()) {
      invalidInfo.add(runtimeLabel);
      result = false;
    } else {
      runtimeLabel.setTextColor(Color.WHITE);
    }

    // Validate dates and times
    if (sessionIsActive && invalidActiveDateTime()) {
      invalidInfo.add(startDateLabel);
      invalidInfo.add(endDateLabel);
      result = false;
    } else {
      startDateLabel.setTextColor(Color.WHITE);
      endDateLabel.setTextColor(Color.WHITE);
    }

    if (!sessionIsActive && invalidSessionDateTime()) {
      invalidInfo.add(startDateLabel);
      invalidInfo.add(endDateLabel);
      result = false;
    } else {
      startDateLabel.setTextColor(Color.WHITE);
      endDateLabel.setTextColor(Color.WHITE);
    }

    // Validate buyin and cashedOut
    String buyinString = et_buyin.getText().toString();
    // Empty text or a lone "$" counts as missing. Other content is not checked here and is parsed
    // in updateSessionInDB.
    if (buyinString.length() == 0 || (buyinString.length() == 1 && buyinString.charAt(0) == '$')) {
      invalidInfo.add(buyinLabel);
      result = false;
    } else {
      buyinLabel.setTextColor(Color.WHITE);
    }

    if (!sessionIsActive) {
      String cashedOutString = et_cashedOut.getText().toString();
      if (cashedOutString.length() == 0 || (cashedOutString.length() == 1 && cashedOutString.charAt(0) == '$')) {
        invalidInfo.add(cashedOutLabel);
        result = false;
      } else {
        cashedOutLabel.setTextColor(Color.WHITE);
      }
    }

    // Evaluate tipped
    if (cash.isChecked() && !sessionIsActive) {
      String tippedString = et_tipped.getText().toString();
      if (tippedString.length() == 0 || (tippedString.length() == 1 && tippedString.charAt(0) == '$')) {
        invalidInfo.add(tippedLabel);
        result = false;
      } else {
        tippedLabel.setTextColor(Color.WHITE);
      }
    }

    // Evaluate tournament stuff
    // tourney ranking
    if (tourney.isChecked()) {
      // Rank is skipped for a running session, but the player count below is required for both
      // running and finished tournaments.
      if (!sessionIsActive && et_tourneyRank.getText().toString().length() == 0) {
        invalidInfo.add(tourneyRankLabel);
        result = false;
      } else {
        tourneyRankLabel.setTextColor(Color.WHITE);
      }

      // number of players
      if (et_numPlayers.getText().toString().length() == 0) {
        invalidInfo.add(numPlayersLabel);
        result = false;
      } else {
        numPlayersLabel.setTextColor(Color.WHITE);
      }
    }

    // Hilight invalid data in red
    for (int i = 0; i < invalidInfo.size(); i++) {
      invalidInfo.get(i).setTextColor(Color.RED);
    }

    // If invalid data has been input, toast error message.
    if (!result) {
      Toast.makeText(this, "Invalid Info Entered.", Toast.LENGTH_LONG).show();
    }
    return result;
  }

  /**
   * Sets up array adapter for default blind structures.
   * If none found, database loads default blinds.
   */
  protected void makeBlindsSpinner() {
    // Loads the default stakes when none are stored, so index 1 normally holds a stored entry. For
    // a cash session the saved blinds are selected by their text through getPosition; a tournament
    // starts on index 1.
    blinds = new ArrayList<>();

    if (db.getBlinds().size() == 0) {
      // No blinds stored yet, load default blinds
      db.loadDefaultStakes();
    }

    blinds.add("Add New..");
    blinds.addAll(db.getBlinds());
    blindsSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate,
      blinds);
    blindsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    blindsSpinner.setAdapter(blindsSpinnerAdapter);
    if (sessionIsCashGame) {
      // Automatically select stakes for this session
      blindsSpinner.setSelection(blindsSpinnerAdapter.getPosition(sessionBlinds));
    } else {
      blindsSpinner.setSelection(1); // first stored blinds
    }

    // Choosing "Add New.." opens the blinds dialog. onFinishNewBlindsFragment then either adds the
    // new entry or falls back to index 1.
    blindsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getItemAtPosition(pos).equals("Add New..")) {
          showAddNewBlindsDialog();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /** Sets up array adapter for already created locations */
  protected void makeLocationsSpinner() {
    // Unlike blinds and game types, no default locations are loaded, so this list may hold only
    // "Add New..". The saved location is selected by its text.
    locations = new ArrayList<>();
    locations.add("Add New..");
    locations.addAll(db.getLocationNames());
    locationsSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate, locations);
    locationsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    locationsSpinner.setAdapter(locationsSpinnerAdapter);
    locationsSpinner.setSelection(locationsSpinnerAdapter.getPosition(sessionLocation));

    locationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // When stored locations exist, picking "Add New.." opens the dialog here. When none exist,
        // index 0 is already selected, and choosing the already-selected item does not call
        // onItemSelected, so the touch listener below covers that case.
        if (parent.getItemAtPosition(pos).equals("Add New..") && locations.size() > 1) {
          showAddNewLocationDialog();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    locationsSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Opens the dialog on finger lift only when "Add New.." is the sole entry. Returning
          // false lets the spinner still handle the touch as usual.
          if (locationsSpinner.getSelectedItemPosition() == 0 && locations.size() == 1) {
            showAddNewLocationDialog();
          }
        }
        return false;
      }
    });
  }

  /** Sets up array adapter for session start date */
  protected void makeStartDateSpinner() {
    // Shows the start date cut to its ten-character MM/DD/YYYY form. Touching the spinner opens
    // the date picker, which is the only way to change the value.
    startDateArrayList = new ArrayList<>();
    String sessionStart = formatDate(startDay, startMonth, startYear).substring(0, 10);
    startDateArrayList.add(sessionStart);
    startDateSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate,
      startDateArrayList);
    startDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    startDateSpinner.setAdapter(startDateSpinnerAdapter);

    // Launch DatePicker on touching
    startDateSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // On API level 10 the spinner is disabled until onFinishDatePickerFragment enables it
        // again. settingStart must be set before showDatePicker, which reads it to seed the picker
        // with the start date.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            startDateSpinner.setEnabled(false);
          }

          settingStart = true;
          showDatePicker();
        }
        return false;
      }
    });
  }

  /** Sets up array adapter for session start time */
  protected void makeStartTimeSpinner() {
    // Shows the start time string from the intent as it is; getDatesTimes reads it by the same
    // fixed positions that formatTime writes.
    startTimeArrayList = new ArrayList<>();
    startTimeArrayList.add(sessionStartTime);
    startTimeSpinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), spinnerTemplate,
      startTimeArrayList);
    startTimeSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    startTimeSpinner.setAdapter(startTimeSpinnerAdapter);

    // Launch TimePicker on touching
    startTimeSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

          if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            startTimeSpinner.setEnabled(false);
          }

          settingStart = true;
          showTimePicker();
        }
        return false;
      }
    });
  }

  /**
   * Refreshes the fields with getDatesTimes, takes the span from start to end, then splits off
   * whole hours, then minutes, then seconds by subtracting each part. Example: 10:00 to 13:30 is
   * 12600000 ms, which gives 3 hours, 30 minutes and 0 seconds. Both DateTimes are built to the
   * minute, so runSecs always comes out 0 here, and an end before the start gives negative parts.
   */
  protected String getRuntime() {
    getDatesTimes();

    DateTime started = new DateTime(startYear, startMonth, startDay, startHour, startMinutes);
    DateTime ended = new DateTime(endYear, endMonth, endDay, endHour, endMinutes);

    long diff = ended.getMillis() - started.getMillis();
    runHours = (int) TimeUnit.MILLISECONDS.toHours(diff);
    diff = diff - TimeUnit.HOURS.toMillis(runHours);
    runMins = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
    diff = diff - TimeUnit.MINUTES.toMillis(runMins);
    runSecs = (int) TimeUnit.MILLISECONDS.toSeconds(diff);

    return (runHours + " hours " + runMins + " minutes " + runSecs + " seconds");
  }

  /**
   * Seeds the dialog with the current run fields. setCancelable(false) stops back presses and
   * outside taps from closing it.
   */
  protected void showRuntimeDialog() {
    FragmentManager fm = getSupportFragmentManager();
    EditSessionRuntimeDialogFragment editRuntimeFrag = new EditSessionRuntimeDialogFragment();
    editRuntimeFrag.setCancelable(false);
    editRuntimeFrag.setRetainInstance(false);
    Bundle b = new Bundle();
    b.putInt("hours", runHours);
    b.putInt("mins", runMins);
    b.putInt("secs", runSecs);
    editRuntimeFrag.setArguments(b);
    editRuntimeFrag.show(fm, "edit runtime fragment");
  }

  /**
   * The first display uses the runtime from the intent rather than recomputing it from the start
   * and end.
   */
  protected void makeRuntimeSpinner() {
    runtimeArrayList = new ArrayList<>();
    runtimeArrayList.add(runHours + " hours " + runMins + " minutes " + runSecs + " seconds");
    runtimeSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate, runtimeArrayList);
    runtimeSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    runtimeSpinner.setAdapter(runtimeSpinnerAdapter);

    // Launch runtime dialog on touching
    runtimeSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            runtimeSpinner.setEnabled(false);
          }

          showRuntimeDialog();
        }
        return false;
      }
    });
  }

  /** Sets up array adapter for session end date */
  protected void makeEndDateSpinner() {
    // Built only for finished sessions. Its touch listener sets settingEnd, so the picker is
    // seeded with the end date and its result goes to the end fields.
    endDateArrayList = new ArrayList<String>();
    String sessionEnd = formatDate(endDay, endMonth, endYear).substring(0, 10);
    endDateArrayList.add(sessionEnd);
    endDateSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate,
      endDateArrayList);
    endDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    endDateSpinner.setAdapter(endDateSpinnerAdapter);

    // Launch DatePicker on touching
    endDateSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

          if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            endDateSpinner.setEnabled(false);
          }

          settingEnd = true;
          showDatePicker();
        }
        return false;
      }
    });
  }

  /** Sets up array adapter for session end time */
  protected void makeEndTimeSpinner() {
    // Shows the stored end time as it is; getDatesTimes reads it by the same fixed positions as
    // the start time.
    endTimeArrayList = new ArrayList<String>();
    endTimeArrayList.add(sessionEndTime);
    endTimeSpinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), spinnerTemplate,
      endTimeArrayList);
    endTimeSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    endTimeSpinner.setAdapter(endTimeSpinnerAdapter);

    // Launch TimePicker on touching
    endTimeSpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

          if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            endTimeSpinner.setEnabled(false);
          }

          settingEnd = true;
          showTimePicker();
        }
        return false;
      }
    });
  }

  /** Sets up array adapter for default Gametypes. If none found, database loads default gametypes */
  protected void makeGameTypesSpinner() {
    // Loads default game types when none are stored, then selects the session's game type by its
    // text.
    gameTypes = new ArrayList<>();
    if (db.getGametypeNames().size() == 0) {
      db.loadDefaultGametypes();
    }
    gameTypes.add("Add New..");
    gameTypes.addAll(db.getGametypeNames());
    gameTypesSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerTemplate,
      gameTypes);
    gameTypesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
    gameTypesSpinner.setAdapter(gameTypesSpinnerAdapter);
    gameTypesSpinner.setSelection(gameTypesSpinnerAdapter.getPosition(sessionGameType));
    gameTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Picking "Add New.." opens the game type dialog. onFinishNewGameTypeFragment then either
        // stores the new name or falls back to index 1.
        if (parent.getItemAtPosition(pos).equals("Add New..")) {
          showAddNewGameDialog();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /** Launches DialogFragment for adding a new gametype */
  protected void showAddNewGameDialog() {
    // Shown with setCancelable(false), like the other adder dialogs below, so back presses and
    // outside taps do not dismiss it.
    FragmentManager fm = getSupportFragmentManager();
    GameTypeAdder newGameType = new GameTypeAdder();
    newGameType.setCancelable(false);
    newGameType.show(fm, "gametype adder");
  }

  /** Launches DialogFragment for adding a new location */
  protected void showAddNewLocationDialog() {
    FragmentManager fm = getSupportFragmentManager();
    LocationAdder newLocation = new LocationAdder();
    newLocation.setCancelable(false);
    newLocation.show(fm, "location adder");
  }

  /** Launches DialogFragment for adding a new blind structure */
  protected void showAddNewBlindsDialog() {
    FragmentManager fm = getSupportFragmentManager();
    BlindsAdder newBlinds = new BlindsAdder();
    newBlinds.setCancelable(false);
    newBlinds.show(fm, "blinds adder");
  }

  protected void showTimePicker() {
    FragmentManager fm = getSupportFragmentManager();
    TimePickerDialogFragment configureTimeFrag = new TimePickerDialogFragment();
    configureTimeFrag.setCancelable(false);
    // Reads the shown dates and times, which the fields hold only after getDatesTimes has run.
    getDatesTimes();
    Bundle b = new Bundle();
    // settingStart chooses which end seeds the picker; when it is not set, the end values are
    // used.
    if (settingStart) {
      b.putInt("hour", startHour);
      b.putInt("minutes", startMinutes);
    } else {
      b.putInt("hour", endHour);
      b.putInt("minutes", endMinutes);
    }
    configureTimeFrag.setArguments(b);
    configureTimeFrag.show(fm, "configure time fragment");
  }

  protected void showDatePicker() {
    FragmentManager fm = getSupportFragmentManager();
    DatePickerDialogFragment configureDateFrag = new DatePickerDialogFragment();
    configureDateFrag.setCancelable(false);
    // Refreshes the fields first so that the picker opens on the date the spinner shows, with the
    // month in its 1 to 12 form.
    getDatesTimes();
    Bundle b = new Bundle();
    if (settingStart) {
      b.putInt("year", startYear);
      b.putInt("month", startMonth);
      b.putInt("day", startDay);
    } else {
      b.putInt("year", endYear);
      b.putInt("month", endMonth);
      b.putInt("day", endDay);
    }
    configureDateFrag.setArguments(b);
    configureDateFrag.show(fm, "configure date fragment");
  }

  /** Called on completion of blinds DialogFragment */
  @Override
  public void onFinishNewBlindsFragment(Bundle b) {
    // An empty name reselects index 1. Otherwise the blinds are stored, appended and selected at
    // the last index; for example, with "Add New.." and three stored entries, the new one lands at
    // index 4.
    String newBlinds = b.getString("newBlinds");
    if (newBlinds.length() == 0) {
      // Didn't enter new blinds, default to the first stored blinds
      blindsSpinner.setSelection(1);
    } else {
      db.addBlinds(newBlinds);
      blinds.add(newBlinds);
      blindsSpinnerAdapter.notifyDataSetChanged();
      blindsSpinner.setSelection(blinds.size() - 1);
    }
  }

  @Override
  public void onFinishEditSessionRuntimeFragment(Bundle b) {
    // A null bundle leaves the runtime unchanged. In either case the spinner is enabled again and
    // its pressed state cleared, which undoes the API 10 disable from the touch listener.
    if(b != null) {
      runHours = b.getInt("hours");
      runMins = b.getInt("mins");
      runSecs = b.getInt("secs");
      runtimeArrayList.remove(0);
      runtimeArrayList.add(runHours + " hours " + runMins + " minutes " + runSecs + " seconds");
      runtimeSpinnerAdapter.notifyDataSetChanged();
    }
    runtimeSpinner.setEnabled(true);
    runtimeSpinner.setPressed(false);
  }

  @Override
  public void onFinishTimePickerFragment(Bundle b) {
    // A "noInput" entry means no time was chosen, so only the re-enabling and the flag reset run.
    // Otherwise the result goes to whichever end's flag is set, and both flags are then cleared so
    // the next touch starts fresh.
    if (b.getString("noInput") == null) {
      if (settingStart) {
        startHour = b.getInt("hourInput");
        startMinutes = b.getInt("minutesInput");
        String startTime = formatTime(startHour, startMinutes);
        startTimeArrayList.remove(0);
        startTimeArrayList.add(startTime);
        startTimeSpinnerAdapter.notifyDataSetChanged();
      }
      if (settingEnd) {
        endHour = b.getInt("hourInput");
        endMinutes = b.getInt("minutesInput");
        String endTime = formatTime(endHour, endMinutes);
        endTimeArrayList.remove(0);
        endTimeArrayList.add(endTime);
        endTimeSpinnerAdapter.notifyDataSetChanged();
      }
    }
    startTimeSpinner.setEnabled(true);
    startTimeSpinner.setPressed(false);
    if (!getIntent().getExtras().getBoolean("isActiveSession")) {
      endTimeSpinner.setEnabled(true);
      endTimeSpinner.setPressed(false);
    }

    settingStart = false;
    settingEnd = false;

    // Recomputes the runtime from the new start and end, which replaces any runtime set in the
    // runtime dialog.
    updateRuntimeSpinner();
  }

  /** Called on completion of date DialogFragment */
  @Override
  public void onFinishDatePickerFragment(Bundle b) {
    // Same flow as the time callback. The picked parts are stored, the first ten characters of
    // formatDate are shown, and a "noInput" entry skips the update.
    if (b.getString("noInput") == null) {
      // date is valid
      if (settingStart) {
        startDay = b.getInt("dayInput");
        startMonth = b.getInt("monthInput");
        startYear = b.getInt("yearInput");
        String startDate = formatDate(startDay, startMonth, startYear).substring(0, 10);
        startDateArrayList.remove(0);
        startDateArrayList.add(startDate);
        startDateSpinnerAdapter.notifyDataSetChanged();
      }
      if (settingEnd) {
        endDay = b.getInt("dayInput");
        endMonth = b.getInt("monthInput");
        endYear = b.getInt("yearInput");
        String endDate = formatDate(endDay, endMonth, endYear).substring(0, 10);
        endDateArrayList.remove(0);
        endDateArrayList.add(endDate);
        endDateSpinnerAdapter.notifyDataSetChanged();
      }
    }
    startDateSpinner.setEnabled(true);
    startDateSpinner.setPressed(false);
    if (!getIntent().getExtras().getBoolean("isActiveSession")) {
      endDateSpinner.setEnabled(true);
      endDateSpinner.setPressed(false);
    }

    settingStart = false;
    settingEnd = false;

    updateRuntimeSpinner();
  }

  /**
   * Called on completion of DialogFragment for adding a new gametype.
   */
  @Override
  public void onFinishNewGameTypeFragment(Bundle b) {
    // An empty name reselects index 1, the first stored game type. A new name is saved, appended
    // and selected at the last index.
    String newGameType = b.getString("newGameType");

    if (newGameType.length() == 0) {
      // Didn't enter new gametype, need to default to something in the box
      gameTypesSpinner.setSelection(1);
    } else {
      db.addGametype(newGameType);
      gameTypes.add(newGameType);
      gameTypesSpinnerAdapter.notifyDataSetChanged();
      gameTypesSpinner.setSelection(gameTypes.size() - 1);
    }
  }

  /**
   * Called on completion of DialogFragment for adding a new location.
   */
  @Override
  public void onFinishNewLocationFragment(Bundle b) {
    // With no stored locations, an empty name leaves "Add New.." at index 0, which
    // validateUserInput then rejects; otherwise index 1 is selected. A new name is saved, appended
    // and selected, landing at index 1 when it is the first location.
    String newLocation = b.getString("newLocation");

    if (newLocation.length() == 0) {
      // Didn't enter new location

      if (locations.size() == 1) {
        // No stored locations, only "Add New.." is left to select
        locationsSpinner.setSelection(0);
      } else {
        // Got there by selecting from the spinner
        locationsSpinner.setSelection(1);
      }

    } else {
      db.addLocation(newLocation);
      locations.add(newLocation);
      locationsSpinnerAdapter.notifyDataSetChanged();
      locationsSpinner.setSelection(locations.size() - 1);
    }
  }
}

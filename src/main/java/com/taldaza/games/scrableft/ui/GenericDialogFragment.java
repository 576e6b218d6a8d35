package com.taldaza.games.scrableft.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.listeners.ButtonClickListener;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.ScoredWordModel;
import com.taldaza.games.scrableft.ui.adapters.LanguageListAdapter;
import com.taldaza.games.scrableft.ui.callbacks.StateCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * One fragment class serves every dialog. dialogId picks the configure method in onCreateDialog
 * and the builder layout in buildDialog, so a new id needs a case in both switches.
 */
public class GenericDialogFragment extends DialogFragment {
    /** ========================================================================= */
  /**                                                               Class fields    */
  /** ========================================================================= */

  protected static final String TAG = "GenericDialogFragment";

  private FragmentActivity_Main mainActivity;
  StateCallback mainCallbacks;

  /**
   * Set by newInstance and kept in the saved state, so a recreated dialog gets it back. The code
   * reads it to pick both the configure step and the builder layout.
   */
  short dialogId; 
  // Arguments bundle of the fragment
  Bundle arguments;
  private ArrayList playerModels;

  // Common elements used to build the dialog
  private LayoutInflater layoutInflater;
  private View dialogView;
  private AlertDialog.Builder dialogBuilder;
  AlertDialog dialog;
  private int iconResId;
  /**
   * Integer.MIN_VALUE here makes buildDialog use the title text instead. messageResId and message
   * follow the same rule.
   */
  private int titleResId;
  private String title;
  private int messageResId; 
  private String message;
  private int positiveButtonResId;
  private int negativeButtonResId;

  // UI elements for the new game dialog
  private AutoCompleteTextView opponentNameEdit;
  String opponentName;
  short gameLanguage;
  Spinner languageSpinner;
  LanguageListAdapter languageAdapter;
  Configuration configuration;

  short selectedSortId;
  boolean selectedReverseOrder;

  // UI elements for the sort dialogs
  private RadioGroup sortRadioGroup;
  CompoundButton reverseOrderCheck;
  CompoundButton storeInPrefsCheck;
  private RadioButton radioButton;
  private RadioButton checkedRadio;
  private int gameSortMode;
  private boolean gameReverseOrder;

  // UI elements for the already used words dialog
  private ArrayAdapter historyAdapter;
  private ArrayList historyModels;

  // UI elements for the SortTileGrid dialog
  private int tileSortMode;
  private boolean tileReverseOrder;

  // Suggestion adapter for the opponent name
  private ArrayAdapter opponentAdapter;

  // UI elements for the PutBack tiles at end of the game
  private String[] putBackStrings;

  /** ========================================================================= */
  /**                                                            Helper functions   */
  /** ========================================================================= */
  
  private void configurePutBackEog() {
    // The put-back dialog inflates its own layout and fills a spinner from the string array
    // argument.
    this.layoutInflater = mainActivity.getLayoutInflater();
    this.dialogView = layoutInflater.inflate(R.layout.dlg_putback_eog, null);

    arguments = this.getArguments();
    if (arguments != null) {
      // With no arguments putBackStrings stays null, and the adapter below is built from that null
      // array.
      putBackStrings = arguments.getStringArray("ARRAYLIST_of_Strings");
    }

    // The languageSpinner field is reused here to hold the put-back spinner, not a language list.
    this.languageSpinner = (Spinner) this.dialogView.findViewById(R.id.spDlgPutBack_EoG);

    this.iconResId = R.drawable.ic_menu_add;
    this.titleResId = R.string.dlgPutBack_EoG_Title;
    this.positiveButtonResId = R.string.dlgPutBack_EoG_Positive;
    this.negativeButtonResId = R.string.btnCancel;

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity,  
      android.R.layout.simple_spinner_item,  
      putBackStrings);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    this.languageSpinner.setAdapter(adapter); 
  }
  
  /**
   * Shared by ids 100 and 101. Both read player models from the arguments, but only 101 also reads
   * a name and language and locks the spinner.
   */
  private void configureNewGame() {
    this.layoutInflater = mainActivity.getLayoutInflater();
    this.dialogView = layoutInflater.inflate(R.layout.dlg_newgame, null);

    // An ArrayList of PlayerModels is available from the arguments
    // The configuration differs according to requested dialog
    arguments = this.getArguments();
    if (arguments != null) {
      // The serialized list is copied into a new ArrayList. When arguments exist, they must hold
      // "ARRAYLIST_PlayerModel", or the copy constructor throws on null.
      playerModels = new ArrayList<>((ArrayList) arguments.getSerializable("ARRAYLIST_PlayerModel"));

      //  If NamePlayerDialog is required then recover Name & Language...
      if (dialogId == 101) {
        this.opponentName = arguments.getString("STRING_Game_OpponentName");
        // Short.MIN_VALUE is the fallback when the bundle has no language entry.
        this.gameLanguage = arguments.getShort("INTEGER_Game_GameLang", Short.MIN_VALUE);
      }
    }

    //  Create LOCAL ArrayAdapter for the AutoSuggest Dropdown List
    this.opponentAdapter =
      new ArrayAdapter<>(mainActivity, android.R.layout.simple_dropdown_item_1line, playerModels);

    //  Query for the currently defined Keyboard
    configuration = getResources().getConfiguration();

    // Find the Spinner and the opponent name field
    languageSpinner = (Spinner) dialogView.findViewById(R.id.spDlgGameLanguage);
    opponentNameEdit = (AutoCompleteTextView) dialogView.findViewById(R.id.edtDlgGameOpponentName);
    
    //  Suggest known players and set the input type according to the keyboard
    opponentNameEdit.setAdapter(opponentAdapter);
    // Any keyboard type other than KEYBOARD_NOKEYS leaves the field as TYPE_NULL. Only devices
    // reporting no keys get person-name text input.
    if (configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
      opponentNameEdit.setInputType(InputType.TYPE_NULL);
    } else {
      opponentNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }
    
    //  Configure the UI elements according the requested Dialog and set Default value
    if (dialogId == 100) {
      // Id 100 starts with an empty field and shows the default player name only as a hint.
      opponentNameEdit.setText("");
      opponentNameEdit.setHint(getString(R.string.defaultPlayerName));

      this.iconResId = R.drawable.ic_menu_add;
      this.titleResId = R.string.dlgNewGameTitle;
      this.positiveButtonResId = R.string.btnNewGame;
      this.negativeButtonResId = R.string.btnCancel;

    } else if (dialogId == 101) {
      // Id 101 pre-fills and hints the current name and disables the language spinner, so
      // saveInputs can only change the name.
      opponentNameEdit.setText(this.opponentName);
      opponentNameEdit.setHint(this.opponentName);
      languageSpinner.setEnabled(false);
      languageSpinner.setSelection(this.gameLanguage);

      this.iconResId = R.drawable.ic_menu_info_details;
      // The sentinel makes buildDialog use the formatted title that includes the opponent name.
      this.titleResId = Integer.MIN_VALUE;
      this.title = String.format(getString(R.string.tvListCellPlayerName), opponentName);
      this.positiveButtonResId = R.string.btnUpdate;
      this.negativeButtonResId = R.string.btnCancel;
    }

    // Fill the language Spinner
    languageAdapter = 
      new LanguageListAdapter(ScrabLeftApp.getAppContext(), 
        getResources().getStringArray(R.array.lp_entries_languages), 
        R.array.listOfSmallFlags, false);
    languageSpinner.setAdapter(languageAdapter);
    // Initialize default language to last used language, or to the game's own for a rename
    languageSpinner.setSelection(dialogId == 101 ? this.gameLanguage
      : AppUtil.getIntPreference(R.string.prefKeyLanguage), true);    
  }

  /**
   * Id 210 reads the word as a plain string. Every other caller (id 260) must pass a
   * ScoredWordModel. Both paths dereference the arguments without a null check.
   */
  private void configureUndoWord() {
    arguments = this.getArguments();
    String lastWordCompact;

    //  Change default title and positive message according the request
    // History version uses a serializable Model to display properly scored words
    if (dialogId == 210) {
      lastWordCompact = arguments.getString("STRING_Word");
      this.titleResId = R.string.dlgUndoWordTitle;
      this.positiveButtonResId = R.string.btnUndoWord;
    }
    else {
      ScoredWordModel historyModel = (ScoredWordModel) arguments.getSerializable("HISTORYMODEL_Histo");
      lastWordCompact = historyModel.getName();
      this.titleResId = R.string.dlgUndoWordHistoTitle;
      this.positiveButtonResId = R.string.btnUndoWordHisto;
    }
    // Then insert a '-' between each letter of the word, a '/' marks a two-character letter
    String expandedWord = "";
    String lastWord;

    // A '/' marks a two-character letter and is not shown. Example: "AB/CHD" builds "A-B-CH-D-",
    // and the trim below gives "A-B-CH-D".
    if (lastWordCompact.contains("/")) {
      expandedWord = "";
      for (int i = 0; i < lastWordCompact.length(); i++) {
        if (lastWordCompact.charAt(i) != '/') {
          expandedWord += lastWordCompact.charAt(i) + "-"; // Regular case, check next letter
        }
        else {
          // Every '/' must be followed by at least two characters, or charAt throws
          // StringIndexOutOfBoundsException.
          expandedWord += String.valueOf(lastWordCompact.charAt(i+1)) + String.valueOf(lastWordCompact.charAt(i+2)) + "-";  // don't check next two letters
          i += 2;  // skip the two characters already added
        }
      } // remove the trailing hyphen
      // Strips the last '-'. expandedWord is never empty here, because the word contains at least
      // the '/' and the letters after it.
      lastWord = expandedWord.substring(0, expandedWord.length() -1);
    } else {
      // Inserts '-' after every character that has a successor. Example: "WORD" gives "W-O-R-D".
      // An empty word stays empty.
      lastWord = lastWordCompact.replaceAll(".(?=.)", "$0-");  // fastest solution... but no checks
    }

    // Finally display message with SUPPOSED valid word
    this.iconResId = R.drawable.ic_menu_revert;
    // The sentinel makes buildDialog show the formatted message that includes the hyphenated word.
    this.messageResId = Integer.MIN_VALUE;
    this.message = String.format(getString(R.string.dlgUndoWordMsg), lastWord);
    this.negativeButtonResId = R.string.btnCancel;
  }

  /**
   * Sets no negative button. buildDialog case 230 adds only a positive button and reads
   * messageResId directly.
   */
  private void configureRemoveOwn() {
    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_menu_info_details;
    this.titleResId = R.string.dlgRemoveOwnTitle;
    this.messageResId = R.string.dlgRemoveOwnMsg;
    this.positiveButtonResId = R.string.btnOK;
  }

  private void configureRemoveLetter() {
    // Recover required parameters
    arguments = this.getArguments();
    // The arguments must exist and should hold "STRING_Letter". A null bundle throws here.
    String letter = arguments.getString("STRING_Letter");

    // Change default title and positive message according the request
    this.iconResId = R.drawable.ic_menu_revert;
    // The sentinel makes buildDialog use the title text chosen below.
    this.titleResId = Integer.MIN_VALUE;    
    // Special case for English to insert the proper 'a' or 'an' determiner article
    if (Locale.getDefault().getDisplayLanguage().equals("eng")) {
      this.title = formatWithArticle(R.string.dlgRemoveLetterTitle, letter);
    } else if (Locale.getDefault().getDisplayLanguage().equals("fra")) {
      this.title = String.format(getString(R.string.dlgRemoveLetterTitle), letter);
    } else if (Locale.getDefault().getDisplayLanguage().equals("fre")) {
      this.title = String.format(getString(R.string.dlgRemoveLetterTitle), letter);
    } else {
      this.title = String.format(getString(R.string.dlgRemoveLetterTitle), letter);
    }

    this.messageResId = Integer.MIN_VALUE;
    this.message = String.format(getString(R.string.dlgRemoveLetterMsg), letter);
    this.positiveButtonResId = R.string.btnYes;
    this.negativeButtonResId = R.string.btnNo;
  }

  /**
   * Letters listed in R.array.an_letters are passed as "n " + letter, all others as " " + letter.
   * Example: if "A" is in that array, the format argument becomes "n A".
   */
  private String formatWithArticle(int stringId, String rawLetter) {
    // Prefix the letter with 'n' when it takes the 'an' article
    String letter = Arrays.asList(getResources().getStringArray(R.array.an_letters)).contains(rawLetter)
      ? "n " + rawLetter : " " + rawLetter;

    return String.format(getResources().getString(stringId, letter));
  }

  private void configureSortTiles() {
    this.dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dlg_sortgrid, null);
    arguments = this.getArguments();
    GameModel gameModel;

    //  Recover the requested SORT and the REVERSE ORDER state
    if (arguments != null) {
      gameModel = (GameModel) arguments.getSerializable("GAMEMODEL_Game");
      // A sorting of Short.MIN_VALUE means the game holds no sort yet, so the stored preferences
      // are used. Otherwise the game's own sort and reverse flag win.
      if (gameModel.getSorting() == Short.MIN_VALUE) {
        //  Recover current Application state -- Init at application start
        tileSortMode = AppUtil.getIntPreference(R.string.prefKeySortTile);
        tileReverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
      }
      else {
        tileSortMode = gameModel.getSorting();
        tileReverseOrder = gameModel.isReverseOrder();
      }
    }

    //  Select the radio button matching the current sorting, by value as default
    int checkedId;
    // Mode 2 maps to letter, 3 to tiles left, Short.MAX_VALUE to smart, and any other value to by value.
    // getTileSortMode performs the reverse mapping.
    switch (tileSortMode) {
      case 2:
        checkedId = R.id.rbDlgSortByLetter;
        break;
      case 3:
        checkedId = R.id.rbDlgSortByLeft_tiles;
        break;
      case Short.MAX_VALUE:
        checkedId = R.id.rbDlgSortSmart;
        break;
      default:
        checkedId = R.id.rbDlgSortByValue;
        break;
    }

    //  Configure Dialog UI for Sorting requests
    sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rgSortTiles);
    checkedRadio = (RadioButton) dialogView.findViewById(checkedId);
    checkedRadio.setChecked(true);
    checkedRadio.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortSmart));

    //  Define action depending current state
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortSmart);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByLeft_tiles));
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByLeft_tiles);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByLetter));
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByLetter);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByValue));
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByValue);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.cbDlgSortReverseOrderTile));

    //  Display REVERSE ORDER checkButton
    reverseOrderCheck = (CompoundButton) dialogView.findViewById(R.id.cbDlgSortReverseOrderTile);
    storeInPrefsCheck = (CompoundButton) dialogView.findViewById(R.id.cbDlgSortTilesStoreInPrefs);
    //  Disable and reset REVERSE ORDER for this radio button id, else restore its state
    if (checkedId == R.id.rbDlgSortSmart) {
      reverseOrderCheck.setEnabled(false);
      reverseOrderCheck.setChecked(false);
    }
    else {
      reverseOrderCheck.setChecked(tileReverseOrder);
    }

    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_menu_sort_alphabetically;
    this.titleResId = R.string.dlgSortTilesTitle;
    this.positiveButtonResId = R.string.btnSortTiles;
    this.negativeButtonResId = R.string.btnCancel;
  }

  /**
   * The word list needs "ARRAYLIST_HistoryModel" in the arguments. disablePositiveAndScroll later
   * reads historyModels.size(), so it must not be null.
   */
  private void configureWordList() {
    // Recover the arguments that have been passed to the fragment
    arguments = this.getArguments();

    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_menu_view;
    this.titleResId = R.string.dlgWordListTitle;
    this.positiveButtonResId = R.string.dlgWordListPositive;
    this.negativeButtonResId = R.string.btnClose;

    // Create the List Adapter from the List of HistoryModels
    this.historyModels = (ArrayList) arguments.getSerializable("ARRAYLIST_HistoryModel");
    // The single-choice row layout matches setSingleChoiceItems in buildDialog case 220.
    this.historyAdapter =
      new ArrayAdapter<>(mainActivity, android.R.layout.select_dialog_singlechoice, historyModels);
  }

  /**
   * Game sorting is taken from preferences only. Unlike tile sorting, no arguments are read.
   */
  private void configureSortGames() {
    this.dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dlg_sortlist, null);

    //  Recover the requested SORTING from Preferences
    gameSortMode = AppUtil.getIntPreference(R.string.prefKeySortGame);
    gameReverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderGame);

    //  Select the radio button matching the saved sorting, by opponent as default
    int sortId;
    // Mode 1 maps to opponent, 2 to language, 3 to games left, and 9 to last played. Unknown
    // values fall back to opponent, the same default getGameSortMode returns.
    switch (gameSortMode) {
      case 1 :
        sortId = R.id.rbDlgSortByOpponent;
        break;
      case 2 :
        sortId = R.id.rbDlgSortByLang;
        break;
      case 3 :
        sortId = R.id.rbDlgSortByLeft_games;
        break;
      case 9 :
        sortId = R.id.rbDlgSortByLastPlayed;
        break;
      default :
        sortId = R.id.rbDlgSortByOpponent;
        break;
    }
    sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rgSortGames);
    checkedRadio = (RadioButton) dialogView.findViewById(sortId);
    checkedRadio.setChecked(true);

    //  Define action depending current state
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByLang);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByLang));
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByOpponent);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByOpponent));
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByLeft_games);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByLeft_games));    
    radioButton = (RadioButton) dialogView.findViewById(R.id.rbDlgSortByLastPlayed);
    radioButton.setOnClickListener(new ButtonClickListener(R.id.rbDlgSortByLastPlayed));

    reverseOrderCheck = (CompoundButton) dialogView.findViewById(R.id.cbDlgSortReverseOrderGame);
    reverseOrderCheck.setChecked(gameReverseOrder);

    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_menu_sort_alphabetically;
    this.titleResId = R.string.dlgSortGamesTitle;
    this.positiveButtonResId = R.string.btnSortGames;
    this.negativeButtonResId = R.string.btnCancel;

    //  Disable REVERSE ORDER for LAST PLAYED
    if (gameSortMode == 9) {
      // Reverse order is turned off for last-played sorting (mode 9), but its stored checked state
      // is kept.
      reverseOrderCheck.setEnabled(false);
    }
  }

  private void configureDeleteAll() {
    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_dialog_alert;
    this.titleResId = R.string.dlgDelAllTitle;
    this.messageResId = R.string.dlgDelAllMesg;
    this.positiveButtonResId = R.string.btnDelAll;
    this.negativeButtonResId = R.string.btnCancel;
  }

  /**
   * Both sentinels are set, so buildDialog shows the title and message text formatted with the app
   * name.
   */
  private void configureBuyApp() {
    this.iconResId = R.drawable.ic_menu_buy;
    this.titleResId = Integer.MIN_VALUE;
    this.messageResId = Integer.MIN_VALUE;

    this.title = String.format(getString(R.string.dlgBuyAppTitle, getString(R.string.app_name)));
    this.message = String.format(getString(R.string.dlgBuyAppMessage, getString(R.string.app_name)));
    this.positiveButtonResId = R.string.btnGo;
    this.negativeButtonResId = R.string.btnCancel;
  }

  /**
   * Id 130 gets a custom view with a close button only (buildDialog case 130).
   */
  private void configureAbout() {

    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_launcher;
    this.titleResId = Integer.MIN_VALUE;
    // Populate about dialog ... including the counted LinesOfCode
    this.title = String.format(getString(R.string.dlgAboutTitle), getString(R.string.app_name));
    this.positiveButtonResId = R.string.btnClose;

    //  Build dynamic Dialog View
    this.layoutInflater = mainActivity.getLayoutInflater();
    this.dialogView = layoutInflater.inflate(R.layout.dlg_about, null);

    // Define local UI elements
    TextView versionTextView;
    TextView codeLinesTextView;
    TextView authorTextView;

    // Create UI elements
    versionTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutVersion);
    codeLinesTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutCodeLines);
    authorTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutAuthor);

    // Set text for DlgAbout version, code and author
    versionTextView.setText(String.format(getString(R.string.tvDlgAboutVersion), getString(R.string.app_version)));
    codeLinesTextView.setText(String.format(getString(R.string.tvDlgAboutLinesOfCode), getString(R.string.app_linesofcode)));
    authorTextView.setText(String.format(getString(R.string.tvDlgAboutAuthor), 
      getString(R.string.app_name), getString(R.string.Author), getString(R.string.email)));
  }
  
  private void configureAboutLite() {

    //  Build dialogBuilder fields
    this.iconResId = R.drawable.ic_launcher;
    this.titleResId = Integer.MIN_VALUE;
    // Populate about dialog
    this.title = String.format(getString(R.string.dlgAboutTitle), getString(R.string.app_name));
    this.positiveButtonResId = R.string.btnClose;

    //  Build dynamic Dialog View
    this.layoutInflater = mainActivity.getLayoutInflater();
    this.dialogView = layoutInflater.inflate(R.layout.dlg_about_lite, null);

    // Define local UI elements
    TextView versionTextView;
    TextView codeLinesTextView;
    TextView authorTextView;
    Button buyButton;

    // Create UI elements
    versionTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutVersion);
    codeLinesTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutCodeLines);
    authorTextView = (TextView) dialogView.findViewById(R.id.tvDlgAboutAuthor);
    buyButton = (Button) dialogView.findViewById(R.id.btnDlgAboutBuyApp);

    // Set text for DlgAbout version, code and author
    versionTextView.setText(String.format(getString(R.string.tvDlgAboutVersion), getString(R.string.app_version)));
    codeLinesTextView.setText(String.format(getString(R.string.tvDlgAboutLinesOfCode), getString(R.string.app_linesofcode)));
    authorTextView.setText(String.format(getString(R.string.tvDlgAboutAuthor), 
      getString(R.string.app_name), getString(R.string.Author), getString(R.string.email)));
    buyButton.setText(String.format(getString(R.string.tvDlgAboutBuy),
        getString(R.string.app_name)));
    // The buy button in the lite about view reports this dialog's id to its listener.
    buyButton.setOnClickListener(new ButtonClickListener(this.dialogId));
  }

  /**
   * Reads only fields that a configure method has already set, so it must run after that step.
   * Fields left unset keep their Java defaults: 0 for resource ids, null for text.
   */
  private void buildDialog() {

    //  Configure common ALertDialog fields
    dialogBuilder = new AlertDialog.Builder(mainActivity);
    dialogBuilder.setIcon(this.iconResId);

    // Title may be set from stringId or from manual text
    if (this.titleResId != Integer.MIN_VALUE) {
      dialogBuilder.setTitle(this.titleResId);
    } else {
      dialogBuilder.setTitle(this.title);
    }

    // Ids with a custom view get two buttons. Message-only ids are handled in the next group.
    switch (this.dialogId) {
      case 100:
      case 101:
      case 110:
      case 200:
      case 250:
        dialogBuilder
        .setView(this.dialogView)
        .setPositiveButton(this.positiveButtonResId, new DialogClickListener(this))
        .setNegativeButton(this.negativeButtonResId, new DialogClickListener(this));
        break;

      case 120:
      case 140:
      case 210:
      case 240:
      case 260:

        //  Set message ID from numerical resource if defined ELSE use the message text
        if (this.messageResId != Integer.MIN_VALUE) {
          dialogBuilder.setMessage(this.messageResId);
        } else {
          dialogBuilder.setMessage(this.message);
        }
        dialogBuilder.setPositiveButton(this.positiveButtonResId, new DialogClickListener(this))
        .setNegativeButton(this.negativeButtonResId, new DialogClickListener(this));
        break;
      case 130:
      case 135:
        dialogBuilder.setView(this.dialogView).setPositiveButton(this.positiveButtonResId, new DialogClickListener(this));
        break;

      case 220:
        // A checked index of -1 means no row starts selected. This matches the positive button
        // being disabled after create.
        dialogBuilder.setSingleChoiceItems(historyAdapter, -1, new DialogClickListener(this))
        .setPositiveButton(this.positiveButtonResId, new DialogClickListener(this))
        .setNegativeButton(this.negativeButtonResId, new DialogClickListener(this));
        break;
      case 230:
        // Used only by id 230. configureRemoveOwn always sets a real messageResId, so no sentinel
        // check is made here.
        dialogBuilder.setMessage(this.messageResId).setPositiveButton(this.positiveButtonResId, new DialogClickListener(this));       
        break;
      default:
        // An unknown id leaves the builder with just an icon and title.
        Log.e(TAG, "WRONG or unexpected Dialog ID detected!");
        break;
    }

    if (ScrabLeftApp.DEBUG_MODE) {
      Log.d(TAG, "INIT AlertDialogBuilder");
    }
  }
   
  /** ========================================================================= */
  /**                                                              Public access    */
  /** ========================================================================= */

  /**
   * Create dialog and link the DialogID to identify calling object in callback
   */
  public static GenericDialogFragment newInstance(short dialogID) {
    if (ScrabLeftApp.DEBUG_MODE) {
      Log.d(TAG, "newInstance / DLG ID == " + String.valueOf(dialogID));
    }
    GenericDialogFragment newDialog = new GenericDialogFragment();
    // The id is kept in an instance field and the saved state, not in the arguments bundle.
    newDialog.dialogId = dialogID;
    return newDialog;
  }

  /**
   * Attach the dialog to the main activity and recover its callbacks
   */
  @Override
  public void onAttach(Activity activity) {
    // The first activity seen is kept, while the callbacks are refreshed on every attach. The
    // activity must be a FragmentActivity_Main, or the cast throws.
    if (mainActivity == null) {
      this.mainActivity = (FragmentActivity_Main) activity;
    }
    mainCallbacks = ((FragmentActivity_Main)activity).getStateCallback();
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mainCallbacks = null;
  }
  
  /**
   * Create AlertDialog and attach it to the fragment
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Covers the case where onAttach has not stored the activity yet.
    if (mainActivity == null) {
      this.mainActivity = (FragmentActivity_Main) getActivity();
    }
    if (savedInstanceState != null) {
      this.dialogId = savedInstanceState.getShort("INTEGER_Dialog_ID", dialogId);
    }
   
    switch (this.dialogId) {
      case 100:
      case 101: configureNewGame();
        break;
      case 110: configureSortGames();
        break;
      case 120: configureDeleteAll();
        break;
      case 130: configureAbout();
        break;
      case 135: configureAboutLite();
      break;
      case 140: configureBuyApp();
        break;
      case 200: configureSortTiles();
        break;
      case 210: configureUndoWord();
        break;
      case 220: configureWordList();
        break;
      case 230: configureRemoveOwn();
        break;
      case 240: configureRemoveLetter();
        break;
      case 250: configurePutBackEog();
        break;
      case 260: configureUndoWord();
        break;
      default: Log.e(TAG, "WILL NOT create any AlertDialog.Builder for this Dialog");
        break;
    }
    
    // Must follow the configure switch, since buildDialog reads the fields that the switch sets.
    buildDialog(); //  Finally configure current ALertDialog selected fields

    // For wordView dialogBuilder, disabled OK button and scroll list to last entry
    dialog = dialogBuilder.create();
    // AlertDialog.getButton returns null until the dialog has been shown, so show must come before
    // disablePositiveAndScroll.
    dialog.show();
    if (this.dialogId == 220) {
      disablePositiveAndScroll();
    }

    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putShort("INTEGER_Dialog_ID", dialogId);
    super.onSaveInstanceState(outState);
  }

  /**
   * Public default constructor required to re-create the fragment
   */
  public GenericDialogFragment() {
  }

  /**
   * Record the opponent name and, for a new game, the selected language
   */
  final void saveInputs() {
    // Requires the new-game view to have been built. Only id 100 records the language; id 101
    // keeps the language it was given.
    this.opponentName = opponentNameEdit.getText().toString();
    if (this.dialogId == 100) {
      // The spinner's item id is narrowed to short to match gameLanguage.
      this.gameLanguage = (short) languageSpinner.getSelectedItemId();
    } else if (ScrabLeftApp.DEBUG_MODE) {
      // Language and Score cannot be updated
      Log.d(TAG, "Updated game properties: Name=" + this.opponentName);
    } 
  }

  /**
   * Retrieve the new Sorting mode from the radio buttons when SORT TILE has been invoked
   */
  final short getTileSortMode() {
    // Stays 0 when no button is checked. configureSortTiles shows 0 as by value through its
    // default case, just like 5.
    int sort = 0;

    if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByLeft_tiles) sort = 3;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByLetter) sort = 2;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByValue) sort = 5;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortSmart) sort = Short.MAX_VALUE;

    return (short) sort;
  }

  /**
   * Retrieve the new Sorting mode from the radio buttons when SORT GAME has been invoked
   */
  final short getGameSortMode() {
    // Defaults to 1 (opponent), matching the default case in configureSortGames.
    int sort = 1;

    if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByLeft_games) sort = 3;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByLang) sort = 2;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByLastPlayed) sort = 9;
    else if (this.sortRadioGroup.getCheckedRadioButtonId() == R.id.rbDlgSortByOpponent) sort = 1;

    return (short) sort;
  }

  /**
   * Disable Ok and scroll the list view to its last entry
   */
  private void disablePositiveAndScroll() {
    // Disable positive button and scroll to last entry of wordList
    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
    // Called only for id 220, after the dialog is shown. historyModels must be non-null.
    dialog.getListView().smoothScrollToPosition(historyModels.size());
  }
  
}

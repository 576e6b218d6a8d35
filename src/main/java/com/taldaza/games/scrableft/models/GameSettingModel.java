/*
 * Loads a language's tile-set data from Android resources, selected by the same 0 to 11 index used
 * for languages in GameModel. The constructor picks an integer settings array and a letter-line
 * array, derives maxValue from the second setting, then calls parseLetterLines. parseLetterLines
 * splits each line into a letter and a point value and sorts the letters alphabetically.
 */
package com.taldaza.games.scrableft.models;

import android.content.Context;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;

import java.util.Arrays;

public class GameSettingModel
{
    private short languageIndex;
    private int[] settingValues;
    private String[] letterLines;
    private String[] sortedLetters;
    private String languageCode;
    private short maxValue;
    private int[] letterValues;

    /**
     * This static field is fetched once, when the class is initialized, so ScrabLeftApp must
     * already provide its context before any GameSettingModel is created.
     */
    private static final Context appContext = ScrabLeftApp.getAppContext();

    //<editor-fold desc="Constructor">
    public GameSettingModel(final short index)
    {
        super();
        switch (index)
        {
            case 0:    // Spanish
                settingValues = appContext.getResources().getIntArray(R.array.settings_ES);
                languageCode = "spa";
                letterLines = appContext.getResources().getStringArray(R.array.letters_ES);
                break;

            case 1:    // English
                settingValues = appContext.getResources().getIntArray(R.array.settings_EN);
                languageCode = "eng";
                letterLines = appContext.getResources().getStringArray(R.array.letters_EN);
                break;

            case 2:    // French
                settingValues = appContext.getResources().getIntArray(R.array.settings_FR);
                languageCode = "fra";
                letterLines = appContext.getResources().getStringArray(R.array.letters_FR);
                break;

            case 3:    // Italian
                settingValues = appContext.getResources().getIntArray(R.array.settings_IT);
                languageCode = "ita";
                letterLines = appContext.getResources().getStringArray(R.array.letters_IT);
                break;

            case 4:    // Catalan
                settingValues = appContext.getResources().getIntArray(R.array.settings_CA);
                languageCode = "cat";
                letterLines = appContext.getResources().getStringArray(R.array.letters_CA);
                break;

            case 5:    // German
                settingValues = appContext.getResources().getIntArray(R.array.settings_DE);
                languageCode = "deu";
                letterLines = appContext.getResources().getStringArray(R.array.letters_DE);
                break;

            case 6:    // Galician, uses the Spanish tile set
                settingValues = appContext.getResources().getIntArray(R.array.settings_ES);
                languageCode = "glg";
                letterLines = appContext.getResources().getStringArray(R.array.letters_ES);
                break;

            case 7:    // Basque
                settingValues = appContext.getResources().getIntArray(R.array.settings_EU);
                languageCode = "eus";
                letterLines = appContext.getResources().getStringArray(R.array.letters_EU);
                break;

            case 8:    // Portuguese
                settingValues = appContext.getResources().getIntArray(R.array.settings_PT);
                languageCode = "por";
                letterLines = appContext.getResources().getStringArray(R.array.letters_PT);
                break;

            case 9:    // Norwegian
                settingValues = appContext.getResources().getIntArray(R.array.settings_NO);
                languageCode = "nor";
                letterLines = appContext.getResources().getStringArray(R.array.letters_NO);
                break;

            case 10:    // Swedish
                settingValues = appContext.getResources().getIntArray(R.array.settings_SE);
                languageCode = "swe";
                letterLines = appContext.getResources().getStringArray(R.array.letters_SE);
                break;

            case 11:    // Dutch
                settingValues = appContext.getResources().getIntArray(R.array.settings_NL);
                languageCode = "nld";
                letterLines = appContext.getResources().getStringArray(R.array.letters_NL);
                break;

            default:
                languageCode = "none";
                this.languageIndex = Short.MIN_VALUE;
                Log.e("GameSettingModel", "Language NOT found: " + String.valueOf(index));
                break;
        }

        this.languageIndex = index;

        // Takes the second settings entry minus 14 and truncates it to short; for example, an
        // entry of 100 gives a maxValue of 86.
        this.maxValue = (short)(settingValues[1] - 14);
        parseLetterLines();
    }
    //</editor-fold>



    private void parseLetterLines()
    {
        // Both arrays are sized by the number of resource lines. Each line is trimmed and split on
        // single spaces, so "A 1" yields the letter "A" and the value 1; a non-numeric second
        // token makes Integer.valueOf throw NumberFormatException.
        sortedLetters   = new String[this.letterLines.length];
        letterValues    = new int[this.letterLines.length];
        int i=0;
        for (String line : letterLines)
        {
            line = line.trim();
            String[] arr = line.split(" ");
            sortedLetters[i]    = arr[0];
            letterValues[i]     = Integer.valueOf(arr[1]);
            i++;
        }
        // Sort the letters list
        Arrays.sort(sortedLetters);
    }
    public short getMaxValue()
    {
        return this.maxValue;
    }
    public String[] getSortedLetters()
    {
        // Returns the internal array itself, so any change a caller makes to it also changes this
        // model.
        return this.sortedLetters;
    }

}

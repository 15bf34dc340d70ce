/*
 * Wraps one private SharedPreferences file, "heartsound_saibine", behind a lazily created static
 * instance, so every instance shares the same static prefs. getInstance must run once before any
 * getter or put. Getters return "" for a missing string and -1 for a missing int. Each put commits
 * synchronously, so the value is saved when the call returns.
 */
package com.torbelio.heartsound.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences prefs;
    private static Context context;
    private static PreferenceHelper instance;
    private static String prefsName = "heartsound_saibine";

    public PreferenceHelper() {
    }
    public static PreferenceHelper getInstance(Context context) {
        // Only the first caller's context is kept; later calls ignore their argument.
        if (instance == null) {
            PreferenceHelper.context = context;
            PreferenceHelper.instance = new PreferenceHelper();
            PreferenceHelper.prefs = PreferenceHelper.context.getSharedPreferences(PreferenceHelper.prefsName, Context.MODE_PRIVATE);
        }

        return PreferenceHelper.instance;
    }

    public String getString(String key) {
        return PreferenceHelper.prefs.getString(key, "");
    }
    public boolean getBoolean(String key, boolean defValue){
        return prefs.getBoolean(key,defValue);
    }
    public int getInt(String key) {
        return PreferenceHelper.prefs.getInt(key, -1);
    }
    public void putBoolean(String key,boolean value){
        // Each put uses a new editor, so every value is committed separately.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public void putInt(String key,int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key,value);
        editor.commit();
    }
    public void putString(String key,String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.commit();
    }
}

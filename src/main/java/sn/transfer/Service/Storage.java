/*
 * Typed wrapper over the private SharedPreferences file "default_settings", reached through a
 * lazily created singleton built on the application context. Values are keyed by the Key enum's
 * names. Normally each put, remove or clear opens an editor, writes and commits on its own.
 * Between edit() and commit() the class is in batch mode, where those helpers leave one shared
 * editor open so all changes land in a single commit.
 */
package sn.transfer.Service;

import android.content.Context;
import android.content.SharedPreferences;

import sn.transfer.AppController;

public class Storage {

    public enum Key {
        KEY_PREVIOUS_TOPIC_SELLER,
        KEY_PREVIOUS_TOPIC_USER,
    }

    private static Storage instance;

    private boolean batchMode = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Storage(Context context) {
        this.preferences = context.getSharedPreferences("default_settings", Context.MODE_PRIVATE);
    }

    /**
     * In batch mode this does nothing, leaving the open editor for commit() to flush.
     */
    private void commitEditor() {
        if (!batchMode && editor != null) {
            editor.commit();
            editor = null;
        }
    }

    /**
     * In batch mode the editor from edit() is reused; otherwise a fresh one is opened for this
     * single write.
     */
    private void openEditor() {
        if (!batchMode && editor == null) {
            editor = preferences.edit();
        }
    }

    public static Storage getInstance() {
        if (instance == null) {
            instance = new Storage(AppController.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Removes every entry in the preferences file, not only those named by Key.
     */
    public void clear() {
        openEditor();
        editor.clear();
        commitEditor();
    }

    /**
     * Ends a batch: it must follow edit(), which supplies the editor, and it writes synchronously
     * before dropping the editor.
     */
    public void commit() {
        batchMode = false;
        editor.commit();
        editor = null;
    }

    public void edit() {
        batchMode = true;
        editor = preferences.edit();
    }

    public boolean getBoolean(Key key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(Key key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public double getDouble(Key key) {
        return getDouble(key, 0);
    }

    public double getDouble(Key key, double defaultValue) {
        double result;
        try {
            // Doubles are stored as strings because SharedPreferences has no double type; put(key,
            // 2.5) stores "2.5" and reading it parses back 2.5, while text that fails to parse
            // yields defaultValue.
            String str = preferences.getString(key.name(), String.valueOf(defaultValue));
            result = Double.valueOf(str);
        } catch (NumberFormatException e) {
            result = defaultValue;
        }
        return result;
    }

    public float getFloat(Key key) {
        return getFloat(key, 0);
    }

    public float getFloat(Key key, float defaultValue) {
        return preferences.getFloat(key.name(), defaultValue);
    }

    public int getInt(Key key) {
        return getInt(key, 0);
    }

    public int getInt(Key key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    public long getLong(Key key) {
        return getLong(key, 0);
    }

    public long getLong(Key key, long defaultValue) {
        return preferences.getLong(key.name(), defaultValue);
    }

    public String getString(Key key) {
        // A missing string yields null.
        return getString(key, null);
    }

    public String getString(Key key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void put(Key key, boolean value) {
        openEditor();
        editor.putBoolean(key.name(), value);
        commitEditor();
    }

    public void put(Key key, double value) {
        openEditor();
        editor.putString(key.name(), String.valueOf(value));
        commitEditor();
    }

    public void put(Key key, float value) {
        openEditor();
        editor.putFloat(key.name(), value);
        commitEditor();
    }

    public void put(Key key, int value) {
        openEditor();
        editor.putInt(key.name(), value);
        commitEditor();
    }

    public void put(Key key, long value) {
        openEditor();
        editor.putLong(key.name(), value);
        commitEditor();
    }

    public void put(Key key, String value) {
        openEditor();
        editor.putString(key.name(), value);
        commitEditor();
    }

    public void remove(Key... keys) {
        openEditor();
        for (Key key : keys) {
            editor.remove(key.name());
        }
        commitEditor();
    }

}

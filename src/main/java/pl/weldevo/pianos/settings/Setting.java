package pl.weldevo.pianos.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import pl.weldevo.pianolessonschristmas.R;

/**
 * One settings row: a title, spinner choices, and an int stored in preferences under this
 * setting's index.
 */
public abstract class Setting {

    private String title;
    private String[] values;
    private int selectedIndex;
    private final int index;
    private final SettingsAdapter adapter;

    Setting(String title, String[] values, int index, SettingsAdapter adapter) {
        this.title = title;
        this.values = values;
        this.index = index;
        this.adapter = adapter;
    }

    /**
     * This method searches the saved index of one of the settings options.
     *
     * Returns default value if the user has not yet changed the value of the given option or
     * last set value.
     *
     * @return index of the choice
     */
    private int readSavedIndex() {
        // Until the first save, this returns the subclass default.
        return adapter.getPreference(index, getDefaultIndex());
    }

    /**
     * This method gets the title of this setting
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * This method gets the adapter that holds this setting
     * @return settings adapter
     */
    SettingsAdapter getAdapter() {
        return adapter;
    }

    /**
     * This method saves the setting in the SharedPreferences
     * @param i index of the preference to be saved
     */
    void saveIndex(int i) {
        adapter.setPreference(index, i);
    }

    /**
     * Runs on every getView, building a new spinner adapter from values each time.
     */
    void bindSpinner(Spinner spinner) {
        final ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(spinner.getContext(), R.layout.spinner_item, values);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // selectedIndex is set to the saved value before the listener is attached. The spinner's
        // initial selection callback then matches it and saves nothing.
        spinner.setSelection(selectedIndex = readSavedIndex());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the current position again does nothing. This also skips the callback
                // fired for the initial selection.
                if (selectedIndex == position)
                    return;

                selectedIndex = position;
                onValueSelected(selectedIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected int getDefaultIndex() {
        return 0;
    }

    /**
     * Implementations apply the change and call saveIndex.
     */
    protected abstract void onValueSelected(int i);
}

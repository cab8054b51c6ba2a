/*
 * Builds the three kinds of Setting. Each takes as its title the settings_array entry at its own
 * index, so that index must exist in that array.
 */
package pl.weldevo.pianos.settings;

import android.content.res.Resources;

import pl.weldevo.pianolessonschristmas.R;

class SettingFactory {

    /**
     * Creates the keyboard range setting with the values 10 to 24
     * @param index index of the setting
     * @return range setting
     */
    public static Setting createRangeSetting(int index, SettingsAdapter adapter) {
        final Resources r = adapter.getResources();
        // Fifteen labels, "10" through "24", so spinner position i means a range of i + 10; for
        // example, position 4 shows 14.
        final String[] values = new String[15];
        for (int i = 0; i < values.length; ++i)
            values[i] = Integer.toString(i + 10);
        return new RangeSetting(getSettingTitles(r)[index], values, index, adapter);
    }

    public static Setting createLanguageSetting(int index, SettingsAdapter adapter) {
        final Resources r = adapter.getResources();
        // LanguageSetting reads the spinner position in languages_codes_array, so that array must
        // follow the order of languages_array.
        return new LanguageSetting(getSettingTitles(r)[index], r.getStringArray(R.array.languages_array), index, adapter);
    }

    public static Setting createBooleanSetting(int index, SettingsAdapter adapter) {
        final Resources r = adapter.getResources();
        return new BooleanSetting(getSettingTitles(r)[index], r.getStringArray(R.array.boolean_array), index, adapter);
    }

    private static String[] getSettingTitles(Resources resources) {
        return resources.getStringArray(R.array.settings_array);
    }
}

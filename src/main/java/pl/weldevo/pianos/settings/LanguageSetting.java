package pl.weldevo.pianos.settings;

import pl.weldevo.pianolessonschristmas.R;

/**
 * It manages the available languages
 */

class LanguageSetting extends Setting {

    LanguageSetting(String title, String[] values, int index, SettingsAdapter adapter) {
        super(title, values, index, adapter);
    }

    /**
     * It finds the index of the default app language
     * @return default language index
     */
    @Override
    protected int getDefaultIndex() {
        // The default is the position of this build's language code in the codes array, or 0 when
        // the code is not in it.
        String defaultString = getAdapter().getResources().getString(R.string.language_code);
        String[] languages = getAdapter().getResources().getStringArray(R.array.languages_codes_array);

        for (int i = 0; i < languages.length; i++) {
            if(languages[i].equals(defaultString))
                return i;
        }

        return 0;
    }

    /**
     * In this method, it manages the synchronisation of the selected language with the app language
     * @param index
     */
    @Override
    protected void onValueSelected(int index) {
        final String[] languages = getAdapter().getResources().getStringArray(R.array.languages_codes_array);
        // The spinner shows languages_array, but its position indexes languages_codes_array. Both
        // arrays must have the same order and length.
        final String selectedLanguage = languages[index];

        getAdapter().setLanguage(selectedLanguage);
        saveIndex(index);
    }
}

package pl.weldevo.pianos.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.MoreAppsFragment;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.PianoApplication;

/**
 * App settings manager. It saves modified values to the settings.
 */

public class SettingsAdapter extends ArrayAdapter<Setting> {

    private final PianoActivity activity;
    private final FrameLayout container;
    private final TextView titleView;

    private final List<Setting> settingItems;

    private SettingsFragment settingsFragment;
    private MoreAppsFragment moreAppsFragment;
    private AboutFragment aboutFragment;

    /**
     * Resource 0 is unused, because getView inflates its own layout.
     */
    public SettingsAdapter(PianoActivity activity, FrameLayout container, TextView titleView) {
        super(activity, 0);
        this.activity = activity;
        this.container = container;
        this.titleView = titleView;

        settingItems = createSettingItems();
        // Fills the ArrayAdapter so getCount matches settingItems; getView reads settingItems by
        // position.
        addAll(settingItems);
    }

    /**
     * Returns the default range of the keyboard on tablets (18) or phones (14)
     * @return default settings range
     */
    public static int getDefaultRange() {
        // Static and read through the application, so no adapter instance is needed. RangeSetting
        // uses it in a static field.
        boolean isTablet = PianoApplication.getPianoApplication().getBaseContext().getResources().getBoolean(R.bool.isTablet);

        return isTablet ? 18 : 14;
    }

    /**
     * It looks for the user currently used language code in preferences
     * @param context
     * @return current language code
     */
    public static String getSavedLanguage(Context context) {
        // Same preferences file as the index keys, but the language code is stored as a string
        // under its own key.
        SharedPreferences settings = context.getSharedPreferences("SettingsManager",
                Context.MODE_PRIVATE);
        String language = settings.getString("LANGUAGES_KEY", null);
        // Null means no language has been saved yet, so the build's language_code is used.
        language = language == null ? context.getString(R.string.language_code): language;
        return language;
    }

    /**
     * This method manages the items that appear in the settings menu, is responsible for creating adjustment
     * items and adding them to the settings menu.
     * @return list of elements to be added to the settings menu
     */
    private List<Setting> createSettingItems() {
        List<Setting> list = new ArrayList<Setting>();
        list.add(SettingFactory.createLanguageSetting(0, this));
        list.add(SettingFactory.createRangeSetting(1, this));
        list.add(SettingFactory.createBooleanSetting(2, this));
        return list;
    }

    /**
     * This method saves the app language to the app settings
     * @param language user-selected language code
     */
    private void saveLanguage(String language) {
        activity.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE)
                .edit()
                .putString("LANGUAGES_KEY", language)
                .apply();
    }

    /**
     * This method checks whether the option is enabled in the list of settings
     * @return true if the option is enabled, false otherwise
     */
    public boolean isOptionEnabled() {
        // Preference 2 is the boolean setting. 1 means on; a missing value counts as off.
        return getPreference(2, 0) == 1;
    }

    /**
     * This method gets the app resources
     * @return app resources
     */
    public Resources getResources() {
        return activity.getResources();
    }

    /**
     * This method get a preference from app settings
     * @param preferenceIndex index of the preference to be obtained
     * @param defaultValue default value of the preference
     * @return get user-set value of the preference
     */
    public int getPreference(int preferenceIndex, int defaultValue) {
        // Keys are KEY_PREFIX plus the setting index, e.g. KEY_PREFIX1 holds the range.
        return activity.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE)
                .getInt("KEY_PREFIX" + preferenceIndex, defaultValue);
    }

    /**
     * This method gets an available range of the keyboard
     * @return keyboard range value
     */
    public int getSelectedRange() {
        // Stored as an offset from 10, e.g. a saved 4 gives 14 keys. The default depends on the
        // device type, as in RangeSetting.
        return getPreference(1, getDefaultRange() - 10) + 10;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater layoutInflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.settings_element, parent, false);
        final TextView textView = (TextView)view.findViewById(R.id.settingElementTextView);
        final Setting setting = settingItems.get(position);
        textView.setText(setting.getTitle());
        setting.bindSpinner((Spinner)view.findViewById(R.id.settingElementSpinner));
        return view;
    }

    /**
     * This method handles back button on the settings menu.
     *
     * It closes the open about, more apps or settings fragment, in this order.
     * @return true if the adapter handled the callback, false otherwise.
     */
    public boolean handleBack() {
        // About and more apps reset the title to settings. Closing the settings page leaves the
        // title as it is.
        if(null != aboutFragment) {
            container.setVisibility(View.INVISIBLE);
            activity.getSupportFragmentManager().beginTransaction().remove(aboutFragment).commit();
            aboutFragment = null;
            titleView.setText(R.string.settings);
            return true;
        }

        if(null != moreAppsFragment) {
            container.setVisibility(View.INVISIBLE);
            activity.getSupportFragmentManager().beginTransaction().remove(moreAppsFragment).commit();
            moreAppsFragment = null;
            titleView.setText(R.string.settings);
            return true;
        }

        if(null != settingsFragment) {
            container.setVisibility(View.INVISIBLE);
            activity.getSupportFragmentManager().beginTransaction().remove(settingsFragment).commit();
            settingsFragment = null;
            return true;
        }

        // Nothing was open; false lets the caller handle back.
        return false;
    }

    /**
     * This method sets the selected range in the range scroller
     * @param range selected range value
     */
    public void setRange(int range) {
        activity.scrollKeyboardTo(range);
    }

    /**
     * This method sets the selected app language
     * @param language selected app language code
     */
    public void setLanguage(String language) {
        activity.setLanguage(language);
        // Switches the app language first, then stores the code under LANGUAGES_KEY, which
        // getSavedLanguage reads.
        saveLanguage(language);
    }

    /**
     * This method enables the selected option in the options menu
     * @param enabled true for enabling the option, false otherwise
     */
    public void setOptionEnabled(boolean enabled) {
        activity.setSubtitlesEnabled(enabled);
    }

    /**
     * This method displays a more apps menu
     */
    public void showMoreApps() {
        titleView.setText(R.string.more_apps);
        moreAppsFragment = new MoreAppsFragment();
        container.setVisibility(View.VISIBLE);
        // replace swaps out whatever page is in settingsFragmentLayout, and commit takes effect
        // asynchronously.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragmentLayout, moreAppsFragment).commit();
    }

    /**
     * This method redraws a keyboard view
     */
    public void refreshKeyboard() {
        // Only calls resetAdsConsent on the activity.
        activity.resetAdsConsent();
    }

    /**
     * This method sets the preference of the element
     * @param spinnerIndex index of the list element
     * @param value value to which we want to set the preference
     */
    public void setPreference(int spinnerIndex, int value) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for getPreference.
        activity.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE)
                .edit()
                .putInt("KEY_PREFIX" + spinnerIndex, value)
                .apply();
    }

    /**
     * This method displays a fragment containing basic information about the app
     */
    public void showAbout() {
        titleView.setText(R.string.about_title);
        aboutFragment = new AboutFragment();
        container.setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragmentLayout, aboutFragment).commit();
    }

    /**
     * This method displays a list of app settings
     */
    public void showSettingsFragment(){
        titleView.setText(R.string.settings);
        settingsFragment = new SettingsFragment();
        settingsFragment.attachSettingsManager(this);
        container.setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragmentLayout, settingsFragment).commit();
    }
}

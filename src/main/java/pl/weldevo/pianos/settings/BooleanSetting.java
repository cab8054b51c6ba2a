package pl.weldevo.pianos.settings;

/**
 * Basic situation "on" or "off"
 */
class BooleanSetting extends Setting {

    BooleanSetting(String title, String[] values, int index, SettingsAdapter adapter) {
        super(title, values, index, adapter);
    }

    /**
     * It manages the synchronisation of the options available in the settings menu with the selected option.
     * @param index
     */
    @Override
    protected void onValueSelected(int index) {
        // Index 1 means on and any other index means off. The change is applied before it is
        // saved.
        getAdapter().setOptionEnabled(index == 1);
        saveIndex(index);
    }

    /**
     * It manages default values of the options available in the settings menu.
     * @return
     */
    @Override
    protected int getDefaultIndex() {
        // Index 0, which onValueSelected treats as off.
        return 0;
    }
}

package pl.weldevo.pianos.settings;

class RangeSetting extends Setting {

    /**
     * The stored index is the range minus 10, e.g. 14 keys on phones is index 4 and 18 on tablets
     * is index 8. It is computed once, when the class loads.
     */
    private static final int defaultValue = SettingsAdapter.getDefaultRange() - 10;

    public RangeSetting(String title, String[] values, int index, SettingsAdapter adapter) {
        super(title, values, index, adapter);
    }

    /**
     * Returns the index of the default range of the keyboard
     * @return default range
     */
    @Override
    protected int getDefaultIndex() {
        return defaultValue;
    }

    /**
     * It manages the synchronisation of the selected available range of the keyboard and the newly set range
     * @param index
     */
    @Override
    protected void onValueSelected(int index) {
        saveIndex(index);
        // Converts the index back to keys: index 0 gives 10 and index 14 gives 24.
        getAdapter().setRange(10 + index);
    }
}

/*
 * Pairs a key with a display label and orders items by label alphabetically, ignoring case.
 */
package com.beldezo.ios.main.ui.view;

@SuppressWarnings("NullableProblems")
public class LabeledItem implements Comparable{

    private final String key;
    private final String label;

    @Override
    public int compareTo(Object o) {
        // A non-LabeledItem argument throws ClassCastException here, and a null label throws
        // NullPointerException in compareByLabel.
        return this.compareByLabel((LabeledItem) o);
    }

    public LabeledItem(String key, String label) {
        this.key   = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public int compareByLabel(LabeledItem other) {
        return label.compareToIgnoreCase(other.getLabel());
    }
}

package app.dialog;

/**
 * One row of a LanguageDialog: the text shown, the value handed to the listener, and whether the
 * row starts checked.
 */
public class LanguageItem {
    private final String label;
    private final String value;
    private boolean checked;

    public LanguageItem(String label, String value, boolean checked) {
        this.label = label;
        this.value = value;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package com.jallaren.antivirus.ui.setting;

/**
 * One row of a settings list: a title and, by type, a summary line (TYPE_TEXT), an on/off switch
 * (TYPE_SWITCH) or a check mark (TYPE_CHECK).
 */
public class SettingItem {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_CHECK = 3;

    private final int id;
    private final String title;
    private final int type;
    private String summary;
    private String secondarySummary;
    private boolean checked;
    private boolean enabled = true;

    public SettingItem(int id, String title, int type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The summary a switch shows while it is off.
     */
    public void setSecondarySummary(String secondarySummary) {
        this.secondarySummary = secondarySummary;
    }

    /**
     * The line under the title: for a switch that is off, the secondary summary when there is one.
     */
    public String getShownSummary() {
        if (type == TYPE_SWITCH && !checked && secondarySummary != null) {
            return secondarySummary;
        }
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

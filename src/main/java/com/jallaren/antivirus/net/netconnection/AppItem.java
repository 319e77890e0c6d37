package com.jallaren.antivirus.net.netconnection;

import android.content.Context;

/**
 * One app in the connection lists: its package, label and uid, the state of its connection, the
 * cloud's description and score of it, and whether its row is ticked.
 */
public class AppItem {
    public String packageName;
    public String label;
    public int uid;
    public String connectionStatus;
    private String description;
    private String score;
    private boolean checked;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked(Context context) {
        return checked;
    }
}

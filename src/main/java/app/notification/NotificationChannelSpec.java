package app.notification;

/**
 * One notification channel to create: the platform id, the shown name and the importance.
 */
public class NotificationChannelSpec {
    private final String id;
    private final String name;
    private final int importance;

    public NotificationChannelSpec(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }
}

package news;

/**
 * One security news item: its title, its description (HTML), its picture and the article it
 * links to.
 */
public class NewsItem {
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String linkUrl;

    public NewsItem(String title, String description, String imageUrl, String linkUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}

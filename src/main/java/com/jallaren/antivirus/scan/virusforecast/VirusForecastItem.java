package com.jallaren.antivirus.scan.virusforecast;

/**
 * One virus forecast: the virus's name, alias and danger level, what it does, when it was
 * announced and the page that tells more.
 */
public class VirusForecastItem {
    private final String name;
    private final String alias;
    private final String level;
    private final String description;
    private final String releaseTime;
    private final String url;

    public VirusForecastItem(String name, String alias, String level, String description,
            String releaseTime, String url) {
        this.name = name;
        this.alias = alias;
        this.level = level;
        this.description = description;
        this.releaseTime = releaseTime;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getUrl() {
        return url;
    }
}

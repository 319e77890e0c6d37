/*
 * Holds one list entry's data: title, summary, icon URL, level, count and order, fixed when built,
 * plus the enabled and position values that update changes and the public visible and checked
 * flags that callers set directly.
 */
package com.jallaren.antivirus;

public class ItemInfo {
	private boolean selected = true;
	private boolean enabled;
	private int level;
	private int count;
	private int order;
	public boolean visible = true;
	private int position = 0;
	public boolean checked = false;
	private String title;
	private String summary;
	private String iconUrl;

	/**
	 * selected and visible start true and position starts at 0; the constructor leaves them
	 * unchanged.
	 */
	public ItemInfo(boolean enabled, int level, int count, String title,
			String summary, String iconUrl, int order, boolean checked) {
		this.enabled = enabled;
		this.level = level;
		this.count = count;
		this.title = title;
		this.summary = summary;
		this.iconUrl = iconUrl;
		this.order = order;
		this.checked = checked;
	}

	public void update(boolean enabled, int position) {
		this.enabled = enabled;
		this.position = position;
	}

	public int getLevel() {
		return level;
		
	}

	public int getOrder() {
		return order;
	}

	public int getCount() {
		return count;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

}

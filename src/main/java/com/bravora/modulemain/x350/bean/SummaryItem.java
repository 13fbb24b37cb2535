/*
 * Holds one row of a typed list: a title, subtitle, optional summary and badge count, plus
 * selected and expanded flags that callers may toggle. Its fixed row type comes back through
 * ItemTyped.
 */
package com.bravora.modulemain.x350.bean;

import com.bravora.commonutils.adapter.quick.type.ItemTyped;

public class SummaryItem implements ItemTyped {
    /**
     * Both flags start false and change only through their setters; the constructors never set
     * them.
     */
    private boolean selected = false;
    private boolean expanded = false;

    private int itemType;
    private String title;
    private String summary;
    /**
     * Zero unless the five-argument constructor is used.
     */
    private int badgeCount;
    private String subtitle;

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The summary stays null with this constructor.
     */
    public SummaryItem(int itemType, String title, String subtitle) {
        this.itemType = itemType;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * The badge count stays zero with this constructor.
     */
    public SummaryItem(int itemType, String title, String summary, String subtitle) {
        this.itemType = itemType;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
    }

    public SummaryItem(int itemType, String title, String summary, int badgeCount, String subtitle) {
        this.itemType = itemType;
        this.title = title;
        this.summary = summary;
        this.badgeCount = badgeCount;
        this.subtitle = subtitle;
    }
}

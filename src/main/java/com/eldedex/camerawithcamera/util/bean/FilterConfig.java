package com.eldedex.camerawithcamera.util.bean;

/**
 * One effect entry. config is a filter chain with {0} where MessageFormat puts the strength
 * (intensive, 0 to 100); type is the effect's key: 0 filter, 1 light, 2 dust, 3 gradient, 4 mask.
 */
public class FilterConfig {

    private String name, config, assetUrl;
    private int intensive, type, color;
    private boolean lastItem;

    public FilterConfig() {
    }

    public FilterConfig(String name, String config, int intensive, int type, int color, String assetUrl) {
        this.name = name;
        this.config = config;
        this.intensive = intensive;
        this.type = type;
        this.color = color;
        this.assetUrl = assetUrl;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getIntensive() {
        return intensive;
    }

    public void setIntensive(int intensive) {
        this.intensive = intensive;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}

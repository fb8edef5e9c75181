/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a text on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

    private final String text;
    private final LatLng position;
    private final int fontSize;
    private final int fontColor;
    private final int bgColor;
    private final float rotate;

    Text(String text, LatLng position, int fontSize, int fontColor, int bgColor, float rotate) {
        this.text = text;
        this.position = position;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
        this.rotate = rotate;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getRotate() {
        return rotate;
    }
}

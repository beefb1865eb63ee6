package com.android.model;

/**
 * The colour chosen for a text layer, as the decimal colour int in text; "0" while none is chosen.
 */
public class JSONTextColor {
    public String textId;
    public String textValue;

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}

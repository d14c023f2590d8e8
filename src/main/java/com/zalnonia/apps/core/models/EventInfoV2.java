/*
 * Pairs an xpath with an optional message; EventV2 serialises it to JSON for its eventInfo column.
 */
package com.zalnonia.apps.core.models;

public class EventInfoV2 {
    public String xpath;
    public String message;

    public EventInfoV2(String xpath) {
        this.xpath = xpath;
    }

    public EventInfoV2(String xpath, String message) {
        this.xpath = xpath;
        this.message = message;
    }
}

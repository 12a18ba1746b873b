/*
 * Builds flat JSON object text by appending "name":value, pairs to one buffer; getJson drops the
 * final comma and wraps the rest in braces, returning null when nothing was added. Names are
 * written without escaping.
 */
package com.talrilio.connect;

public class SimpleJsonObject {
    private final StringBuilder sb = new StringBuilder();

    private void addName(String name) {
        sb.append("\"").append(name).append("\":");
    }

    /**
     * A null Integer is written as the bare literal null.
     */
    public void add(String name, Integer value) {
        addName(name);
        sb.append(value).append(",");
    }

    public void add(String name, String value) {
        addName(name);
        // Escape backslashes, quotes and control characters for the JSON string value
        value = value.replace("\\", "\\\\");
        value = value.replace("\"", "\\\"");
        sb.append("\"");
        for (char c : value.toCharArray())
            sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        sb.append("\",");
    }

    public void add(String name, boolean value) {
        add(name, value, true);
    }

    public void add(String name, boolean value, boolean add) {
        if (value || add) {
            addName(name);
            sb.append(value ? "true" : "false").append(",");
        }
    }

    public String getJson() {
        if (sb.length() == 0) {
            return null;
        }

        return "{" + sb.substring(0, sb.length() - 1) + "}";
    }
}

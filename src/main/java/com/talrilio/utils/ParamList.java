/*
 * Collects name/value pairs in two parallel lists that add keeps in step, and renders them as a
 * form-encoded POST body in insertion order. Duplicate names stay as separate pairs.
 */
package com.talrilio.utils;

import java.util.ArrayList;

/**
 * Ordered request parameters, sent as an URL-encoded POST body.
 */
public class ParamList {
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();

    public static ParamList createSingleItem(String name, String value) {
        ParamList list = new ParamList();
        list.add(name, value);
        return list;
    }

    public void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public int getCount() {
        return names.size();
    }

    public String getValue(int index) {
        return values.get(index);
    }

    public String toPostString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) sb.append('&');
            // Names and values both pass through Utils.urlEncode, and a null value is sent as
            // empty. For example, add("a b", "x&y") then add("q", null) gives "a+b=x%26y&q=".
            sb.append(Utils.urlEncode(names.get(i))).append('=').append(Utils.urlEncode(values.get(i) == null ? "" : values.get(i)));
        }
        return sb.toString();
    }
}

package com.talrilio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleJsonObjectTest {
    @Test
    public void buildsEscapedObjectAndLeavesOutOptionalFalse() {
        SimpleJsonObject json = new SimpleJsonObject();
        assertNull(json.getJson());
        json.add("Id", 5);
        json.add("Word", "say \"hi\" \\ there");
        json.add("IsDeleted", false, false);
        json.add("On", false);
        assertEquals("{\"Id\":5,\"Word\":\"say \\\"hi\\\" \\\\ there\",\"On\":false}", json.getJson());
        // control characters are escaped, so the JSON stays valid
        SimpleJsonObject lines = new SimpleJsonObject();
        lines.add("Text", "one\ntwo\tthree");
        assertEquals("{\"Text\":\"one\\u000atwo\\u0009three\"}", lines.getJson());
    }
}

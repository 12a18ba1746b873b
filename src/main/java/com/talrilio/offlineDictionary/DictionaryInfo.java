package com.talrilio.offlineDictionary;

/**
 * An offline dictionary: its id "<lang>_<type>[_<subType>]" (e.g. "en_def", "en_trs_es"), its
 * name and how many data files it is downloaded in.
 */
public class DictionaryInfo {
    public final String id;
    public String lang;
    public final String sId;
    public final String subType;
    public int filesCount;
    private final String name;

    public DictionaryInfo(String id, String name) {
        this.id = id;
        this.name = name;
        String[] parts = id.split("_");
        lang = parts[0];
        sId = parts.length > 1 ? parts[0] + "_" + parts[1] : id;
        subType = parts.length > 2 ? parts[2] : null;
    }

    /** The type part of the id: idx, def, the, tho, tra, trs or trw. */
    public String getType() {
        String[] parts = id.split("_");
        return parts.length > 1 ? parts[1] : "";
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return id;
    }
}

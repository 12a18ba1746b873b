package com.talrilio.offlineDictionary.downloading;

/** An offline dictionary install or removal request and how far it got. */
public class DownloadConfiguration {
    public static class DownloadState {
        public final String rawRequest;
        public int DictNum;
        public int FileNum;
        public long downloadedSize;

        public DownloadState(String rawRequest) {
            this.rawRequest = rawRequest;
        }
    }
}

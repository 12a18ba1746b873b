/*
 * Result of a server request: error flag, error message and parsed JSON body.
 */
package com.talrilio.connect;

import org.json.JSONObject;

public class RequestResult {
    public boolean isError = false;
    public String errorMessage = "";
    public JSONObject responseJson = null;
}

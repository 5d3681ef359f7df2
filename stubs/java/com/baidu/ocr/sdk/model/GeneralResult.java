// Stand-in for Baidu's OCR SDK (not served): a recognition result as the service's JSON.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}

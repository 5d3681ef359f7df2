// Stand-in for Baidu's OCR SDK (not served): the picture to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Keeps only the picture; the SDK's class also takes settings such as the language type.
 */
public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}

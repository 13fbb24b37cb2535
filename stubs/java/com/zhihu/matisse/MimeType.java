// Stand-in for the Matisse image picker library (com.zhihu.matisse), not served by Maven Central.
package com.zhihu.matisse;

/**
 * The picture kinds a selection may take, each with its MIME type.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}

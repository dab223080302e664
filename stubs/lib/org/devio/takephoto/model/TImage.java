// Stand-in for TakePhoto (org.devio.takephoto.model.TImage): one taken image.
package org.devio.takephoto.model;

public class TImage {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }
}

// Stand-in for TakePhoto (org.devio.takephoto.model.TResult): the result of a take.
package org.devio.takephoto.model;

public class TResult {
    private TImage image;

    public TImage getImage() {
        return image;
    }
}

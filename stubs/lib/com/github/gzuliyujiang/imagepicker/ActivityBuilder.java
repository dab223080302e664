// Stand-in for ImagePicker's crop ActivityBuilder (com.github.gzuliyujiang.imagepicker): takes the crop settings;
// the stand-in does not crop.
package com.github.gzuliyujiang.imagepicker;

public class ActivityBuilder {

    public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
        return this;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        return this;
    }

    public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
        return this;
    }

    public ActivityBuilder setRequestedSize(int width, int height) {
        return this;
    }

    public ActivityBuilder setFixAspectRatio(boolean fix) {
        return this;
    }

    public ActivityBuilder setAspectRatio(int x, int y) {
        return this;
    }
}

// Stand-in for ImagePicker's CropImageView (com.github.gzuliyujiang.imagepicker): only the option enums the app names.
package com.github.gzuliyujiang.imagepicker;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}

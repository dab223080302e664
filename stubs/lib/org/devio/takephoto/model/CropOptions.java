// Stand-in for TakePhoto (org.devio.takephoto.model.CropOptions): crop settings, unused by the stand-in.
package org.devio.takephoto.model;

/**
 * The setters drop their values, which the library's builder keeps for cropping.
 */
public class CropOptions {

    public static class Builder {
        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public Builder setOutputX(int outputX) {
            return this;
        }

        public Builder setOutputY(int outputY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}

// Stand-in for TakePhoto (org.devio.takephoto.compress.CompressConfig): compression settings, unused by the stand-in.
package org.devio.takephoto.compress;

public class CompressConfig {

    public static class Builder {
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}

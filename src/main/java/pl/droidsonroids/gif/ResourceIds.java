package pl.droidsonroids.gif;

public final class ResourceIds {
    /** Attribute resource ids and their indices for the GIF view styleables. */
    public static final class Styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifView;

        static {
            // Entry order must match the index constants, so gifSource reads position 0 and
            // isOpaque position 1.
            GifTextureView = new int[]{2130837651, 2130837665};
            GifView = new int[]{2130837649, 2130837744};
        }
    }

}

package pl.droidsonroids.gif;

public final class R {

    public static final class attr {
        public static final int freezesAnimation = 0x7f0300c5;
        public static final int gifSource = 0x7f0300c8;
        public static final int isOpaque = 0x7f0300d8;
        public static final int loopCount = 0x7f030123;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] GifTextureView = {
                0x7f0300c8,
                0x7f0300d8
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {
                0x7f0300c5,
                0x7f030123
        };
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        private styleable() {
        }
    }

}

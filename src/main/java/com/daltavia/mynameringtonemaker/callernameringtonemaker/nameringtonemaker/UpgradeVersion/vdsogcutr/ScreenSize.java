package android.support.v7.f;

/**
 * Holds the screen size that the home screens measure: b.a is the width and b.b the height, in
 * pixels. The home screens share the one holder that b.a() returns.
 */
public class a_2 {

    public static class b {
        private static b instance;

        public int a;
        public int b;

        public static b a() {
            if (instance == null) {
                instance = new b();
            }
            return instance;
        }
    }
}

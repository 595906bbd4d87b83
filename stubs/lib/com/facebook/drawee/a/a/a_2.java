// Stand-in for the image library's entry point, written for this project.
package com.facebook.drawee.a.a;

public class a_2 {
    public static final class a {
        /** A new controller builder. */
        public static c_2 b() {
            return new c_2();
        }
    }
}

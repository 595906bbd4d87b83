// Stand-in for the image library's request builder, written for this project: a request is the
// image's Uri, "res:///<id>" for a drawable resource.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    private final Uri uri;

    private b_2(Uri uri) {
        this.uri = uri;
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    public static b_2 a(int resourceId) {
        return new b_2(Uri.parse("res:///" + resourceId));
    }

    public Uri a() {
        return uri;
    }
}

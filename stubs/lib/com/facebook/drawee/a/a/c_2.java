// Stand-in for the image library's controller and its builder, written for this project: c()
// keeps the old controller when it already shows the same image.
package com.facebook.drawee.a.a;

import android.net.Uri;

public class c_2 {
    public Uri request;
    public boolean tapToRetry;
    private c_2 oldController;

    public c_2 a(Uri request) {
        this.request = request;
        return this;
    }

    public c_2 a(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public c_2 a(c_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    public c_2 c() {
        return oldController != null && oldController.request.equals(request) ? oldController : this;
    }
}

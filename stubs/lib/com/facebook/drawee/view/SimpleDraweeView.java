// Stand-in for the image library's image view, written for this project: it shows a drawable
// resource at once, and an image at a URL once it is read off the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private c_2 controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getController() {
        return controller;
    }

    public void setController(final c_2 controller) {
        if (controller == this.controller) {
            return;
        }
        this.controller = controller;
        if ("res".equals(controller.request.getScheme())) {
            setImageResource(Integer.parseInt(controller.request.getLastPathSegment()));
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try (InputStream in = new URL(controller.request.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        public void run() {
                            if (SimpleDraweeView.this.controller == controller) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e("SimpleDraweeView", "Unreadable image " + controller.request, e);
                }
            }
        }).start();
    }
}

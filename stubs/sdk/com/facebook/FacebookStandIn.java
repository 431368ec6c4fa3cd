/*
 * Control of the Facebook stand-in (see Session), not part of Facebook's SDK and never called by
 * the app: a test or an example sets the one Facebook account here and reads the photos posted.
 */
package com.facebook;

import android.graphics.Bitmap;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public final class FacebookStandIn {

    private static GraphUser account;
    private static final List<Bitmap> photos = new ArrayList<Bitmap>();

    private FacebookStandIn() {
    }

    /**
     * Sets the account that signs in; a null id leaves none, so signing in fails.
     */
    public static void setAccount(final String id, final String name) {
        account = id == null ? null : new GraphUser() {
            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        };
    }

    static GraphUser getAccount() {
        return account;
    }

    /**
     * The photos posted through this stand-in, oldest first.
     */
    public static List<Bitmap> getPostedPhotos() {
        return photos;
    }
}

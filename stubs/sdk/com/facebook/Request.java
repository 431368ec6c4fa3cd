/*
 * Stand-in for Request of Facebook's Android SDK (see Session). Nothing goes to Facebook: the
 * "me" request answers with the stand-in's account, and an uploaded photo is kept in
 * FacebookStandIn. Both need an open session.
 */
package com.facebook;

import android.graphics.Bitmap;

import com.facebook.model.GraphUser;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final Bitmap image;
    private final Callback callback;
    private final GraphUserCallback userCallback;

    private Request(Session session, Bitmap image, Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.image = image;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, null, callback);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, image, callback, null);
    }

    /**
     * Runs the request on the calling thread and hands its result to the callback.
     */
    public void executeAsync() {
        boolean ok = session != null && session.isOpened();
        Response response = new Response(ok ? null : new FacebookRequestError());
        if (userCallback != null) {
            userCallback.onCompleted(ok ? FacebookStandIn.getAccount() : null, response);
        } else {
            if (ok) {
                FacebookStandIn.getPostedPhotos().add(image);
            }
            callback.onCompleted(response);
        }
    }
}

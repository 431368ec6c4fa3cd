/*
 * Stand-in for GraphUser of Facebook's Android SDK (see com.facebook.Session): the signed-in
 * account's id and name.
 */
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}

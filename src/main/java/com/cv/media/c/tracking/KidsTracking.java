package com.cv.media.c.tracking;

/** The kids platform's tracking API. */
public interface KidsTracking {
}

/*
 * Adapts the circle crop from the transformations library to Picasso's Transformation interface:
 * every call goes to one CropCircleTransformation, and a fixed key names the result.
 */
package com.telverio.sportelos.gameon.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Picasso transformation that crops the loaded image to a circle.
 */
public class CircleTransform implements Transformation {

    private final CropCircleTransformation cropCircle = new CropCircleTransformation();

    @Override
    public Bitmap transform(Bitmap source) {
        return cropCircle.transform(source);
    }

    @Override
    public String key() {
        // Picasso adds this key to the cache key of each request, so every CircleTransform gives
        // the same cached circle for a given source.
        return "circle";
    }
}

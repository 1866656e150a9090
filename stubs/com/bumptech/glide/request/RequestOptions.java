// Stand-in for Glide's request options: a transformation; the cache strategy is taken and not used.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public final class RequestOptions {
    public CircleCrop transformation;

    public RequestOptions transform(CircleCrop transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}

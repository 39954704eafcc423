// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Format (ExoPlayer is not on Maven Central):
// only the builder's id.
package com.google.android.exoplayer2;

public final class Format {

    /**
     * Unlike ExoPlayer's Format.Builder, this one has no build() and no other setters.
     */
    public static final class Builder {
        String id;

        public Builder setId(int id) {
            this.id = Integer.toString(id);
            return this;
        }
    }
}

/*
 * Encodes a map from resource name to S into one D.
 */
package com.tellavo.restring.struct;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 将S序列化到D
 */
public interface Serializable<S, D> {
    @Nullable
    D encode(final Map<String /** res name **/, S> map);
}

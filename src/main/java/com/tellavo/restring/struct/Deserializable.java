/*
 * Decodes a source of type S into a map from resource name to D.
 */
package com.tellavo.restring.struct;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 将S反序列化到D
 */
public interface Deserializable<S, D> {
    @Nullable
    Map<String /** res name **/, D> decode(final S src);
}

/*
 * Contract for reading a locale's resources from a Reader into a ResourceInfo, throwing
 * ParseException on malformed input, and for writing a ResourceInfo back to a Writer.
 */
package com.tellavo.restring.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellavo.restring.struct.ResourceInfo;

import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

public interface ResourceParser {
    /**
     * 解析资源内容
     *
     * @param reader 包含资源内容的reader
     * @return 解析结果，可能为空
     */
    @Nullable
    ResourceInfo parse(@NonNull Reader reader, @NonNull Locale locale)
            throws ParseException;

    void save(@NonNull Writer writer, @NonNull ResourceInfo resourceInfo);
}

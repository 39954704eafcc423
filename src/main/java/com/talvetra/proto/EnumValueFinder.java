/*
 * Resolves a protobuf enum wire number to its BodyType constant by handing each lookup to
 * BodyType.forNumber.
 */
package com.talvetra.proto;

import com.google.protobuf.Internal;

public final class EnumValueFinder implements Internal.EnumLiteMap {
    @Override
    public final Internal.EnumLite findValueByNumber(int number) {
        return BodyType.forNumber(number);
    }
}

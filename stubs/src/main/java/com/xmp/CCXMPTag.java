// Stand-in for the XMP tag helper com.xmp.CCXMPTag (an outside library, not on Maven Central). It keeps
// the values set on it in memory but reads no tag from a file and writes none into one: a photo here
// never carries the "note" tag, so callers see "no tag".
package com.xmp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CCXMPTag {
    private final Map<String, String> values = new HashMap<>();

    public void extractInfo(String filePath) throws IOException {
    }

    public void extractInfo(InputStream stream) throws IOException {
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void setNewValue(String key, String value) {
        values.put(key, value);
    }

    public void writeInfo(String filePath) throws IOException {
    }
}

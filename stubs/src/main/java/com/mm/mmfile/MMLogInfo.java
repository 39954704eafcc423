// Stand-in for the MMFile logging library's common log header (com.mm.mmfile, not on Maven Central).
package com.mm.mmfile;

import java.util.List;

public class MMLogInfo {
    public MMLogInfo(List<String> sortNames, String body) {
    }
}

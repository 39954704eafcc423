// Stand-in for the MMFile logging library's event listener (com.mm.mmfile, not on Maven Central).
package com.mm.mmfile.core;

public interface IMMFileEventListener {
    void onEvent(int type, String msg);
}

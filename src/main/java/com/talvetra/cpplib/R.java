package com.talvetra.cpplib;

public final class R {
}

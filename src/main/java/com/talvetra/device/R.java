package com.talvetra.device;

public final class R {
}

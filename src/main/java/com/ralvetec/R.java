package com.ralvetec;

public final class R {
}

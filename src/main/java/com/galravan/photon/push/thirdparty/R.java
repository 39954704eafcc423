package com.galravan.photon.push.thirdparty;

public final class R {
}

package com.mm.rifle.nat;

public final class R
{
}

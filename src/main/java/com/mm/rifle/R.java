package com.mm.rifle;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int cosmos_apm_icon = 0x7f0801b2;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f120052;
  }
}

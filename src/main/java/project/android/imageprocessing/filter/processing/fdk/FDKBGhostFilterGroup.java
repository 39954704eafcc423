/*
 * Builds a fixed three-stage chain with preset settings: wobble, then solarize, then vignette. The
 * vignette output is wired back into the group so the group's own targets receive the result. Each
 * inner filter is registered both as an effect filter and as a member. Wobble is the single entry
 * point and vignette the single exit.
 */
package project.android.imageprocessing.filter.processing.fdk;

import project.android.imageprocessing.filter.BasicGroupEffectFilter;

public class FDKBGhostFilterGroup extends BasicGroupEffectFilter {

    public final FDKWobbleFilter wobbleFilter = new FDKWobbleFilter();
    public final FDKSolarizeFilter solarizeFilter;
    public final FDKVignetteFilter vignetteFilter;

    public FDKBGhostFilterGroup() {
        wobbleFilter.setStrength(0.01f);
        wobbleFilter.setSize(1);

        solarizeFilter = new FDKSolarizeFilter();
        solarizeFilter.setBrightness(0.4f);
        solarizeFilter.setPower(1.0f);
        solarizeFilter.setColorize(0.2f);

        wobbleFilter.addTarget(solarizeFilter);

        vignetteFilter = new FDKVignetteFilter();
        vignetteFilter.setDarkness(1.0f);
        vignetteFilter.setAmount(1.3f);

        solarizeFilter.addTarget(vignetteFilter);

        // Without this link the chain's output would never leave the group.
        vignetteFilter.addTarget(this);

        registerEffectInnerFilter(wobbleFilter);
        registerEffectInnerFilter(solarizeFilter);
        registerEffectInnerFilter(vignetteFilter);

        registerFilter(wobbleFilter);
        registerFilter(solarizeFilter);
        registerFilter(vignetteFilter);

        registerInitialFilter(wobbleFilter);
        registerTerminalFilter(vignetteFilter);
    }
}

package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Pass-through filter: draws its input unchanged (the default shaders).
 */
public class NormalFilter extends BasicFilter {
}

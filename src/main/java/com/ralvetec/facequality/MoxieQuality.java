package com.ralvetec.facequality;

/**
 * The face quality check of the Moxie detectors; the fusion manager keeps a slot for it.
 */
public class MoxieQuality {
}

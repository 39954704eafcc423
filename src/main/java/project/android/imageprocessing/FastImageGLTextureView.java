/*
 * Hands the pipeline to the view as its renderer and also keeps it in a public field, so callers
 * can queue GL work or add size listeners through getPipeline.
 */
package project.android.imageprocessing;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GLTextureView drawn by a FastImageProcessingPipeline, redrawn on request.
 */
public class FastImageGLTextureView extends GLTextureView {
    public FastImageProcessingPipeline pipeline;

    public FastImageGLTextureView(Context context) {
        super(context);
    }

    public FastImageGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
        setRenderer(pipeline);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public FastImageProcessingPipeline getPipeline() {
        return pipeline;
    }
}

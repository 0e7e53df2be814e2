// Stand-in for the game engine runner's GL view, not the engine itself: it draws nothing.
package uk.selteza.padspro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class DemoGLSurfaceView extends GLSurfaceView {
    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

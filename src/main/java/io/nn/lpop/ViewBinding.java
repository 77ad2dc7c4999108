package io.nn.lpop;

import android.view.View;

/**
 * A layout's views, looked up once (the generated *Binding classes).
 */
public interface ViewBinding {
    /**
     * The outermost view of the layout, the one to attach or set as content.
     */
    View getRoot();
}

/*
 * Interpolates between two PointF keyframes, computing x and y by linear interpolation with the
 * same fraction.
 */
package io.nn.lpop;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Interpolator between two PointFs.
 */
public class PointFEvaluator extends BaseKeyframe<PointF> {
  /**
   * Every interpolate call reuses this point, so the next call overwrites a returned point; copy
   * it to keep it.
   */
  public final PointF result = new PointF();

  public PointFEvaluator(PointF start, PointF end) {
    super(start, end);
  }

  public PointFEvaluator(PointF start, PointF end, Interpolator interpolator) {
    super(start, end, interpolator);
  }

  @Override public PointF interpolate(PointF from, PointF to, float fraction) {
    float x = MathHelper.lerp(from.x, to.x, fraction);
    float y = MathHelper.lerp(from.y, to.y, fraction);
    result.set(x, y);
    return result;
  }
}

/*
 * Holds a view's edge positions, bottom margin and visibility as mutable public fields, with value
 * equality and hashing over all six fields so two snapshots with the same numbers compare and hash
 * alike.
 */
package io.nn.lpop;

import androidx.annotation.Nullable;
import com.google.android.gms.common.internal.Objects;

public final class ViewMetrics {
	public int bottom;
	public int bottomMargin;
	public int left;
	public int right;
	public int top;
	public boolean visible;

	@Override
	public final boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ViewMetrics)) {
			return false;
		}
		ViewMetrics viewMetrics = (ViewMetrics) obj;
		if (this.left != viewMetrics.left || this.bottomMargin != viewMetrics.bottomMargin || this.right != viewMetrics.right || this.top != viewMetrics.top || this.bottom != viewMetrics.bottom || this.visible != viewMetrics.visible) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Hashes exactly the fields that equals compares, so equal instances share a hash;
		// changing a field after the object is stored in a hash set or map changes its hash and
		// the entry can no longer be found.
		return Objects.hashCode(Integer.valueOf(this.left), Integer.valueOf(this.bottomMargin), Integer.valueOf(this.right), Integer.valueOf(this.top), Integer.valueOf(this.bottom), Boolean.valueOf(this.visible));
	}
}

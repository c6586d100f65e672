/*
 * Exposes the Density conversion overloads as static calls that take a ShadowScope, with the scope
 * itself acting as the density. Results follow from that scope's own density values, the object
 * has no fields, and the methods can be called in any order.
 */
package androidx.compose.ui.draw

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect

/**
 * Thin static forwarders to Density.DefaultImpls with the density passed through untouched. Nothing
 * is checked or adjusted here, so any edge-case handling lives entirely in the called conversion.
 */
public object ShadowScopeDefaultImpls {
	/**
	 * Every Long in these signatures is a packed value-class bit pattern, so callers must pass
	 * packed values and unpack the Long results the same way.
	 */
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: ShadowScope, length: Long): Int  {
		return Density.DefaultImpls.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: ShadowScope, dp: Float): Int  {
		return Density.DefaultImpls.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: ShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: ShadowScope, px: Float): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	/**
	 * The px Int overload is told apart from the Float one above only by its parameter type; both
	 * resolve to a toDp overload in Density.DefaultImpls.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: ShadowScope, px: Int): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: ShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: ShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: ShadowScope, dp: Float): Float  {
		return Density.DefaultImpls.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: ShadowScope, size: DpRect): Rect  {
		return Density.DefaultImpls.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: ShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toSize(density, size)
	}

	/**
	 * Integer and float pixel inputs share toSpFromPx, while dp input uses toSpFromDp further
	 * down.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: ShadowScope, px: Int): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: ShadowScope, dp: Float): Long  {
		return Density.DefaultImpls.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: ShadowScope, px: Float): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}
}

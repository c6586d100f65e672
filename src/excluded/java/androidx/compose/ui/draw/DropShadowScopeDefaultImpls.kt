/*
 * Exposes the Density unit conversions as static methods that take a DropShadowScope, one method
 * for each conversion overload. Each method hands the scope itself to Density.DefaultImpls as the
 * density, so that scope's own density settings produce every result. The object keeps no state
 * and needs no call order.
 */
package androidx.compose.ui.draw

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect

/**
 * Static entry points that forward each call to Density.DefaultImpls with the same density and
 * argument. Nothing here checks, rounds or caches, so results and edge cases are whatever those
 * conversions return.
 */
public object DropShadowScopeDefaultImpls {
	/**
	 * Long arguments and results in this object are packed unit values. A caller must pass the raw
	 * bits of the matching value class, not a plain count of pixels or dp.
	 */
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: DropShadowScope, length: Long): Int  {
		return Density.DefaultImpls.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: DropShadowScope, dp: Float): Int  {
		return Density.DefaultImpls.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: DropShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: DropShadowScope, px: Float): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	/**
	 * This Int overload shares the Float overload's conversion name, so only the argument's static
	 * type decides which Density overload runs.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: DropShadowScope, px: Int): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: DropShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: DropShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: DropShadowScope, dp: Float): Float  {
		return Density.DefaultImpls.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: DropShadowScope, size: DpRect): Rect  {
		return Density.DefaultImpls.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: DropShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toSize(density, size)
	}

	/**
	 * Both pixel overloads, Int and Float, go to toSpFromPx, while the dp overload below goes to
	 * toSpFromDp. Calling the wrong one scales the result from the wrong unit.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: DropShadowScope, px: Int): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: DropShadowScope, dp: Float): Long  {
		return Density.DefaultImpls.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: DropShadowScope, px: Float): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}
}

/*
 * Gives Java callers static forms of the Density conversions for an InnerShadowScope, with one
 * method for each overload. The scope itself is passed on as the density, so its own density
 * values decide each result. There is no shared state and no order in which the methods must be
 * called.
 */
package androidx.compose.ui.draw

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect

/**
 * Every member passes its density and value unchanged to Density.DefaultImpls and returns the
 * result. There is no validation, rounding or caching here, so null, zero and overflow behave
 * exactly as in those conversions.
 */
public object InnerShadowScopeDefaultImpls {
	/**
	 * Long parameters and return values here hold the packed bits of unit value classes, not plain
	 * numbers. Passing a raw pixel count as a Long would be read as packed data.
	 */
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: InnerShadowScope, length: Long): Int  {
		return Density.DefaultImpls.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: InnerShadowScope, dp: Float): Int  {
		return Density.DefaultImpls.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: InnerShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: InnerShadowScope, px: Float): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	/**
	 * Only the Int parameter type separates this method from the Float toDp form above, and both
	 * reach a toDp overload in Density.DefaultImpls.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: InnerShadowScope, px: Int): Float  {
		return Density.DefaultImpls.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: InnerShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: InnerShadowScope, length: Long): Float  {
		return Density.DefaultImpls.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: InnerShadowScope, dp: Float): Float  {
		return Density.DefaultImpls.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: InnerShadowScope, size: DpRect): Rect  {
		return Density.DefaultImpls.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: InnerShadowScope, size: Long): Long  {
		return Density.DefaultImpls.toSize(density, size)
	}

	/**
	 * Int and Float pixel inputs both use toSpFromPx. Only the dp form below uses toSpFromDp, so
	 * the input's unit picks the conversion path.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: InnerShadowScope, px: Int): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: InnerShadowScope, dp: Float): Long  {
		return Density.DefaultImpls.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: InnerShadowScope, px: Float): Long  {
		return Density.DefaultImpls.toSpFromPx(density, px)
	}
}

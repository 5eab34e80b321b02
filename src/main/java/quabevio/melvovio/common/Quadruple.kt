package quabevio.melvovio.common

/**
 * Four values, like Quintuple with one slot fewer.
 */
data class Quadruple<out A, out B, out C, out D>(
	val first: A,
	val second: B,
	val third: C,
	val fourth: D
)

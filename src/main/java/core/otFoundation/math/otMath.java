package core.otFoundation.math;

/**
 * Number helpers shared by the engine's readers and builders.
 */
public final class otMath
{
	private otMath() { }

	/** The smallest int not below value: 2.3 gives 3, -2.3 gives -2. */
	public static int ceiling(double value)
	{
		return (int) Math.ceil(value);
	}

	/** The largest int not above value: 2.7 gives 2, -2.3 gives -3. */
	public static int floor(double value)
	{
		return (int) Math.floor(value);
	}

	/** The position of the highest set bit: 1000 gives 9; 0 and below give 0. */
	public static int logBase2Floor(int value)
	{
		return value <= 0 ? 0 : 31 - Integer.numberOfLeadingZeros(value);
	}

	/** log2 rounded up: 1000 gives 10, 512 gives 9. 0 gives 1, as the bit readers expect. */
	public static int logBase2Ceiling(int value)
	{
		int floor = logBase2Floor(value);
		return value != (1 << floor) ? floor + 1 : floor;
	}

	public static int max(int a, int b) { return Math.max(a, b); }

	public static long max(long a, long b) { return Math.max(a, b); }

	public static double max(double a, double b) { return Math.max(a, b); }

	public static int min(int a, int b) { return Math.min(a, b); }

	public static long min(long a, long b) { return Math.min(a, b); }

	public static double min(double a, double b) { return Math.min(a, b); }

	public static int abs(int value) { return Math.abs(value); }

	public static long abs(long value) { return Math.abs(value); }

	public static double abs(double value) { return Math.abs(value); }

	public static double pow(double base, double exponent) { return Math.pow(base, exponent); }

	public static long round(double value) { return Math.round(value); }
}

/*
 * Static helpers for 16.16 values and powers of two.
 */
package unnamed;

/** 16.16 fixed point arithmetic. */
public final class FixedMath {
	public static final int toFixed(final int value) {
		return value << 16;
	}

	public static final int toInt(final int fixed) {
		return fixed >> 16;
	}

	public static final int div(final int a, final int b) {
		// Widening to long keeps the shift from overflowing: 1.5 / 0.5 is 98304 / 32768, which
		// gives 196608, that is 3.0.
		return (int)(((long)a << 16) / b);
	}

	public static final int half(final int fixed) {
		return fixed >> 1;
	}

	/** The smallest k with 2^k >= n. */
	public static final int log2Ceil(final int n) {
		int k = 0;
		while ((1 << k) < n) {
			++k;
		}
		return k;
	}

	public static final int pow2(final int k) {
		return 1 << k;
	}
}

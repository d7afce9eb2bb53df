package ca.syberia.math;

/**
 * Discrete Fourier transform of any length. Lengths that are powers of two use the radix-2
 * algorithm; other lengths use Bluestein's chirp transform on a power-of-two convolution, so
 * every length, primes included, takes n log n time.
 */
public class Fft
{
	/**
	 * Transforms in place the n samples held at indexes 1..n of real and imag (index 0 unused):
	 * X[k] = sum over j of x[j]·exp(isign·2πi·jk/n). Neither direction is scaled.
	 * @param real real parts, base 1
	 * @param imag imaginary parts, base 1
	 * @param n number of samples
	 * @param isign -1 for the forward transform, +1 for the inverse
	 */
	public void genFft(double[] real, double[] imag, int n, int isign) {
		double[] re = new double[n];
		double[] im = new double[n];
		System.arraycopy(real, 1, re, 0, n);
		System.arraycopy(imag, 1, im, 0, n);
		if ((n & (n - 1)) == 0)
			radix2(re, im, isign);
		else
			bluestein(re, im, isign);
		System.arraycopy(re, 0, real, 1, n);
		System.arraycopy(im, 0, imag, 1, n);
	}

	/** In-place radix-2 transform; the length must be a power of two. */
	private static void radix2(double[] re, double[] im, int isign) {
		int n = re.length;
		// bit-reversal permutation
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j |= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = isign * 2 * Math.PI / len;
			for (int start = 0; start < n; start += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(angle * k);
					double wi = Math.sin(angle * k);
					int a = start + k;
					int b = a + len / 2;
					double tr = re[b] * wr - im[b] * wi;
					double ti = re[b] * wi + im[b] * wr;
					re[b] = re[a] - tr;
					im[b] = im[a] - ti;
					re[a] += tr;
					im[a] += ti;
				}
			}
		}
	}

	/**
	 * Uses jk = (j² + k² - (k-j)²)/2, which turns the transform into a convolution with the chirp
	 * exp(-isign·πi·m²/n), done by power-of-two transforms.
	 */
	private static void bluestein(double[] re, double[] im, int isign) {
		int n = re.length;
		int m = Integer.highestOneBit(2 * n - 1) << 1;
		double[] cr = new double[n];
		double[] ci = new double[n];
		for (int j = 0; j < n; j++) {
			// j² mod 2n keeps the angle small and exact for large j
			double angle = isign * Math.PI * ((long) j * j % (2L * n)) / n;
			cr[j] = Math.cos(angle);
			ci[j] = Math.sin(angle);
		}
		double[] ar = new double[m];
		double[] ai = new double[m];
		double[] br = new double[m];
		double[] bi = new double[m];
		for (int j = 0; j < n; j++) {
			ar[j] = re[j] * cr[j] - im[j] * ci[j];
			ai[j] = re[j] * ci[j] + im[j] * cr[j];
		}
		br[0] = cr[0];
		bi[0] = -ci[0];
		for (int j = 1; j < n; j++) {
			br[j] = br[m - j] = cr[j];
			bi[j] = bi[m - j] = -ci[j];
		}
		radix2(ar, ai, -1);
		radix2(br, bi, -1);
		for (int j = 0; j < m; j++) {
			double r = ar[j] * br[j] - ai[j] * bi[j];
			ai[j] = ar[j] * bi[j] + ai[j] * br[j];
			ar[j] = r;
		}
		radix2(ar, ai, 1);
		for (int k = 0; k < n; k++) {
			double r = ar[k] / m;
			double i = ai[k] / m;
			re[k] = r * cr[k] - i * ci[k];
			im[k] = r * ci[k] + i * cr[k];
		}
	}
}

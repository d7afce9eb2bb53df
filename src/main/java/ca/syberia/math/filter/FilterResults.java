package ca.syberia.math.filter;

/**
 * Class that holds the output y data and the output z data.
 */
public class FilterResults {
	
	private final double[] m_y;
	private final double[] m_z;
	
	public FilterResults( double[] y, double[] z) {
		// Both arrays are kept by reference; z is the delay array that filter() updated in place.
		m_y = y;
		m_z = z;
	}

	public double[] getFilteredData() {
		return m_y;
	}

	public double[] getDelays() {
		return m_z;
	}
	
}

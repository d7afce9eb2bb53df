package ca.syberia.math.filter;

import ca.syberia.util.files.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class for reading filter coefficients from a filter file or from its contents.
 */
public class FilterFile {

	/**
	 * Holds the single d<decimation>fir.dat file; stays null when built from contents.
	 */
	private ArrayList<File> m_files;

	private File m_fileDir;

	private ArrayList<FilterData> m_filters;

	/**
	 * Constructor that takes a directory name and a decimation factor.
	 * 
	 * These will be combined and the appropriate d&lt;decimation&gt;fir.dat file will be read.
	 * 
	 * @param fileDir
	 *            the filter directory
	 * @param decimation
	 *            the decimation factor
	 * @throws IOException
	 *             if the filter directory or file does not exist
	 */
	public FilterFile(File fileDir, int decimation) throws IOException {

		// test if the file directory exists
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			throw new IOException("Filter directory " + fileDir.getAbsolutePath()
					+ " does not exist");
		}

		// save reference to file directory
		m_fileDir = fileDir;

		// search for the decimation file
		findDecimationFile(decimation);

		// read the decimation file
		readDecimationFile();
	}

	/**
	 * Constructor that takes the contents of the file.
	 * 
	 * @param contents
	 *            the file contents
	 * @throws IOException
	 *             if the contents cannot be parsed
	 */
	public FilterFile(String contents) throws IOException {
		// the lines in the string will have return characters at the end, they will be removed
		// when a new line is read in
		BufferedReader reader = new BufferedReader(new StringReader(contents));
		String line = readTrimmedLine(reader);
		Integer numFilters = null;

		try {
			// try to parse, this will be the number of filters
			numFilters = new Integer(line.trim());
			m_filters = readDecFiltersFromReader(numFilters, reader);
		} catch (NumberFormatException e) {
			// A number of filters was read, so a later filter header is bad.
			if (numFilters != null) {
				throw new IOException("Unable to parse filter header: " + e.getMessage());
			}
			// this is a digitizer file
			m_filters = readDigFilterFromReader(line, reader);
		}
	}

	/**
	 * Reads a single digitizer filter, starting at the given line.
	 */
	private ArrayList<FilterData> readDigFilterFromReader(String line, BufferedReader reader)
			throws IOException {
		// Stays 0 if no Dec line comes before the N line; FilterData then treats it as 1.
		int dec = 0;
		double[] coeffs = null;

		while (line != null) {
			if (line.trim().startsWith("Dec")) { // found the dec line
				// The value starts at character 6 of the trimmed line; a shorter line throws
				// StringIndexOutOfBoundsException.
				String s = line.substring(6).trim();
				dec = getIntegerFromString(s, line);
			}
			// The count starts at character 4; lines after the coefficients are never read.
			if (line.trim().startsWith("N")) { // found the number of coefficients
				int numLines = getIntegerFromString(line.substring(4).trim(), line);

				// now read in the coefficients
				coeffs = readCoeffs(reader, numLines);

				// break out of the loop
				break;
			}

			// read the next line; contents without an N line end in an IOException
			line = readTrimmedLine(reader);
		}

		// make the filter
		FilterData data = new FilterData(coeffs, dec);
		ArrayList<FilterData> retData = new ArrayList<FilterData>();
		retData.add(data);
		return retData;
	}

	private int getIntegerFromString(String s, String line) throws IOException {
		int retVal = 0;
		try {
			// A bad coefficient count or number of filters also reports this decimation-factor
			// message.
			Integer integer = new Integer(s);
			retVal = integer.intValue();
		} catch (NumberFormatException e) {
			throw new IOException("Unable to parse line: " + line.trim() + " for decimation factor.");
		}

		return retVal;
	}

	/**
	 * Searches for the decimation file based on the decimation factor. The file name is d&lt;factor&gt;fir.dat in
	 * the filter directory.
	 * 
	 * @param decimation
	 *            the decimation factor
	 */
	private void findDecimationFile(int decimation) throws IOException {
		// construct the decimation file name
		String name = m_fileDir.getAbsolutePath() + "/d" + decimation + "fir.dat";

		// make the file
		File file = new File(name);
		// Example: decimation 4 looks for d4fir.dat in the filter directory.
		if (!file.exists()) {
			throw new IOException("Filter file: " + name + " does not exist");
		}

		// save the file in the list
		ArrayList<File> list = new ArrayList<File>();
		list.add(file);
		m_files = list;
	}

	/**
	 * Reads in the decimation file.
	 * 
	 * @throws IOException
	 *             if the file cannot be read or parsed
	 */
	private void readDecimationFile() throws IOException {
		// get the file out of the list
		File file = m_files.get(0);

		// convert the file to a string
		String str = FileHelper.getFileString(file.getPath());

		// the lines in the string will have return characters at the end, they will be removed
		// when a new line is read in
		BufferedReader reader = new BufferedReader(new StringReader(str));
		String line = readTrimmedLine(reader);

		// the number of filters is at the top
		int numFilters = getIntegerFromString(line, line);
		m_filters = readDecFiltersFromReader(numFilters, reader);
	}


	private ArrayList<FilterData> readDecFiltersFromReader(int numFilters, BufferedReader reader)
			throws IOException {
		ArrayList<FilterData> list = new ArrayList<FilterData>();

		// read the different filters
		for (int i = 0; i < numFilters; i++) {
			// Filters are read in sequence, each consuming its header line and exactly its
			// coefficient lines, so a wrong count shifts every later filter.
			list.add(readDecFilterFromReader(reader));
		}
		return list;
	}

	/**
	 * Get the list of filter data objects.
	 */
	public ArrayList<FilterData> getFilterDataList() {
		// Returns the internal list, not a copy.
		return m_filters;
	}

	/**
	 * Reads one filter from the reader
	 * 
	 * @return the filter data read
	 * @throws IOException
	 *             if the filter cannot be read or parsed
	 */
	private FilterData readDecFilterFromReader(BufferedReader reader) throws IOException {
		// get the first line of the filter
		String line = readTrimmedLine(reader);
		// The header is "<count> <decimation>"; a missing token throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(line);

		// first token is the number of coefficients
		int numCoeff = new Integer(st.nextToken()).intValue();

		// second token is the decimation factor
		int decFactor = new Integer(st.nextToken()).intValue();

		// read the coefficients
		double coeffs[] = readCoeffs(reader, numCoeff);

		// make the filter data object
		FilterData data = new FilterData(coeffs, decFactor);

		return data;
	}

	private double[] readCoeffs(BufferedReader reader, int numCoeff) throws NumberFormatException,
			IOException {
		// read the coefficients
		double coeffs[] = new double[numCoeff];
		for (int i = 0; i < numCoeff; i++) {
			try {
				// One coefficient per line
				String line = readTrimmedLine(reader);

				// the number could be followed by a comma
				if (line.endsWith(",")) {
					// Only the final comma is removed: "1.5," becomes "1.5".
					line = line.substring(0, line.lastIndexOf(','));
				}

				coeffs[i] = (new Double(line)).doubleValue();
			} catch (NumberFormatException e) {
				// Coefficients are numbered from 1 in the message.
				throw new IOException("Unable to read coefficient " + (i + 1) + ".");
			}
		}
		return coeffs;
	}

	/**
	 * Reads the next line, trimmed. Contents that end early are reported as an IOException.
	 */
	private static String readTrimmedLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if (line == null) {
			throw new IOException("Unexpected end of filter contents.");
		}
		return line.trim();
	}
}

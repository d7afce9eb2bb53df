package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A collection of filters.
 * FilterGroup allows groups of filters to be manipulated like a single
 * filter. All filters should be in the same units.
 *
 */
public class FilterGroup extends AbstractFilter implements Serializable {

	/**
	 * Kept in stage order by resortFilterList; every element is cast to AbstractFilter.
	 */
	private LinkedList filterList = new LinkedList();

	public FilterGroup() {
		super();
	}

	/**
	 * Construct an empty filter group with name.
	 * @param name
	 */
	public FilterGroup(String name) {
		super();
		setName(name);
	}

	/**
	 * Construct a filter group with a collection of filters.
	 * @param name
	 * @param stage
	 * @param filters
	 */
	public FilterGroup(String name, int stage, LinkedList filters) {
		super();
		setName(name);
		setStage(stage);
		if (filters!=null) {
			// The caller's list is adopted without copying or sorting; later adds re-sort it in
			// place.
			filterList = filters;
		}

		Iterator it = filterList.iterator();
		while (it.hasNext()) {
			observe((AbstractFilter) it.next());
		}
	}

	/** Copy constructor */
	public FilterGroup(FilterGroup original) {
		super();
		set(original);
	}

	/**
	 * Set it to be the same as the object <code>original</code>
	 * in every way, including all listeners and observers.
	 */
	public void set(FilterGroup original) {
		// Calling set with this same group empties it, because clear runs before the copy loop.
		clear();
		super.set(original);
		Iterator iter = original.filterList.iterator();
		while (iter.hasNext()) {
			// Filters are copied, so the two groups share no filter objects.
			this.addFilter(((AbstractFilter) iter.next()).copy());
		}
		setChanged();
	}

	public void addFilter(Filter filter) {
		filterList.addLast(filter);
		// A Filter that is not an AbstractFilter throws ClassCastException here, after it was
		// already appended.
		observe((AbstractFilter) filter);
		// Position follows stage, not call order; Collections.sort is stable, so equal stages keep
		// insertion order.
		resortFilterList();
	}

	/**
	 * Append a filter after the last one.
	 */
	public void insertFilter(Filter filter) {
		insertFilter(filter, size());
	}

	public void insertFilter(Filter filter, int index) {
		// Sorted first so that index means position in stage order.
		resortFilterList();
		// Out-of-range indexes are clamped: -3 becomes 0, and 9 in a group of 4 becomes 4.
		if (index < 0)
			index = 0;
		if (index > size())
			index = size();

		int stage = 0;
		// The stage is one past the previous filter's stage, not the index: a previous stage of 5
		// gives 6.
		if (index > 0) // if beginning, stage = 0
			stage = getFilter(index - 1).getStage() + 1;

		filter.setStage(stage);

		// shift all the following stages up
		while (index < size()) {
			// The new filter is not in the list yet, so getFilter(index) is the old occupant;
			// followers become 7, 8 and so on, closing any gaps.
			getFilter(index).setStage(++stage);
			++index;
		}
		// Appended, then moved into place by its stage.
		addFilter(filter);
	}

	private void resortFilterList() {
		setChanged();
		Collections.sort(filterList, new Comparator() {

			public int compare(Object o1, Object o2) {
				return ((Filter) o1).getStage() - ((Filter) o2).getStage();
			}

			public boolean equals(Object obj) {
				if (obj == this) {
					return true;
				}

				return false;
			}
		});
	}

	public Filter getFilter(int index) throws IndexOutOfBoundsException {
		return (Filter) filterList.get(index);
	}

	public String getInputUnits() {
		String units = "";
		if (size() > 0) {
			units = getFilter(0).getInputUnits();
		}
		// A null unit from a filter is reported as "".
		if (units == null) {
			units = "";
		}
		return units;
	}

	public String getOutputUnits() {
		String units = "";

		if (size() > 0) {
			units = getFilter(size() - 1).getOutputUnits();
		}

		if (units == null) {
			units = "";
		}
		return units;
	}

	/**
	 * Return the number of filters in filter group.
	 */
	public int size() {
		return filterList.size();
	}

	/**
	 * Remove the supplied filter from the group.
	 * @param filter the filter to remove
	 * @return false if the filter is not in the group
	 */
	public boolean removeFilter(Filter filter) {
		int index = findFilter(filter);

		if (index < 0) {
			return false;
		} else {
			try {
				removeFilter(index);
			} catch (IndexOutOfBoundsException e) {
				// do nothing
			}
		}
		// Reached only when the filter was found; removeFilter(int) has already unobserved it.
		setChanged();
		return true;
	}

	public Filter removeFilter(int index) throws IndexOutOfBoundsException {
		AbstractFilter removedFilter = (AbstractFilter) filterList.remove(index);
		unobserve(removedFilter);
		return removedFilter;
	}

	/**
	 * Find the index of the supplied filter
	 * @return index into collection matching filter object
	 */
	public int findFilter(Filter filter) {
		int index = 0;

		while (index < filterList.size()) {
			// Identity, not equals: an equal copy is not found.
			if (filterList.get(index) == filter) {
				return index;
			}

			index++;
		}

		return -1;
	}

	public void filter(WaveData data) throws DifferentSamplingRatesException,
			InvalidFilterSettingsException {

		Iterator iter = filterList.iterator();

		while (iter.hasNext()) {
			Filter filter = (Filter) iter.next();
			// Runs in stage order, with each filter getting the same WaveData object.
			filter.filter(data);
		}
	}

	public Complex getFreqResponse(double frequency, double sampleRate)
			throws InvalidFilterSettingsException {

		Iterator iter = filterList.iterator();

		// An empty group returns 1 + 0i; otherwise the result is the product of every stage's
		// response.
		Complex result = new Complex(1.0, 0.0);

		while (iter.hasNext()) {
			Filter filter = (Filter) iter.next();

			result.mulInPlace(filter.getFreqResponse(frequency, sampleRate));
		}

		return result;
	}

	public boolean containsAll(Collection aCollection) {
		// Equal sizes plus one-way containment by equals: [a, a, b] and [a, b, b] match.
		return ((this.filterList.size() == aCollection.size()) && (filterList
				.containsAll(aCollection)));
	}

	public boolean equals(Object anObject) {
		if (this == anObject) {
			return true;
		}
		if (!(anObject instanceof FilterGroup)) {
			return false;
		}

		FilterGroup aFilterGroup = (FilterGroup) anObject;
		// Only member filters are compared, in any order; the group's own name and stage are not.
		return aFilterGroup.containsAll(this.filterList);
	}

	public boolean canFilter(WaveData in) {
		if (size() > 0) {
			// Only the first filter is asked, since it alone sees the group input.
			if (!getFilter(0).canFilter(in)) {
				return false;
			}
		}
		return true;
	}

	public GenericFilter toGenericFilter() {
		return null;
	}

	public Filter copy() {
		return new FilterGroup(this);
	}

	/**
	 * Returns the name of this filter
	 * @return  a representation of the filter group as a string.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Implementation note: proceed from output to input going from last filter
	 * to first filter. For example, there are 2 filters in this FilterGroup, a
	 * microearthquake filter and an anti-alias filter. The microearthquake
	 * filter requires an input sample rate of 2000, and the anti-alias requires
	 * an input sample rate of 64000. The final filter group input sample rate
	 * will be 64000.
	 */
	public double getInputSampleRate(double outputSampleRate) {

		// Verify the filter group has a nonzero number of filters.
		if (size() <= 0) {
			// An empty group returns 0, not the given rate.
			return 0;
		}

		// Iterate on each filter and get the required input sample rate
		// based on the output sample rate supplied, travelling backwards.
		int index = size() - 1;
		double sampRate = outputSampleRate;
		while (index >= 0) {
			sampRate = this.getFilter(index).getInputSampleRate(sampRate);
			--index;
		}

		return sampRate;
	}

	/**
	 * Iterate on each filter, proceeding forwards, to determine the required
	 * output sample rate, based on the input sample rate.
	 */
	public double getOutputSampleRate(double inSampleRate) {

		// Verify the filter group has a nonzero number of filters.
		if (size() <= 0) {
			return 0;
		}

		int index = 0;

		while (index < size()) {
			inSampleRate = this.getFilter(index).getOutputSampleRate(inSampleRate);
			++index;
		}

		return inSampleRate;
	}

	/**
	 * Remove all filters
	 *
	 */
	public void clear() {
		while (this.size() > 0) {
			// Removing through removeFilter unobserves each filter.
			this.removeFilter(0);
		}
	}

	public void dispose() {
		clear();
	}

	/**
	 * Implementation note: propagate WaveDataInfo to all filters
	 * to force consistency.
	 */
	public void setWaveDataInfo(WaveDataInfo info) {
		super.setWaveDataInfo(info);

		for (int index = 0; index < size(); index++) {
			getFilter(index).setWaveDataInfo(info);
		}
	}

	public List getFilters() {
		// Live internal list: changes made through it skip observe and re-sorting.
		return filterList;
	}
}

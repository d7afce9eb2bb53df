/*
 * Base for frequency responses, making each one observable through TreeObservable change tracking.
 */
package ca.syberia.math.filter;

import ca.syberia.util.observable.TreeObservable;

abstract public class AbstractFrequencyResponse extends TreeObservable implements FrequencyResponse
{
    protected AbstractFrequencyResponse()
    {
    }

}

package ca.syberia.math.filter;

public abstract class AbstractComposedFrequencyResponse extends
		AbstractFrequencyResponse {

//	_____________________________________________________________________________
	private AbstractFrequencyResponse	m_composedResponse = null;
	
//	_____________________________________________________________________________
	protected AbstractComposedFrequencyResponse() {
		
	}
	
	/**
	 * Detaches from the previous delegate before attaching the new one, so this object observes at
	 * most one response at a time; passing null only detaches. Either way this response changes,
	 * so it is marked changed.
	 */
	public void setComposedResponse( AbstractFrequencyResponse delegate ) {
		if( m_composedResponse != null ) {
			m_composedResponse.deleteObserver( this );
		}
		m_composedResponse = delegate;
		if( m_composedResponse != null ) {
			m_composedResponse.addObserver( this );
		}
		setChanged();
	}
	
	protected AbstractFrequencyResponse getComposedResponse() {
		return m_composedResponse;
	}
	
//	_____________________________________________________________________________
	public void dispose() {
		if( m_composedResponse != null )
			m_composedResponse.deleteObserver( this );
	}

}

package ca.syberia.util.observable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * An Observable that can observe other Observables, its children. A change marked with
 * setChanged is sent to the observers at once, and an observer that is a TreeObservable marks
 * itself changed in turn, so a change travels up the tree.
 */
@SuppressWarnings( { "serial", "deprecation" } )
public class TreeObservable extends Observable implements Observer, Serializable
{
    /**
     * Starts observing the child.
     */
    public void observe( Observable child )
    {
        child.addObserver( this );
    }

    /**
     * Stops observing the child.
     */
    public void unobserve( Observable child )
    {
        child.deleteObserver( this );
    }

    /**
     * Marks this object changed and notifies its observers at once.
     */
    @Override
    protected void setChanged()
    {
        super.setChanged();
        notifyObservers();
    }

    /**
     * Called when an observed child changes; hands on to localUpdate.
     */
    @Override
    public void update( Observable o, Object arg )
    {
        localUpdate( o, arg );
    }

    /**
     * Reacts to a change of an observed child. By default this object is marked changed too.
     */
    protected void localUpdate( Observable o, Object arg )
    {
        setChanged();
    }
}

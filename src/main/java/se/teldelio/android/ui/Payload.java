package se.teldelio.android.ui;

/**
 * Carries the data a fragment's presenter starts with.
 */
public class Payload<T> {

    /**
     * Set once and never copied, so the presenter shares the caller's object.
     */
    private final T cargo;

    public Payload(T cargo) {
        this.cargo = cargo;
    }

    public T getCargo() {
        return cargo;
    }

    @Override
    public String toString() {
        return "Payload{cargo=" + cargo + '}';
    }
}

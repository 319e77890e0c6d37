/*
 * Abstract binder stub whose constructor attaches this object with a null descriptor;
 * INITIAL_VALUE is always zero.
 */
package app.ads;

public abstract class AbstractBinderStub extends BinderStub implements ServiceInterface {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    protected AbstractBinderStub() {
        super(null);
    }
}

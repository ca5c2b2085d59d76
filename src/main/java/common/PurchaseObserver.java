package common;

/**
 * An entry of MainActivity's back stack: the back key pops the top entry and calls dismiss().
 */
public interface PurchaseObserver {
    void dismiss();
}

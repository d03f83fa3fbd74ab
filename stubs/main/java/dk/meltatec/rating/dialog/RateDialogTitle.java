/*
 * Stand-in for the maker's rating dialog library, which no registry serves: the rate dialog's
 * title in two parts.
 */
package dk.meltatec.rating.dialog;

public class RateDialogTitle {
    private final String firstPart;
    private final String secondPart;

    public RateDialogTitle(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    @Override
    public String toString() {
        return firstPart + " " + secondPart;
    }
}

/*
 * Contract for any item that reports a text label.
 */
package unnamed;

public interface NamedItem {

    public String getLabel();
}

/*
 * A mutable pair of two strings with no behaviour of its own.
 */
package app.data;

public class StringPair{
    public String first;
    public String second;
}

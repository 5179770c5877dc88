/*
 * A mutable pair of two strings, key and value, with no behaviour.
 */
package app.data;

public class KeyValue {

    public String key;
    public String value;

}
